/*
 * Builds a dimmed, untitled dialog that lets the user share a tour as its plain GPX file, as a
 * TGPZ archive built beside it, or as an uploaded link. The constructor only inflates the layout.
 * show(fileName) then runs setUpDialog, which resolves the files (building the archive right
 * away), binds child views, styles the title, fills texts and file sizes, and attaches listeners.
 * The steps run in that order because each later step reads fields that an earlier one set, and
 * any failed step leaves the dialog hidden. The option listeners and the OK handler share
 * mChoosenIndex: a click on an option records it, and OK acts on the last value recorded, which is
 * GPX by default.
 */
package com.lanvedex.smartphoneapps.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.helper.FileShareHelper;
import com.lanvedex.smartphoneapps.helper.TripHelper;
import com.lanvedex.smartphoneapps.helper.TypeFaceHelper;
import com.lanvedex.smartphoneapps.helper.ViewHelper;

import java.io.File;

public class GTShareTourDialog {

	/**
	 * Checked exception thrown by the setup steps and caught in setUpDialog, so a single catch
	 * ends the whole chain.
	 */
	private class DialogSetupException extends Exception{
		public DialogSetupException(String message) {
			super(message);
		}
	}
	
	/**
	 * One instance per option container. On a click it hides all three check marks, maps the
	 * clicked view's id to index 0 (GPX), 1 (TGPZ) or 2 (link) with the matching hint key, then
	 * shows only that option's check mark and hint.
	 */
	private class ChooseListener implements android.view.View.OnClickListener{

		private View mDialogContent;
		
		public ChooseListener(View dialogContent) {
			mDialogContent = dialogContent;
		}

		@Override
		public void onClick(View v) {
			if (mDialogContent != null) {
				
				View[] checks = new View[]{
					mDialogContent.findViewById(R.id.gpxCheck),
					mDialogContent.findViewById(R.id.tgpzCheck),
					mDialogContent.findViewById(R.id.linkCheck)
				};
				// hide all checks
				for (int i = 0; i < 3; i++) {
					// findViewById returns null for an id the layout lacks, so each check mark is
					// tested before it is hidden.
					if (checks[i] != null) {
						checks[i].setVisibility(View.GONE);
					}
				}
				
				// Starts as the GPX hint, so an id that matches no case still gets a valid hint
				// while mChoosenIndex keeps its previous value.
				String hintLocalization = "tour_sharing_dialog_hint_gpx";
				
				switch (v.getId()) {
				case R.id.chooseGpx:
					mChoosenIndex = 0;
					hintLocalization = "tour_sharing_dialog_hint_gpx";
					break;
				case R.id.chooseTGPZ:
					mChoosenIndex = 1;
					hintLocalization = "tour_sharing_dialog_hint_tgpz";
					break;
				case R.id.chooseLink:
					mChoosenIndex = 2;
					hintLocalization = "tour_sharing_dialog_hint_link";
					break;
				default:
					break;
				}
				
				// Each case sets the shared index to 0..2, which matches the length of checks.
				if (checks[mChoosenIndex] != null) {
					checks[mChoosenIndex].setVisibility(View.VISIBLE);
				}
				
				if (tv_shareHint != null) {
					tv_shareHint.setText(GTMapViewer.getInstance().getLocalization(hintLocalization));
				}
			}
		}
	}
	
	private Context mContext;
	private File mGpxFile;
	
	private File mTgpzFile;
	
	private View mDialogContent;
	
	private Dialog mDialog;
	
	private TextView tv_popupTitle;
	
	private TextView tv_shareHint;
	private TextView tv_ok;
	private TextView tv_gpxSize;
	private TextView tv_tgpzSize;
	private LinearLayout ll_chooseGpxContainer;
	private LinearLayout ll_chooseTGPZContainer;
	private LinearLayout ll_chooseLinkContainer;
	
	/**
	 * Option shared by ChooseListener and the OK handler: 0 GPX, 1 TGPZ, 2 link. It starts at 0 to
	 * match the GPX hint that setUpLocalizations sets.
	 */
	private int mChoosenIndex = 0;
	
	public GTShareTourDialog(Context context) {
		mContext = context;
		createDialog();	
	}

