/*
 * Shows the cover photo of an editable item and lets the user pick a new one from the gallery or
 * the camera, discard a pending unsaved photo, or delete the stored cover after confirming.
 * getView builds the views and picks one of three states: a pending temporary photo, the item's
 * stored cover, or the no-photo placeholder. setTemporaryCover either updates the built views at
 * once or keeps the bytes in mTempCover for the next getView. Delete and discard share one
 * confirmation dialog. Delete calls the item's deleteCover, while discard drops the pending photo
 * and clears its entries in the parent's arguments bundle.
 */
package com.lanvedex.smartphoneapps.fragment.content;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.EditableObject;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.helper.PhotoHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;

public class EditCoverContent extends BasePagerContent implements View.OnClickListener {
	
	private EditableObject mItem;
	/**
	 * Photo bytes handed to setTemporaryCover before getView built the views; null when no photo
	 * is pending. When not null, getView shows them in place of the item's stored cover.
	 */
	private byte[] mTempCover = null;
	/**
	 * Created lazily and reused by both deleteCover and removeCover, each of which rewrites its
	 * title, message and positive action before showing it.
	 */
	private GTDialog mCoverDeleteDialog = null;
	private ImageButton mOpenGalery;
	private ImageButton mDeletePhoto;
	private ImageButton mTakePhoto;
	private ImageButton mRemovePhoto;
	private TextView mItemName;
	private ImageView mCoverImage;
	private RelativeLayout mNoPhotoLayout;
	
	public EditCoverContent(Context context, String title, EditableObject item) {
		super(context, title);
		this.mItem = item;
	}

	@Override
	public void onClick(View v) {
		// mContext is cast to Activity here and to FragmentActivity in the dialogs, so this
		// content must be built with an activity context.
		switch (v.getId()) {
		case R.id.btn_galery: {
			// The second argument tells the helper whether the edited item is a POI.
			PhotoHelper.requestGallery((Activity) mContext, mItem instanceof POI);
			break;
		}

		case R.id.btn_take_photo: {
			GTApplication.getInstance().takePicture((Activity) mContext, mItem instanceof POI);
			break;
		}

		case R.id.btn_delete: {
			deleteCover();
			break;
		}
			
		case R.id.btn_remove: {
			removeCover();
			break;
		}

		default: {
			break;
		}
		}
	}

	@Override
	public View getView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View root = inflater.inflate(R.layout.edit_cover, null);
		this.mItemName = (TextView) root.findViewById(R.id.item_name);
		this.mCoverImage = (ImageView) root.findViewById(R.id.cover_image);
		this.mNoPhotoLayout = (RelativeLayout) root.findViewById(R.id.no_pic_container);
		this.mOpenGalery = (ImageButton) root.findViewById(R.id.btn_galery);
		this.mOpenGalery.setImageDrawable(SkinHelper.createStateListDrawable(getContext(), "editpoi_gallery"));
		this.mTakePhoto = (ImageButton) root.findViewById(R.id.btn_take_photo);
		this.mTakePhoto.setImageDrawable(SkinHelper.createStateListDrawable(getContext(), "editpoi_camera"));
		this.mDeletePhoto = (ImageButton) root.findViewById(R.id.btn_delete);
		this.mDeletePhoto.setImageDrawable(SkinHelper.createStateListDrawable(getContext(), "editpoi_remove"));
		this.mRemovePhoto = (ImageButton) root.findViewById(R.id.btn_remove);
		this.mRemovePhoto.setImageDrawable(SkinHelper.createStateListDrawable(getContext(), "editpoi_image_remove"));
		
		this.mRemovePhoto.setOnClickListener(this);
		this.mOpenGalery.setOnClickListener(this);
		this.mTakePhoto.setOnClickListener(this);
		this.mDeletePhoto.setOnClickListener(this);
		
		TextView noPhotoLabel = (TextView) root.findViewById(R.id.no_pic_txt);
		noPhotoLabel.setText(GTMapViewer.getInstance().getLocalization("edit_no_photo"));
		
