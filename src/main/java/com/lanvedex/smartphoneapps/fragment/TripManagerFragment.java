/*
 * Sets up the trip manager screen as three pager tabs (imported trips, trip history and
 * favourites) and lets the user pick a file to import through a system chooser. getPages writes
 * each tab title into the base class fields before building the matching content, and gives each
 * trips content its list type after all three tabs are added. Choosing a favourite opens a details
 * fragment on the back stack, while openFolder sends the picked file back to the hosting activity
 * with request code 1.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.Favorite;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.TripManagerTripsAdapter;
import com.lanvedex.smartphoneapps.fragment.content.BasePagerContent;
import com.lanvedex.smartphoneapps.fragment.content.TripManagerFavoritesContent;
import com.lanvedex.smartphoneapps.fragment.content.TripManagerTripsContent;
import com.lanvedex.smartphoneapps.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class TripManagerFragment extends TripManagerFragmentBase {

	@Override
	public void onResume() {
		super.onResume();

		ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
		if(ab != null){
			ab.setTitle(GTMapViewer.getInstance().getLocalization("menu_trip_manager").toUpperCase());
		}
	}

	@Override
	public List<BasePagerContent> getPages() {
		List<BasePagerContent> pages = new ArrayList<>();

		// Both trips tabs use the same content class and differ only in the adapter type set
		// further down.
		mImprtTabTitle = "tripmanager_tabs_import_trips";
		TripManagerTripsContent imprt = new TripManagerTripsContent(getActivity(), mImprtTabTitle);
		imprt.setParent(this);
		pages.add(imprt);

		mHistoryTabTitle = "tripmanager_tabs_history_trips";
		TripManagerTripsContent history = new TripManagerTripsContent(getActivity(), mHistoryTabTitle);
		history.setParent(this);
		pages.add(history);

		mFavoriteTabTitle = "tripmanager_tabs_favs";

		// The favourites content is subclassed inline so that tapping a favourite replaces
		// frame_container with its details; mContext is cast to FragmentActivity because the
		// content was built from getActivity().
		TripManagerFavoritesContent favs = new TripManagerFavoritesContent(getActivity(), mFavoriteTabTitle) {
			@Override
			protected void goToFavoriteDetails(Favorite fav) {
				FavoritePOIDetailsFragment fr = FavoritePOIDetailsFragment.newInstance(fav, false);
				FragmentManager fm = ((FragmentActivity) mContext).getSupportFragmentManager();

				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.frame_container, fr);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
				ft.addToBackStack("tag");
				ft.commit();
			}
		};
		favs.setParent(this);
		pages.add(favs);

		imprt.setAdapterType(TripManagerTripsAdapter.eTripListType.IMPORTED_TRIPS);
		history.setAdapterType(TripManagerTripsAdapter.eTripListType.HISTORY_TRIPS);

		return pages;
	}

	@Override
	public void openFolder() {
		Intent openableIntent = new Intent(Intent.ACTION_GET_CONTENT);
		openableIntent.setType("*/*");

		// Filter to only show results that can be "opened", such as a file (as opposed
		// to a list of contacts or timezones).
		openableIntent.addCategory(Intent.CATEGORY_OPENABLE);

		// The vendor-specific pick action is offered first only if some activity resolves it, with
		// the generic openable picker added as an extra chooser entry; otherwise the chooser shows
		// just the generic picker.
		Intent myFilesIntent = new Intent("com.sec.android.app.myfiles.PICK_DATA");
		myFilesIntent.putExtra("CONTENT_TYPE", "*/*");
		myFilesIntent.addCategory(Intent.CATEGORY_DEFAULT);

		Boolean isIntentSafe = getActivity().getPackageManager().resolveActivity(myFilesIntent, 0) != null;
		Intent chooserIntent;
		if (isIntentSafe) {
			chooserIntent = Intent.createChooser(myFilesIntent, GTMapViewer.getInstance().getLocalization("open_file"));
			Intent [] arr = new Intent[1];
			arr[0] = openableIntent;
			chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arr);
		} else {
			chooserIntent = Intent.createChooser(openableIntent, GTMapViewer.getInstance().getLocalization("open_file"));
		}

		try {
			// Started on the activity, so the result with request code 1 arrives in the activity's
			// onActivityResult rather than this fragment's; if no activity can handle the chooser,
			// a short toast is shown instead.
			getActivity().startActivityForResult(chooserIntent, 1);

		} catch (ActivityNotFoundException ex) {
			Toast.makeText(GTApplication.getInstance().getApplicationContext(),
					"No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	SlidingTabLayout.PageSelectedListener getPagerListener() {
		return null;
	}
}
