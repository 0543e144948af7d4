/*
 * Abstract base for items the user can edit, delete and show with a cover image; Favorite and
 * ImportedPOICategory implement it. Subclasses share the name, description, type, location and
 * cover-flag fields declared here.
 */
package com.lanvedex.mapviewer.jni;

import android.os.Parcelable;

public abstract class EditableObject implements Parcelable {
	/**
	 * Callback run after a delete, used alongside the PostDeleteOperation choices below.
	 */
	public interface PostDeleteOperationInterface {
		public void onPostDelete();	  			
	}
	public enum PostDeleteOperation {
		InterfaceEvent,
		FinishActivity,
		GoToMap
	}
	protected	String  			mName;
	protected	String  			mDescription;
	protected	int 	   			mType;
	protected   LatLon      		mLatLon;
	protected   boolean      		mHasCoverImage;

	public abstract String 	getName();	
	public abstract String  getDescription();
	public abstract int   getType();	
	public abstract byte[] getCover();
	public abstract boolean hasCoverImage();
	public abstract LatLon 	getLocation();
	public abstract void   deleteCover();
	public abstract void   delete();	
	public abstract String getEditTitle();
	public abstract void   edit(String pName, String pDescription,String pPhotoName, byte[] pData, int pType, LatLon pLatLon);
	/**
	 * Favorite overrides this with its stored date; subclasses that do not override it report 0.
	 */
	public Long  		getDate() {return 0L;}
	
	public abstract String load(); 
	public abstract void unload();
}
