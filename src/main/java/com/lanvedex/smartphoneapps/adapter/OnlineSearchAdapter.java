/*
 * Binds a list of POI search results into RecyclerView rows that show an icon, the name, and a
 * line with distance and description. The list given to the constructor is kept as the backing
 * list, and getItemCount reads its size. The icon depends on whether the POI has a description and
 * on its type, and in one project it is tinted with the accent color. Names are shown with a
 * matching part in bold when mFilterStr is set. Row taps go, with the bound position, to a
 * listener set by setOnItemClickListener.
 */
package com.lanvedex.smartphoneapps.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.mapviewer.jni.UnitValue;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.view.GTTextView;

import java.util.ArrayList;

public class OnlineSearchAdapter extends RecyclerView.Adapter<OnlineSearchAdapter.ViewHolder>{

    private ArrayList<POI> mItems;
    /**
     * When non-null, onBindViewHolder bolds the first match of this text in each name.
     */
    private CharSequence mFilterStr;
    private Context mContext;
    private GTMapViewer mGTMap;

    private OnItemClickListener mOnItemClickListener;

    public OnlineSearchAdapter(Context context, ArrayList<POI> POIList) {
        mContext = context;
        mItems = POIList;
        mGTMap = GTMapViewer.getInstance();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        GTTextView name;
        GTTextView description;

        public ViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.poi_icon);
            this.name = (GTTextView) itemView.findViewById(R.id.poi_name_text);
            // The description field is bound to the distance text view, because that line starts
            // with the distance when one is known.
            this.description = (GTTextView) itemView.findViewById(R.id.poi_distance_text);
        }
    }

    @Override
    public OnlineSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_item_poi, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(OnlineSearchAdapter.ViewHolder holder, int position) {
        Drawable drawable;
        int id;

        POI item = mItems.get(position);

        // Without a description, type 0 and type 1 get their own recent icons and every other type
        // gets the general one. With a description, the type drawable is looked up by name, e.g.
        // type 5 resolves "poi_type_5", and -1 falls back to general. getIdentifier yields 0 when
        // no drawable has that name.
        if (item.getDescription() == null || item.getDescription().length() <= 0) {
            if (item.getType() == 0) {
                id = R.drawable.search_online_poi_recent_string;
            } else if (item.getType() == 1) {
                id = R.drawable.search_online_poi_recent_address;
            } else {
                id = R.drawable.search_online_poi_recent_general;
            }
        } else {
            if (item.getType() != -1) {
                id = mContext.getResources().getIdentifier("poi_type_" + Integer.valueOf(item.getType()).toString(), "drawable", mContext.getPackageName());
            } else {
                id = R.drawable.search_online_poi_recent_general;
            }
        }

        // In the TRANZX project the icon is tinted with the theme accent; other projects draw it
        // as is.
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
            drawable = SkinHelper.getDrawableWithColorByAttr(mContext, id, R.attr.colorAccent);
        } else {
            drawable = SkinHelper.getDrawable(mContext, id);
        }

        holder.icon.setImageDrawable(drawable);

        if (mFilterStr != null) {
            holder.name.setText(markTextInBold(item.getName(), mFilterStr));
        } else {
            holder.name.setText(item.getName());
        }

        // Converted even when the distance is -1, but used only in the first two branches below,
        // where it is not -1.
        UnitValue uv = mGTMap.getLengthUnitValue(item.getDistanceInMeter(), false);

        // With a distance and a description, value 1.2, unit km and description "Main St" give
        // "1.2 km, Main St". With a distance only, it gives "1.2 km". With no distance, the
        // description is shown alone.
        if (item.getDistanceInMeter() != -1 && item.getDescription() != null && item.getDescription().length() > 0) {
            holder.description.setText(String.format("%s %s, %s", uv.getValue(), uv.getUnit(), item.getDescription()));
        } else if (item.getDistanceInMeter() != -1) {
            holder.description.setText(String.format("%s %s", uv.getValue(), uv.getUnit()));
        } else {
            holder.description.setText(item.getDescription());
        }

        // The listener is read at click time, so one set after binding still receives taps. The
        // position is the one captured at bind time.
        holder.itemView.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClickListener(view, position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    private CharSequence markTextInBold(CharSequence str, CharSequence filter) {
        // Only the first occurrence is bolded, e.g. name "Main Street" with filter "street" finds
        // index 5 and yields "Main <b>Street</b>". With no match, the name is returned unchanged.
        int index = str.toString().toLowerCase().indexOf(filter.toString());
        if (index > -1) {
            CharSequence start = str.subSequence(0, index);
            CharSequence bold = str.subSequence(index, index + filter.length());
            CharSequence end = str.subSequence(index + filter.length(), str.length());
            return Html.fromHtml(start + "<b>" + bold + "</b>" + end);
        }
        return str;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
