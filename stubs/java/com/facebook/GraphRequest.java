// Stand-in of the Facebook SDK's Graph API request, for the "me" request only. No network: the
// answer is the user id of the stand-in sign-in's access token, handed to the callback later on
// the main thread. An empty token, which Facebook never issues, is refused as a failed request is:
// the callback gets no object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

  public interface GraphJSONObjectCallback {
    void onCompleted(JSONObject object, GraphResponse response);
  }

  private final AccessToken accessToken;
  private final GraphJSONObjectCallback callback;

  private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
    this.accessToken = accessToken;
    this.callback = callback;
  }

  public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
    return new GraphRequest(accessToken, callback);
  }

  // The stand-in sign-in gives only the id, so the requested fields change nothing.
  public void setParameters(Bundle parameters) {
  }

  public void executeAsync() {
    final JSONObject me = new JSONObject();
    try {
      me.put("id", accessToken.getUserId());
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        callback.onCompleted(accessToken.getToken().isEmpty() ? null : me, new GraphResponse());
      }
    });
  }
}
