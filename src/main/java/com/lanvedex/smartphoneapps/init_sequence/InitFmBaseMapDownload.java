/*
 * Asks the user to confirm downloading the base map and shows its size in localized text, using MB
 * below 1024 MB and GB from there up. Pressing Yes compares the free space on the map storage path
 * with the base map size. If there is enough room, the activity moves to the next step; if not, a
 * toast states the shortfall and the button takes a disabled look. Pressing No opens the device
 * home screen. onResume repeats the space check so the Yes button's look matches the storage as it
 * is now, and the current project type picks icons, backgrounds and toolbar settings.
 */
package com.lanvedex.smartphoneapps.init_sequence;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StatFs;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivityBase;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

import java.util.Locale;

public class InitFmBaseMapDownload extends InitFragment {

    Button mButtonNo;
    Button mButtonYes;
    TextView mTextAlert;

    /**
     * The viewer singleton is fetched once when the fragment object is built, and every later
     * size, path and localization lookup in this class goes through it.
     */
    private GTMapViewer	mGTMap = GTMapViewer.getInstance();

    /**
     * The fragment is built through this factory so that setParams runs before the fragment is
     * shown.
     */
    public static InitFmBaseMapDownload newInstance(boolean blockable, InitSequenceActivityBase.InitStepEnum step) {
        InitFmBaseMapDownload fragment = new InitFmBaseMapDownload();
        fragment.setParams(blockable, step);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.init_sequence_basemap_download, container, false);
        mTextAlert = (TextView) view.findViewById(R.id.textAlertBasemap);
        mTextAlert.setText(GTMapViewer.getInstance().getLocalization("init_sequence_alert"));
        setToolbarRes("toolbar_bike_map_download");


        String alert1 = mGTMap.getLocalization("init_sequence_new_application_data");


        // The base map size is turned from bytes into whole megabytes by integer division before
        // the cast, so any remainder is dropped; for example, 1610612736 bytes becomes 1536.
        int baseMapSize = (int) (mGTMap.getBaseMapSize() / 1024 / 1024);

        String baseMapSizeStr;

        // With 1536 MB the else branch divides by 1024f and gives "1.50 GB", while 700 MB stays
        // "700 MB".
        if (baseMapSize < 1024) {
            baseMapSizeStr = String.format("%d MB", baseMapSize);
        } else {
            baseMapSizeStr = String.format("%.2f GB", baseMapSize / 1024f);
        }

        alert1 = alert1.replace("{0}", baseMapSizeStr);

        alert1 = alert1.toUpperCase();

        // The localized text marks line breaks with a literal backslash followed by N, because the
        // string was upper-cased just before; this call turns each of those into a real newline.
        SpannableStringBuilder sb = new SpannableStringBuilder(alert1.replace("\\N", "\n"));
        // The indexes come from the builder's text, after each two-character "\N" has become one
        // character, so they match the positions the span is set on.
        final int idx1 = sb.toString().indexOf("(");
        final int idx2 = sb.toString().indexOf(")");

        // Bold is applied only when "(" exists and comes before ")", and the span covers just the
        // text between them, so "SIZE (1.50 GB)" bolds "1.50 GB".
        if (idx1 < idx2 && idx1 != -1) {
            StyleSpan b = new StyleSpan(Typeface.BOLD);
            sb.setSpan(b, idx1 + 1, idx2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView textLargeDataWarning = (TextView) view.findViewById(R.id.textLargeDataWarning);
        TextView textDownloadAppData = (TextView) view.findViewById(R.id.textDownloadAppData);

        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)){
            if (SkinHelper.getInstance().darkSkinUsed()) {
                textLargeDataWarning.setBackgroundResource(R.drawable.dark_rounded_text_box);
                textLargeDataWarning.setTextColor(SkinHelper.getColor(getContext(), R.color.color_white));
            } else {
                textLargeDataWarning.setBackgroundResource(R.drawable.rounded_text_box);
            }
        }

        String alert2 = mGTMap.getLocalization("init_sequence_large_data_warning");
        // The string is read again here so the download text gets its placeholder filled but is
        // not upper-cased, and its line breaks are written as a lowercase backslash-n.
        alert1 = mGTMap.getLocalization("init_sequence_new_application_data");

        textLargeDataWarning.setText(alert2.replace("\\n", "\n"));
        textDownloadAppData.setText(alert1.replace("{0}", baseMapSizeStr)
                .replace("\\n", "\n"));

        ImageView largeFileAlertIcon = (ImageView) view.findViewById(R.id.largeFileAlertIcon);

