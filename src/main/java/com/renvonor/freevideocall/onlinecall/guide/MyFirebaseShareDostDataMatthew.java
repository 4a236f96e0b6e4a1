/*
 * Receives Firebase Cloud Messaging pushes and turns each one into either an in-app chat broadcast
 * or a tray notification. onMessageReceived loads the stored user id from the "urvideocall"
 * preferences, gets the message's key/value data and branches on its "type" field. "CHAT" messages
 * are rebroadcast to the app's own receivers when the app is showing and chat is active.
 * "open_app" messages become a notification that opens the splash activity, with a picture or text
 * style depending on the "image" field. Both notification helpers use the same channel id and the
 * static notificationId counter, and onNewToken subscribes to a topic and stores the token in the
 * same preferences.
 */
package com.renvonor.freevideocall.onlinecall.guide;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;

import androidx.collection.ArrayMap;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class MyFirebaseShareDostDataMatthew extends FirebaseMessagingService {

    /**
     * Fetched again at the start of each show method, so a value left from an earlier call is
     * never relied on.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Static, so it is shared by every instance in the process and starts again from 134 when the
     * process restarts; it is incremented before each post, so the first notification gets id 135.
     */
    private static int notificationId = 134;
    private SharedPreferences prefs;
    private String userId = "";
    private int openFlag = 1;

    /**
     * Downloads the image on the calling thread before building anything, so a slow image host
     * delays the notification; any Exception thrown while building or posting is printed and
     * nothing is posted.
     */
    private void showBigPictureNotification(final String pic, Intent intent, String title, String message) {
        try {
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Html.fromHtml strips the markup, and the plain text is reused as summary, ticker,
            // big text and content text.
            String desc = Html.fromHtml(message).toString();
            NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
            bigPictureStyle.setSummaryText(desc);
            Bitmap picture = downloadBitmap(pic);

            int importance = NotificationManager.IMPORTANCE_DEFAULT; // Importance level.

            // Channels exist only from Android O; creating one with an id that already exists
            // keeps the existing channel, so repeating this on every notification does not add new
            // channels.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("urn_livetalk_channel", "urn_livetalk_notification", importance);

                if (notificationManager != null) {
                    notificationChannel.setLightColor(Color.YELLOW);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 250, 350});
                    notificationManager.createNotificationChannel(notificationChannel);
                }
        }

            assert picture != null;

            int targetWidth = getResources().getDisplayMetrics().widthPixels;
            // Keeps the aspect ratio at full screen width: an 800x600 image on a 1080-pixel-wide
            // screen gives 600 * (1080 / 800) = 810 pixels of height.
            int targetHeight = (int) (picture.getHeight() * ((float) targetWidth / picture.getWidth()));
            Bitmap scaled = Bitmap.createScaledBitmap(picture, targetWidth, targetHeight, true);

            bigPictureStyle.bigPicture(scaled);

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Gives a request code from 0 to 99, for example 0.537 * 100 = 53; with
            // FLAG_UPDATE_CURRENT, a pending intent that matches an existing one has its extras
            // replaced rather than a new one being created.
            int requestCode = (int) (Math.random() * 100);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // setStyle is called twice, and the later bigPictureStyle replaces the BigTextStyle,
            // so the expanded view shows the scaled picture with desc as its summary.
            Notification notification = new NotificationCompat
                    .Builder(this, "urn_livetalk_channel")
                    .setSmallIcon(R.drawable.img_data_share_quail_eonardo)
                    .setTicker(desc)
                    .setWhen(0)
                    .setColor(getResources().getColor(R.color.colornotif))
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(desc))
                    .setContentIntent(pendingIntent)
                    .setSound(alarmSound)
                    .setVibrate(new long[]{100, 250, 350})
                    .setContentText(desc)
                    .setStyle(bigPictureStyle)
                    .build();

            // Incremented before notify, so each post in this process uses a new id and does not
            // replace the previous notification.
            notificationId += 1;

            notificationManager.notify(notificationId, notification);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text-only counterpart of showBigPictureNotification, with the same channel, colour, sound,
     * vibration and random request code; if the manager is null, nothing is posted.
     */
    private void showBigTextNotification(Intent intent, String title, String message) {
        try {
            notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("urn_livetalk_channel", "urn_livetalk_notification", NotificationManager.IMPORTANCE_DEFAULT);

                if (notificationManager != null) {
                    notificationChannel.setLightColor(Color.YELLOW);
                    notificationChannel.enableVibration(true);
                    notificationChannel.setVibrationPattern(new long[]{100, 250, 350});
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            String desc = Html.fromHtml(message).toString();
            bigTextStyle.bigText(desc);

            int requestCode = (int) (Math.random() * 100);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Stored in a field, but it is rebuilt from scratch on each call, so no setting
            // carries over from one notification to the next.
            notificationBuilder = new NotificationCompat.Builder(this, "urn_livetalk_channel");

            notificationBuilder.setColor(getResources().getColor(R.color.colornotif));
            notificationBuilder.setSmallIcon(R.drawable.img_data_share_quail_eonardo);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(desc);
            notificationBuilder.setStyle(bigTextStyle);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(alarmSound);
            notificationBuilder.setVibrate(new long[]{100, 250, 350});
            notificationBuilder.setContentIntent(pendingIntent);

            notificationId += 1;

            if (notificationManager != null) {
                notificationManager.notify(notificationId, notificationBuilder.build());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a plain HttpURLConnection, decodes the response stream and returns the bitmap; an
     * IOException returns null, and decodeStream also returns null when the bytes are not an
     * image.
     */
    private static Bitmap downloadBitmap(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            final Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Subscribes to the topic again on each token refresh, and creates the preferences only on
     * first use; a null or empty token is not written, so the previously stored value stays.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        FirebaseMessaging.getInstance().subscribeToTopic("urn_livetalk");

        if (prefs == null) {
            prefs = getApplicationContext().getSharedPreferences("urvideocall", Context.MODE_PRIVATE);
        }
        if (token != null && !token.isEmpty()) {
            prefs.edit().putString("extra_user_fcm_token", token).apply();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Re-read on every message, so a login or logout since the last push takes effect; "x" is
        // the default when no user id has been stored.
        prefs = getApplicationContext().getSharedPreferences("urvideocall", Context.MODE_PRIVATE);
        userId = prefs.getString("extra_user_id", "x");
        openFlag = 1;
        // Build the data map from the message bundle when it is not set yet
        Map<String, String> data = remoteMessage.getData();
        // Fallback that rebuilds the map from the intent extras, keeping only String values and
        // dropping keys that start with "google." or "gcm." as well as "from", "message_type" and
        // "collapse_key".
        if (data == null) {
            Bundle bundle = remoteMessage.toIntent().getExtras();
            ArrayMap arrayMap = new ArrayMap();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    String string = (String) value;
                    if (!key.startsWith("google.")) {
                        if (!key.startsWith("gcm.")) {
                            if (!key.equals("from")) {
                                if (!key.equals("message_type")) {
                                    if (!key.equals("collapse_key")) {
                                        arrayMap.put(key, string);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            data = arrayMap;
        }
        // Messages without a "type" entry are dropped before any branching.
        if (data == null){
            return;
        } else {
            if (data.get("type") == null){
                return;
            }
        }
        String type = data.get("type");

        // An empty type is ignored, and any type other than "CHAT" or "open_app" falls through
        // both branches and does nothing.
        if (type.equalsIgnoreCase("")) {
            return;
        } else {
            String title = data.get("title");
            String body = data.get("desc");
            final String image = data.get("image");
            Intent resultIntent = new Intent();

            if (type.equalsIgnoreCase("CHAT")) {
                // Chat pushes are handled only when a user id is stored, and they never produce a
                // tray notification.
                if (!userId.equalsIgnoreCase("x")) {
                    Context context = getApplicationContext();

                    // True when the app is in front, or otherwise when the keyguard is locked
                    boolean isForeground = true;
                    // Before Lollipop, the package of the top running task is compared
                    // case-insensitively; from Lollipop on, the process importance is checked, and
                    // if it is neither foreground nor visible the result becomes whether the
                    // keyguard is restricting input.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
                        ComponentName componentInfo = taskInfo.get(0).topActivity;
                        isForeground = componentInfo.getPackageName().toLowerCase().equals(context.getPackageName().toLowerCase());
                    } else {
                        ActivityManager.RunningAppProcessInfo appProcessInfo = new ActivityManager.RunningAppProcessInfo();
                        ActivityManager.getMyMemoryState(appProcessInfo);
                        if (appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcessInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                            KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                            isForeground = km.inKeyguardRestrictedInputMode();
                        }
                    }

                    // Both conditions must hold: the device-state check above and chatActive == 1
                    // on the app singleton.
                    if (isForeground && (VideoAppClassDarshitAiden.getInstance().chatActive == 1)) {

                        // Skips messages whose sender id matches the stored user id; if "user_id"
                        // is missing, equalsIgnoreCase(null) is false and the broadcast is still
                        // sent.
                        if (!userId.equalsIgnoreCase(data.get("user_id"))) {
                            // Receivers must register for this action string and read these exact
                            // extra keys. Only this app's own receivers get it.
                            Intent intent = new Intent("network.chat.talkgirls");
                            intent.setPackage(getApplicationContext().getPackageName());
                            intent.putExtra("type", "MSG");
                            intent.putExtra("user_id", data.get("user_id"));
                            intent.putExtra("user_name", data.get("user_name"));
                            intent.putExtra("user_profile", data.get("user_profile"));
                            intent.putExtra("msg", data.get("msg"));
                            intent.putExtra("time", data.get("time"));
                            intent.putExtra("chat_id", data.get("chat_id"));

                            getApplicationContext().sendBroadcast(intent);
                        }
                    }
                }
            } else if (type.equalsIgnoreCase("open_app")) {
                // The notification opens the splash activity; a non-null, non-empty image selects
                // the picture style and anything else selects the text-only one.
                if (openFlag == 1) {
                    resultIntent.setClassName(getApplicationContext(), SplashTwoHjkBhavesh.class.getName());

                    if (image != null && !image.equalsIgnoreCase("")) {
                        showBigPictureNotification(image, resultIntent, title, body);
                    } else {
                        showBigTextNotification(resultIntent, title, body);
                    }
                }
            }
        }
    }

}
