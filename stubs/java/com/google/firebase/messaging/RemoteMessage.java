// Stand-in of Firebase Cloud Messaging's RemoteMessage. Built from a Bundle: the String extras
// NOTIFICATION_TITLE / NOTIFICATION_BODY make the notification part (absent when neither is set),
// every other String extra is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

  public static final String NOTIFICATION_TITLE = "notification.title";
  public static final String NOTIFICATION_BODY = "notification.body";

  private final Map<String, String> data = new HashMap<>();
  private final Notification notification;

  public RemoteMessage(Bundle extras) {
    Bundle b = extras != null ? extras : new Bundle();
    for (String key : b.keySet()) {
      Object value = b.get(key);
      if (value instanceof String && !key.equals(NOTIFICATION_TITLE) && !key.equals(NOTIFICATION_BODY)) {
        data.put(key, (String) value);
      }
    }
    String title = b.getString(NOTIFICATION_TITLE);
    String body = b.getString(NOTIFICATION_BODY);
    notification = title != null || body != null ? new Notification(title, body) : null;
  }

  public Map<String, String> getData() {
    return data;
  }

  public Notification getNotification() {
    return notification;
  }

  public static class Notification {
    private final String title;
    private final String body;

    Notification(String title, String body) {
      this.title = title;
      this.body = body;
    }

    public String getTitle() {
      return title;
    }

    public String getBody() {
      return body;
    }
  }
}
