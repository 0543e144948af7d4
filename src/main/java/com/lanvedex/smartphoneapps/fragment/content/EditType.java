/*
 * Shows a scrollable list of custom POI types, one row per type index from GTMapViewer, and marks
 * the selected one with a check. getView builds the RecyclerView and creates the inner adapter
 * only once, so a selection survives the view being inflated again. The adapter's selected index
 * is the only edit state, and saveInstanceState and loadInstanceState carry it through the
 * "editedType" Bundle key. Tapping a row moves the selection, then callers read getResult, and
 * typeChanged, which compares it with the type given to the constructor.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class EditType extends BasePagerContent {
	/**
	 * Created lazily in getView or replaced in loadInstanceState; getResult and typeChanged
	 * dereference it, so one of those must run first.
	 */
	POITypeAdapter mCustomPOITypeAdapter;
	RecyclerView mCustomPOITypeList;
	/**
	 * Starting selection for a new adapter and the baseline that typeChanged compares against.
	 */
	int mType;

	public EditType(Context context, String title, int type) {
		super(context, title);
		mType = type;
	}

	@Override
	public View getView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View poiTypeView = inflater.inflate(R.layout.edit_type, null);
		mCustomPOITypeList = (RecyclerView) poiTypeView.findViewById(R.id.poi_type_list);
		mCustomPOITypeList.setLayoutManager(new LinearLayoutManager(mContext));
		// Reusing the existing adapter keeps a user or restored selection instead of resetting to
		// mType.
		if (mCustomPOITypeAdapter == null) {
			mCustomPOITypeAdapter = new POITypeAdapter(mType);
		}

		mCustomPOITypeList.setAdapter(mCustomPOITypeAdapter);

		return poiTypeView;
	}

	@Override
	public void loadInstanceState(Bundle outState) {
		// Always builds a new adapter; if the key is absent, Bundle.getInt yields 0, so type 0
		// becomes selected.
		mCustomPOITypeAdapter = new POITypeAdapter(outState.getInt("editedType"));
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		if (mCustomPOITypeAdapter != null) {
			outState.putInt("editedType", mCustomPOITypeAdapter.getSelectedItem());
		}
	}

	public int getResult() {
		return mCustomPOITypeAdapter.getSelectedItem();
	}

	public boolean typeChanged() {
		return (mType != mCustomPOITypeAdapter.getSelectedItem());
	}

	private class POITypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		int mSelectedItem;

		public POITypeAdapter(int selectedItem) {
			mSelectedItem = selectedItem;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_item_poi_type, parent, false);

			POITypeViewHolder vh = new POITypeViewHolder(view);

			return vh;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
			final POITypeViewHolder vh = (POITypeViewHolder) holder;
			// A row's position is its type index, e.g. position 3 loads the drawable named
			// favorite03, tinted dark in both states.
			vh.imgPOIType.setImageDrawable(SkinHelper.getDrawableWithSelectedColor(EditType.this.getContext(), String.format("favorite%02d", position), R.color.color_dark, R.color.color_dark));
			vh.tvPOITypeName.setText(GTMapViewer.getInstance().getCustomPOITypeName(position));
			if (position == mSelectedItem) {
				vh.imgCheck.setVisibility(View.VISIBLE);
			} else {
				vh.imgCheck.setVisibility(View.GONE);
			}
			vh.lltRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the already checked row does nothing, avoiding a full rebind.
					if (mSelectedItem != position) {
						setSelectedItem(position);
					}
				}
			});
		}


		@Override
		public int getItemCount() {
			// Rows cover type indexes 0 to this count minus one.
			return GTMapViewer.getInstance().getCustomPOITypeNum();
		}

		public int getSelectedItem() {
			return mSelectedItem;
		}

		private void setSelectedItem(int selectedItem) {
			mSelectedItem = selectedItem;
			// Rebinding every row clears the check on the old row and shows it on the new one.
			notifyDataSetChanged();
		}

		private class POITypeViewHolder extends RecyclerView.ViewHolder {
			public LinearLayout lltRoot;
			public ImageView imgPOIType;
			public ImageView imgCheck;
			public TextView tvPOITypeName;

			public POITypeViewHolder(View itemView) {
				super(itemView);
				lltRoot = (LinearLayout) itemView.findViewById(R.id.root_view);
				imgPOIType = (ImageView) itemView.findViewById(R.id.img_poi_type);
				imgCheck = (ImageView) itemView.findViewById(R.id.img_check);
				tvPOITypeName = (TextView) itemView.findViewById(R.id.tv_poitype_name);
				// Applied once per holder, since holders are reused for other positions.
				ViewHelper.setAnimatedBackground(EditType.this.getContext(), lltRoot);
			}
		}


	}
}
