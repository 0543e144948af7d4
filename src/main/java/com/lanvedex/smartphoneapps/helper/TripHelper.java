/*
 * Gathers the trip manager's actions: confirming and deleting a trip, choosing an icon name for
 * each project type, and sharing a trip. Sharing either uploads the trip for a URL or hands the
 * file to FileShareHelper. Uploads run in UploadAsync, which shows a preparing dialog, calls
 * trackShare off the main thread, and then either reports an error for the current project or
 * opens a share chooser with the returned URL. A successful upload is reported through the static
 * TripShareInterface. When no listener is registered, the static mTripShared flag keeps that news
 * until setTripShareInterface is called.
 */
package com.lanvedex.smartphoneapps.helper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.androidbase.config.ApplicationBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.jni.InitSequenceInfo;
import com.lanvedex.mapviewer.jni.TourbookTrack;
import com.lanvedex.mapviewer.jni.Trip;
import com.lanvedex.smartphoneapps.GTApplication;
import com.lanvedex.smartphoneapps.Project;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.InitSequenceActivity;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.dialog.GTSimpleChoiceDialog;

import java.io.File;

public class TripHelper {
	public static File zipNeeded = null;

	public static void SetZipNeeded(File nZipNeeded) {
		zipNeeded = nZipNeeded;
	}

	/**
	 * Icon resource names. The Fischer table is picked by file name, while the conti and tahuna
	 * tables are indexed by trip.mRecType, and index 0 is the fallback.
	 */
	private static String[] fischerIcons = {"tripmanager_importedtrips", "tripmanager_recordedtrips"};
	private static String[] contiIcons = {"tripmanager_importedtrips", "tripmanager_recordedtrips_citybike", "tripmanager_recordedtrips_mtb", "tripmanager_recordedtrips_racebike"};
	private static String[] tahunaIcons = {"memory_tour_icon_city", "memory_tour_icon_mtb", "memory_tour_icon_race", "memory_tour_icon_pedestrian", "memory_tour_icon_ski", "memory_tour_icon_boat", "memory_tour_icon_general"};

	private static TripShareInterface mTripShareInterface;
	/**
	 * Set when an upload succeeds while no listener is registered, so that the next listener still
	 * hears about it.
	 */
	private static boolean mTripShared = false;

	public static void setTripShareInterface(TripShareInterface tripShareInterface) {
		mTripShareInterface = tripShareInterface;

		// A pending success is delivered once, to the first non-null listener, and then cleared,
		// so a listener registered after that does not receive it again.
		if(mTripShareInterface != null && mTripShared) {
			mTripShareInterface.tripUploaded();
			mTripShared = false;
		}
	}

	public interface DeleteFinishedEvent {
		void run();
	}

