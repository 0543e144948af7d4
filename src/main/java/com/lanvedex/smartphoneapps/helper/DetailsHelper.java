/*
 * Opens the edit screen for an EditableObject and deletes one behind a yes/no confirmation.
 * editItem puts an EditFragment in the main frame container and records the change on the back
 * stack. On "yes", deleteEditableObject deletes the object, runs the chosen follow-up step (pop
 * the back stack, go to the map, or call back), and then saves the viewer settings. Both paths
 * need a FragmentActivity, and the GoToMap step also needs that activity to be a MainActivity.
 */
package com.lanvedex.smartphoneapps.helper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.jni.EditableObject;
import com.lanvedex.smartphoneapps.R;
import com.lanvedex.smartphoneapps.activities.MainActivity;
import com.lanvedex.smartphoneapps.dialog.GTDialog;
import com.lanvedex.smartphoneapps.fragment.EditFragment;
import com.lanvedex.smartphoneapps.fragment.MapFragment;

public class DetailsHelper {

    /**
     * Show EditFragment layout for the given EditableObject.
     *
     * @param context        current activity
     * @param editableObject EditableObject which has to been edited
     */
    public static void editItem(Context context, EditableObject editableObject) {
        EditFragment editFragment = EditFragment.newInstance(editableObject);
        // The cast means callers must pass a FragmentActivity; any other Context fails here with a
        // ClassCastException before anything is shown.
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.frame_container, editFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Recording the replacement lets the back button return to the previous screen, and it
        // gives the FinishActivity delete step an entry to pop.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Passes a null callback, so with this overload the InterfaceEvent step does nothing after the
     * delete.
     */
    public static void deleteEditableObject(final FragmentActivity activity, final EditableObject object, String confirmationDialogTextStringID, final EditableObject.PostDeleteOperation postDeleteOperation) {
        deleteEditableObject(activity, object, confirmationDialogTextStringID, postDeleteOperation, null);
    }

    public static void deleteEditableObject(final FragmentActivity activity, final EditableObject object, String confirmationDialogTextStringID, final EditableObject.PostDeleteOperation postDeleteOperation, final EditableObject.PostDeleteOperationInterface postDeleteOperationInterface) {
        GTDialog dialog = new GTDialog();
        dialog.setTitle(object.getName())
                .setMessage(GTMapViewer.getInstance().getLocalization(confirmationDialogTextStringID))
                .setPositiveButton(GTMapViewer.getInstance().getLocalization("tripmanager_yes"),
                        (dialog1, which) -> {
                            // The object is deleted first, so each follow-up step below runs after
                            // it is already gone.
                            object.delete();
                            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                            switch (postDeleteOperation) {
                                case FinishActivity:
                                    fragmentManager.popBackStack();
                                    break;
                                case GoToMap:
                                    ((MainActivity) activity).getMainMenu().selectMenuItem(MapFragment.class);
                                    break;
                                case InterfaceEvent:
                                    // A null callback is tolerated, so InterfaceEvent then behaves
                                    // like the default case.
                                    if (postDeleteOperationInterface != null)
                                        postDeleteOperationInterface.onPostDelete();
                                    break;
                                default:
                                    break;
                            }

                            // Settings are saved for every follow-up step, including the default
                            // case, so the delete is kept even when no navigation happens.
                            GTMapViewer.getInstance().saveSettings();
                        })
                .setNegativeButton(GTMapViewer.getInstance().getLocalization("tripmanager_no"), (dialog1, which) -> { });
        // The dialog is shown under the tag "deleteFavoriteDialog" in the activity's support
        // fragment manager.
        if (!dialog.isVisible()) dialog.show(activity.getSupportFragmentManager(), "deleteFavoriteDialog");
    }

}
