/*
 * Builds and keeps current the map download settings page: a header with counts, free space and
 * map update status, over a sectioned list that splits every downloadable map into a downloaded
 * group and an available group. initMapLists fills sections from the map viewer's map
 * descriptions, and updateHeader then derives free space, counts and the update bar from the same
 * descriptions. Both must run after getView has bound the views, since updateHeader writes to them
 * directly. Downloads and state changes go through moveItemsBetwenLists, which moves one map
 * between sections, then refreshes the header and the network download mode.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.StatFs;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.MapDesc;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.MapDownloadAdapter;
import com.lanvedex.smartphoneapps.adapter.Section;
import com.lanvedex.smartphoneapps.adapter.SectionedRecyclerViewAdapter;
import com.lanvedex.smartphoneapps.dialog.GTChoiceOkDialog;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.manager.PackageManager;
import com.lanvedex.smartphoneapps.manager.PackageManagerHelper.PackageManagerDetails;
import com.lanvedex.smartphoneapps.receiver.NetworkStateReceiver;
import com.lanvedex.smartphoneapps.view.GTProgressBar;

import java.util.Map;

public class SettingsMapsContent extends BasePagerContent
{
    /**
     * Used both as the adapter type of a map section and as the leading digit of its section id.
     */
    public static final int DOWNLOADED_MAPS = 0;
    public static final int AVAILABLE_MAPS = 1;

    public interface MovingReadyListener {
        void Ready();
    };

    /**
     * Key of the single info row section that shows available maps and free space; every loop over
     * sections skips it before casting values to MapDownloadAdapter.
     */
    public static final String INIT_MAP_DOWNLOAD = "init map download";


    private Context mContext;
    private SectionedRecyclerViewAdapter mAdapters = new SectionedRecyclerViewAdapter();
    private RecyclerView mPackages;
    private Handler mHandler = new Handler();
    private TextView mFreeSpaceText;
    private TextView mFreeSpaceValueText;

    private TextView mDownloadedCountries;
    private TextView mDownloadedMaps;
    private TextView mMapUpdateInfo;
    private LinearLayout mUpdateStatusBar;
    private TextView mUpdateStatusBarText;
    private ImageButton mUpdateStatusBarButton;
    private ProgressBar mMapOperationProgressBar;
    private GTProgressBar mUpdateProgressBar;
    /**
     * When false, updateHeader neither shows nor wires the status bar update button; it starts
     * true and only disableUpdateFromStatusBar clears it.
     */
    private boolean updateFromStatusBar = true;
    private GTChoiceOkDialog mStorageFullDialog;
    /**
     * Byte size of a pending map update, set by updateHeader only while an update is offered but
     * not running, and 0 when none is offered; updateMaps checks it against free space.
     */
    private long mUpdateSize;
    /**
     * Bytes still free for maps after pending downloads, as computed by calculateFreeSpace; it
     * stays 0 until updateHeader first runs.
     */
    private long mFreeSpace;
    private ImageView mHeaderIcon;


    public static String AVAILABLE_MAPSINFO_TAG = "11";

    public SettingsMapsContent(Context context, String tabTag)
    {
        super(context, tabTag);
        mContext = context;
    }

    @Override
    public void onResume()
    {
        // mAdapters is replaced in getView, so a resume before getView only refreshes the field's
        // first, unattached adapter.
        super.onResume();
        if(mAdapters != null)
            mAdapters.notifyDataSetChanged();
    }

    @Override
    public View getView()
    {
        // Inflates the layout fresh on each call, so every view field is rebound and the section
        // list is rebuilt from scratch below.
        final View view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings_maps_new,null, false);
        mDownloadedCountries = (TextView)view.findViewById(R.id.textDownLoadedCounties);
        mDownloadedMaps = (TextView)view.findViewById(R.id.textDownLoadedMaps);
        mMapUpdateInfo = (TextView)view.findViewById(R.id.textUpdateInfo);
        mUpdateStatusBarText = (TextView)view.findViewById(R.id.maps_status_info);
        mUpdateStatusBarButton = view.findViewById(R.id.updateOperation);
        mMapOperationProgressBar = view.findViewById(R.id.mapOperationProgressbar);
        mUpdateStatusBar = view.findViewById(R.id.update_statusBar);
        mUpdateProgressBar = view.findViewById(R.id.updateProgress);

        if(ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
        {
            mFreeSpaceText = view.findViewWithTag("textFreeSpace");
            mFreeSpaceText.setText(GTMapViewer.getInstance().getLocalization("map_download_free_space"));

            mFreeSpaceValueText = view.findViewWithTag("textFreeSpaceValue");
            // mFreeSpace still holds the last computed value here (0 on first use); the info row's
            // bind writes the current value to this view once updateHeader has run.
            mFreeSpaceValueText.setText(GTUtils.formatSize(mFreeSpace));

            // mFreeSpaceText is reused for the downloaded maps label, so afterwards it no longer
            // points at the free space label.
            mFreeSpaceText = view.findViewWithTag("textDownloadedleMaps");
            mFreeSpaceText.setText(GTMapViewer.getInstance().getLocalization("map_download_downloaded_maps"));

        }
        else if(ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP))
        {
            view.findViewById(R.id.lltHeader).setBackground(mContext.getResources().getDrawable(R.drawable.background_gradient_main));
            TextView tvMaps = view.findViewById(R.id.textDownLoadedMaps);
            tvMaps.setTextColor(mContext.getResources().getColor(R.color.color_white));

            TextView tvCoutries = view.findViewById(R.id.textDownLoadedCounties);
            tvCoutries.setTextColor(mContext.getResources().getColor(R.color.color_white));

        }


        mMapOperationProgressBar.getIndeterminateDrawable().setColorFilter(SkinHelper.getSelectedColor(getContext(), R.color.color_dark, R.color.color_black), PorterDuff.Mode.MULTIPLY);
        mHeaderIcon = view.findViewById(R.id.iconDownload);
        mHeaderIcon.setColorFilter(SkinHelper.getColorByAttr(getContext(), R.attr.textColoAttr_grey_56_98));


        mPackages = (RecyclerView)view.findViewById(R.id.rv_pacages);

        if(ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
            mPackages.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_lightgrey, R.color.color_fitness_speed_text_gray));
            mUpdateStatusBar.setBackgroundColor(SkinHelper.getSelectedColor(getContext(), R.color.color_main, R.color.color_dark));
        }

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        mPackages.setLayoutManager(llm);

        // A new adapter per view means sections from any earlier view are dropped, not reused.
        mAdapters = new SectionedRecyclerViewAdapter();
        mPackages.setAdapter(mAdapters);

        // Sections must exist before updateHeader, which enables them, counts their in-progress
        // maps and refreshes the info section.
        initMapLists();
        updateHeader();

        // With no map download running, the network receiver's map download mode is reset.
        if(getInProgressDownloadCount()==0){
            NetworkStateReceiver.getInstance().resetMapDownloadMode();
        }
        if(ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP))
        {
            // Inside the initial setup activity, the menu button is hidden and the list loses its
            // padding.
            if(GTApplication.getInstance().getActivity().getClass().getSimpleName().contains("InitSequenceActivity"))
            {
                View lltMenuButton = view.findViewWithTag("main_menu_button");
                lltMenuButton.setVisibility(View.GONE);
                View lltListFrame = view.findViewWithTag("settings_maps_list_container");
                lltListFrame.setPadding(0,0,0,0);
            }

        }
        return view;
    }

    /**
     * Rebuilds every section from the viewer's downloadable map list, so it can be called again
     * after any bulk change of map states.
     */
    public void initMapLists() {
        mAdapters.clear();

        for (int i=0, countrycount = GTMapViewer.getInstance().getDownloadableCountryCount();i<countrycount;i++)
        {
            MapDesc pMap = GTMapViewer.getInstance().getDownloadableMapDesc(i);
            int state = pMap.getState();
            // states 0 and 3 go to the available list, all others to the downloaded list
            if((state != MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS) && (state != MapDesc.MAPSTATE_NOT_ON_DEVICE))
            {
                addSectionItem(DOWNLOADED_MAPS, pMap, false);
            }
            else
            {
                addSectionItem(AVAILABLE_MAPS, pMap, false);
            }
            // Sets the translated name after the map is added, so sections sort on it only in the
            // sort loop that follows.
            pMap.setTranslatedCountryName(MapDownloadAdapter.translateCountryName(pMap.getCountryName()));
        }

        // Each map section is sorted once here, since addSectionItem was called with sort set to
        // false.
        for(Map.Entry<String, Section> entry : mAdapters.getSectionsMap().entrySet()){
            entry.getValue().sort();
        }

        // The info section is added after the map sections are sorted and before sections are
        // ordered Europe first.
        mAdapters.addSection(AVAILABLE_MAPSINFO_TAG , new AvailableMapsInfoSection());
        mAdapters.sortSectionsEuropeFirst();
    }

    /**
     * Adds the map to the section for its type and package, creating the section if needed, and
     * returns true only when a new section was created. For type 1 and a package named
     * Europe_North the id is 1_Europe_North, which contains _Europe and so becomes
     * 11_Europe_North.
     */
    private boolean addSectionItem(int type, MapDesc map, boolean sort)
    {
        boolean ret = false;
        String stringid = String.format("%d_%s", type, map.getPackageName());

        //Europe section ids get the type digit prefixed once more
        if(stringid.contains("_Europe"))
        {
            String europefinder = String.valueOf(stringid.charAt(0));
            stringid = europefinder + stringid;
        }

        if(!mAdapters.hasSection(stringid))
        {
            mAdapters.addSection(stringid, new MapDownloadAdapter(mContext,this, type, stringid));
            ret = true;
        }
        // With sort set, the section is re-sorted after each insert; bulk loading skips this and
        // sorts all sections at the end.
        if(sort)
        {
            mAdapters.getSection(stringid).addItem(map);
            mAdapters.getSection(stringid).sort();
        }
        else
            mAdapters.getSection(stringid).addItem(map);
        return ret;
    }

    /**
     * Builds the same section id as addSectionItem, so a map is removed from the section it was
     * added to as long as type and package name match.
     */
    private void removeSectionItem(int type, MapDesc map)
    {
        String stringid = String.format("%d_%s", type, map.getPackageName());

        //Europe section ids get the type digit prefixed once more
        if(stringid.contains("_Europe"))
        {
            String europefinder = String.valueOf(stringid.charAt(0));
            stringid = europefinder + stringid;
        }

        mAdapters.removeSectionItem(stringid, map, true);
    }

    /**
     * Recomputes the header from the current map states: download count and size, free space, and
     * which of the three update states to show.
     */
    private void updateHeader()
    {
        long numberofmaps = 0;


        int countrycount = GTMapViewer.getInstance().getDownloadableCountryCount();
        // The base map size is counted once, then the needed size of each country whose state is
        // not MAPSTATE_NOT_ON_DEVICE is added, so maps still downloading also reserve space.
        long neededSize = GTMapViewer.getInstance().getNeededBaseMapSize();
        long showSize = 0;
        for (int i=0;i<countrycount;i++)
        {
            MapDesc pMap = GTMapViewer.getInstance().getDownloadableMapDesc(i);
            if(pMap.getState() != MapDesc.MAPSTATE_NOT_ON_DEVICE)
            {
                long countrySize = GTMapViewer.getInstance().getNeededCountrySize(pMap.getCountryName());
                neededSize += countrySize;
                // states 1 and 2 count as downloaded maps
                if((pMap.getState() == MapDesc.MAPSTATE_ON_DEVICE) || (pMap.getState() == MapDesc.MAPSTATE_UPDATE_INPROGRESS))
                {
                    // Only maps already on the device or being updated add to the shown count and
                    // size; maps still downloading reserve space but are not shown as downloaded.
                    numberofmaps++;
                    showSize += pMap.getSize();
                }
            }
        }

        // Runs before the update branches so that checkMapSize and the info row see the new value.
        calculateFreeSpace(neededSize);


        if(GTMapViewer.getInstance().mapUpdateAvailable())
        {
            if(ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
            {
                mDownloadedCountries.setVisibility(View.GONE);
            }
            mDownloadedMaps.setVisibility(View.GONE);
            mUpdateStatusBar.setVisibility(View.VISIBLE);
            mMapUpdateInfo.setVisibility(View.VISIBLE);

            mHeaderIcon.setImageDrawable(SkinHelper.getDrawable(getContext(), "settings_map_update_available"));
            mHeaderIcon.setVisibility(View.VISIBLE);
            boolean isUpdateInProgress = GTMapViewer.getInstance().updateInProgress();

            // The button icon reflects the action its listener will take: cancel while an update
            // runs, start otherwise.
            if(updateFromStatusBar)
            {
                mUpdateStatusBarButton.setVisibility(View.VISIBLE);
                String icon;
                if(isUpdateInProgress)
                    icon = "conti_settings_map_delete";
                else
                    icon = "conti_settings_map_download";

                mUpdateStatusBarButton.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(mContext, icon, R.color.color_dark, R.color.color_black));
                mUpdateStatusBarButton.setOnClickListener(new DownloadUpdatesButtonListener());
            }

            if(isUpdateInProgress)
            {
                // Map lists are disabled while an update runs, so single maps cannot be changed
                // meanwhile.
                enableMapLists(false);

                mMapUpdateInfo.setText(GTMapViewer.getInstance().getLocalization("map_download_update_available"));

                // The update progress bar is only tracked once no single map download is running;
                // until then a spinner and a waiting message are shown.
                if(getInProgressDownloadCount()==0){

                    mUpdateStatusBarText.setText(GTMapViewer.getInstance().getLocalization("map_download_downloading_updates"));
                    mUpdateProgressBar.setVisibility(View.VISIBLE);
                    mMapOperationProgressBar.setVisibility(View.GONE);
                    mUpdateProgressBar.setProgressListener(new UpdateProgressInterface());
                }else{
                    mUpdateStatusBarText.setText(GTMapViewer.getInstance().getLocalization("waiting_for_map_download"));
                    mMapOperationProgressBar.setVisibility(View.VISIBLE);

                }
            }
            else
            {
                // Read only when no update is running, so the offered size stays fixed while one
                // is in progress.
                mUpdateSize = GTMapViewer.getInstance().getUpdateSize();

                enableMapLists(true);
                mMapUpdateInfo.setText(GTMapViewer.getInstance().getLocalization("map_download_update_available"));
                mUpdateStatusBarText.setText(GTMapViewer.getInstance().getLocalization("map_download_download_updates") +" "+ GTUtils.formatSize(mUpdateSize));
                mUpdateProgressBar.setVisibility(View.GONE);
                mMapOperationProgressBar.setVisibility(View.GONE);
            }
        }
        else
        {
            mUpdateSize = 0;
            enableMapLists(true);
            mDownloadedMaps.setVisibility(View.VISIBLE);
            mUpdateStatusBar.setVisibility(View.GONE);
            mMapUpdateInfo.setVisibility(View.GONE);
            mHeaderIcon.setVisibility(View.GONE);

            mDownloadedMaps.setText(GTMapViewer.getInstance().getLocalization("map_download_downloaded_maps"));
        }

        String mapsIncluded;
        // Every count other than 1, including 0, uses the plural text; {0} becomes the count and
        // {1} the formatted size. With 3 maps of total size 2 GB the plural text gets 3 and the
        // formatted 2 GB.
        if(numberofmaps!=1)
            mapsIncluded = GTMapViewer.getInstance().getLocalization("map_download_download_indication_plural").replace("{0}", Integer.toString((int)numberofmaps));
        else
            mapsIncluded = GTMapViewer.getInstance().getLocalization("map_download_download_indication_singular").replace("{0}", Integer.toString((int)numberofmaps));

        mapsIncluded = mapsIncluded.replace("{1}", GTUtils.formatSize(showSize));
        mDownloadedCountries.setText(mapsIncluded);
    }

    public void disableUpdateFromStatusBar(){updateFromStatusBar = false;}

    /**
     * Moves one map from the from list to the to list, or just re-sorts its section when both are
     * equal, then refreshes the header and calls ready last, after all this work is done.
     */
    public void moveItemsBetwenLists(MapDesc pMap, int from, int to, MovingReadyListener ready)
    {
        Map.Entry<String, Section> removeEntry = null;
        // A null section value would break the casts in later loops; only the last null entry
        // found is dropped.
        for(Map.Entry<String, Section> entry : mAdapters.getSectionsMap().entrySet()){
            if(entry.getValue() == null)
                removeEntry = entry;
        }
        if(removeEntry != null)
            mAdapters.getSectionsMap().entrySet().remove(removeEntry);


        if(from == to)
        {
            String stringid = String.format("%d_%s", from, pMap.getPackageName());

            //Europe section ids get the type digit prefixed once more
            if(stringid.contains("_Europe"))
            {
                String europefinder = String.valueOf(stringid.charAt(0));
                stringid = europefinder + stringid;
            }
            if (mAdapters.hasSection(stringid))
            {
                // On TRANZX projects the section keeps its order when a map's state changes but it
                // stays in the same list.
                if(!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
                {
                    mAdapters.getSection(stringid).sort();
                }
            }
        }
        else
        {
            removeSectionItem(from, pMap);
            // Removal comes first so the map is never listed in both sections; sections are
            // re-sorted Europe first only when the target section is new.
            boolean newsection = addSectionItem(to, pMap, true);
            if(newsection)
            {
                mAdapters.sortSectionsEuropeFirst();
            }
        }

        updateHeader();

        if(getInProgressDownloadCount()==0){
            NetworkStateReceiver.getInstance().resetMapDownloadMode();
        }

        if(ready!=null)
            ready.Ready();
    }

    /**
     * Sums the in-progress map counts of every map section, after dropping a null section entry as
     * moveItemsBetwenLists does.
     */
    private int getInProgressDownloadCount() {
        int retCount = 0;
        Map.Entry<String, Section> removeEntry = null;
        for(Map.Entry<String, Section> entry : mAdapters.getSectionsMap().entrySet()){
            if(entry.getValue() == null)
                removeEntry = entry;
        }
        if(removeEntry != null)
            mAdapters.getSectionsMap().entrySet().remove(removeEntry);
        for(Map.Entry<String, Section> section : mAdapters.getSectionsMap().entrySet()){
            if((section.getKey() != AVAILABLE_MAPSINFO_TAG) && (section.getValue()!= null))
            {
                // Only entries with a non-null section reach here; each adds its in-progress
                // map count to retCount.
                if(section != null && section.getValue() != null) {
                    retCount += ((MapDownloadAdapter) section.getValue()).getInProgressMapCount();
                }
            }
        }
        return retCount;
    }

    /**
     * Free space is the file system's available bytes minus what pending maps still need beyond
     * the maps already stored. With 4096-byte blocks and 1,000,000 free blocks that is
     * 4,096,000,000; a needed size of 1,500,000,000 with 1,000,000,000 on the device leaves
     * 3,596,000,000.
     */
    private void calculateFreeSpace(long neededSize)
    {
        String mapPath = GTMapViewer.getInstance().getMapPath();
        StatFs stat = new StatFs(mapPath);
        stat.restat(mapPath);
        long adding = GTMapViewer.getInstance().getAllMapSizeOnDevice();
        long freespace = stat.getBlockSizeLong() * stat.getAvailableBlocksLong()-(neededSize-adding);
        mFreeSpace = freespace;

        // The info section is refreshed so its row shows the new free space.
        if(mAdapters!=null)
        {
            Section s = mAdapters.getSection(AVAILABLE_MAPSINFO_TAG);
            if(s!=null)
                s.notifySection();
        }
    }

    /**
     * Starts the download only if the map fits into the last computed free space; otherwise
     * checkMapSize shows the storage alert and nothing changes.
     */
    public void downloadMap(MapDesc pMap) {
        if(checkMapSize(pMap.getSize(), false))
        {
            GTMapViewer.getInstance().downloadCountry(pMap.getCountryName(), GTMapViewer.getInstance().isDemo());
            NetworkStateReceiver.getInstance().checkNetworkForMapDownload();

            // With the basic package the map stays in the available list and its section is only
            // re-sorted; otherwise all sections are rebuilt.
            if (PackageManager.getInstance().hasPackageModule(PackageManagerDetails.ePackages.PACKAGE_BASIC))
                moveItemsBetwenLists(pMap, AVAILABLE_MAPS, AVAILABLE_MAPS, null);
            else
                initMapLists();
        }
    }

    /**
     * A map exactly as large as the free space passes; only a strictly larger one fails and raises
     * the alert.
     */
    public boolean checkMapSize(long mapSize, boolean isUpdated)
    {
        boolean checkResult = true;
        if(mFreeSpace < mapSize)
        {
            checkResult = false;
            showStorageFullAlert(isUpdated);
        }
        return checkResult;
    }

    /**
     * Returns true once the first available section holding the named country has started its
     * download, and false if none holds it. The name is converted first, so New York (United
     * States) becomes New_York_USA.
     */
    public boolean downloadCurrentMap(String countryName)
    {
        countryName = countryName.replace(" (United States)", "_USA").replace(' ', '_');

        for (Map.Entry<String , Section> sectionItem :  mAdapters.getSectionsMap().entrySet()) {
            if (sectionItem.getKey()!=AVAILABLE_MAPSINFO_TAG) {
                MapDownloadAdapter adapter = (MapDownloadAdapter) sectionItem.getValue();
                if(adapter.getAdapterType()==AVAILABLE_MAPS)
                {
                    MapDesc pMap = adapter.findMap(countryName);
                    if(pMap != null)
                    {
                        downloadMap(pMap);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Applies the same enabled state to every map section, then refreshes the whole list once.
     */
    private void enableMapLists(boolean enable)
    {
        for (Map.Entry<String , Section> sectionItem :  mAdapters.getSectionsMap().entrySet())
        {
            if(sectionItem != null && (sectionItem.getKey() != AVAILABLE_MAPSINFO_TAG) && (sectionItem.getValue()!= null))
            {
                    ((MapDownloadAdapter)sectionItem.getValue()).enableMapList(enable);
            }
        }

        mAdapters.notifyDataSetChanged();
    }

    /**
     * The dialog is built once and its title chosen then, so later calls reuse the first title
     * whatever lowerUpdate is. Escaped \n sequences in the texts become spaces, and mContext must
     * be a FragmentActivity.
     */
    public void showStorageFullAlert(boolean lowerUpdate)
    {
        if(mStorageFullDialog == null)
        {
            mStorageFullDialog = new GTChoiceOkDialog();
            mStorageFullDialog.setTitle(lowerUpdate?GTMapViewer.getInstance().getLocalization("popup_storage_full_long_update").replace("\\n", " ") : GTMapViewer.getInstance().getLocalization("popup_storage_full_long").replace("\\n", " "));
            mStorageFullDialog.setNeutralButton(GTMapViewer.getInstance().getLocalization("ble_button_ok"), (v) -> {
                mStorageFullDialog.dismiss();
            });
        }

        // The dialog is not shown again while it is already visible.
        if(!mStorageFullDialog.isVisible())
            mStorageFullDialog.show(((FragmentActivity)mContext).getSupportFragmentManager(), "storageFullDialog");
    }

    /**
     * Returns false at the first map section that still has maps to update.
     */
    public boolean allMapUpdated()
    {
        for(Map.Entry<String , Section> section: mAdapters.getSectionsMap().entrySet())
        {
            if((section.getKey() != AVAILABLE_MAPSINFO_TAG)&& !(((MapDownloadAdapter)section.getValue()).allMapUpdated()))
                    return false;
        }
        return true;
    }

    /**
     * Swaps the button and progress bar for a spinner before asking the viewer to cancel; the
     * header is not refreshed here.
     */
    public void cancelMapUpdate()
    {
        mMapOperationProgressBar.setVisibility(View.VISIBLE);
        mUpdateStatusBarButton.setVisibility(View.GONE);
        mUpdateProgressBar.setVisibility(View.GONE);

        GTMapViewer.getInstance().cancelMapUpdate();
    }

    /**
     * Returns false, after showing the update storage alert, when the offered update is larger
     * than free space. Otherwise it starts the update and rebuilds lists and header, which then
     * show the running update.
     */
    public boolean updateMaps()
    {

        if(checkMapSize(mUpdateSize, true))
        {
            GTMapViewer.getInstance().updateMaps(true);
            initMapLists();
            updateHeader();
            return true;
        }
        else
            return false;
    }

    private class DownloadUpdatesButtonListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The action follows the viewer's state at click time, matching the icon chosen in
            // updateHeader.
            if(GTMapViewer.getInstance().updateInProgress())
            {
                cancelMapUpdate();
            }
            else
            {
                updateMaps();
            }
        }
    };

    /**
     * Drives the update progress bar: the bar asks for the percent and for whether the update has
     * finished, and calls onProgressEnd once it has.
     */
    class UpdateProgressInterface implements  GTProgressBar.GTProgressBarInterface
    {
        @Override
        public void onProgressEnd()
        {
            // A background thread calls updateMegatexture every 500 ms until every map section
            // reports all maps updated, then refreshes the header on the UI thread. An interrupt
            // is printed and the loop goes on.
            new Thread(() -> {
                do
                {
                    GTMapViewer.getInstance().updateMegatexture();
                    try {
                        java.lang.Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (!allMapUpdated());

                ((FragmentActivity)mContext).runOnUiThread(() -> {
                    updateHeader();
                });

            }).start();
        }

        @Override
        public void onProgressCanceled()
        {

        }

        @Override
        public float getPercent()
        {
            return GTMapViewer.getInstance().getAllDownloadPercent();
        }

        @Override
        public boolean isProgressFinished()
        {
            // The update counts as finished as soon as the viewer no longer reports one in
            // progress.
            return !GTMapViewer.getInstance().updateInProgress();
        }
    }

    /**
     * Single row section under the map sections that shows the available maps title and, except on
     * TRANZX, the free space.
     */
    private class AvailableMapsInfoSection extends Section
    {
        public AvailableMapsInfoSection()
        {
            super(R.layout.map_packages_header, 0, 0);
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View v)
        {
            return new AvailableMapsHeaderViewHolder(v);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int pos)
        {
            AvailableMapsHeaderViewHolder vh = (AvailableMapsHeaderViewHolder) holder;
            vh.tvAvailableMaps.setText(GTMapViewer.getInstance().getLocalization("map_download_available_maps"));

            // On TRANZX the free space lives in the page header views from getView, so that value
            // is refreshed here and the row's own fields are hidden.
            if(ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
            {
                mFreeSpaceValueText.setText(GTUtils.formatSize(mFreeSpace));
                vh.tvFreeSpaceValue.setVisibility(View.GONE);
                vh.tvFreeSpace.setVisibility(View.GONE);

            }
            else
            {
                if(ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP))
                {
                    vh.availableMapsHeaderContainer.setBackground(mContext.getResources().getDrawable(R.drawable.background_gradient_main));
                    vh.tvAvailableMaps.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    vh.tvFreeSpaceValue.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    vh.tvFreeSpace.setTextColor(mContext.getResources().getColor(R.color.color_white));
                }

                vh.tvFreeSpaceValue.setText(GTUtils.formatSize(mFreeSpace));
                vh.tvFreeSpace.setText(GTMapViewer.getInstance().getLocalization("map_download_free_space"));
            }
        }

        @Override
        public int getContentItemsTotal()
        {
            // The section always holds exactly one row.
            return 1;
        }

        @Override
        public int getContentItemsCount()
        {
            return 1;
        }

        private class AvailableMapsHeaderViewHolder extends RecyclerView.ViewHolder
        {
            RelativeLayout availableMapsHeaderContainer;
            TextView tvFreeSpace;
            TextView tvAvailableMaps;
            TextView tvFreeSpaceValue;

            public AvailableMapsHeaderViewHolder(View itemView)
            {
                super(itemView);
                availableMapsHeaderContainer = itemView.findViewById(R.id.available_maps_header_container);
                tvFreeSpace = (TextView) itemView.findViewById(R.id.textFreeSpace);
                tvAvailableMaps = (TextView) itemView.findViewById(R.id.textAvailableMaps);
                tvFreeSpaceValue = (TextView) itemView.findViewById(R.id.textFreeSpaceValue);

            }
        }
    }
}