	/**
	 * Only asks the user. The trip is deleted and event runs only from the positive-button
	 * callback, after this method has returned, so callers must refresh inside event. The context
	 * is cast to FragmentActivity to reach its fragment manager. The TRANZX project puts the
	 * question in the title of a simple choice dialog, while every other project uses the trip
	 * name as the title and the question as the message.
	 */
	public static void deleteTrip(Context context, Trip trip, DeleteFinishedEvent event) {
		if(ProjectBase.getInstance().isCurrentProject(ProjectType.TRANZX_APP)) {
			final GTSimpleChoiceDialog dialog = new GTSimpleChoiceDialog();
			dialog.setTitle(GTMapViewer.getInstance().getLocalization("tripmanager_ask_delete"));
			dialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("tripmanager_yes"), view -> {
						trip.delete();
						event.run();
					});
			dialog.setNegativeButton(GTMapViewer.getInstance().getLocalization("tripmanager_no"),view -> { });
			dialog.show(((FragmentActivity)context).getSupportFragmentManager(),"deleteTrip");
		} else {
			final GTDialog dialog = new GTDialog();
			dialog.setTitle(trip.getName())
					.setMessage(GTMapViewer.getInstance().getLocalization("tripmanager_ask_delete"))
					.setPositiveButton(GTMapViewer.getInstance().getLocalization("tripmanager_yes"), (dialogInterface, i) -> {
						trip.delete();
						event.run();
					}).setNegativeButton(GTMapViewer.getInstance().getLocalization("tripmanager_no"),null);
			dialog.show(((FragmentActivity) context).getSupportFragmentManager(),"deleteTrip");
		}
	}

	/**
	 * Returns an icon resource name, not a drawable. Example: a tahuna trip with mRecType 9 is
	 * past the 7 entries, so it gets "memory_tour_icon_city". Fischer checks for "Imported" in the
	 * file name, case-sensitively. All other projects use contiIcons, so mRecType 2 gives
	 * "tripmanager_recordedtrips_mtb".
	 */
	public static String getDrawable(Trip trip) {
		if(ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP)) {
			return (trip.mRecType < tahunaIcons.length) ? (tahunaIcons[trip.mRecType]) : (tahunaIcons[0]);
		} else if(ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
			if (trip.mFileName.contains("Imported")) {
				return fischerIcons[0];
			} else {
				return fischerIcons[1];
			}
		} else {
			return  (trip.mRecType < TripHelper.contiIcons.length) ? (contiIcons[trip.mRecType]) : (contiIcons[0]);
		}
	}

	/**
	 * Sends the URL as plain text through the system chooser. The subject comes from the app_name
	 * string resource for Fischer and from the localization table otherwise. The analytics event
	 * is logged before the chooser starts.
	 */
	private static void ShowShareDialog(Context context, String url) {
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, ProjectBase.getInstance().isCurrentProject(ProjectType.FISCHER_APP) ? context.getResources().getString(R.string.app_name) : GTMapViewer.getInstance().getLocalization("application_name"));
		share.putExtra(Intent.EXTRA_TEXT , url);
		GoogleAnalyticsHelper.getInstance().tourShared("with_URL");
		context.startActivity(Intent.createChooser(share,  GTMapViewer.getInstance().getLocalization("tripmanager_share_message")));
	}

	
	public static void uploadAndShare(String tripName, Context context) {
		(new UploadAsync(context, tripName)).execute();
	}

	/**
	 * Raw AsyncTask whose result is the String from trackShare, which is either a share URL or one
	 * of the status texts checked in onPostExecute.
	 */
	private static class UploadAsync extends AsyncTask {
		private Context context;
		private String fileName;
		GTDialog preparingDialog;

		public UploadAsync(Context context, String fileName) {
			this.context = context;
			this.fileName = fileName;
			preparingDialog = new GTDialog();
		}

		protected void onPreExecute() {
			super.onPreExecute();

			preparingDialog.setMessage(GTMapViewer.getInstance().getLocalization("tripmanager_share_preparing"))
						   .setTitle(GTMapViewer.getInstance().getLocalization("tripmanager_share_preparing"))
					       .setCancelable(true);
			// The preparing dialog is shown only while an activity is current. dissmissDialog
			// still dismisses it afterwards in either case.
			if(ApplicationBase.getAppInstance().getActivity() != null) {
				preparingDialog.show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), "Trip");
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return GTMapViewer.getInstance().trackShare(fileName);
		}

		/**
		 * Any exception from dismiss is swallowed, so onPostExecute still goes on to handle the
		 * result.
		 */
		private void dissmissDialog(GTDialog dialog) {
			if( dialog != null) {
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.getStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);

			dissmissDialog(preparingDialog);

			String url = (String)object;
			// An empty string and the two status texts count as failure. Conti shows a toast.
			// Tahuna offers to log in for "Login needed" and shows a toast otherwise. Other
			// projects give no feedback.
			if(url.equals("") || url.equals("Bike registration invalid") || url.equals("Login needed")) {
				if(ProjectBase.getInstance().isCurrentProject(ProjectType.CONTI_APP)) {
					if(url.equals("Bike registration invalid")) {
						Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("tripmanager_share_bike_required"), Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("tripmanager_share_error"), Toast.LENGTH_LONG).show();
					}
				} else if(ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP) ) {
					if(url.equals("Login needed")) {
					   	GTSimpleChoiceDialog dialog = new GTSimpleChoiceDialog();
						dialog.setTitle(GTMapViewer.getInstance().getLocalization("tripmanager_share_registration_need"));
						// Map state is cleared before logging out. InitSequenceActivity is then
						// started with flags that limit the init sequence to logging in.
						dialog.setPositiveButton(GTMapViewer.getInstance().getLocalization("tripmanager_share_login_now"), view -> {
												GTMapViewer.getInstance().tripClose();
												GTMapViewer.getInstance().tripClearMap(0);
												GTMapViewer.getInstance().unselectPOI();

												GTMapViewer.getInstance().logOut();

												InitSequenceInfo initInfo = new InitSequenceInfo();
												initInfo.setStartInitOnlyForLogIn(true);
												Intent intent = new Intent(context, InitSequenceActivity.class);
												intent.putExtra("INIT_INFO", initInfo.getFlags());
												context.startActivity(intent);
								})
								.setNegativeButton(GTMapViewer.getInstance().getLocalization("tripmanager_share_not_now"), view -> { })
								.setCancelable(true);
						if(ApplicationBase.getAppInstance().getActivity() != null) {
							dialog.show(ApplicationBase.getAppInstance().getActivity().getSupportFragmentManager(), null);
						}
					} else {
						Toast.makeText(GTApplication.getInstance().getApplicationContext(), GTMapViewer.getInstance().getLocalization("tripmanager_share_error"), Toast.LENGTH_LONG).show();
					}
				}
			} else {
				// On success the listener is notified or the flag is left pending, and then the
				// chooser opens with the URL.
				if(mTripShareInterface != null) {
					mTripShareInterface.tripUploaded();
				} else {
					mTripShared = true;
				}
				TripHelper.ShowShareDialog(context, url);
			}
		}
	}

	/**
	 * Non-Fischer projects upload under the .gpx name. Fischer passes the file path to
	 * FileShareHelper with false instead, and nothing is uploaded.
	 */
	public static void shareTrip(Context context, Trip trip) {
		String fileName = trip.getFileName();
		// Only the first ".bin" match is replaced, so "a.bin.bin" becomes "a.gpx.bin".
		String tripName = fileName.replaceFirst("\\.bin",".gpx");

		
		if(!Project.getInstance().isCurrentProject(ProjectType.FISCHER_APP)) {
			TripHelper.uploadAndShare(tripName, context);
		} else {
			File file = new File(tripName);
			String path = file.getPath();
			FileShareHelper.fileShare(path, context, false);
		}
	}

	/**
	 * A tourbook track already carries its share URL, so it goes straight to the chooser without
	 * an upload.
	 */
	public static void shareTrip(Context context, TourbookTrack trip) {
			ShowShareDialog(context, trip.getShareUrl());
	}

	public interface TripShareInterface {
		void tripUploaded();
	}
}
