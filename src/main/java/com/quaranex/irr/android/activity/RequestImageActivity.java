/*
 * Lets the user either pick an image with a content picker or take a photo with any installed
 * camera app, then decodes it, fixes its rotation, limits its size and hands it back to the
 * caller. start launches it for a result, and onCreate opens a chooser whose camera entries write
 * into a temporary file kept in imageCaptureUri. That file location survives recreation through
 * the saved instance state. onActivityResult schedules handleImageUri, which retries every 100 ms
 * up to a limit; on success it stores the bitmap in the static results map under a random id and
 * returns that id in the "bitmapId" extra. The caller then passes the id to getBitmap, which
 * removes the entry, so each bitmap is handed out once.
 */
package com.quaranex.irr.android.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.quaranex.irr.android.util.IntentBuilder;
import com.quaranex.irr.android.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class RequestImageActivity extends BaseActivity
{
    /**
     * Shared by all instances: handleImageUri puts bitmaps in and getBitmap takes them out. An
     * entry stays until its id is fetched.
     */
    private static HashMap<String, Bitmap> results = new HashMap<String, Bitmap>();

    /**
     * Counts decode attempts on this instance. At 15 handleImageUri gives up, so with attempts 100
     * ms apart the image gets roughly one and a half seconds to become readable.
     */
    private int retries = 0; // we'l check for result every 0.1 sec
    // It seends that some pictures take to long to load

    public static void start(Activity activity, int requestCode)
    {
        // The caller gets the outcome in its own onActivityResult under this requestCode, and
        // reads the "bitmapId" extra to pass to getBitmap.
        new IntentBuilder(RequestImageActivity.class).startForResult(activity, requestCode);
    }

    /**
     * Returns null for an unknown id. The entry is removed on the first read, so a second call
     * with the same id also returns null.
     */
    public static Bitmap getBitmap(String bitmapId)
    {
        Bitmap bitmap = null;

        if (results.containsKey(bitmapId))
        {
            bitmap = results.get(bitmapId);
            results.remove(bitmapId);
        }

        return bitmap;
    }

    private Uri imageCaptureUri = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // After recreation only the pending camera file location is restored and no chooser is
        // launched, so a second picker does not open over the first.
        if (savedInstanceState != null)
        {
            String savedUri = savedInstanceState.getString("imageCaptureUri");
            imageCaptureUri = savedUri != null ? Uri.parse(savedUri) : null;
            // The chooser started before recreation still delivers its result to this instance.
            return;
        }

        final List<Intent> cameraIntents = new ArrayList<Intent>();

        File temp = null;
        try
        {
            // If the file can't be created, temp stays null and imageCaptureUri stays null. The
            // chooser then offers only the content picker, with an empty camera list.
            temp = File.createTempFile("irr-temp", ".jpg", getExternalCacheDir());
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        if (temp != null)
        {
            imageCaptureUri = Uri.fromFile(temp);

            final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            final PackageManager packageManager = getPackageManager();
            final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
            // One explicit intent per camera activity makes each appear as its own chooser entry.
            // EXTRA_OUTPUT has the app write the photo into the temp file rather than return it in
            // the result data.
            for (final ResolveInfo res : listCam)
            {
                final String packageName = res.activityInfo.packageName;
                final Intent intent = new Intent(captureIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                intent.setPackage(packageName);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
                cameraIntents.add(intent);
            }
        }

        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
        final String pickTitle = getResources().getString(2131230967);
        // The content picker is the chooser's main target, and EXTRA_INITIAL_INTENTS puts the
        // camera entries alongside it.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, pickTitle);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        // Request code 0 is the one onActivityResult checks for.
        startActivityForResult(chooserIntent, 0);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent result)
    {
        super.onActivityResult(requestCode, resultCode, result);

        // On cancel the activity finishes without calling setResult, so the caller receives
        // RESULT_CANCELED.
        if (requestCode == 0)
        {
            if (resultCode != RESULT_OK)
            {
                finish();
            } else
            {
                // no result data means the camera wrote to imageCaptureUri
                final boolean fromCamera = result == null || result.getData() == null || (result.getAction() != null
                    && result.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE));
                // A camera result reads from the temp file; a picker result reads from the content
                // URI it returned.
                final Uri imageUri = fromCamera ? imageCaptureUri : result.getData();

                // This first decode attempt is delayed by 100 ms. handleImageUri returns false
                // when it has scheduled its own next attempt, so only a true result finishes the
                // activity here.
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if (handleImageUri(imageUri, fromCamera))
                        {
                            finish();
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // The value is set only when the temp file was created, so for a picker-only session
        // nothing is saved.
        if (imageCaptureUri != null)
        {
            savedInstanceState.putString("imageCaptureUri", imageCaptureUri.toString());
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        String savedUri = savedInstanceState.getString("imageCaptureUri");
        imageCaptureUri = savedUri != null ? Uri.parse(savedUri) : null;
    }

    // returns true when the activity can finish; otherwise retries until the image is readable
    private boolean handleImageUri(final Uri imageUri, boolean fromCamera)
    {
        boolean resultReturned = false;

        try
        {
            // The sixteenth call, after attempts 0 to 14 all failed, shows an error and reports
            // done. No result is set, so the caller sees a cancel.
            if (retries == 15)
            {
                showMessage(2131230845);
                resultReturned = true;
            } else
            {
                retries++;

                LogUtil.i("Trying to decode: " + imageUri);

                Bitmap bitmap = null;

                if (imageUri != null)
                {
                    // This can throw while the camera file is still incomplete; the catch below
                    // treats that like a null bitmap and schedules another attempt.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                } else
                {
                    LogUtil.i("imageUri was empty.");
                }

                // A null bitmap schedules another attempt and leaves resultReturned false, so the
                // pending Runnable is the only thing that can still finish the activity.
                if (bitmap == null)
                {
                    new Handler().postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            if (handleImageUri(imageUri, fromCamera))
                            {
                                finish();
                            }
                        }
                    }, 100);
                }

                if (bitmap != null)
                {
                    if (fromCamera)
                    {
                        boolean orientationSet = false;
                        int orientation = 0;

                        try
                        {
                            // ExifInterface takes a file path, which getPath yields for the file
                            // URI of the camera case. If reading fails, orientationSet stays false
                            // and no rotation is applied.
                            ExifInterface ei = new ExifInterface(imageUri.getPath());
                            int ori = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                            // Mirrored or transposed orientation values match no case, so they
                            // leave the image unrotated.
                            switch (ori)
                            {
                                case ExifInterface.ORIENTATION_NORMAL:
                                    orientation = 0;
                                    orientationSet = true;
                                    break;

                                case ExifInterface.ORIENTATION_ROTATE_90:
                                    orientation = 90;
                                    orientationSet = true;
                                    break;

                                case ExifInterface.ORIENTATION_ROTATE_180:
                                    orientation = 180;
                                    orientationSet = true;
                                    break;

                                case ExifInterface.ORIENTATION_ROTATE_270:
                                    orientation = 270;
                                    orientationSet = true;
                                    break;

                                case ExifInterface.ORIENTATION_UNDEFINED:
                                    orientationSet = false;
                                    break;
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        if (orientationSet && orientation != 0)
                        {
                            Matrix mat = new Matrix();

                            mat.postRotate(orientation);

                            // This makes a rotated copy; for example, 4000x3000 with ROTATE_90
                            // becomes 3000x4000.
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mat, true);
                        }
                    }

                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    // Only images above 1,048,576 pixels are scaled, and the longer side becomes
                    // 1024. For example, 3000 wide by 4000 high gives ratio 1.333, so height
                    // becomes 1024 and width round(1024/1.333) = 768. An image of 2000x500
                    // (1,000,000 pixels) is kept as is even though one side exceeds 1024.
                    if (width * height > 1024 * 1024)
                    {
                        float ratio = (float) bitmap.getHeight() / (float) bitmap.getWidth();

                        if (ratio <= 1)
                        {
                            width = 1024;
                            height = Math.round((float) width * ratio);
                        } else
                        {
                            height = 1024;
                            width = Math.round((float) height / ratio);
                        }

                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }

                    // A random UUID keeps results from different requests apart in the shared map.
                    final String bitmapId = UUID.randomUUID().toString();

                    results.put(bitmapId, bitmap);

                    final Intent activityResult = new Intent();

                    activityResult.putExtra("bitmapId", bitmapId);

                    // This only sets the result; the activity is finished by whoever called
                    // handleImageUri once it returns true.
                    setResult(RESULT_OK, activityResult);

                    resultReturned = true;
                }

                // remove the temporary camera file
                if (fromCamera && bitmap != null)
                {
                    // The temp file is deleted only after a successful decode, because earlier
                    // failed attempts still need to read it.
                    new File(imageCaptureUri.getPath()).delete();
                }
            }
        } catch (Exception e)
        {
            // Any exception returns false, so the caller does not finish; another attempt is
            // scheduled in 100 ms.
            e.printStackTrace();
            resultReturned = false;
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    if (handleImageUri(imageUri, fromCamera))
                    {
                        finish();
                    }
                }
            }, 100);
        }

        return resultReturned;
    }
}
