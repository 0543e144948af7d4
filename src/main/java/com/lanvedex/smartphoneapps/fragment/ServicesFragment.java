/*
 * Shows a list of service POIs next to a map and lets the user navigate to one or save it as a
 * favorite. A list click selects the POI at that index in GTMapViewer, redraws the map and
 * rebuilds the options menu. When the view is created, the saved or first row is clicked in code
 * so a selection is always shown. The selected row is kept across recreation under "selectedItem".
 * The go button starts navigation to the selected service, and onDestroy clears the viewer's POI
 * selection.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.fragment.BaseFragment;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.adapter.ServicesAdapter;
import com.lanvedex.smartphoneapps.helper.NavigationHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.SmartphoneMapView;

import java.lang.reflect.Method;

public class ServicesFragment extends BaseFragment {
	private SmartphoneMapView mMapView = null;
	private ListView mListView = null;
	private ImageView mGoBtn = null;
	private ServicesAdapter mServicesAdapter;
	/**
	 * Row index restored from saved state; 0 means the first service is selected at start.
	 */
	private int mSelectedItem = 0;
	/**
	 * Null until a list click resolves an item; the go button and the favorite menu entry depend
	 * on it.
	 */
	private POI mSelectedService = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.diagnosis_services, null);

		// refresh the MapView
		GTMapViewer.getInstance().refreshMap();

		mMapView = (SmartphoneMapView) view.findViewById(R.id.services_map);
		mListView = (ListView) view.findViewById(R.id.services_list);

		mServicesAdapter = new ServicesAdapter(view.getContext());

		// set adapter to the list view
		mListView.setAdapter(mServicesAdapter);

		if (savedInstanceState != null)
			mSelectedItem = savedInstanceState.getInt("selectedItem", 0);

		mListView.setOnItemClickListener((parent, view1, position, id) -> {
			mSelectedService = (POI) mServicesAdapter.getItem(position);
			if (mSelectedService != null) {
				// The list position is passed straight through as the viewer's offline POI index.
				GTMapViewer.getInstance().setSelectedOfflinePOI(position);
				mMapView.invalidate();
				((GTApplication.getAppInstance().getActivity())).invalidateOptionsMenu();
			}
			// Marks the row in the adapter even when the item is null; invalidateViews redraws the
			// rows so the highlight moves.
			mServicesAdapter.setSelectedPos(position);
			mListView.invalidateViews();
		});
		// Clicks the stored row in code, for example restored index 3 selects the fourth service
		// on the map and in the menu. An empty list is skipped.
		if (mServicesAdapter.getCount() > 0)
			mListView.performItemClick(mServicesAdapter.getView(mSelectedItem, null, null), mSelectedItem, mServicesAdapter.getItemId(mSelectedItem));

		mGoBtn = (ImageView) view.findViewById(R.id.service_go_button);
		mGoBtn.setImageDrawable(SkinHelper.createStateListDrawableByColor(getContext(), R.drawable.map_go, R.attr.colorAttr_button_pressed,
				R.attr.colorAttr_separatorDark));
		mGoBtn.setOnClickListener(view13 -> {
			// Without a selected service the button does nothing.
			if (mSelectedService != null) {
				NavigationHelper.GoToNavigationScreen(getActivity(), mSelectedService.getLocation());
			}
		});

		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (bar != null)
			bar.setTitle(GTMapViewer.getInstance().getLocalization("diagnosis_page_services").toUpperCase());
	}

	@Override
	public void onDestroy() {
		// Removes the selection made from this list from the shared viewer when the fragment goes
		// away.
		GTMapViewer.getInstance().unselectPOI();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the adapter's current row, not mSelectedItem, so the most recent click is the one
		// restored.
		if (mServicesAdapter != null)
			outState.putInt("selectedItem", mServicesAdapter.getSelectedPos());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is rebuilt on every invalidateOptionsMenu, so old items are cleared first.
		menu.clear();
		// Add Favorite case:
		if (mSelectedService != null && !GTMapViewer.getInstance().selectedPOIHasFavorite() && mSelectedService.getCategory() != 2) {
			MenuItem mi = menu.add(Menu.NONE, R.id.poi_add_favorite, Menu.NONE, GTMapViewer.getInstance().getLocalization("messagebox_add_favorite_short"));
			mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER | MenuItem.SHOW_AS_ACTION_ALWAYS);
			mi.setIcon(SkinHelper.getDrawableWithColor(getContext(), "actionbar_addfavorite", R.color.color_white));
		}

		MenuItem mi = menu.add(Menu.NONE, R.id.menu_contact_us, Menu.NONE, GTMapViewer.getInstance().getLocalization("contact_us"));
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER | MenuItem.SHOW_AS_ACTION_ALWAYS);
		mi.setIcon(SkinHelper.getDrawableWithColor(getContext(), R.drawable.actionbar_contactus, R.color.color_white));
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		if (menu != null) {
			// Uses reflection on a MenuBuilder to turn on icons for overflow items. Any failure is
			// ignored and the menu simply shows no icons.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", boolean.class);
					m.setAccessible(true);
					m.invoke(menu, true);
				}
				catch (Exception e) {

				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_contact_us) {
			((MainActivity) getContext()).getMainMenu().selectMenuItem(ContactUsFragment.class);
			return true;
		}
		else if (item.getItemId() == R.id.poi_add_favorite) {
			// Category 1 services are saved without a description, others with their own. The
			// value 47 is passed as it stands.
			GTMapViewer.getInstance().selectedPOIInsertFavorite(null, mSelectedService.getCategory() == 1 ? null : mSelectedService.getDescription(), 47);

			Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("poi_added_to_favorites_popup_title"),
					Toast.LENGTH_LONG).show();

			// Rebuilds the menu so the favorite check in onCreateOptionsMenu runs again after the
			// insert.
			GTApplication.getAppInstance().getActivity().invalidateOptionsMenu();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
