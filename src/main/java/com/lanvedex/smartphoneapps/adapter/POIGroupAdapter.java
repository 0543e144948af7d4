/*
 * Shows the POIs of one display collection as rows, each with an icon, a title and an info button.
 * A click on that button either opens a details fragment or, on TAHUNA when there are no details,
 * adds the POI as a favourite. The list index is also passed as the POI index to GTMapViewer's
 * ...FromDisplay calls, so the order of mPOIs must match that collection. The POI category codes
 * 1, 2 and 3 decide the icon, the button and where a click leads. The highlighted row comes from
 * mSelectedItem, which setSelectedItem changes, and swapPOIs replaces the list. The parent
 * fragment supplies the context and is told which index was clicked.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.Project;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.fragment.FavoritePOIDetailsFragment;
import com.lanvedex.smartphoneapps.fragment.GroupPOISelectorFragment;
import com.lanvedex.smartphoneapps.fragment.OfflinePOIDetailsFragment;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.util.ArrayList;
import java.util.Locale;

public class POIGroupAdapter extends BaseAdapter {
    /**
     * Row data; its index is the same index used as the POI index within mCollectionIdx when
     * querying GTMapViewer.
     */
    private ArrayList<POI> mPOIs;
    private GroupPOISelectorFragment mParentFragment;
    private final Context mContext;
    private int mCollectionIdx;
    private GTMapViewer mGTMap = GTMapViewer.getInstance();
    /**
     * Position of the highlighted row; it starts at 0, so the first row is highlighted until
     * setSelectedItem is called.
     */
    int mSelectedItem = 0;

    /**
     * Holds the row position captured at bind time; getView attaches a fresh listener on every
     * bind, so a recycled button always refers to its current row.
     */
    private class InfoButtonClickListener implements View.OnClickListener {
        int mPoiIdx;

        public InfoButtonClickListener(int poiIdx) {
            mPoiIdx = poiIdx;
        }

        @Override
        public void onClick(View view) {
            // The parent fragment is told the selection before any navigation or favourite
            // insertion happens.
            mParentFragment.setSelectedPOIIdx(mPoiIdx);

            // The branch is entered for category 2, for category 1 with at least one description,
            // or for any project other than TAHUNA. So on other projects, a category 1 POI without
            // descriptions still opens details. For category 3, neither inner case matches, and
            // the click only updates the selection.
            if (mPOIs.get(mPoiIdx).getCategory() == 2 || (mPOIs.get(mPoiIdx).getCategory() == 1 &&
                    mGTMap.poiDescriptionGetCountFromDisplay(mCollectionIdx, mPoiIdx) > 0) || !ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {

                if (mPOIs.get(mPoiIdx).getCategory() == 1) {
                    // The map viewer's selected POI is set before the details fragment is built
                    // for the same collection and index.
                    GTMapViewer.getInstance().setSelectedOfflinePOIFromDisplay(mCollectionIdx, mPoiIdx);
                    OfflinePOIDetailsFragment offPoiFragment = OfflinePOIDetailsFragment.newInstance(mPOIs.get(mPoiIdx), mCollectionIdx, mPoiIdx);
                    // mContext must be a FragmentActivity. The fragment replaces the content of
                    // frame_container and goes onto the back stack, so Back returns to this list.
                    FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame_container, offPoiFragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack("tag");
                    ft.commit();
                } else if (mPOIs.get(mPoiIdx).getCategory() == 2) {
                    // The favourite's id is looked up from the display entry, and the fragment is
                    // built from the favourite object that favoriteGet returns for that id.
                    int favId = mGTMap.getFavoritIdFromDisplay(mCollectionIdx, mPoiIdx);

                    FragmentTransaction ft = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
                    FavoritePOIDetailsFragment favFragment = FavoritePOIDetailsFragment.newInstance(mGTMap.favoriteGet(favId), true);
                    ft.replace(R.id.frame_container, favFragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ft.addToBackStack("tag");
                    ft.commit();
                }

            } else { // no details to show on TAHUNA: add the POI to the favorites instead

                // Selecting first is required, because selectedPOIHasFavorite and
                // selectedPOIInsertFavorite act on the currently selected POI rather than taking
                // an index.
                GTMapViewer.getInstance().setSelectedOfflinePOIFromDisplay(mCollectionIdx, mPoiIdx);
                if (mGTMap.selectedPOIHasFavorite()) {
                    Toast toast = Toast.makeText(GTApplication.getInstance().getApplicationContext(), mGTMap.getLocalization("poi_already_added_to_favorites"), Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    // Inserts a favourite from the POI's name and description, then confirms with
                    // a localized toast; a duplicate only triggers the "already added" toast
                    // above.
                    mGTMap.selectedPOIInsertFavorite(mPOIs.get(mPoiIdx).getName(), mPOIs.get(mPoiIdx).getDescription(), 47);
                    Toast toast = Toast.makeText(GTApplication.getInstance().getApplicationContext(), mGTMap.getLocalization("poi_added_to_favorites_popup_title"), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }
    }

    public POIGroupAdapter(GroupPOISelectorFragment parentFragment, ArrayList<POI> pois, int collectionIdx) {
        mPOIs = pois;
        mCollectionIdx = collectionIdx;
        mParentFragment = parentFragment;
        // The context is captured once here; Fragment.getContext returns null when the fragment is
        // not attached, so the fragment must be attached when the adapter is built.
        mContext = parentFragment.getContext();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        return mPOIs.size();
    }

    @Override
    public Object getItem(int position) {
        return mPOIs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // One-time setup for new rows: a 60dp square icon and a button background resolved
            // from the theme's selectableItemBackground. With resolveRefs set to true, resourceId
            // holds the drawable to use.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_poi_group, null);

            convertView.setClickable(false);
            ImageView icon = convertView.findViewById(R.id.icon);
            icon.getLayoutParams().height = (int) ViewHelper.dpToPx(60);
            icon.getLayoutParams().width = (int) ViewHelper.dpToPx(60);
            RelativeLayout button = convertView.findViewById(R.id.button);

            TypedValue outValue = new TypedValue();
            mParentFragment.getActivity().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            button.setBackgroundResource(outValue.resourceId);
        }

        ImageView icon = convertView.findViewById(R.id.icon);
        TextView title = convertView.findViewById(R.id.text);
        RelativeLayout button = convertView.findViewById(R.id.button);
        TextView buttonText = convertView.findViewById(R.id.buttonText);
        View line = convertView.findViewById(R.id.line);

        // Project styling is applied on every bind; on non-TRANZX projects, the info drawable is
        // reset here and may be replaced again further down for TAHUNA.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            line.setVisibility(View.GONE);
            title.setTextSize(18);
        } else {
            buttonText.setBackground(SkinHelper.getDrawable(parent.getContext(), R.drawable.poi_info));
        }

        final POI poi = mPOIs.get(position);

        // Category 1 icons are looked up by name, so type 7 loads "poi_type_7". Category 3 uses a
        // zero-padded name, so type 5 loads "favorite05". Every other category falls to the
        // per-project favourite icons.
        if (poi.getCategory() == 1) {
            icon.setBackground(null);
            if (Project.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                icon.setImageDrawable(SkinHelper.getDrawable(mContext, "poi_type_" + Integer.valueOf(poi.getType()).toString()));
                // On FISCHER the tint depends on whether the row is selected, so it must be set on
                // every bind, or a recycled row would keep the old tint.
                icon.setImageTintList(mContext.getResources().getColorStateList(mSelectedItem == position ? R.color.color_white : R.color.color_main));
            } else {
                icon.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(mContext, "poi_type_" + Integer.valueOf(poi.getType()).toString(), Project.getInstance().isCurrentProject(ProjectType.TRANZX_APP) ? R.attr.colorAccent : R.attr.textColoAttr_highlightPrimary));
            }
        } else if (poi.getCategory() == 3) {
            icon.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(mContext, String.format(Locale.getDefault(), "favorite%02d", poi.getType()), R.color.color_tahuna_blue_imported_poi, R.color.color_tahuna_blue_imported_poi));
        } else {
            if (Project.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
                icon.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(mContext, "tripmanager_favorites", R.color.color_red, R.color.color_red));
            } else if (Project.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                icon.setImageResource(R.drawable.tripmanager_favorites);
                icon.setImageTintList(mContext.getResources().getColorStateList(mSelectedItem == position ? R.color.color_white : R.color.color_purple));
            } else if (Project.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                icon.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(mContext, "tripmanager_favorites", R.color.color_tranzx_dark_blue, R.color.color_tranzx_dark_blue));
            } else {
                icon.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(mContext, String.format(Locale.getDefault(), "favorite%02d", poi.getType()), R.color.color_tahuna_favorite_poi, R.color.color_tahuna_favorite_poi));
            }
        }

        // On TRANZX, category 2 rows show coordinates with eight decimals in English format, so
        // the separator is always '.'; for example, 48.1 and 11.5 become "48.10000000,
        // 11.50000000". When the location is null, no text is set.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            if (poi.getCategory() == 2) {
                if (poi.getLocation() != null) {
                    LatLon geoPoint = poi.getLocation();
                    title.setText(String.format(Locale.ENGLISH, "%.8f, %.8f", geoPoint.getLat(),
                            geoPoint.getLon()));
                }
            } else {
                // An empty name falls back to the localized name of the POI type.
                if (poi.getName().length() > 0) {
                    title.setText(poi.getName());
                } else {
                    title.setText(mGTMap.getPOITypeNameByIdx(poi.getType()));
                }
            }
        } else {
            if (poi.getName().length() > 0) {
                title.setText(poi.getName());
            } else {
                title.setText(mGTMap.getPOITypeNameByIdx(poi.getType()));
            }
        }

        // Register the click listener
        button.setOnClickListener(new InfoButtonClickListener(position));

        // A details button counts as available for category 2, or for category 1 with at least one
        // description at this display index.
        boolean showDetailsButton = false;

        if ((mPOIs.get(position).getCategory() == 1 && mGTMap.poiDescriptionGetCountFromDisplay(mCollectionIdx, position) > 0) ||
                (mPOIs.get(position).getCategory() == 2)) {
            showDetailsButton = true;
        }

        // Without details, FISCHER still shows the button, and TAHUNA shows it with the
        // add-favourite drawable to match the favourite fallback in the click listener. Every
        // other project hides it.
        if (!showDetailsButton && !Project.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
            if(ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
                buttonText.setBackground(SkinHelper.getDrawableByAttribute(parent.getContext(), R.attr.drawable_poi_addfavorite));
                button.setVisibility(View.VISIBLE);
            }else{
                button.setVisibility(View.GONE);
            }
        } else {
            button.setVisibility(View.VISIBLE);
        }

        // Selected and unselected rows both set every colour that changes, so recycled rows are
        // restored; projects not named here keep whatever the layout or a previous bind left. On
        // FISCHER the button text is made transparent, so only the tinted background shows.
        if (mSelectedItem == position) {
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
                convertView.setBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_grey_dark, R.color.color_black));
                title.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_fitness_text_grey));
                line.setBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_black));
                buttonText.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_black));
            } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
                convertView.setBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_black));
                title.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_fitness_text_grey));
                line.setBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_black));
                buttonText.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_black));
            } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                convertView.setBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_transparent_light_gray, R.color.color_transparent_lightgray));
                title.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_tranzx_dark_blue, R.color.color_transparent_light_gray));
            } else if (Project.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                convertView.setBackground(SkinHelper.getDrawable(mContext, "background_gradient_main"));
                title.setTextColor(mContext.getResources().getColor(R.color.color_white));
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_light_gray));
                buttonText.setBackgroundTintList(mContext.getResources().getColorStateList(R.color.color_white));
                buttonText.setTextColor(Color.TRANSPARENT);
            }
        } else {
            if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
                title.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_black, R.color.color_fitness_text_grey));
                convertView.setBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_darkgrey_dark));
                line.setBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_lightgrey, R.color.color_midgrey));
                buttonText.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_grey_dark));
            } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
                title.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_dark, R.color.color_lightgrey_dark));
                convertView.setBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_darkgrey_dark));
                line.setBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.color_lightgrey, R.color.color_midgrey));
                buttonText.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_white, R.color.color_grey_dark));
            } else if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
                convertView.setBackgroundColor(SkinHelper.getSelectedColor(mContext, R.color.transparent, R.color.transparent));
                title.setTextColor(SkinHelper.getSelectedColor(mContext, R.color.color_tranzx_dark_blue, R.color.color_transparent_light_gray));
            } else if (Project.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
                title.setTextColor(mContext.getResources().getColor(R.color.color_dark));
                line.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_light_gray));
                buttonText.setBackgroundTintList(mContext.getResources().getColorStateList(R.color.color_fitness_text_grey));
                buttonText.setTextColor(Color.TRANSPARENT);
            }
        }

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        return 1; // we return items of the same type
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Only stores the index; rows pick it up the next time getView runs for them.
     */
    public void setSelectedItem(int selectedItem) {
        mSelectedItem = selectedItem;
    }

    /**
     * Replaces the list by reference and asks for a redraw, so rows rebind against the new POIs
     * and their display indices.
     */
    public void swapPOIs(ArrayList<POI> pois) {
        mPOIs = pois;
        this.notifyDataSetChanged();
    }
}
