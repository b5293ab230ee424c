/*
 * Turns incoming push messages into in-app test events or system notifications. A message carrying
 * inapp_test that arrives while the app's process is in the foreground is published to
 * TestInappBus, with an optional trigger. Otherwise, a message whose source field matches the
 * expected value becomes a notification that opens InsiderActivity, and its non-display fields are
 * passed to the activity as string extras. Title, message, image and sound come from the payload,
 * while icons, color and collapse behaviour come from optional app resources. Other messages are
 * ignored, and exceptions are logged.
 */
package com.pelteno.insider.services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.pelteno.insider.Insider;
import com.pelteno.insider.InsiderActivity;
import com.pelteno.insider.StaticUtils;
import com.pelteno.insider.bus.TestInappBus;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class InsiderGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {

        try {
            if (data != null) {
                // The test branch is checked first. An inapp_test message received in the
                // background falls through to the source check.
                if (data.containsKey("inapp_test") && isAppOnForeground(this.getBaseContext())) {
                    String inappTrigger = null;
                    if (data.containsKey("inapp_trigger")) {
                        inappTrigger = data.getString("inapp_trigger");
                    }
                    TestInappBus.publish(data.getString("inapp_test"), inappTrigger);
                } else if (data.containsKey("source") && data.getString("source") != null && data.getString("source").equals("Insider")) {
                    Intent intent = new Intent(getApplicationContext(), InsiderActivity.class);
                    // Display-only fields are not copied. Every other non-null value is copied as
                    // a string, so a numeric value 5 reaches the activity as "5".
                    String[] keysToIgnore = {"from", "message", "collapse_key", "title", "image_url"};
                    List<String> keysToIgnoreList = Arrays.asList(keysToIgnore);
                    for (String dataKey : data.keySet()) {
                        Object dataValue = data.get(dataKey);
                        if (dataValue != null && dataKey != null && !keysToIgnoreList.contains(dataKey))
                            intent.putExtra(dataKey, String.valueOf(dataValue));
                    }
                    // The request code comes from the current milliseconds cast to int, so each
                    // notification gets its own PendingIntent and FLAG_UPDATE_CURRENT does not
                    // overwrite the extras of an earlier one.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());

                    // When an image URL is present, the image is downloaded here. If the download
                    // returns null, no style is set at all, not even big text.
                    if (data.containsKey("image_url") && data.getString("image_url") != null)
                    {
                        Bitmap remotePicture = StaticUtils.getBitmapFromURL(data.getString("image_url"));
                        if(remotePicture != null){
                            mBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                    .bigPicture(remotePicture)
                                    .setBigContentTitle(data.getString("title"))
                                    .setSummaryText(data.getString("message")));
                        }
                    }
                    else
                        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(data.getString("message")));

                    // A resource id of 0 means the resource does not exist, so the app's own
                    // launcher icon is used instead.
                    int pushNotificationIcon = StaticUtils.getDrawableById(getApplicationContext(), "insider_notification_icon");
                    if (pushNotificationIcon == 0)
                        pushNotificationIcon = getApplicationInfo().icon;

                    // The default notification sound is set here and is replaced below only if a
                    // custom sound resolves.
                    mBuilder.setSmallIcon(pushNotificationIcon)
                            .setContentTitle(data.getString("title"))
                            .setContentText(data.getString("message"))
                            .setTicker(data.getString("message"))
                            .setContentIntent(contentIntent)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
                            .setAutoCancel(true);

                    // The sound name is first looked up as a raw resource in this package, then
                    // among the system notification ringtones by title. If neither matches, the
                    // default sound stays.
                    if(data.containsKey("sound") && data.getString("sound") != null){
                        boolean isSoundExist =  StaticUtils.hasRawResource(this, data.getString("sound"));
                        Uri customSound = null;
                        if(isSoundExist){
                            customSound = Uri.parse(
                                    "android.resource://" + getPackageName() +"/raw/"+ data.getString("sound"));
                        } else {
                            customSound = checkSound(data.getString("sound"));
                        }
                        if(customSound != null)
                            mBuilder.setSound(customSound);
                    }

                    // The large icon and the color below are applied only when their resources
                    // exist, meaning the id is not 0.
                    int pushLargeIcon = StaticUtils.getDrawableById(getApplicationContext(), "insider_notification_large_icon");
                    if (pushLargeIcon != 0) {
                        Bitmap bitmapIcon = BitmapFactory.decodeResource(getResources(), pushLargeIcon);
                        mBuilder.setLargeIcon(bitmapIcon);
                    }

                    int pushColor = StaticUtils.getColorById(getApplicationContext(), "insider_notification_circle_color");
                    if (pushColor != 0)
                        mBuilder.setColor(pushColor);

                    // With the collapse flag on, this fixed id makes each new push replace the
                    // previous one. Otherwise the id is the current epoch seconds cast to int, so
                    // two pushes arriving in the same second still share an id.
                    int notificationId = 9873562;
                    if (!StaticUtils.getBooleanById(this, "insider_push_collapse")) {
                        notificationId = (int) TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                    }

                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNotificationManager.notify(notificationId, mBuilder.build());
                }
            }
        } catch (Exception e) {
            Insider.Instance.putErrorLog(e);
        }

    }

    /**
     * Looks for a running process named like this package at foreground importance. A null process
     * list or any exception yields false.
     */
    private boolean isAppOnForeground(Context context) {
        boolean isForeground = false;
        try {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            final String packageName = context.getPackageName();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                    isForeground = true;
                    break;
                }
            }
        }catch(Exception e){
            Insider.Instance.putErrorLog(e);
        }
        return isForeground;
    }

    /**
     * Scans every notification ringtone and compares its lower-cased title with the given name.
     * Later matches overwrite earlier ones, and the result is built as base URI + "/" + id. The
     * cursor is closed in finally.
     */
    private Uri checkSound(String sound) {
        Uri customUri = null;
        Cursor cursor = null;
        try {
            RingtoneManager manager = new RingtoneManager(this);
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            cursor = manager.getCursor();

            while (cursor.moveToNext()) {
                String id = cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
                String uri = cursor.getString(RingtoneManager.URI_COLUMN_INDEX);
                String title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);

                if (title.toLowerCase().equals(sound)) {
                    customUri = Uri.parse(uri +"/"+ id);
                }
            }
        }catch(Exception e){
            Insider.Instance.putErrorLog(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return customUri;
    }

}
