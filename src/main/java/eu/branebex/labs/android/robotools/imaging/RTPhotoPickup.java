/*
 * Starts the gallery or the camera for a fragment and turns the result Intent into a file path.
 * The camera's target file is kept both in a static field and in shared preferences. The path is
 * still found if the process is restarted while the camera is open. pickPictureFromCamera must run
 * before doFinalzieImageSelectionFromCamera, which depends on the stored path.
 */
package eu.branebex.labs.android.robotools.imaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks a photo from the gallery (result code 82) or the camera (83) for a fragment; the
 * doFinalzie methods turn the returned Intent into a file path.
 */
public class RTPhotoPickup
{
    public static final int REQUEST_GALLERY = 82;

    public static final int REQUEST_CAMERA = 83;

    /**
     * Lives only as long as the process; the preference below restores it when the field is null.
     */
    private static File sCameraFile;

    private static final String PREFS_NAME = "rt_photo_pickup";

    private static final String PREF_CAMERA_FILE = "camera_file";

    public static void pickPictureFromGallery(Fragment fragment)
    {
        fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
    }

    /**
     * With thumbnailOnly the camera returns a small bitmap in the Intent; otherwise it writes the
     * full photo to a file in the external cache.
     */
    public static void pickPictureFromCamera(Fragment fragment, boolean thumbnailOnly)
    {
        final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Named by the current time in milliseconds, in the app's external cache directory.
        sCameraFile = new File(fragment.getActivity().getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        // commit writes synchronously, so the path is stored before the camera app takes over.
        fragment.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(PREF_CAMERA_FILE, sCameraFile.getPath()).commit();
        if (!thumbnailOnly)
        {
            // With EXTRA_OUTPUT the camera writes the full photo to the file. Without it, a small
            // bitmap comes back in the result extras.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sCameraFile));
        }
        fragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static String doFinalzieImageSelectionFromGallery(Activity activity, Intent data)
    {
        final Uri uri = data.getData();
        // For a content Uri, the DATA column gives the file path. When the query returns no row,
        // the Uri's own path is used.
        if ("content".equals(uri.getScheme()))
        {
            final Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            try
            {
                if (cursor != null && cursor.moveToFirst())
                {
                    return cursor.getString(0);
                }
            } finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    public static String doFinalzieImageSelectionFromCamera(Activity activity, Intent data)
    {
        // The thumbnail arrives under the "data" extra, and only when no output file was given.
        final Bitmap thumbnail = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (sCameraFile == null)
        {
            // Restores the path saved when the camera started, for when the static field was
            // cleared with the process.
            sCameraFile = new File(activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_CAMERA_FILE, null));
        }
        // The thumbnail is saved as JPEG at quality 90, only when the camera did not write the
        // file itself.
        if (thumbnail != null && !sCameraFile.exists())
        {
            try
            {
                final FileOutputStream out = new FileOutputStream(sCameraFile);
                thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (IOException e)
            {
                // The IOException is rethrown unchecked, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
        return sCameraFile.getPath();
    }
}
