/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * MainActivity. onMessageReceived takes the text from the message's notification body and the type
 * and ref from its data payload, filters on type, and passes all three to sendNotification.
 * sendNotification puts type and ref into the launch intent as extras, creates the notification
 * channel on Android 8.0 and later, and posts the notification under a random ID.
 */
package com.raltalin.android.sling.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.sling.MainActivity;
import com.raltalin.android.sling.R;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // These stay "" when the message has no notification block or no data; a data payload that
        // lacks "type" or "ref" sets them to null instead, because a map lookup returns null for a
        // missing key.
        String message = "";
        String type = "";
        String ref = "";

        if (remoteMessage.getNotification() != null) {
            System.out.println("FCM Remote Message Title : " + remoteMessage.getNotification().getTitle());
            System.out.println("FCM Remote Message Body : " + remoteMessage.getNotification().getBody());
            message = remoteMessage.getNotification().getBody();
        }

        if(remoteMessage.getData()!=null) {
            System.out.println("FCM Remote Message Payload : " + remoteMessage.getData().toString());
            System.out.println("FCM Remote Message Payload type : " + remoteMessage.getData().get("type"));
            System.out.println("FCM Remote MEssage Payload ref : " + remoteMessage.getData().get("ref"));
            type = remoteMessage.getData().get("type");
            ref = remoteMessage.getData().get("ref");
        }

        // AppCache is initialised before jobChatIDOpened is read, since the system can start this
        // service for a message before any other app component has run.
        AppCache.init(this.getApplicationContext());

        //Calling method to generate notification
        if("3".equalsIgnoreCase(type) || "2".equalsIgnoreCase(type)) {
            // Types "3" and "2" skip the notification only when ref, parsed as a long, equals
            // AppCache.jobChatIDOpened; "1" and "4" to "7" always notify; any other type, null
            // included, posts nothing.
            if(AppCache.jobChatIDOpened!=Long.valueOf(ref)) sendNotification(message, type, ref);
        }else if("4".equalsIgnoreCase(type) || "1".equalsIgnoreCase(type)) {
            sendNotification(message, type, ref);
        }else if("5".equalsIgnoreCase(type)) {
            sendNotification(message, type, ref);
        }else if("6".equalsIgnoreCase(type)) {
            sendNotification(message, type, ref);
        }else if("7".equalsIgnoreCase(type)) {
            sendNotification(message, type, ref);
        }

    }

    private void sendNotification(String messageBody, String type, String ref) {

        Random rand = new Random();
        // A value from 0 to 999998 is both the PendingIntent request code and the notification ID,
        // so separate messages normally get separate notifications and pending intents instead of
        // replacing each other.
        int randomNum = rand.nextInt(999999);

        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TOP reuses an
        // existing MainActivity by closing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //Add intent extras for notification data
        intent.putExtra(Constants.INTENT_NOTIFICATION_ON_FLAG, "true");
        // The on-flag extra is the string "true", not a boolean, and ref is added only when
        // non-null, so the receiving activity may find no ref extra.
        intent.putExtra(Constants.INTENT_NOTIFICATION_TYPE, type);
        if(ref!=null) intent.putExtra(Constants.INTENT_NOTIFICATION_REF, ref);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, randomNum /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // From Android 8.0 a notification on a channel that does not exist is not shown, so the
        // channel is created first; creating the same ID again adds no duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("sling_channel_id",
                    "my_channel",
                    NotificationManager.IMPORTANCE_DEFAULT );
            notificationManager.createNotificationChannel(mChannel);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "sling_channel_id")
                .setColor(getResources().getColor(R.color.my_primary_dark_color))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle("SlingApp")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setChannelId("sling_channel_id")
                .setContentIntent(pendingIntent);

        notificationManager.notify(randomNum /* ID of notification */, notificationBuilder.build());
        System.out.println("MARLO -- sendNotification done");
    }
}
