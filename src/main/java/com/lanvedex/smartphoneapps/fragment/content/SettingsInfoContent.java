/*
 * Builds the info settings page, which shows the app version and the map data versions. Depending
 * on the current project type, it also shows a custom code, an EULA link, a logo link or a help
 * link. Unlike a cached page, getView inflates a new view and wires every listener on each call.
 * Text comes from GTMapViewer's localization and settings and colors come from SkinHelper. The
 * project checks made through ProjectBase decide which optional parts are shown.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.MapContentAdapter;
import com.lanvedex.smartphoneapps.fragment.EulaFragment;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class SettingsInfoContent extends BasePagerContent {
    public static final String TAG = SettingsInfoContent.class.getSimpleName();
    /**
     * Help page opened by the help icon for one project type.
     */
    private static final String INFO_URL = "https://www.vendor.example/help/";

    Context mContext;

    GTMapViewer mGTMap;

    public SettingsInfoContent(Context context, String title) {
        super(context, title);
        mContext = context;
        mGTMap = GTMapViewer.getInstance();
    }

    @Override
    public View getView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.settings_tabs_info, null);
        
        // Outside the project type excluded here, the app text view is recolored with skin colors
        // for one project type and hidden for another.
        if (!ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            TextView contiAppText = (TextView) view.findViewById(R.id.textContiApp);
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
                contiAppText.setTextColor(SkinHelper.getSelectedColor(getContext(), R.color.color_white, R.color.color_main_dark));
                contiAppText.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_main, R.color.color_darkgrey_dark));
            }
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
                contiAppText.setVisibility(View.GONE);
            }
        }
        TextView versionText = (TextView) view.findViewById(R.id.textVersionNum);

        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            // For one project type, the EULA icon, found by tag rather than by id, gets a
            // state-list drawable. Tapping it opens EulaFragment in frame_container, added to the
            // back stack so that Back returns to this page.
            ImageView eulaIcon = (ImageView) view.findViewWithTag("eulaIcon");
            eulaIcon.setImageDrawable(SkinHelper.createStateListDrawable(getContext(), "actionbar_eula"));
            eulaIcon.setOnClickListener((eulaIconView)-> {
                    EulaFragment fragment = new EulaFragment();
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.frame_container, fragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
            });
        }
        
        try {
            PackageInfo pInfo = null;
            // If the package cannot be found, the exception is only printed and the version text
            // keeps its layout value.
            pInfo = getContext().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String appVersionName = pInfo.versionName;

            // The text is "v " plus the version name, an underscore and the tag from
            // addSpecialBuilds. For example, version name 2.1 with tag 01L_arm64 shows "v
            // 2.1_01L_arm64".
            versionText.setText(String.format("v %s", appVersionName) + "_" + addSpecialBuilds());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final String contentTitle = mGTMap.getLocalization("system_info_content");
        TextView textTitle = (TextView) view.findViewById(R.id.contTitle);
        textTitle.setText(contentTitle);

        // Outside the excluded project type, the title gets a skin background. For that project
        // type, the logo instead opens a browser page through the application's activity.
        if (!ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            textTitle.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey, R.color.color_darkgrey_dark2));
        } else {
            View fischerLogo = view.findViewWithTag("fischer_logo");
            fischerLogo.setOnClickListener((logoView) -> {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.brand.example/"));
                GTApplication.getInstance().getActivity().startActivity(browserIntent);
            });
        }

        ListView mapVersionList = (ListView) view.findViewById(R.id.mapVersionList);
        MapContentAdapter mapAdapter = new MapContentAdapter(mContext);
        // The first row is the base map version, followed by one row per map package group. The
        // setting indices are 1-based, so p = 0 reads CurrentMapVersion[1], and with a count of 0
        // only the base map row appears.
        String currentBaseMapVersion = mGTMap.getSetting("OfflineMapInfo.CurrentBaseMapVersion");
        mapAdapter.add(mGTMap.getLocalization("version_base_map"), currentBaseMapVersion);
        int mapCount = mGTMap.getSettingCount("OfflineMapInfo.CurrentMapVersion");
        for (int p = 0; p < mapCount; p++) {
            String name = mGTMap.getSetting(String.format("OfflineMapInfo.CurrentMapVersion[%d].PackageGroupName", p + 1));
            String version = mGTMap.getSetting(String.format("OfflineMapInfo.CurrentMapVersion[%d].PackageGroupVersion", p + 1));
            mapAdapter.add(name, version);
        }

        mapVersionList.setAdapter(mapAdapter);

        if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
            String customCode;

            String eBikeSerial = GTMapViewer.getInstance().getEbikeSerial();
            // For one project type, a short code is derived from the e-bike serial: the first six
            // characters of its MD5 hash. It shows n/a when the hash helper returns "-" or the
            // serial has 3 characters or fewer. For example, a 10-character serial whose hash
            // starts with abcdef shows abcdef.
            String md5Hash = GTUtils.md5(eBikeSerial);

            if (md5Hash.equals("-") || eBikeSerial.length() <= 3) {
                customCode = "n/a";

            } else {
                customCode = md5Hash.substring(0, 6);
            }

            final String customTitle = mGTMap.getLocalization("custom_code");
            final String customDescription = mGTMap.getLocalization("custom_code_description");

            TextView textCustomTitle = (TextView) view.findViewById(R.id.customTitle);
            textCustomTitle.setText(customTitle);
            textCustomTitle.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey, R.color.color_darkgrey_dark2));

            TextView textCustomCode = (TextView) view.findViewById(R.id.customCode);
            textCustomCode.setText(customCode);
            final String customCodeTemp = customCode;
            textCustomCode.setOnClickListener((view1) -> {
                // Tapping the code copies it to the clipboard, labelled with the localized title,
                // and shows a short toast. Any exception is caught and dropped.
                try {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(customTitle, customCodeTemp);
                    clipboard.setPrimaryClip(clip);
                    
                    Toast toast = Toast.makeText(GTApplication.getInstance().getApplicationContext(),
                            mGTMap.getLocalization("custom_code_copied"), Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e) {
                    e.getStackTrace();
                }
            });

            TextView textCustomDescription = (TextView) view.findViewById(R.id.customDesc);
            textCustomDescription.setText(customDescription);
        }

        if (ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            // For the project type checked here, the help icon opens INFO_URL in a browser through
            // the current activity.
            ImageView helpIcon = (ImageView) view.findViewById(R.id.help_button);
            helpIcon.setOnClickListener((view1) -> {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(INFO_URL));
                getActivity().startActivity(browserIntent);
            });
        }
        return view;
    }

    /**
     * Builds a short tag from the build traits. It starts with one digit for the all-packages
     * build and one for Play services support, each 1 when true and 0 otherwise. Then comes L when
     * the API base URL equals the value compared here, or W otherwise, followed by an underscore
     * and the engine build architecture. For example, an all-packages build without Play services
     * against another base URL gives 10W_ followed by the architecture.
     */
    private String addSpecialBuilds() {
        String retValue="";

        if(GTMapViewer.getInstance().isAllPackagesBuild()) {
            retValue += "1";
        } else {
            retValue += "0";
        }

        if(GTMapViewer.getInstance().isPlayServiceSupported()) {
            retValue += "1";
        } else {
            retValue += "0";
        }

        retValue += (GTMapViewer.getInstance().getUrlBase().equals("https://api.vendor.example")) ? "L" : "W" ;

        retValue += "_" + GTMapViewer.getInstance().getEngineBuildArchitecture();

        return retValue;
    }
}
