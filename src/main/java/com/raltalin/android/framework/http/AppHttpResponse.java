/*
 * Read-only holder for one call's result: the originating request, the HTTP status (500 for
 * exceptions in the default driver) and the body text. Every construction logs the message.
 */
package com.raltalin.android.framework.http;

import com.raltalin.android.framework.utils.Util;

public class AppHttpResponse {
    private AppHttpRequest request;
    private int status;

    private String message;

    public AppHttpResponse(AppHttpRequest request, int status, String message) {
        this.request = request;
        this.status = status;
        this.message = message;
        Util.log("AppHttpResponse : "+ message);
    }

    public AppHttpRequest getRequest() {
        return request;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }
}