	/**
	 * With a null context nothing is built and mDialog stays null. The 250x400 dp size is applied
	 * only in portrait; other orientations keep the default window size.
	 */
	private void createDialog(){
		if (mContext != null) {
			mDialog = new Dialog(mContext);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.getWindow().getAttributes().dimAmount = 0.7f;
			mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mDialogContent = LayoutInflater.from(mContext).inflate(
					R.layout.dialog_share_chooser, null);
			if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				mDialog.getWindow().setLayout(
						(int) ViewHelper.dpToPx(250),
						(int) ViewHelper.dpToPx(400));
			mDialog.setContentView(mDialogContent);
		}
	}
	
	/**
	 * Derives the archive path in the GPX's folder: "walk.gpx" becomes "walk.tgpz", and a name
	 * without ".gpx" becomes "temp.tgpz". Returns null when the GPX file does not exist.
	 */
	private File getNewFileFromGpx(String oldGpx){
		File oldGpxFile = new File(oldGpx);
		if (oldGpxFile.exists()) {
			String path = oldGpxFile.getParent();
			String filename;
			if (oldGpxFile.getName() != null && oldGpxFile.getName().indexOf(".gpx") != -1) {
				filename = oldGpxFile.getName().substring(0, oldGpxFile.getName().indexOf(".gpx")).concat(".tgpz");
			} else {
				filename = "temp.tgpz";
			}
			File actualFile = new File(path+"/"+filename);
			int index = 0;
			// Each existing candidate is deleted, then a counter prefix is tried: after
			// "walk.tgpz" comes "1walk.tgpz", then "2walk.tgpz". The first name that does not
			// exist is returned.
			while (actualFile.exists()) {
				actualFile.delete();
				index++;
				actualFile = new File(path+"/"+index+filename);
			}
			return actualFile;
		}
		return null;
	}
	
	/**
	 * Cuts the last four characters, the ".gpx" extension for a GPX path, and appends ".pic.zip":
	 * "/a/walk.gpx" gives "/a/walk.pic.zip".
	 */
	private File getPicZipFile(String gpxPath) {
		return new File(gpxPath.substring(0, gpxPath.length() - 4).concat(".pic.zip"));
	}
	
	private boolean isPicZipExist(String gpxPath) {
		File f = getPicZipFile(gpxPath);
		if (f != null) {
			return f.exists();
		}
		return false;
	}
	
	private String getPicZipPath(String gpxPath) {
		File f = getPicZipFile(gpxPath);
		if (f != null) {
			return f.getPath();
		}
		return "";
	}
	
	
	/**
	 * Passes the GPX, plus its sibling .pic.zip when that exists, to GTMapViewer.compressToTGPZ to
	 * build the new archive. When the GPX is missing it compresses nothing and returns null.
	 */
	private File createTGPZ(String oldGpx){
		File newFile = getNewFileFromGpx(oldGpx);
		if (newFile != null) {
			String[] oldpaths = new String[]{
					oldGpx 
			};
			if (isPicZipExist(oldGpx) && !getPicZipPath(oldGpx).isEmpty()) {
				oldpaths = new String[]{
						oldGpx,
						getPicZipPath(oldGpx)
				};
			}
			GTMapViewer.getInstance().compressToTGPZ(oldpaths, newFile.getPath());
		}
		return newFile;
	}
	
	/**
	 * Null or empty input throws, which keeps the dialog hidden. Otherwise the archive is rebuilt
	 * on every call to show.
	 */
	private void setActualFiles(String dbString) throws DialogSetupException{
		if (dbString == null || dbString.isEmpty()) {
			throw new DialogSetupException("File name is null or empty! (setActualFiles)");
		} else {
			mGpxFile = new File(dbString);
			mTgpzFile = createTGPZ(dbString);
		}
	}
	
	/**
	 * mDialogContent is null only when the constructor was given a null context.
	 */
	private void setChildViews() throws DialogSetupException{
		if (mDialogContent == null) {
			throw new DialogSetupException("mDialogContent is null! (setChildViews)");
		} else {
			tv_popupTitle = (TextView) mDialogContent.findViewById(R.id.popup_title);
			tv_ok = (TextView) mDialogContent.findViewById(R.id.ok_layout);
			tv_gpxSize = (TextView) mDialogContent.findViewById(R.id.gpxSize);
			tv_tgpzSize = (TextView) mDialogContent.findViewById(R.id.tgpzSize);
			tv_shareHint = (TextView) mDialogContent.findViewById(R.id.shareHint);
			ll_chooseGpxContainer = (LinearLayout) mDialogContent.findViewById(R.id.chooseGpx);
			ll_chooseTGPZContainer = (LinearLayout) mDialogContent.findViewById(R.id.chooseTGPZ);
			ll_chooseLinkContainer = (LinearLayout) mDialogContent.findViewById(R.id.chooseLink);
		}
	}
	
