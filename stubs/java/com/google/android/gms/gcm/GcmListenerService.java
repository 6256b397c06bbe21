// Stand-in of Google Cloud Messaging's listener service. No push network: a message arrives as an
// Intent sent to the subclass with startService; the extra EXTRA_FROM is the sender, the other
// extras are the message data.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

  public static final String EXTRA_FROM = "from";

  public void onMessageReceived(String from, Bundle data) {
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent != null) {
      Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
      String from = data.getString(EXTRA_FROM);
      data.remove(EXTRA_FROM);
      onMessageReceived(from, data);
    }
    stopSelf(startId);
    return START_NOT_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