        mButtonYes = (Button) view.findViewById(R.id.buttonDownloadYes);
        mButtonNo = (Button) view.findViewById(R.id.buttonDownloadNo);

        mButtonNo.setText(mGTMap.getLocalization("messagebox_no"));
        mButtonYes.setText(mGTMap.getLocalization("messagebox_yes"));

        // No leaves the setup flow by starting the home-screen intent. It needs
        // FLAG_ACTIVITY_NEW_TASK to start the launcher in its own task.
        mButtonNo.setOnClickListener(v -> {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        });

        mButtonYes.setOnClickListener(v -> {
            // The result is in bytes, and any value below 1 means the free space is not larger
            // than the map. For example, 500 MiB free and a 600 MiB map give a shortfall of 100
            // MiB, plus a 1 MiB margin, which shows as "101.0 MB".
            long spaceLeft =  calculateFreeSpace() -
                    mGTMap.getBaseMapSize();

            if (spaceLeft < 1) {
                String spaceNeeded = humanReadableByteCount(Math.abs(calculateFreeSpace() -
                        mGTMap.getBaseMapSize()) + 1024 * 1024);

                String text = mGTMap.getLocalization("init_no_enough_space").replace("{0}", spaceNeeded);
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                // Only the background changes here; the button stays clickable, so pressing it
                // again repeats the check.
                mButtonYes.setBackground(SkinHelper.getDrawableByAttribute(getContext(), R.attr.drawable_init_btn_disabled));
            } else {
                ((InitSequenceActivity) getActivity()).nextStep(getFragmentId());
            }
        });

        // Exactly one project-specific branch runs. The TRANZX branch replaces the toolbar text
        // set near the top of this method.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
            largeFileAlertIcon.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(getContext(), "conti_alert_icon", R.attr.textColoAttr_highlightPrimary));
            ImageView basemapIcon = (ImageView) view.findViewById(R.id.basemap_icon);
            basemapIcon.setImageDrawable(SkinHelper.getDrawableByAttribute(getContext(), R.attr.drawable_conti_basemap_graphics));
        } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            largeFileAlertIcon.setBackground(SkinHelper.getDrawable(getContext(), R.drawable.init_icon_background));
            mButtonYes.setBackground(SkinHelper.getDrawable(getContext(), R.drawable.init_btn));
            mButtonNo.setBackground(SkinHelper.getDrawable(getContext(), R.drawable.init_btn));
        } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)){
                setToolbarRes("settings_mapdownload");
                getToolbarActivity().setToolBarBackgroundColor(R.color.conti_diganosis_battery_text);
                getToolbarActivity().setToolBarNavigationLogo(SkinHelper.getDrawableByAttribute(getContext(), R.attr.drawable_icon_statusbar));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        long spaceLeft =  calculateFreeSpace() -
                mGTMap.getBaseMapSize();

        if (spaceLeft < 1) {
            String spaceNeeded = humanReadableByteCount(Math.abs(calculateFreeSpace() -
                    mGTMap.getBaseMapSize()) + 1024 * 1024);

            String text = mGTMap.getLocalization("init_no_enough_space").replace("{0}", spaceNeeded);
            Toast.makeText(getContext(), text, Toast.LENGTH_LONG).show();
            mButtonYes.setBackground(SkinHelper.getDrawableByAttribute(getContext(), R.attr.drawable_init_btn_disabled));
        } else {
            mButtonYes.setBackground(SkinHelper.getDrawableByAttribute(getContext(), R.attr.drawable_init_btn));
        }
    }

    /**
     * Values under 1024 are shown as plain bytes. For larger values, exp is the floor of the
     * base-1024 logarithm, which picks the prefix from "kMGTPE" and the divisor; for example, 1536
     * gives exp 1 and "1.5 kB" (the decimal mark follows the default locale).
     */
    public static String humanReadableByteCount (long bytes){

        if (bytes < 1024) {
            return bytes + " B";
        }

        int exp = (int) (Math.log(bytes) / Math.log(1024));
        String pre = ("kMGTPE").charAt(exp - 1) + "";

        return String.format(Locale.getDefault(), "%.1f %sB", bytes / Math.pow(1024, exp), pre);
    }

    /**
     * Free space is the block size times the number of available blocks on the file system holding
     * the map path. restat refreshes the counts so each call reads current values.
     */
    private long calculateFreeSpace (){

        String path = GTMapViewer.getInstance().getMapPath();
        StatFs stat = new StatFs(path);
        stat.restat(path);

        return stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
    }
}
