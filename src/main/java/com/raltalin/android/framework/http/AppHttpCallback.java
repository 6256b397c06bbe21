/*
 * Base callback for one HTTP call: subclasses must handle success and failure, may override the
 * no-op progress hook, and can carry an optional call ID that defaults to -1.
 */
package com.raltalin.android.framework.http;

public abstract class AppHttpCallback {

    public int currentHttpCallID = -1;

    public AppHttpCallback() {
    }
    public AppHttpCallback(int callID) {
        this.currentHttpCallID = callID;
    }
    public void onProgress(double progress) {
        ;
    }

    public abstract void onSuccess(AppHttpResponse response);

    public abstract void onFailure(AppHttpResponse response);

}
