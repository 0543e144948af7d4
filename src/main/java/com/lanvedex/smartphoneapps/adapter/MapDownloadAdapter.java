/*
 * Provides one collapsible section of a sectioned RecyclerView list of map packages, holding
 * MapDesc rows and binding each row from the map state that GTMapViewer reports for its country
 * name. Depending on that state, a row gets a download, cancel or delete click handler, or starts
 * a background thread that polls until the state settles. After polling, the thread asks
 * SettingsMapsContent on the UI thread to move the map to another list. Moves after a delete or
 * cancel go through a queue, so only one runs at a time and each starts the next from its Ready
 * callback. The header shows the item count and total size, and the expanded flag is saved in
 * shared preferences under the section key.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.jni.MapDesc;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.dialog.GTSimpleChoiceDialog;
import com.lanvedex.smartphoneapps.fragment.content.SettingsMapsContent;
import com.lanvedex.smartphoneapps.handler.GTSharedPreferences;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.manager.PackageManager;
import com.lanvedex.smartphoneapps.manager.PackageManagerHelper.PackageManagerDetails;
import com.lanvedex.smartphoneapps.view.GTProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MapDownloadAdapter extends Section
{
	/**
	 * Cast to FragmentActivity when the delete confirmation dialog is shown, so callers must pass
	 * an activity.
	 */
	private Context mContext;
	private SettingsMapsContent mMapsContent;
	/**
	 * Type 0 gives rows in a settled state a delete button and is the only type checked by
	 * allMapUpdated; any other type makes such rows poll and move. Only type 1 counts downloads in
	 * getInProgressMapCount.
	 */
	private int mAdapterType;
	/**
	 * Read only during binding, so a change shows after the rows are bound again.
	 */
	private boolean mEnableMapOperation = true;
	private ArrayList<MapDesc> mItems = new ArrayList<MapDesc>();
	/**
	 * When false, getContentItemsTotal reports zero rows, so only the header is shown.
	 */
	private boolean mExpanded;
	/**
	 * Cached header text; it is rebuilt on header bind only while mUpdateHeader is true, otherwise
	 * reused as is.
	 */
	private String mHeaderInfo;
	private boolean mUpdateHeader = true;
	private String mSharedPrefKey;
	/**
	 * Pending list moves, filled on the UI thread by MapDeleteListener and drained by doAMoving.
	 */
	private ArrayList<MovingRequests> mMovingRequestList = new ArrayList<MapDownloadAdapter.MovingRequests>();
	/**
	 * True from the start of a queued move until its Ready callback, which keeps doAMoving from
	 * starting a second move at the same time.
	 */
	private boolean mMovingInProgress;
	
	public MapDownloadAdapter(Context context, SettingsMapsContent mapsContent, int adapterType, String sharedPrefKey)
	{
		// Passes the header and item row layouts to Section, which inflates them and hands the
		// views to getHeaderViewHolder and getItemViewHolder.
		super(R.layout.list_item_map_package_header, R.layout.list_item_maps, 0, 0);
		mMapsContent = mapsContent;
		mAdapterType = adapterType;
		mContext = context;
		mSharedPrefKey = sharedPrefKey;
		
		//load saved state aboout the expanded/collapsed information
		mExpanded = GTSharedPreferences.getInstance().getBoolean("MapDownload", mSharedPrefKey, mSharedPrefKey.contains("Euro")); //if it is the europe section expand it by default
	}
	
	public void enableMapList(boolean enable)
	{
		mEnableMapOperation = enable;
	}
	
	public int getAdapterType()
	{
		return mAdapterType;
	}
	
	//Section interface method.
	public int getContentItemsTotal()
	{
		// A collapsed section reports no content rows, so the list shows the header alone;
		// getContentItemsCount gives the real size.
		final int itemCount = mExpanded ? mItems.size() : 0;
		return itemCount;
	}
	
	public int getContentItemsCount()
	{
		// Ignores mExpanded, unlike getContentItemsTotal.
		return mItems.size();
	}
	
	public RecyclerView.ViewHolder getItemViewHolder(View view)
	{
		// return new ViewHolder with the given view
		return new ItemViewHolder(view);
	}
	
	public RecyclerView.ViewHolder getHeaderViewHolder(View view)
	{
		// return new ViewHolder with the given view
		return new HeaderViewHolder(view);
	}
	
	/**
	 * The position indexes mItems directly. The state branches below are checked in order, so the
	 * first match decides the row's button, progress bar and info text.
	 */
	public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
		MapDesc mapDesc = mItems.get(position);
		
		// The flag is skipped for TRANZX and when the flag name is the bare "settings_map_"
		// prefix, leaving whatever image the recycled holder had.
		if(!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP) && !"settings_map_".equals(mapDesc.getFlagDrawableName()))
		{
			Drawable d = SkinHelper.getDrawable(GTApplication.getInstance().getApplicationContext(), mapDesc.getFlagDrawableName());
			itemViewHolder.mMapFlag.setImageDrawable(d);
		}
		
		// Default icon; only the not-on-device branch replaces it with the download icon.
		itemViewHolder.mMapOperationImage.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(GTApplication.getInstance().getApplicationContext(), "conti_settings_map_delete", R.color.color_grey_128, R.color.color_grey_128));
		
		final int mapState = GTMapViewer.getInstance().getMapState(mapDesc.getCountryName());
		
		 // Reset on every bind because holders are recycled and a previous row may have left a
		 // different description or a visible check mark.
		 itemViewHolder.mMapSizeDeleteContainer.setContentDescription("DownloadNotInProgress");
		 itemViewHolder.mMapCheck.setVisibility(View.INVISIBLE);
		if(mapState == MapDesc.MAPSTATE_NOT_ON_DEVICE) // not downloaded
		{
			itemViewHolder.mMapOperationImage.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(GTApplication.getInstance().getApplicationContext(), "conti_settings_map_download", R.color.color_grey_128, R.color.color_grey_128));
			itemViewHolder.mMapSizeDeleteContainer.setEnabled(true);
			itemViewHolder.mMapSizeDeleteContainer.setOnClickListener(new DownloadButtonListener(mapDesc));
			itemViewHolder.mMapOperationInfo.setVisibility(View.GONE);
			itemViewHolder.mProgressBar.setVisibility(View.GONE);
		}
		else if(mapState == MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS) // downloading
		{
			itemViewHolder.mProgressBar.setVisibility(View.VISIBLE);
			itemViewHolder.mMapSizeDeleteContainer.setEnabled(true);
			itemViewHolder.mMapSizeDeleteContainer.setContentDescription("DownloadInProgress");
			itemViewHolder.mMapSizeDeleteContainer.setOnClickListener(new CancelButtonListener(mapDesc));
			itemViewHolder.mProgressBar.setProgressListener(new DownloadProgressInterface(mapDesc));
			itemViewHolder.mMapOperationInfo.setVisibility(View.GONE);
		}
		else if(mapState == MapDesc.MAPSTATE_DELETE_INPROGRESS) // deleting
		{
			itemViewHolder.mProgressBar.setVisibility(View.GONE);
			itemViewHolder.mMapSizeDeleteContainer.setEnabled(false);
			itemViewHolder.mMapOperationInfo.setVisibility(View.VISIBLE);	
			// A cancelled download also passes through the deleting state, so the text tells the
			// two cases apart.
			if(GTMapViewer.getInstance().downloadCanceled(mapDesc.getCountryName()))
				((TextView)itemViewHolder.mMapOperationInfo.findViewById(R.id.operationText)).setText(GTMapViewer.getInstance().getLocalization("tripmanager_cancel"));
			else
				((TextView)itemViewHolder.mMapOperationInfo.findViewById(R.id.operationText)).setText(GTMapViewer.getInstance().getLocalization("delete_delete"));
			
			// Starts a polling thread only if this MapDesc has none alive, so rebinding the same
			// row does not start more threads.
			if(mapDesc.mStateListenerThread == null || mapDesc.mStateListenerThread.isAlive() == false)
			{
				mapDesc.mStateListenerThread = new Thread(new MapDeleteListener(mapDesc));
				mapDesc.mStateListenerThread.start();
			}
		}
		else if(mapState == MapDesc.MAPSTATE_DOWNLOAD_FINISHED && GTMapViewer.getInstance().updateInProgress() == false)
		{
			itemViewHolder.mProgressBar.setVisibility(View.GONE);
			itemViewHolder.mMapSizeDeleteContainer.setEnabled(false);
			itemViewHolder.mMapOperationInfo.setVisibility(View.VISIBLE);	
			itemViewHolder.mMapSizeDeleteContainer.setContentDescription("DownloadInProgress");
			((TextView)itemViewHolder.mMapOperationInfo.findViewById(R.id.operationText)).setText("");
			
			if(mapDesc.mStateListenerThread == null || mapDesc.mStateListenerThread.isAlive() == false)
			{
				mapDesc.mStateListenerThread = new Thread(new MapMoveListener(mapDesc));
				mapDesc.mStateListenerThread.start();
			}
		}
		else if(mAdapterType != 0)
		{
			itemViewHolder.mProgressBar.setVisibility(View.GONE);
			itemViewHolder.mMapSizeDeleteContainer.setEnabled(false);
			itemViewHolder.mMapOperationInfo.setVisibility(View.VISIBLE);
			((TextView)itemViewHolder.mMapOperationInfo.findViewById(R.id.operationText)).setText("");
			
			if(mapDesc.mStateListenerThread == null || mapDesc.mStateListenerThread.isAlive() == false)
			{
				mapDesc.mStateListenerThread = new Thread(new MapMoveListener(mapDesc));
				mapDesc.mStateListenerThread.start();
			}
		}
		else
		{
			itemViewHolder.mProgressBar.setVisibility(View.GONE);
			itemViewHolder.mMapSizeDeleteContainer.setContentDescription("Downloaded");
			
			itemViewHolder.mMapSizeDeleteContainer.setEnabled(true);
			itemViewHolder.mMapSizeDeleteContainer.setOnClickListener(new DeleteButtonListener(mapDesc, position));
			if(!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP))
			{
				itemViewHolder.mMapCheck.setVisibility(View.VISIBLE);								
				itemViewHolder.mMapCheck.setImageDrawable(SkinHelper.getDrawable(GTApplication.getInstance().getApplicationContext(), "settings_map_check"));
			}
			itemViewHolder.mMapOperationInfo.setVisibility(View.GONE);
		}
		
		itemViewHolder.mCountryNameText.setText(mapDesc.getTranslatedCountryName());
		itemViewHolder.mCountryPackageText.setText(GTMapViewer.getInstance().getLocalization("map_package_" + mapDesc.getPackageName().toLowerCase()));
		itemViewHolder.mMapSize.setText(GTUtils.formatSize(mapDesc.getSize()));
		
		// Dimmed to a quarter opacity when operations are off or the map itself is not enabled.
		if(mEnableMapOperation && mapDesc.isEnable())
			itemViewHolder.mRoot.setAlpha(1f);
		else
			itemViewHolder.mRoot.setAlpha(0.25f);
		
		// Runs after the state branches, so it overrides any setEnabled(true) they made.
		if(!mEnableMapOperation)
			itemViewHolder.mMapSizeDeleteContainer.setEnabled(false);
	}
	
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder)
	{
		final HeaderViewHolder baseViewHolder = (HeaderViewHolder) holder;
		
		// Drops 3 leading characters for tags containing "_Europe" and 2 otherwise; for example, a
		// tag "1_Asia" gives "asia", read as "map_package_asia".
		String packageName = getSectionTag().substring(getSectionTag().contains("_Europe") ? 3 : 2).toLowerCase();
		
		baseViewHolder.mPackageName.setText(GTMapViewer.getInstance().getLocalization("map_package_"+ packageName));
		
		if(mUpdateHeader)
		{
			// Sums the sizes of all items, whatever their state. For example, 3 items use the
			// plural text with {0} as 3 and {1} as the formatted sum; only exactly 1 item uses the
			// singular text, and 0 items use the plural.
			long downloadedSize = 0;
			for(int i= 0; i < mItems.size(); i++)
			{
				downloadedSize += mItems.get(i).getSize();
			}
			
			if(mItems.size() != 1)
				mHeaderInfo = GTMapViewer.getInstance().getLocalization("map_download_download_indication_plural").replace("{0}", Integer.toString(mItems.size()));
			else
				mHeaderInfo = GTMapViewer.getInstance().getLocalization("map_download_download_indication_singular").replace("{0}", Integer.toString(mItems.size()));
			
			mHeaderInfo = mHeaderInfo.replace("{1}", GTUtils.formatSize(downloadedSize));		
		}
		baseViewHolder.mPackageInfo.setText(mHeaderInfo);
		ViewHelper.setAnimatedBackground(GTApplication.getInstance().getApplicationContext(), baseViewHolder.mRoot);
		
		baseViewHolder.mToggleButton.setImageResource(mExpanded ? R.drawable.recycle_list_open : R.drawable.recycle_list_close);
		
		// Toggles the section, saves the new value under the section key, and calls
		// notifyDataSetChanged so the row count from getContentItemsTotal is read again. It then
		// updates the arrow on this holder at once.
		baseViewHolder.mRoot.setOnClickListener(view -> {
            mExpanded =! mExpanded;
            GTSharedPreferences.getInstance().putBoolean("MapDownload", mSharedPrefKey, mExpanded);
            notifyDataSetChanged();
            baseViewHolder.mToggleButton.setImageResource(mExpanded ? R.drawable.recycle_list_open : R.drawable.recycle_list_close);
        });

		super.onBindHeaderViewHolder(holder); //animation
	}
	
	// here comes the data modifiers methods
	public void addItem(Object item)
	{
		// Skips any map whose country name is already present and appends the rest at the end
		// without sorting, notifying or refreshing the header; sort() orders and notifies
		// afterwards.
		if(!itemContains(item))
		{
			mItems.add((MapDesc)item);
		}
	}
	
	/**
	 * Linear scan comparing country names only; the item must be a MapDesc or the cast throws.
	 */
	private boolean itemContains(Object item)
	{
		boolean contains = false;
		
		for(MapDesc mapDesc : mItems)
		{
			if(mapDesc.getCountryName().equals(((MapDesc)item).getCountryName()))
			{
				contains = true;
				break;
			}
		}	
		
		return contains;
	}
	
	/**
	 * Builds a comparator that reads each map's state from GTMapViewer on every comparison, then
	 * sorts in place.
	 */
	public void sort() 
	{
		// order in list based on map state
		class MapStateComparator implements Comparator<MapDesc>
		{
			@Override
			public int compare(MapDesc mapDesc1, MapDesc mapDesc2)
			{
				int state1 = GTMapViewer.getInstance().getMapState(mapDesc1.getCountryName());
				int state2 = GTMapViewer.getInstance().getMapState(mapDesc2.getCountryName());
				
				// For example, state1 downloading and state2 on the device gives -1. Two
				// downloading maps, or two maps with any other states, fall through to the name
				// comparison.
				if(state1 != state2 && (state1 == MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS || state2 == MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS))
				{
					if(state1 == MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS)
					{//1 is downloading so it stays on top of the list
						return -1;
					}
					else
					{
						return 1;
					}
				}

				// otherwise order by translated country name
				String mapA = GTMapViewer.getInstance().addressSearchTolower(mapDesc1.getTranslatedCountryName());
				String mapB = GTMapViewer.getInstance().addressSearchTolower(mapDesc2.getTranslatedCountryName());
				return mapA.compareTo(mapB);
			}
		}
		
		//downloading maps first, then by name
		Collections.sort(mItems, new MapStateComparator());
		
		notifySection();
	}

	/**
	 * Inserts one map at the position sort() would give it and returns that index, or -1 when a
	 * scanned item has the same name.
	 */
	@Override
	public int addItemOrder(Object item)
	{
		MapDesc disclaimerToAdd = (MapDesc) item;
		// Defaults to appending when no later name or state boundary is found.
		int indexToInsert = mItems.size();
		String mapToAddTranslated = translateCountryName(disclaimerToAdd.getCountryName());
		String sanName = GTMapViewer.getInstance().addressSearchTolower(mapToAddTranslated);

		int stateItemToAdd = GTMapViewer.getInstance().getMapState(disclaimerToAdd.getCountryName());

		// For example, with [D downloading, A, C] and a new B not downloading: D is skipped, "a"
		// is less than "b" so the scan goes on, and "c" is greater, so B goes at index 2. A new
		// downloading X compares names with D, then stops at A, the first item with another state,
		// and goes at index 1.
		for(int i = 0; i < mItems.size(); i++)
		{
			final int stateList = GTMapViewer.getInstance().getMapState(mItems.get(i).getCountryName());

			if(stateList == MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS && stateItemToAdd != stateList)
			{//skip maps because downloads are on top
				continue;
			}
			if(stateItemToAdd == MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS && stateItemToAdd != stateList)
			{//a downloading map goes before the first map with a different state
				indexToInsert = i;
				break;
			}

			final MapDesc item1 = mItems.get(i);
			String map1 = item1.getCountryName();
			map1 = translateCountryName(map1);
			String mapOne = map1.toLowerCase();
			String sanNameNew = GTMapViewer.getInstance().addressSearchTolower(mapOne);
			int stringCompare = sanNameNew.compareTo(sanName);

			if(stringCompare == 0)
			{
				// already in the list
				return -1;
			}
			else if(stringCompare > 0)
			{
				indexToInsert = i;
				break;
			}
		}
		
		mItems.add(indexToInsert, disclaimerToAdd);
		
		// Refreshes the count and size text in the header, since the list changed.
		mUpdateHeader = true;
		notifyHeader();
		
		return indexToInsert;
	}
	
	/**
	 * Builds a localization key from a country name. For example, "New_Brunswick_Canada" is
	 * lowercased, its underscores and spaces all become underscores, and "_canada" becomes
	 * "_(canada)", giving "country_new_brunswick_(canada)".
	 */
	public static String translateCountryName(String country)
	{
		final String loc = "country_%s";
		String locName = country.toLowerCase().replace('_', ' ');
		locName = locName.replace(' ', '_');
		locName = locName.replace("_canada", "_(canada)");

		// An empty name is returned as is, without a lookup.
		if(country.length() > 0)
			country = GTMapViewer.getInstance().getLocalization(String.format(loc, locName));

		return country;
	}
	
	/**
	 * Removes the first map with the same country name and returns its old index, or -1 if none;
	 * the header is refreshed in both cases.
	 */
	@Override
	public int removeItem(Object item)
	{
		MapDesc mapToDelete = (MapDesc)item;
		
		for(int i=0; i < mItems.size(); i++)
		{
			// Items are matched by country name, so a different MapDesc instance with the same
			// name still removes the entry; on a match the header is refreshed before the method
			// returns.
			if(mItems.get(i).getCountryName().equals(mapToDelete.getCountryName()))
			{
				mItems.remove(i);
				mUpdateHeader = true;
				notifyHeader();
				return i;
			}
		}
		
		mUpdateHeader = true;
		notifyHeader();
		
		return -1;
	}
	
	/**
	 * Returns the first item whose country name equals the argument exactly, or null; a null
	 * argument throws on equals.
	 */
	public MapDesc findMap(String countryname)
	{
		for(int i= 0; i < mItems.size(); i++)
		{
			MapDesc mapDesc = mItems.get(i);
			if(countryname.equals(mapDesc.getCountryName()))
			{
				return mapDesc;
			}
		}
		
		return null;
	}
	
	/**
	 * Counts downloading maps only for adapter type 1; any other type returns 0.
	 */
	public int getInProgressMapCount()
	{
		int count = 0;
		
		if(mAdapterType == 1)
		{
			for(int i= 0; i < mItems.size(); i++)
			{
				if(GTMapViewer.getInstance().getMapState(mItems.get(i).getCountryName()) == MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS)
					count++;
			}
		}
		
		return count;
	}
	
	/**
	 * For type 0, true only when every item is on the device; an empty list and every other type
	 * return true.
	 */
	public boolean allMapUpdated()
	{
		if(mAdapterType == 0)
		{
			for(int i= 0; i < mItems.size(); i++)
			{
				final int state = GTMapViewer.getInstance().getMapState(mItems.get(i).getCountryName());
				if(state != MapDesc.MAPSTATE_ON_DEVICE)
					return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Looks up the row's child views once per holder, so binding does not search the layout again.
	 */
	private class ItemViewHolder extends RecyclerView.ViewHolder 
	{
		RelativeLayout mRoot;
		ImageView mMapFlag;
		TextView mCountryNameText;
		TextView mCountryPackageText;
		TextView mMapSize;
		ImageView mMapOperationImage;
		ImageView mMapCheck;
		GTProgressBar mProgressBar;
		RelativeLayout mMapSizeDeleteContainer;
		View mMapOperationInfo;
		
		public ItemViewHolder(final View view)
		{
			super(view);
			mRoot = (RelativeLayout) view.findViewById(R.id.mapdownload_root);
			mMapFlag = (ImageView) view.findViewById(R.id.iconMapFlag);
			mMapCheck = (ImageView) view.findViewById(R.id.iconMapFlagCheck);
			mCountryNameText = (TextView) view.findViewById(R.id.textDownLoadedMaps);
			mCountryPackageText = (TextView) view.findViewById(R.id.textMapPackage);
			mMapSize = (TextView) view.findViewById(R.id.textMapSize);
			mMapOperationImage = (ImageView) view.findViewById(R.id.mapOperationImage);
			mProgressBar = (GTProgressBar) view.findViewById(R.id.downloadedProgress);
			mMapSizeDeleteContainer = (RelativeLayout) view.findViewById(R.id.mapSizeDeleteContainer);
			mMapOperationInfo = (View) view.findViewById(R.id.mapOperationInfoContainer);
		}
    }
	
	/**
	 * Looks up the header's child views once per holder.
	 */
	private class HeaderViewHolder extends RecyclerView.ViewHolder 
	{
		RelativeLayout mRoot;
		RelativeLayout mBaseLay;
		ImageView mToggleButton;
		TextView mPackageName;
		TextView mPackageInfo;
		
		public HeaderViewHolder(final View view)
		{
			super(view);
			mRoot = (RelativeLayout) view.findViewById(R.id.rl_package_header_root);
			mPackageName = (TextView) view.findViewById(R.id.tv_package_name);
			mPackageInfo = (TextView) view.findViewById(R.id.tv_package_info);
			mToggleButton = (ImageView) view.findViewById(R.id.imgArrow);
			mBaseLay = (RelativeLayout) view.findViewById(R.id.map_header_main_lay);
		}
    }
	
	/**
	 * Starts a download through the maps content if the map is enabled; otherwise shows a dialog
	 * whose OK button only closes it.
	 */
	class DownloadButtonListener implements View.OnClickListener
	{
		MapDesc mMap;
		
		public DownloadButtonListener(MapDesc map) 
		{
			mMap = map;
		}

		@Override
		public void onClick(View v) 
		{
			if(mMap.isEnable())
				mMapsContent.downloadMap(mMap);
			else
			{
				final GTDialog dialog = new GTDialog();
				dialog.setTitle(GTMapViewer.getInstance().getLocalization("basic_package_needed_title"))
						.setMessage(GTMapViewer.getInstance().getLocalization("more_map_download_message"));
				
				dialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("shop_ok"), (dialog1, which) -> {});
				dialog.setCancelable(true);
				// Uses the activity held by ApplicationBase rather than mContext, so this works
				// when no activity context was passed in.
				dialog.show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), null);
			}
		}
	};
	
	/**
	 * Cancels the map's download, then polls like a delete, because a cancelled download shows as
	 * deleting until it finishes.
	 */
	class CancelButtonListener implements View.OnClickListener
	{
		MapDesc mMap;
		
		public CancelButtonListener(MapDesc map) 
		{
			mMap = map;
		}

		@Override
		public void onClick(View v) 
		{
			GTMapViewer.getInstance().cancelDownload(mMap.getCountryName());
			if(mMap.mStateListenerThread == null || mMap.mStateListenerThread.isAlive() == false)
			{
				mMap.mStateListenerThread = new Thread(new MapDeleteListener(mMap));
				mMap.mStateListenerThread.start();
			}
			// indexOf uses MapDesc.equals; a map no longer in this section is not rebound.
			int index = mItems.indexOf(mMap);
			if(index != -1)
				notifyItem(index);
				
		}
	};
	
	
	/**
	 * Asks for confirmation before deleting; the row position passed in is not stored.
	 */
	class DeleteButtonListener implements View.OnClickListener
	{
		MapDesc mMap;
		
		public DeleteButtonListener(MapDesc map, int pos) 
		{
			mMap = map;
		}

		@Override
		public void onClick(View v) 
		{
			final GTSimpleChoiceDialog dialog = new GTSimpleChoiceDialog();
			dialog.setTitle(GTMapViewer.getInstance().getLocalization("map_download_delete_message").replace("{0}", mMap.getTranslatedCountryName()));
			
			dialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("tripmanager_menu_delete"), v1 ->
			{
				// Rebinding the row after deleteCountry lets the deleting branch show its text and
				// start MapDeleteListener.
				GTMapViewer.getInstance().deleteCountry(mMap.getCountryName());
				int index = mItems.indexOf(mMap);
				if(index != -1)
				{
					notifyItem(index);
					// For TAHUNA without the basic package module, both map lists are rebuilt
					// through the maps content.
					if(ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) && PackageManager.getInstance().hasPackageModule(PackageManagerDetails.ePackages.PACKAGE_BASIC) == false && mMapsContent != null)
					{// update more maps list
						mMapsContent.initMapLists();
					}
				}
			});
			dialog.setNegativeButton(GTMapViewer.getInstance().getLocalization("tripmanager_no"), v2 -> {});
			
			if(!dialog.isVisible())
            {
                dialog.show(((FragmentActivity)mContext).getSupportFragmentManager(),"confirmDeleteDialog");
            }
		}
	};
	
	/**
	 * Progress callbacks for a downloading row, read by GTProgressBar for this map's country name.
	 */
	class DownloadProgressInterface implements GTProgressBar.GTProgressBarInterface
	{
		MapDesc mMap;
		
		public DownloadProgressInterface(MapDesc map) 
		{
			mMap = map;
		}

		@Override
		public boolean isProgressFinished()
		{
			// True when the download finished or the state is anything other than downloading;
			// each call returning true sends the map-downloaded event to analytics.
			boolean res = false;
			
			if(GTMapViewer.getInstance().getMapState(mMap.getCountryName()) == MapDesc.MAPSTATE_DOWNLOAD_FINISHED)
				res = true;
			else if(GTMapViewer.getInstance().getMapState(mMap.getCountryName()) != MapDesc.MAPSTATE_DOWNLOAD_INPROGRESS)
				res = true;
			
			if(res == true)
			{
				GoogleAnalyticsHelper.getInstance().mapDownloaded(mMap.getCountryName());
			}
			
			return res;
		}
		
		@Override
		public void onProgressCanceled()
		{
		}
		
		public float getPercent()
		{
			return GTMapViewer.getInstance().getMapDownloadPercent(mMap.getCountryName());
		}

		@Override
		public void onProgressEnd() 
		{			
			// Skipped when no activity is set. Otherwise, on the UI thread, it starts a move
			// poller unless one is alive and rebinds the row.
			if(ApplicationBase.getAppInstance().getActivity() != null)
				ApplicationBase.getAppInstance().getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(mMap.mStateListenerThread == null || mMap.mStateListenerThread.isAlive() == false)
						{
							mMap.mStateListenerThread = new Thread(new MapMoveListener(mMap));
							mMap.mStateListenerThread.start();
						}
						
						int pos = mItems.indexOf(mMap);
						if(pos != -1)
							notifyItem(pos);
					}
				});
		}
	};
	
	
	/**
	 * Polls every 500 ms, calling updateMegatexture before each sleep, until the map leaves the
	 * deleting state. The state is first checked after one sleep, and an interrupt is only
	 * printed, so the loop goes on.
	 */
	class MapDeleteListener implements Runnable
	{
		MapDesc mMap;
		
		MapDeleteListener(MapDesc map)
		{
			mMap = map;
		}
		
		public void run() 
		{
			while(true)
			{
				GTMapViewer.getInstance().updateMegatexture();
				
				try 
				{
					Thread.sleep(500);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				
				// wait until the map leaves the deleting state
				if(GTMapViewer.getInstance().getMapState(mMap.getCountryName()) != MapDesc.MAPSTATE_DELETE_INPROGRESS)
					break;
			}
			
			// The move is queued on the UI thread, from this adapter's type to list 1, so queued
			// moves run one at a time.
			if(ApplicationBase.getAppInstance().getActivity() != null)
				ApplicationBase.getAppInstance().getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						runQueuedMoveItems(new MovingRequests(mMap, mAdapterType, 1));
					}
				});
		}
	}
	
	/**
	 * Polls every 500 ms after a forced pre-update request until the map is on the device or
	 * updating. It then moves the map straight to list 0 with no ready listener, outside the
	 * queue.
	 */
	class MapMoveListener implements Runnable
	{
		MapDesc mMap;
		
		MapMoveListener(MapDesc map)
		{
			mMap = map;
		}
		
		public void run() 
		{
			
			int state;
			do
			{
				GTMapViewer.getInstance().forcePreUpdateRequest();
				
				try 
				{
					Thread.sleep(500);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				
				state = GTMapViewer.getInstance().getMapState(mMap.getCountryName());
				
			}while(!(state == MapDesc.MAPSTATE_ON_DEVICE || state == MapDesc.MAPSTATE_UPDATE_INPROGRESS));
			
			
			if(ApplicationBase.getAppInstance().getActivity() != null) 
				ApplicationBase.getAppInstance().getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						mMapsContent.moveItemsBetwenLists(mMap, mAdapterType, 0, null);
					}
				});
		}
	}
	
	/**
	 * One pending move: the map, the list it is in, and the list it goes to.
	 */
	private class MovingRequests
	{
		MapDesc mMap = null;
		int currentList;
		int nextList;
		
		public MovingRequests(MapDesc mMap, int currentList, int nextList)
		{
			this.mMap = mMap;
			this.currentList = currentList;
			this.nextList = nextList;
		}

		public MapDesc getmMap() {
			return mMap;
		}

		public void setmMap(MapDesc mMap) {
			this.mMap = mMap;
		}

		public int getCurrentList() {
			return currentList;
		}

		public void setCurrentList(int currentList) {
			this.currentList = currentList;
		}

		public int getNextList() {
			return nextList;
		}

		public void setNextList(int nextList) {
			this.nextList = nextList;
		}
	}
	
	/**
	 * Called only from MapDeleteListener's runnable on the UI thread, which keeps the queue and
	 * flag on one thread without locking.
	 */
	private void runQueuedMoveItems(MovingRequests request)
	{
		mMovingRequestList.add(request);	
		doAMoving();
	}
	
	/**
	 * Takes the most recently queued request first and starts it. Its Ready callback clears the
	 * flag and calls this method again, so the queue drains one move at a time until empty. If
	 * Ready is never called, later requests wait.
	 */
	private void doAMoving() 
	{
		if(mMovingRequestList.size() > 0 && mMovingInProgress == false)
		{
			mMovingInProgress = true;
			MovingRequests request = mMovingRequestList.get(mMovingRequestList.size() -1);
			mMovingRequestList.remove(request);
			mMapsContent.moveItemsBetwenLists(request.getmMap(), request.getCurrentList(), request.getNextList(), new SettingsMapsContent.MovingReadyListener()
			{
				@Override
				public void Ready() {
					mMovingInProgress = false;
					doAMoving();	
				}
			});
		}
	}

}
