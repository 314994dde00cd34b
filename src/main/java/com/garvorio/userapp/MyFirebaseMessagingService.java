/*
 * Turns each incoming Firebase message into a system notification. onMessageReceived reads title,
 * message and largeIcon from the data payload. A non-empty largeIcon is downloaded as a bitmap and
 * shown in an expanded picture notification; otherwise a plain text notification is posted. Both
 * paths raise the shared pending count in NotificationCount and choose their tap target from the
 * title: "Update App" opens the store page, any other title opens NotificationsActivity.
 */
package com.garvorio.userapp;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * The picture notification posts under this value plus one, so each new one replaces the
     * previous picture notification; the plain one always uses id 0.
     */
    private int NOTIFICATION_ID = 465023;
    /**
     * Holds the bitmap most recently downloaded in onMessageReceived.
     */
    Bitmap largeIconBitmap;

    /**
     * Parameter order is message, bitmap, title, unlike the two-argument version, which takes the
     * title first.
     */
    private void sendNotification(String message, Bitmap largeicon, String title) {
        NotificationCount.setPendingNotificationsCount(NotificationCount.getPendingNotificationsCount() + 1);

        Uri uri = null;

        boolean autocancelval = true;
        Intent intent = null;
        if (title.equalsIgnoreCase("Update App")) {
            uri = Uri.parse("http://play.google.com/store/apps/details?id=com.garvorio.userapp");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The store-page notification stays in the shade after being tapped.
            autocancelval = false;
        } else {
            intent = new Intent(this, NotificationsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Request code 0 with FLAG_ONE_SHOT: this pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The vibrate pattern alternates wait and buzz times in ms: wait 1 s, buzz 1 s, wait 1 s,
        // buzz 1 s, wait 1 s.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.apolice)
                .setContentTitle(title)
                .setContentInfo("You have messages")
                .setContentText("Test")
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(largeicon).setBigContentTitle(title)
                        .setSummaryText(message))
                .setAutoCancel(autocancelval)

                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(NOTIFICATION_ID + 1, notificationBuilder.build());
    }

    private void sendNotification(String title, String messageBody) {

        NotificationCount.setPendingNotificationsCount(NotificationCount.getPendingNotificationsCount() + 1);

        Uri uri = null;
        Intent intent = null;
        boolean autocancelval = true;
        if (title.equalsIgnoreCase("Update App")) {
            uri = Uri.parse("http://play.google.com/store/apps/details?id=com.garvorio.userapp");
            intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            autocancelval = false;
        } else {
            intent = new Intent(this, NotificationsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.apolice)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(autocancelval)
                .setSound(defaultSoundUri)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Blocking download: connects, decodes the stream with BitmapFactory and returns the bitmap.
     * Data that can't be decoded gives null, and any exception is printed and also yields null.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Displaying data in log
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }


        try {
            // Map.get returns null for a missing key, so a message without largeIcon throws in the
            // check below, and the catch leaves no notification posted.
            String title = remoteMessage.getData().get("title");
            String messageBody = remoteMessage.getData().get("message");
            String largeIcon = remoteMessage.getData().get("largeIcon");
            Log.i("AppTrace", "+++++++" + messageBody);
            Log.i("AppTrace", "+++++++" + largeIcon);

            // An empty largeIcon selects the plain text notification.
            if (!largeIcon.equalsIgnoreCase("")) {

                largeIconBitmap = getBitmapfromUrl(largeIcon);
                // If the download fails, the picture notification gets a null bitmap.
                sendNotification(messageBody, largeIconBitmap, title);

            } else {
                sendNotification(title, messageBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