		// Three display states. A pending photo shows the remove button and hides delete. A stored
		// cover shows delete and hides remove. With neither, the placeholder is shown and the
		// remove button stays visible but disabled.
		if (mTempCover != null) {
			Bitmap mapImg = BitmapFactory.decodeByteArray(mTempCover, 0, mTempCover.length);
			this.mCoverImage.setImageBitmap(mapImg);
			this.mNoPhotoLayout.setVisibility(View.INVISIBLE);
			this.mRemovePhoto.setVisibility(View.VISIBLE);
			this.mDeletePhoto.setVisibility(View.INVISIBLE);
		} else {
			byte[] cover = mItem.getCover();
			if (cover != null) {
				Bitmap mapImg = BitmapFactory.decodeByteArray(cover, 0, cover.length);
				this.mCoverImage.setImageBitmap(mapImg);
				this.mNoPhotoLayout.setVisibility(View.INVISIBLE);
				this.mRemovePhoto.setVisibility(View.INVISIBLE);
				this.mDeletePhoto.setVisibility(View.VISIBLE);
			} else {
				this.mDeletePhoto.setVisibility(View.INVISIBLE);
				this.mRemovePhoto.setVisibility(View.VISIBLE);
				this.mRemovePhoto.setEnabled(false);
				this.mNoPhotoLayout.setVisibility(View.VISIBLE);
			}
		}
		this.mItemName.setText(mItem.getName());
		return root;
	}
	
	public void setTemporaryCover(byte[] photoData) {
		// mCoverImage is only set once getView has run, so before that the bytes are parked in
		// mTempCover. Once views exist, the photo is drawn at once and the remove button is
		// re-enabled, because the no-photo state left it disabled. photoData must not be null,
		// since its length is read.
		if (mCoverImage != null) {
			Bitmap mapImg = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
			this.mCoverImage.setImageBitmap(mapImg);
			this.mNoPhotoLayout.setVisibility(View.INVISIBLE);
			this.mDeletePhoto.setVisibility(View.INVISIBLE);
			this.mRemovePhoto.setVisibility(View.VISIBLE);
			this.mRemovePhoto.setEnabled(true);
		} else {
			mTempCover = photoData;
		}
	}
	
	private void deleteCover() {
		if (mCoverDeleteDialog == null) {
			mCoverDeleteDialog = new GTDialog();
		}
		// The visibility check keeps a second tap from showing the same dialog instance again
		// while it is already on screen.
		if (!mCoverDeleteDialog.isVisible()) {
			mCoverDeleteDialog.setTitle(GTMapViewer.getInstance().getLocalization("delete_photo_message_title"))
			.setMessage(GTMapViewer.getInstance().getLocalization("delete_photo_message"))
			.setPositiveButton(GTMapViewer.getInstance().getLocalization("tripmanager_yes"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Deletes the cover stored on the item, then switches to the no-photo state
					// with remove shown but disabled.
					mItem.deleteCover();
					mCoverImage.setImageBitmap(null);
					mNoPhotoLayout.setVisibility(View.VISIBLE);
					mDeletePhoto.setVisibility(View.INVISIBLE);
					mRemovePhoto.setVisibility(View.VISIBLE);
					mRemovePhoto.setEnabled(false);
				}
			})
			.setNegativeButton(GTMapViewer.getInstance().getLocalization("tripmanager_no"), null);
			mCoverDeleteDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "deleteMap");
		}
	}
	
	private void removeCover() {
		if (mCoverDeleteDialog == null) {
			mCoverDeleteDialog = new GTDialog();
		}
		if (!mCoverDeleteDialog.isVisible()) {
			mCoverDeleteDialog.setTitle(GTMapViewer.getInstance().getLocalization("discard_photo_message_title"))
			.setMessage(GTMapViewer.getInstance().getLocalization("discard_photo_message"))
			.setPositiveButton(GTMapViewer.getInstance().getLocalization("tripmanager_yes"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// On confirming the discard, the view falls back to the item's stored cover if
					// it has one, otherwise to the no-photo placeholder.
					byte[] cover = mItem.getCover();
					if (cover != null) {
						Bitmap mapImg = BitmapFactory.decodeByteArray(cover, 0, cover.length);
						mCoverImage.setImageBitmap(mapImg);
						mRemovePhoto.setVisibility(View.INVISIBLE);
						mDeletePhoto.setVisibility(View.VISIBLE);
						mDeletePhoto.setEnabled(true);
					} else {
						mCoverImage.setImageBitmap(null);
						mDeletePhoto.setVisibility(View.INVISIBLE);
						mRemovePhoto.setVisibility(View.VISIBLE);
						mRemovePhoto.setEnabled(false);
						mNoPhotoLayout.setVisibility(View.VISIBLE);
					}
					// Besides clearing the parked bytes, this nulls the photo file name and data
					// kept in the parent fragment's arguments.
					mTempCover = null;
					getParent().getArguments().putString(PhotoHelper.PHOTO_FILE_NAME, null);
					getParent().getArguments().putByteArray(PhotoHelper.PHOTO_DATA, null);
				}
			})
			.setNegativeButton(GTMapViewer.getInstance().getLocalization("tripmanager_no"), null);
			mCoverDeleteDialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "deleteMap");
		}
	}
}
