/*
 * Handles incoming Google Cloud Messaging messages the same way as the Firebase service:
 * onMessageReceived reads the text, type and ref from the data bundle, filters on type, and
 * sendNotification posts a notification that opens MainActivity with type and ref as extras. This
 * path also sets the launcher badge each time it posts.
 */
package com.raltalin.android.sling.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Constants;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.MainActivity;
import com.raltalin.android.sling.R;

import java.util.Random;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // Bundle.getString returns null for any key the message lacks, so each of these can be
        // null.
        String message = data.getString("message");
        String me = data.getString("me");
        String type = data.getString("type");
        String ref = data.getString("ref");
        Util.log( "MARLO - Test TYPE : " + type);
        Util.log( "MARLO - Test MESSAGE : " + message);
        Util.log( "MARLO - Test REF : " + ref);

        // AppCache is initialised before jobChatIDOpened is read, as the system can start this
        // service before any other app component runs.
        AppCache.init(this.getApplicationContext());

        // Types "3" and "2" notify only when ref, parsed as a long, differs from
        // AppCache.jobChatIDOpened; "1" and "4" to "7" always notify; any other type, null
        // included, is dropped.
        if("3".equalsIgnoreCase(type) || "2".equalsIgnoreCase(type)) {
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

        // The badge is set to exactly 1 for every notification, not added to a previous count.
        ShortcutBadger.applyCount(this, 1);

        Random rand = new Random();
        // A value from 0 to 999998 is both the PendingIntent request code and the notification ID,
        // so separate messages normally do not overwrite each other.
        int randomNum = rand.nextInt(999999);

        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK allows starting the activity from a service; CLEAR_TOP brings an existing
        // MainActivity to the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //Add intent extras for notification data
        intent.putExtra(Constants.INTENT_NOTIFICATION_ON_FLAG, "true");
        intent.putExtra(Constants.INTENT_NOTIFICATION_TYPE, type);
        if(ref!=null) intent.putExtra(Constants.INTENT_NOTIFICATION_REF, ref);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, randomNum /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle("SlingApp")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(randomNum /* ID of notification */, notificationBuilder.build());
        Util.log("PERRIN -- sendNotification done");
    }
}
