/*
 * Gives typed access to the views of the edit_cover layout: four image buttons, a button
 * container, the cover image, an item name text view, and a group of views for the no-picture
 * state. inflate builds the tree, optionally adds it to a parent, and passes the root to bind.
 * bind finds the ten views by ID in the order the fields are declared. It returns a binding only
 * when all ten are present, otherwise it throws a NullPointerException naming the first missing
 * ID.
 */
package com.lanvedex.smartphoneapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.view.AutoResizeTextView;

public final class EditCoverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnGalery;

  @NonNull
  public final ImageButton btnRemove;

  @NonNull
  public final ImageButton btnTakePhoto;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final AutoResizeTextView itemName;

  @NonNull
  public final RelativeLayout noPicContainer;

  @NonNull
  public final ImageView noPicImg;

  @NonNull
  public final TextView noPicTxt;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private EditCoverBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton btnDelete,
      @NonNull ImageButton btnGalery, @NonNull ImageButton btnRemove,
      @NonNull ImageButton btnTakePhoto, @NonNull LinearLayout buttonsContainer,
      @NonNull ImageView coverImage, @NonNull AutoResizeTextView itemName,
      @NonNull RelativeLayout noPicContainer, @NonNull ImageView noPicImg,
      @NonNull TextView noPicTxt) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnGalery = btnGalery;
    this.btnRemove = btnRemove;
    this.btnTakePhoto = btnTakePhoto;
    this.buttonsContainer = buttonsContainer;
    this.coverImage = coverImage;
    this.itemName = itemName;
    this.noPicContainer = noPicContainer;
    this.noPicImg = noPicImg;
    this.noPicTxt = noPicTxt;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditCoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditCoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets the parent supply layout params while keeping
    // control of attachment in this method.
    View root = inflater.inflate(R.layout.edit_cover, parent, false);
    // Calling this with attachToParent true and a null parent fails at addView with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditCoverBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. If, for example, btn_delete and btn_galery are found
    // but btn_remove is not, id holds R.id.btn_remove when the block is exited. The message then
    // reports that view and not btn_take_photo or any later one.
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = rootView.findViewById(R.id.btn_delete);
      if (btnDelete == null) {
        break missingId;
      }
      id = R.id.btn_galery;
      ImageButton btnGalery = rootView.findViewById(R.id.btn_galery);
      if (btnGalery == null) {
        break missingId;
      }
      id = R.id.btn_remove;
      ImageButton btnRemove = rootView.findViewById(R.id.btn_remove);
      if (btnRemove == null) {
        break missingId;
      }
      id = R.id.btn_take_photo;
      ImageButton btnTakePhoto = rootView.findViewById(R.id.btn_take_photo);
      if (btnTakePhoto == null) {
        break missingId;
      }
      id = R.id.buttons_container;
      LinearLayout buttonsContainer = rootView.findViewById(R.id.buttons_container);
      if (buttonsContainer == null) {
        break missingId;
      }
      id = R.id.cover_image;
      ImageView coverImage = rootView.findViewById(R.id.cover_image);
      if (coverImage == null) {
        break missingId;
      }
      id = R.id.item_name;
      AutoResizeTextView itemName = rootView.findViewById(R.id.item_name);
      if (itemName == null) {
        break missingId;
      }
      id = R.id.no_pic_container;
      RelativeLayout noPicContainer = rootView.findViewById(R.id.no_pic_container);
      if (noPicContainer == null) {
        break missingId;
      }
      id = R.id.no_pic_img;
      ImageView noPicImg = rootView.findViewById(R.id.no_pic_img);
      if (noPicImg == null) {
        break missingId;
      }
      id = R.id.no_pic_txt;
      TextView noPicTxt = rootView.findViewById(R.id.no_pic_txt);
      if (noPicTxt == null) {
        break missingId;
      }
      // The root is cast only after all lookups succeed. A root that is not a RelativeLayout
      // throws ClassCastException here.
      return new EditCoverBinding((RelativeLayout) rootView, btnDelete, btnGalery, btnRemove,
          btnTakePhoto, buttonsContainer, coverImage, itemName, noPicContainer, noPicImg, noPicTxt);
    }
    // Reached only through a break. id names the first missing view, and getResourceName converts
    // it to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
