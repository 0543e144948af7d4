/*
 * Turns a camera shot or a gallery pick into JPEG bytes and attaches them either to a new photo
 * POI or to the favorite just added. takePicture and requestGallery only launch the camera or
 * picker; the calling activity's result handler is expected to pass the result on to
 * saveCapturedPiture or saveSelectedPiture. Both save methods call processPhoto, which goes
 * through decodeFileAndResizeToX, getImageOrientation and getInputStreamFromUri. State between the
 * two steps is kept in the static mIsPhotoPoi flag and in extras that takePicture puts on the
 * calling activity's own intent.
 */
package com.lanvedex.smartphoneapps.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.lanvedex.mapviewer.GTMapViewer;
import com.lanvedex.mapviewer.GTUtils;
import com.lanvedex.mapviewer.androidbase.config.ProjectBase;
import com.lanvedex.mapviewer.androidbase.config.ProjectType;
import com.lanvedex.mapviewer.androidbase.helper.GoogleAnalyticsHelper;
import com.lanvedex.mapviewer.jni.Favorite;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PhotoHelper {

    /**
     * Request codes given to startActivityForResult by takePicture (3) and requestGallery (5); the
     * caller's onActivityResult compares against them to choose the matching save method.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 3;
    public static final int REQUEST_IMAGE_PICK = 5;

    public static String PHOTO_DATA = "EXTRA_PHOTO_DATA";
    /**
     * Extra keys set on the calling activity's intent, so the capture's file name and URI are
     * still there when the camera result returns.
     */
    public static String PHOTO_URI = "PHOTO_URI";
    public static String PHOTO_FILE_NAME = "EXTRA_PHOTO_FILE_NAME";

    /**
     * Chooses where a saved photo goes: true adds a photo POI, false attaches it to a newly added
     * favorite. Only requestGallery sets it, so takePicture runs with whatever value was last
     * left.
     */
    public static boolean mIsPhotoPoi = false;

    /**
     * Folder name by project type, falling back to "GPST" for other types; it serves both as the
     * DCIM subfolder and as the file name prefix.
     */
    private static String getProjectFolder() {
        String folder = "GPST";
        switch (ProjectBase.getInstance().getProjectType()) {
            case FISCHER_APP:
                folder = "Fischer";
                break;
            case CONTI_APP:
                folder = "Continental";
                break;
            case TRANZX_APP:
                folder = "TranzX";
                break;
            case TAHUNA_APP:
                folder = "Tahuna";
                break;
        }
        return folder;
    }

    /**
     * Handles a gallery pick: the name is the text after the last slash of the resolved path, and
     * isCompress true gives a 160 px square thumbnail. When processPhoto returns null, nothing is
     * added.
     */
    public static void saveSelectedPiture(Intent extras, Activity activity, boolean isCompress) {
        Uri selectedImage = extras.getData();
        String gallryPath = GTUtils.getRealPathFromURI(activity, selectedImage);
        String photoName = gallryPath.substring(gallryPath.lastIndexOf("/") + 1);
        byte [] photo = processPhoto(selectedImage, activity, isCompress);
        if (photo != null) {
            if (mIsPhotoPoi) {
                GTMapViewer.getInstance().addPhotoPOI(photo, photo.length, photoName);
                GoogleAnalyticsHelper.getInstance().photoPoiAdded();
            } else {
                FavoritePoiHelper.addPOIWithoutPhoto(true, activity.getApplicationContext());
                // The favorite at count minus one is taken as the one addPOIWithoutPhoto just
                // appended; it is rewritten with its own fields plus the photo name and bytes.
                int index = GTMapViewer.getInstance().favoriteGetCount() -1;
                Favorite fav = GTMapViewer.getInstance().favoriteGet(index);
                fav.edit(fav.getName(), fav.getDescription(), photoName, photo, fav.getType(), fav.getLocation());
            }
        }
    }

    public static void saveCapturedPiture(Uri selectedImage, Activity activity, boolean isCompress) {
        // The name comes from the PHOTO_FILE_NAME extra that takePicture put on this same
        // activity's intent, so this must follow a takePicture call on that activity.
        String photoName = activity.getIntent().getExtras().getString(PhotoHelper.PHOTO_FILE_NAME);
        byte [] photo = PhotoHelper.processPhoto(selectedImage, activity, isCompress);
        if (photo != null) {
            if (mIsPhotoPoi) {
                GTMapViewer.getInstance().addPhotoPOI(photo, photo.length, photoName);
                GoogleAnalyticsHelper.getInstance().photoPoiAdded();
            } else {
                FavoritePoiHelper.addPOIWithoutPhoto(true, activity.getApplicationContext());
                int index = GTMapViewer.getInstance().favoriteGetCount() -1;
                Favorite fav = GTMapViewer.getInstance().favoriteGet(index);
                fav.edit(fav.getName(), fav.getDescription(), photoName, photo, fav.getType(), fav.getLocation());
            }
        }
    }

    public static void takePicture(Activity activity, Context context) {
        // Take picture using camera
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Returns without doing anything when no app can handle the capture intent.
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // DCIM/<folder> is created at every SDK level, though only the pre-Q branch writes
            // through this File.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/" + getProjectFolder() + "/");
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
            SimpleDateFormat timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String currentDateandTime = timeStamp.format(Calendar.getInstance().getTime());
            // Name is the folder, an underscore and a timestamp to the second, giving
            // <folder>_<yyyyMMdd_HHmmss>.jpg.
            String fileName = getProjectFolder() + "_" + currentDateandTime + ".jpg";
            File photo = new File(dir, fileName);
            // Stored before any URI is obtained, so saveCapturedPiture can read the name even if
            // URI creation fails below.
            activity.getIntent().putExtra(PHOTO_FILE_NAME, fileName);
            Uri photoUri = null;
            try {
                // Below N a plain file URI is used; from N the file is shared through a
                // FileProvider with authority <package>.provider.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    String authority = activity.getApplicationContext().getPackageName() + ".provider";
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                        photoUri = Uri.fromFile(photo);
                    else { //need to provide photo file uri
                        photoUri = FileProvider.getUriForFile(context, authority, photo);
                    }
                }
                else {
                    //creating file is an issue because it needs to go to scoped storage
                    ContentResolver resolver = activity.getBaseContext().getContentResolver();
                    // From Q a MediaStore row named fileName under DCIM/<folder>/ is inserted, and
                    // its returned content URI becomes the camera's output target; the File object
                    // plays no part here.
                    photoUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, String.format("DCIM/%s/",getProjectFolder()));
                    photoUri = resolver.insert(photoUri, contentValues);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    }
            } catch(Exception e)
            {e.getStackTrace();}

            // Any exception above leaves photoUri null, and the camera then starts without
            // EXTRA_OUTPUT; otherwise the URI is also kept under PHOTO_URI for the result handler.
            if (photoUri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                activity.getIntent().putExtra(PHOTO_URI, photoUri);
            }
            try {
                activity.startActivityForResult(takePictureIntent, PhotoHelper.REQUEST_IMAGE_CAPTURE);
            }  catch (Exception e) {
                 e.getStackTrace();
            }
        }
    }

    public static void requestGallery(Activity activity, boolean isPhotoPoi) {
        // Set before the picker opens because saveSelectedPiture reads it only when the pick
        // result arrives later.
        mIsPhotoPoi = isPhotoPoi;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        activity.startActivityForResult(intent, REQUEST_IMAGE_PICK);
    }

    /**
     * JPEG quality for full-size photos: 50 for the TAHUNA project, 80 otherwise; thumbnails use
     * 100 instead.
     */
    static public int pictureQuality() {
        if (ProjectBase.getInstance().isCurrentProject(ProjectType.TAHUNA_APP))
            return 50;
        return 80;
    }

    /**
     * Returns the opened stream, or null when the URI cannot be opened.
     */
    private static InputStream getInputStreamFromUri(Uri uri, ContentResolver contentResolver) {
        InputStream input = null;
        try {
            input = contentResolver.openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                if (input != null)
                    input.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return input;
    }

    /**
     * Reads the EXIF orientation tag, giving ORIENTATION_NORMAL when the tag is absent and 0 on an
     * I/O error. From N the stream constructor handles content URIs; below N the URI's path is
     * read as a file path.
     */
    private static int getImageOrientation(Uri fileUri, ContentResolver contentResolver) {
        try {
            ExifInterface exif;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                InputStream input = getInputStreamFromUri(fileUri, contentResolver);
                exif = new ExifInterface(input);
            }
            else
             exif = new ExifInterface(fileUri.getPath());
            return exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Decodes the image and scales it so the longer side is new_x, or in crop mode so the shorter
     * side is new_x. It then cuts and rotates the result in one createBitmap call. Any exception,
     * such as a failed decode, is printed and yields null.
     */
    private static Bitmap decodeFileAndResizeToX(Uri selectedImage, Activity activity, int new_x, boolean createCorp) {
        Bitmap resultSquare = null;
        try {
            ContentResolver contentResolver = activity.getBaseContext().getContentResolver();

            int imageOrientation = getImageOrientation(selectedImage, contentResolver);

            InputStream input = getInputStreamFromUri(selectedImage, contentResolver);

            Bitmap bitmap = BitmapFactory.decodeStream(input);
            final int height = bitmap.getHeight();
            final int width = bitmap.getWidth();

            float scale = 1;                    // scale to get new_x
            int left = 0;                       // crop left-x
            int top = 0;                        // crop top-y
            int rWidth = width;
            int rHeight = height;

            // Images no larger than new_x in either dimension keep their size. Crop example:
            // 4000x3000 with new_x 160 gives scale 160/3000, a 213x160 bitmap, and left =
            // (int)(106.67 - 80) = 26, which centres the square.
            if (width > new_x || height > new_x) {
                if (createCorp) {
                    if (width > height) {
                        scale = ((float) new_x) / height;
                        left = (int) (width * scale / 2.0f - new_x / 2);
                    } else {
                        scale = ((float) new_x) / width;
                        top = (int) (height * scale / 2.0f - new_x / 2);
                    }
                } else
                    scale = ( (width < height ) ? new_x / (float)height : new_x / (float)width);

                // Fit example: 4000x3000 with new_x 1600 takes the width branch, scale 0.4, giving
                // 1600x1200.
                rWidth = (int) (width * scale);
                rHeight = (int) (height * scale);
            }

            // a crop needs at least new_x pixels in both directions
            if (createCorp && ((new_x > rHeight) || (new_x > rWidth))) {
                // Sides below new_x are stretched up to it, so a 100x80 image becomes 160x160 and
                // loses its aspect ratio; a side truncated to new_x - 1 is raised the same way.
                int cWidth = new_x > rWidth ? new_x : rWidth;
                int cHeight = new_x > rHeight ? new_x : rHeight;
                bitmap = Bitmap.createScaledBitmap(bitmap, cWidth, cHeight, true);
            } else
                bitmap = Bitmap.createScaledBitmap(bitmap, rWidth, rHeight, true);

            Matrix m = null;
            // Only the 90 and 270 degree tags rotate the image; every other orientation value,
            // including 180 and the mirrored ones, leaves it as decoded.
            if (imageOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
                m = new Matrix();
                m.postRotate(90);
            } else if (imageOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
                m = new Matrix();
                m.postRotate(270);
            }

            // The left/top crop window is in unrotated coordinates, and the matrix rotates the cut
            // result; in fit mode the whole scaled bitmap is kept.
            resultSquare = Bitmap.createBitmap(bitmap, left, top, createCorp ? new_x : bitmap.getWidth(), createCorp ? new_x : bitmap.getHeight(), m, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultSquare;
    }


    private static int calculateSampleSize(int width, int height, int reqWidth, int reqHeight) {
        float factor = (float) width / (float) height;
        int sampleSize = factor > ((float) reqWidth / (float) reqHeight) ?
                width / reqWidth / 2 :
                height / reqHeight / 2;

        return sampleSize != 0 ?
                sampleSize :
                1;
    }

    /**
     * isCreateThumb selects a centred 160 px square at JPEG quality 100, or an image fitted within
     * 1600 px at pictureQuality(). Returns null when decoding failed.
     */
    public static byte[] processPhoto(Uri selectedImage, Activity activity, boolean isCreateThumb) {
        Bitmap photoBitmap = decodeFileAndResizeToX(selectedImage, activity, isCreateThumb ? 160 : 1600, isCreateThumb);
        byte[] photo = null;
        if (photoBitmap != null) {
            final ByteArrayOutputStream jpegData = new ByteArrayOutputStream();
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, isCreateThumb ? 100 : pictureQuality(), jpegData);
            try {
                jpegData.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            photo = jpegData.toByteArray();
        }
        return photo;
    }
}
