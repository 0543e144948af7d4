/*
 * Hosts a tabbed pager for editing one EditableObject, which arrives as a parcelable argument and
 * is loaded in onCreate. Subclasses choose the tabs through getPageList, and getEditContent builds
 * each page and stores it in a field. Those fields are read later by onResume and onPause (map
 * edit mode), TabSelected (keyboard), saveChanges and itemChanged, where a null field means that
 * page is absent. Saving sends every page's result to EditableObject.edit, together with any
 * pending cover photo bytes from the arguments. It then either finishes the activity with a result
 * or pops the back stack, depending on the current project type.
 */
package com.lanvedex.smartphoneapps.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentManager;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.jni.EditableObject;
import com.lanvedex.mapviewer.jni.Favorite;
import com.lanvedex.mapviewer.jni.POI;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.adapter.BasePagerAdapter;
import com.lanvedex.smartphoneapps.fragment.content.BasePagerContent;
import com.lanvedex.smartphoneapps.fragment.content.EditCoverContent;
import com.lanvedex.smartphoneapps.fragment.content.EditDescriptionContent;
import com.lanvedex.smartphoneapps.fragment.content.EditLocationContent;
import com.lanvedex.smartphoneapps.fragment.content.EditNameContent;
import com.lanvedex.smartphoneapps.fragment.content.EditTypeContent;
import com.lanvedex.smartphoneapps.helper.PhotoHelper;
import com.lanvedex.smartphoneapps.helper.SkinHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;
import com.lanvedex.smartphoneapps.view.SlidingTabLayout;
import com.lanvedex.smartphoneapps.view.ViewPagerCanLock;

import java.util.ArrayList;
import java.util.List;

public abstract class EditFragmentBase extends BasicTabsFragment implements SlidingTabLayout.PageSelectedListener {

	/**
	 * Key used by newInstance to store the edited object, and by saveChangesAndPopBack to return
	 * it in the result Intent.
	 */
	public static final String EDITED_OBJECT = "EXTRA_EDITED_OBJECT";

	/**
	 * Kinds of edit page; the order returned by getPageList sets the tab order, and getEditContent
	 * maps each value to its content.
	 */
	public enum EditContentEnum {EDIT_CONTENT_NAME, EDIT_CONTENT_DESCRIPTION, EDIT_CONTENT_COVER, EDIT_CONTENT_TYPE, EDIT_CONTENT_LOCATION}

	/**
	 * Loaded in onCreate and changed in place by saveChanges through edit().
	 */
	protected EditableObject mEditedObject;

	/**
	 * Each page field stays null until getEditContent builds that page; saveChanges and
	 * itemChanged treat a null page as absent or unchanged.
	 */
	private EditNameContent mEditName = null;
	private EditDescriptionContent mEditDesc = null;
	private EditCoverContent mEditCover = null;
	private EditTypeContent mEditType = null;
	protected EditLocationContent mEditLocation = null;

	/**
	 * Returns the concrete EditFragment, with the object as its single argument.
	 */
	public static EditFragment newInstance(EditableObject eo) {
		EditFragment fragment = new EditFragment();

		Bundle args = new Bundle(1);
		args.putParcelable(EDITED_OBJECT, eo);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * onCreate
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// The object is loaded here, before onViewCreated builds pages from its name, description
		// and location.
		mEditedObject = args.getParcelable(EDITED_OBJECT);
		if (mEditedObject != null) {
			mEditedObject.load();
		}

		// Needed so onCreateOptionsMenu is called and can add the save item.
		setHasOptionsMenu(true);
	}

	/**
	 * onViewCreated
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		mViewPager = (ViewPagerCanLock) view.findViewById(R.id.viewpager);
		// getPages runs here, so the page fields are only set once the view exists and are null
		// before that.
		mViewPager.setAdapter(new BasePagerAdapter(getPages()));
		// Returning false means touches are not consumed and still reach the pager's own handling.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return false;
			}
		});

		mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setViewPager(mViewPager);
		// Registers this fragment for TabSelected callbacks; onDestroyView clears the
		// registration.
		mSlidingTabLayout.registerPageChangeListener(this);

	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Photo bytes stored in the arguments under PHOTO_DATA are applied again on each resume,
		// so the cover page shows the pending photo.
		byte[] byteArray = getArguments().getByteArray(PhotoHelper.PHOTO_DATA);
		if (byteArray != null) {
			if (mEditCover != null)
				mEditCover.setTemporaryCover(byteArray);
		}

		// Map edit mode is switched on only when a location page exists. A Favorite passes the
		// fixed value 1, and a POI passes its category minus one (category 3 gives 2). Other
		// object types leave the map untouched.
		if (mEditLocation != null) {
			if (mEditedObject instanceof Favorite) {
				GTMapViewer.getInstance().switchPOIEditMode(true, 1, mEditedObject.getType());
				mEditLocation.lockMap(false);
			} else if (mEditedObject instanceof POI) {
				GTMapViewer.getInstance().switchPOIEditMode(true, ((POI) mEditedObject).getCategory() - 1, mEditedObject.getType());
				mEditLocation.lockMap(false);
			}
		}
	}

	/**
	 * onPause
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (mEditLocation != null) {
			// Undoes onResume: edit mode is switched off with -1 arguments and the map is locked,
			// so the mode is active only while the fragment is resumed.
			GTMapViewer.getInstance().switchPOIEditMode(false, -1, -1);
			mEditLocation.lockMap(true);
		}
	}

	/**
	 * onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		// The listener is cleared before the view goes away so the tab layout stops calling back
		// into this fragment.
		mSlidingTabLayout.registerPageChangeListener(null);
		super.onDestroyView();
	}

	/**
	 * onCreateOptionsMenu
  	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		// In the TRANZX_APP project the menu is left as given. Other projects replace it with a
		// single item, id 1, always shown as an action with the save icon.
		if (!ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
			menu.clear();
			MenuItem menuItem = menu.add(Menu.NONE, 1, Menu.NONE, GTMapViewer.getInstance().getLocalization("menu_item_go"));
			menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			menuItem.setIcon(SkinHelper.getDrawable(getContext(), R.drawable.actionbar_save));
		}
	}

	/**
	 * onOptionsItemSelected
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item saves and leaves; the keyboard is hidden first.
		ViewHelper.hideSoftKeyboard();
		saveChangesAndPopBack();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * getPages
	 */
	@Override
	public List<BasePagerContent> getPages() {
		// Pages follow the order of getPageList; an empty list gives an empty pager.
		List<BasePagerContent> pages = new ArrayList<BasePagerContent>();
		List<EditContentEnum> pageList = getPageList();
		for (EditContentEnum page : pageList)
			pages.add(getEditContent(page));

		return pages;
	}

