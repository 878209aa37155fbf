/*
 * Turns Firebase Cloud Messaging pushes into system notifications that open HomeSlider when
 * tapped. A data payload is shown only while a non-empty "USERID" is stored in the "CGMVTMS"
 * preferences; its map text is split into category, message and title before display. A
 * notification payload separately posts a fixed "Test" notification. Both paths go through
 * showNotification with the same id, so a message carrying both payloads ends with the "Test"
 * notification replacing the data one.
 */
package com.dradaria.cgm_vtms.firebase;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dradaria.cgm_vtms.R;
import com.dradaria.cgm_vtms.activity.HomeSlider;
import com.dradaria.cgm_vtms.util.PrefsHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.List;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "MyFirebaseMsgService";

    public MyFirebaseMessagingService() {
        new Intent("com.itms.countdown_br");
    }

    /**
     * Builds and posts one notification with the given title and message; tapping it opens
     * HomeSlider with any activities above it cleared.
     */
    private void showNotification(final String title, final String message) {
        Intent intent = new Intent(this, HomeSlider.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        @SuppressLint("UnspecifiedImmutableFlag") PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // A fixed id means every new notification replaces the one already shown instead of
        // stacking.
        int NOTIFICATION_ID = 0;

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_app_icon)
                        .setContentTitle(title.toString())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent)
                        .setColor(Color.BLUE)

                        .setVibrate(new long[]{2000, 2000})

                        .setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Channel human readable title";
            // Creating a channel whose id already exists does not change its importance, so
            // repeating this on every message leaves the existing channel in place.
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            try {
                // The user id is the only gate: an empty string means nobody is signed in and
                // nothing is shown.
                PrefsHelper preferences = PrefsHelper.getInstance(getBaseContext(), "CGMVTMS");
                String userId = preferences.getString("USERID", "");
                if (!userId.equalsIgnoreCase("")) {
                    // With a data map of category=2, message=Hi, there and title=T, toString gives
                    // "{category=2, message=Hi, there, title=T}". Braces are stripped everywhere,
                    // including inside values. The split only breaks at ", " followed by a word
                    // and "=", so "Hi, there" stays whole. Fields are then taken by position 0, 1
                    // and 2, so they follow the order in which the map yields its entries.
                    String content = "" + remoteMessage.getData().toString();
                    String strContent = content.replace("{", "").replace("}", "");
                    List<String> items = Arrays.asList(strContent.split(", (?=\\w+=)"));
                    String cat = items.get(0).toString().trim();
                    String notification_Message = items.get(1).toString().trim();
                    String notification_title = items.get(2).toString().trim();

                    // A limit of 2 keeps any later "=" in the value: "message=a=b" yields "a=b".
                    List<String> split_Cat = Arrays.asList(cat.split("=", 2));
                    String Category = split_Cat.get(1).toString().trim();

                    List<String> split_notification_Message = Arrays.asList(notification_Message.split("=", 2));
                    String strMessage = split_notification_Message.get(1).toString().trim();

                    List<String> split_notification_Title = Arrays.asList(notification_title.split("=", 2));
                    String strTitle = split_notification_Title.get(1).toString().trim();
                    String notificationMessage = "";
                    String notificationTitle = "";
                    if (Category.trim().toString().equalsIgnoreCase("2")) {
                        notificationMessage = strMessage.toString();
                        notificationTitle = strTitle.toString();
                    } else {
                        notificationMessage = strMessage.toString();
                        notificationTitle = strTitle.toString();
                    }
                    showNotification(notificationTitle.toString(), notificationMessage.toString());

                } else {
                    Log.d(TAG, "====Logout===");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            showNotification("Test", "Test");
        }
    }

}
