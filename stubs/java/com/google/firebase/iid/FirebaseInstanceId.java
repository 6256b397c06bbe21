// Stand-in of Firebase's instance id. The token is a random UUID made on first use and kept in the
// app's SharedPreferences, so it stays the same for the install. The app calls getInstance() with
// no Context, so the running Application is found through ActivityThread.currentApplication()
// (a framework method, reached by reflection); getToken() returns null when none is found.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

  private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

  public static FirebaseInstanceId getInstance() {
    return INSTANCE;
  }

  public synchronized String getToken() {
    Context app;
    try {
      app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    } catch (Exception e) {
      return null;
    }
    if (app == null) {
      return null;
    }
    SharedPreferences prefs = app.getSharedPreferences("standin_instance_id", Context.MODE_PRIVATE);
    String token = prefs.getString("token", null);
    if (token == null) {
      token = UUID.randomUUID().toString();
      prefs.edit().putString("token", token).commit();
    }
    return token;
  }
}