	/**
	 * getEditContent
	 */
	private BasePagerContent getEditContent(EditContentEnum pageType){

		// Each call creates new content and overwrites its field. Name, description and cover get
		// this fragment as parent; type and location do not. Any unmatched value falls through to
		// the name page.
		switch (pageType) {
			case EDIT_CONTENT_DESCRIPTION:
				mEditDesc = new EditDescriptionContent(getActivity(), "edit_tabs_description", mEditedObject.getDescription());
				mEditDesc.setParent(this);
				return mEditDesc;
			case EDIT_CONTENT_COVER:
				mEditCover = new EditCoverContent(getActivity(), "edit_tabs_photo", mEditedObject);
				mEditCover.setParent(this);
				return mEditCover;
			case EDIT_CONTENT_TYPE:
				mEditType = new EditTypeContent(getActivity(), "edit_tabs_type", mEditedObject);
				return mEditType;
			case EDIT_CONTENT_LOCATION:
				mEditLocation = new EditLocationContent(getActivity(), "edit_tabs_location", mEditedObject.getLocation(), mEditedObject.getName());
				return mEditLocation;
			case EDIT_CONTENT_NAME:
			default:
				mEditName = new EditNameContent(getActivity(), "edit_tabs_name", mEditedObject.getName());
				mEditName.setParent(this);
				return mEditName;
		}

	}

	/**
	 * getPageList
	 */
	protected List<EditContentEnum> getPageList() {

		// The base returns an empty list, so subclasses override this to choose the tabs.
		List<EditContentEnum> pageList = new ArrayList<EditContentEnum>();
		return pageList;
	}

	/**
	 * TabSelected
	 */
	@Override
	public void TabSelected(String tabId) {

		// The keyboard is hidden unless the selected tab is the name tab, or the description tab
		// when one exists; those tabs toggle soft input instead. mEditName is read without a
		// check, so the page list must include the name page.
		if (!tabId.equals(mEditName.getTitle()) && (mEditDesc == null || !tabId.equals(mEditDesc.getTitle()))){
			ViewHelper.hideSoftKeyboard();
		} else {
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}

		if (mEditCover != null && mEditCover.equals(tabId)){
			if (getArguments().getByteArray(PhotoHelper.PHOTO_DATA) != null){
				mEditCover.setTemporaryCover(getArguments().getByteArray(PhotoHelper.PHOTO_DATA));
			}
		}
	}

	/**
	 * saveChangesAndPopBack
	 */
	public void saveChangesAndPopBack() {
		// Changes are applied before navigation, so they stick even when the back stack is empty
		// and nothing is popped.
		saveChanges();

		// TAHUNA_APP hands the edited object back to the calling activity as RESULT_OK and
		// finishes it. Other projects pop one back stack entry, if there is any.
		if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
			Intent data = new Intent();
			data.putExtra(EDITED_OBJECT, mEditedObject);

			getActivity().setResult(Activity.RESULT_OK, data);
			getActivity().finish();
		} else {
			FragmentManager fm = getFragmentManager();
			if (fm.getBackStackEntryCount() > 0) fm.popBackStack();
		}
	}

	public void saveChanges(){
		Bundle args = getArguments();
		byte[] coverData = args.getByteArray(PhotoHelper.PHOTO_DATA);
		String coverName = args.getString(PhotoHelper.PHOTO_FILE_NAME);

		// Absent pages pass null, or -1 for the type; the cover name and bytes are null when no
		// new photo was set. mEditName must exist.
		mEditedObject.edit(mEditName.getResult(),
				mEditDesc == null ? null : mEditDesc.getResult(),
				coverName, coverData,
				mEditType != null ? mEditType.getResult() : -1,mEditLocation != null ? mEditLocation.getResult(): null);
	}

	/**
	 * itemChanged
	 */
	public boolean itemChanged() {
		// check whether any of the edit pages holds a change
		boolean isNameChanged = mEditName != null && mEditName.nameChanged();
		boolean isDescriptionChanged = mEditDesc != null && mEditDesc.descriptionChanged();
		// The cover counts as changed whenever photo bytes sit in the arguments; they are not
		// compared with the old cover.
		boolean coverChanged = mEditCover != null && getArguments().getByteArray(PhotoHelper.PHOTO_DATA) != null;
		boolean isTypeChanged = mEditType != null && mEditType.typeChanged();
		boolean isLocationChanged = mEditLocation != null && mEditLocation.locationChanged();
		// True if any built page reports a change; false when no pages were built.
		return  (isNameChanged || isDescriptionChanged || coverChanged || isTypeChanged || isLocationChanged);
	}

	/**
	 * getEditedObject
	 */
	public EditableObject getEditedObject() {
		return mEditedObject;
	}

}
