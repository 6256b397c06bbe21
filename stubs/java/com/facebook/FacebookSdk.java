// Stand-in of the Facebook SDK's entry point. The stand-in sign-in needs no set-up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

  public static void sdkInitialize(Context applicationContext) {
  }
}
