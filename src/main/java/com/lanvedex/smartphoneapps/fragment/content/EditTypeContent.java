/*
 * Lets the user pick a custom POI type for an EditableObject from a list of all types, with a
 * check on the chosen one. getView builds the RecyclerView and creates the adapter once, starting
 * from the object's current type. The adapter's selected index is the only edit state, and it is
 * saved and restored through the "editedType" Bundle key. Rows tint a hexagon backdrop by whether
 * the object is a Favorite, and show the type's icon and name. Callers read getResult, which is -1
 * before any adapter exists, and typeChanged, which compares against the object's type and is
 * false without an adapter.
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
import com.lanvedex.mapviewer.jni.EditableObject;
import com.lanvedex.mapviewer.jni.Favorite;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

public class EditTypeContent extends BasePagerContent {
	private POITypeAdapter mCustomPOITypeAdapter;
	/**
	 * Object being edited; its getType gives both the starting selection and the baseline for
	 * typeChanged.
	 */
	private EditableObject mItem;

	public EditTypeContent(Context context, String title, EditableObject item) {
		super(context, title);
		mItem = item;
	}

	@Override
	public View getView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View editTypeView = inflater.inflate(R.layout.edit_type, null);
		RecyclerView poiTypeList = (RecyclerView) editTypeView.findViewById(R.id.poi_type_list);
		poiTypeList.setLayoutManager(new LinearLayoutManager(mContext));
		// Created only once, so a selection made by the user or restored by loadInstanceState is
		// not reset to mItem's type when the view is inflated again.
		if (mCustomPOITypeAdapter == null) {
			mCustomPOITypeAdapter = new POITypeAdapter(mItem.getType());
		}

		poiTypeList.setAdapter(mCustomPOITypeAdapter);

		return editTypeView;
	}

	@Override
	public void loadInstanceState(Bundle outState) {
		// Restores the picked type into the existing adapter, or creates the adapter with it so
		// getView starts from the restored type.
		if (outState.containsKey("editedType")) {
			int editedType = outState.getInt("editedType");
			if (mCustomPOITypeAdapter != null) {
				// setSelectedItem also rebinds the rows, refreshing a list that is already on
				// screen.
				mCustomPOITypeAdapter.setSelectedItem(editedType);
			} else {
				mCustomPOITypeAdapter = new POITypeAdapter(editedType);
			}
		}
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		if (mCustomPOITypeAdapter != null) {
			outState.putInt("editedType", mCustomPOITypeAdapter.getSelectedItem());
		}
	}

	public int getResult() {
		if (mCustomPOITypeAdapter != null) {
			return mCustomPOITypeAdapter.getSelectedItem();
		}
		// -1 tells the caller that no selection exists yet because no adapter was created.
		return -1;
	}

	public boolean typeChanged() {
		// Short-circuits to false before mItem is compared when no adapter exists.
		return mCustomPOITypeAdapter != null && (mItem.getType() != mCustomPOITypeAdapter.getSelectedItem());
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
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			final POITypeViewHolder vh = (POITypeViewHolder) holder;
			// Favorites get a red hexagon backdrop and other objects the main color; the type icon
			// is drawn over it as the image.
			if (mItem instanceof Favorite) {
				vh.imgPOIType.setBackground(SkinHelper.getDrawableWithSelectedColor(EditTypeContent.this.getContext(), R.drawable.hexagon_empty, R.color.color_tahuna_red, R.color.color_tahuna_red));
			} else {
				vh.imgPOIType.setBackground(SkinHelper.getDrawableWithSelectedColor(EditTypeContent.this.getContext(), R.drawable.hexagon_empty, R.color.color_main, R.color.color_main));
			}
			// The icon name comes from the row's layout position, e.g. position 7 loads
			// favorite07.
			vh.imgPOIType.setImageDrawable(SkinHelper.getDrawable(EditTypeContent.this.getContext(), String.format("favorite%02d", holder.getLayoutPosition())));
			vh.tvPOITypeName.setText(GTMapViewer.getInstance().getCustomPOITypeName(position));
			if (position == mSelectedItem) {
				vh.imgCheck.setVisibility(View.VISIBLE);
			} else {
				vh.imgCheck.setVisibility(View.GONE);
			}
			vh.lltRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the holder's layout position at click time rather than the bound
					// position, so the stored type matches the row as currently laid out.
					if (mSelectedItem != holder.getLayoutPosition()) {
						setSelectedItem(holder.getLayoutPosition());
					}
				}
			});
		}


		@Override
		public int getItemCount() {
			// One row per custom POI type; a row's index is the type value stored as the
			// selection.
			return GTMapViewer.getInstance().getCustomPOITypeNum();
		}

		int getSelectedItem() {
			return mSelectedItem;
		}

		private void setSelectedItem(int selectedItem) {
			mSelectedItem = selectedItem;
			// Rebinding every row moves the check mark from the previous row to the new one.
			notifyDataSetChanged();
		}

		private class POITypeViewHolder extends RecyclerView.ViewHolder {
			LinearLayout lltRoot;
			ImageView imgPOIType;
			ImageView imgCheck;
			TextView tvPOITypeName;

			POITypeViewHolder(View itemView) {
				super(itemView);
				lltRoot = (LinearLayout) itemView.findViewById(R.id.root_view);
				imgPOIType = (ImageView) itemView.findViewById(R.id.img_poi_type);
				imgCheck = (ImageView) itemView.findViewById(R.id.img_check);
				tvPOITypeName = (TextView) itemView.findViewById(R.id.tv_poitype_name);
				ViewHelper.setAnimatedBackground(EditTypeContent.this.getContext(), lltRoot);
			}
		}

	}
}
