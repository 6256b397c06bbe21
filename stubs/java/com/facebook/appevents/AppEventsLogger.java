// Stand-in of the Facebook SDK's app-events logger. No analytics service: nothing is recorded.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

  public static void activateApp(Context context) {
  }
}
