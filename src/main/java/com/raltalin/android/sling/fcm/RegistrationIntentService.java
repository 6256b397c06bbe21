/*
 * Fetches the Firebase instance ID token on the IntentService worker thread, stores it in AppCache
 * under "DEVICE_TOKEN_PREF", and sends it to the server through AppApi.touchToken only when
 * AppCache reports a logged-in user. Both outcomes of the server call are only logged.
 */
package com.raltalin.android.sling.fcm;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.raltalin.android.framework.http.AppHttpCallback;
import com.raltalin.android.framework.http.AppHttpResponse;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.http.AppApi;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        // The name given to IntentService labels its worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        System.out.println("Start FCM Registration Token");

        // Get InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        System.out.println("FCM Token received : " + (refreshedToken != null));

        // getToken returns null while no token has been generated yet; that null is still stored
        // and, when logged in, sent on.
        sendRegistrationToServer(refreshedToken);

    }

    private void sendRegistrationToServer(String token) {
        AppCache.putString("DEVICE_TOKEN_PREF", token);

        if (AppCache.isLogin()) {
            touch(token);
        }
    }

    public void touch(String token) {
        AppApi.touchToken(token, new AppHttpCallback() {

            @Override
            public void onSuccess(AppHttpResponse mResponse) {
                Util.log("touchToken onSuccess = " + mResponse.getMessage());
            }

            @Override
            public void onFailure(AppHttpResponse mResponse) {
                Util.log("touchToken onFailure = " + mResponse.getMessage());
            }

        });
    }
}