	private void setUpDialogStyle() throws DialogSetupException{
		if (tv_popupTitle == null) {
			throw new DialogSetupException("tv_popupTitle is null (setUpDialogStyle)");
		} else {
			tv_popupTitle.setTypeface(TypeFaceHelper.getInstance().getTypeface("fonts/CoreSansA85Heavy.ttf", Typeface.DEFAULT_BOLD));
		}
	}
	
	/**
	 * Returns true at the first null. An empty array gives false.
	 */
	private boolean isAnyViewNull(View[] views ){
		for (View view : views) {
			if (view == null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Needs setActualFiles and setChildViews to have run first. File sizes come from the file
	 * lengths and are shown as empty text when a file is null.
	 */
	private void setUpLocalizations() throws DialogSetupException{
		View[] views = new View[]{
			tv_popupTitle,
			tv_ok,
			tv_gpxSize,
			tv_tgpzSize
		};
		if (isAnyViewNull(views)) {
			throw new DialogSetupException("One (or more view) element is null (setUpLocalizations)");
		} else {
			tv_popupTitle.setText(GTMapViewer.getInstance().getLocalization("tour_sharing_dialog_title"));
			tv_ok.setText(GTMapViewer.getInstance().getLocalization("tour_sharing_dialog_ok"));
			tv_gpxSize.setText((mGpxFile == null)? "" : GTUtils.humanReadableByteCount(mGpxFile.length()));
			tv_tgpzSize.setText((mTgpzFile == null)? "" : GTUtils.humanReadableByteCount(mTgpzFile.length()));
			tv_shareHint.setText(GTMapViewer.getInstance().getLocalization("tour_sharing_dialog_hint_gpx"));
		}
	}
	
	/**
	 * Each option container gets its own ChooseListener, and all of them point at the same content
	 * view.
	 */
	private void setUpListeners() throws DialogSetupException{
		View[] views = new View[]{
			ll_chooseGpxContainer,
			ll_chooseTGPZContainer,
			ll_chooseLinkContainer,
			tv_ok
		};
		if (isAnyViewNull(views)) {
			throw new DialogSetupException("One (or more view) element is null (setUpListeners)");
		} else {
			ll_chooseGpxContainer.setOnClickListener(new ChooseListener(mDialogContent));
			ll_chooseTGPZContainer.setOnClickListener(new ChooseListener(mDialogContent));
			ll_chooseLinkContainer.setOnClickListener(new ChooseListener(mDialogContent));
			tv_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mContext != null) {
						// The archive case checks for null because createTGPZ returns null when
						// the GPX was missing. The link case uploads the GPX, not the archive.
						switch (mChoosenIndex) {
						case 0: // only gpx file
							GoogleAnalyticsHelper.getInstance().tourShared("with_gpx");
							FileShareHelper.fileShare(mGpxFile.getPath(), GTApplication.getInstance().getActivity(), true);
							break;
						case 1: // tgpz archive
							if (mTgpzFile != null) {
								GoogleAnalyticsHelper.getInstance().tourShared("with_tgzp");
								FileShareHelper.fileShare(mTgpzFile.getPath(), GTApplication.getInstance().getActivity(), true);
							}
							break;
						case 2: // upload and share a link
							TripHelper.uploadAndShare(mGpxFile.getPath(), mContext);
							break;
						default:
							break;
						}
					}
				}
			});
		}
	}
	
	/**
	 * @return true if opening is success
	 */
	private boolean setUpDialog(String fileName){
		// The first DialogSetupException stops the chain and makes this method return false, so
		// show never opens a half-built dialog.
		try {
			setActualFiles(fileName);
			setChildViews();
			setUpDialogStyle();
			setUpLocalizations();
			setUpListeners();
		} catch (DialogSetupException e) {
			e.getMessage();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Setup runs again on every call, so each call rebuilds the archive and attaches new listeners
	 * for the file given.
	 */
	public void show(String fileName) {
		if (setUpDialog(fileName)) {
			mDialog.show();
		}
	}
	
	/**
	 * Any exception thrown by Dialog.dismiss is caught and not rethrown.
	 */
	public void dismiss(){
		if (mDialog != null) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	}
	
}
