/*
 * Edit screen whose tabs are a name page, plus a description page only when the edited object is a
 * Favorite. The edited object is unloaded before the base class tears down the view.
 */
package com.lanvedex.smartphoneapps.fragment;

import com.lanvedex.mapviewer.jni.Favorite;
import com.lanvedex.smartphoneapps.view.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class EditFragment extends EditFragmentBase {

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {


		if (mEditedObject != null){
			mEditedObject.unload();
		}
		super.onDestroyView();
	}

	@Override
	protected List<EditContentEnum> getPageList() {
		List<EditContentEnum> list = new ArrayList<EditContentEnum>();
		list.add(EditContentEnum.EDIT_CONTENT_NAME);

		if(mEditedObject instanceof Favorite)
			list.add(EditContentEnum.EDIT_CONTENT_DESCRIPTION);

		return list;
	}

	@Override
	SlidingTabLayout.PageSelectedListener getPagerListener() {
		return null;
	}
}
