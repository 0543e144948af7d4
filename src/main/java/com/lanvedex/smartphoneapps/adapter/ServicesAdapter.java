/*
 * Shows a list of service POIs around the current GPS position, loaded once from the GTMapViewer
 * singleton when the adapter is built. getView fills a row with the POI's name, first description
 * text, formatted distance and type icon, colours it by whether it is the position set by
 * setSelectedPos, and wires its info area to open OfflinePOIDetailsFragment. The observer methods
 * keep no observers, so a ListView using this adapter receives no change notices from it.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.LatLon;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.fragment.OfflinePOIDetailsFragment;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

import java.util.ArrayList;

public class ServicesAdapter implements ListAdapter{

    private Context mContext;

    private GTMapViewer mGTMap = null;

    private ArrayList<POI> mItems = new ArrayList<POI>();
    private int mSelectedPos = -1;

    public ServicesAdapter(Context context) {
        mContext = context;
        mGTMap = GTMapViewer.getInstance();

        // The service count is asked for at the current GPS coordinates, and entries 0 to count -
        // 1 are then read by index with POISearchGetData.
        LatLon gpsPos = mGTMap.getGPSPos();
        int cpoiCount = mGTMap.getContinentalServiceCount(gpsPos.getLat(), gpsPos.getLon());
        for (int i = 0; i < cpoiCount; i++) {
            mItems.add(mGTMap.POISearchGetData(i));
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are list positions, and hasStableIds() reports false to match.
        return i;
    }

    public void setSelectedPos(int pos)
    {
        mSelectedPos = pos;
    }

    public int getSelectedPos() { return mSelectedPos; }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when the ListView has none to recycle; recycled rows keep
        // their earlier text and colours, which is why each field below is set on every call.
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_service, null);

        ImageView poiIcon = (ImageView) convertView.findViewById(R.id.service_icon);
        TextView poiName = (TextView) convertView.findViewById(R.id.service_name);
        TextView poiAdds = (TextView) convertView.findViewById(R.id.service_addr);
        TextView poiDistance = (TextView) convertView.findViewById(R.id.service_distance);
        ImageView poiInfo = (ImageView) convertView.findViewById(R.id.ib_info);

        LinearLayout poiInfoContainer = (LinearLayout) convertView.findViewById(R.id.ll_info_container);

        View viewLine = (View) convertView.findViewById(R.id.line);

        POI item = mItems.get(position);
        poiName.setText(item.getName());

        // When the count for this position is above zero, entry 0 from poiDescriptionGetData is
        // shown; otherwise the address line is blanked so a recycled row shows no old text.
        int des_cnt = mGTMap.poiDescriptionGetCount(position);
        if (des_cnt > 0) {
            poiAdds.setText(mGTMap.poiDescriptionGetData(0).getmDescriptionText());
        } else {
            poiAdds.setText("");
        }

        // Converts the distance in meters into a value and unit pair, shown as "value unit".
        UnitValue distance = mGTMap.getLengthUnitValue(item.getDistanceInMeter(), false);
        poiDistance.setText(String.format("%s %s", distance.getValue(), distance.getUnit()));
        poiIcon.setImageDrawable(SkinHelper.getDrawableWithColorByAttr(mContext, "poi_type_" + Integer.valueOf(item.getType()).toString(), R.attr.textColoAttr_highlightPrimary));

        // Icons are looked up by a name built from the POI type, e.g. type 7 gives "poi_type_7";
        // the selected row gets white icon and text on the gradient background, other rows dark
        // text on a transparent one.
        if (position == mSelectedPos) {
            poiIcon.setImageDrawable(SkinHelper.getDrawableWithColor(mContext, "poi_type_" + Integer.valueOf(item.getType()).toString(), R.color.color_white));
            poiName.setTextColor(mContext.getResources().getColor(R.color.color_white));
            poiAdds.setTextColor(mContext.getResources().getColor(R.color.color_white));
            poiDistance.setTextColor(mContext.getResources().getColor(R.color.color_white));
            convertView.setBackground(mContext.getResources().getDrawable(R.drawable.background_gradient_main));
            poiInfo.setBackground(SkinHelper.getDrawableWithColor(mContext, R.drawable.poi_info, R.color.color_white));
        } else {
            poiIcon.setImageDrawable(SkinHelper.getDrawableWithColor(mContext, "poi_type_" + Integer.valueOf(item.getType()).toString(), R.color.color_main));
            poiName.setTextColor(mContext.getResources().getColor(R.color.color_dark));
            poiAdds.setTextColor(mContext.getResources().getColor(R.color.color_dark));
            poiDistance.setTextColor(mContext.getResources().getColor(R.color.color_dark));
            convertView.setBackgroundColor(Color.TRANSPARENT);
            poiInfo.setBackground(SkinHelper.getDrawableWithColor(mContext, R.drawable.poi_info, R.color.color_fitness_text_grey));
        }

        viewLine.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent_light_gray));

        // Sets the POI's search index to this row's position before creating the detail fragment
        // from it; the fragment replaces frame_container and goes on the back stack so Back
        // returns to this list. mContext must be a FragmentActivity for the cast to succeed.
        poiInfoContainer.setOnClickListener(view -> {
            item.setSearchIdx(position);
            OfflinePOIDetailsFragment fragment = OfflinePOIDetailsFragment.newInstance(item);
            FragmentTransaction transaction = ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container,fragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.addToBackStack(OfflinePOIDetailsFragment.TAG);
            transaction.commit();
        });

        return convertView;
    }

    @Override
    public int getItemViewType(int i) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return mItems.size() == 0;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }
}
