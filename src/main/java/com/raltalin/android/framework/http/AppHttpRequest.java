/*
 * Mutable description of one HTTP call: URL, parameter map or raw body, method type and a retry
 * budget. Requests start as GET with no retries. retryCount is the configured budget and remaining
 * is what AppHttpClient counts down, while renew restores remaining after re-authentication.
 * execute sends the request through the shared AppHttpClient.
 */
package com.raltalin.android.framework.http;

import java.util.HashMap;
import java.util.Map;

public class AppHttpRequest {
    private String url;
    private Map<String, Object> params;
    private int paramType = QUERY;
    public static final int QUERY = 0;
    public static final int BODY = 1;
    /**
     * Method codes compared by the driver; any code other than POST, PUT or DELETE is sent as GET.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 3;
    public static final int DELETE = 4;
    private int methodType = GET;
    private int retryCount;
    private int remaining;
    private String body;

    public AppHttpRequest(String url) {
        // Starts with an empty mutable map so addParam works.
        this(url, new HashMap<String, Object>());
    }

    public AppHttpRequest(String url, Map<String, Object> params) {
        this(url, params, 0);
    }

    public AppHttpRequest(String url, String body) {
        this(url);
        this.body = body;
        this.paramType = BODY;
    }

    public AppHttpRequest(String url, String name, String value) {
        this(url);
        addParam(name, value);
    }

    /**
     * The URL is null here and must be set with setUrl before execute.
     */
    public AppHttpRequest(){
        this(null);
    }



    /**
     * The map is stored as given, so later changes by the caller affect the request, and addParam
     * on an immutable or null map throws.
     */
    public AppHttpRequest(String url, Map<String, Object> params, int retryCount) {
        this.url = url;
        this.params = params;
        setRetryCount(retryCount);
    }

    public void renew(){
        setRetryCount(retryCount);
    }

    public void setParam(Map<String, Object> params) {
        this.params = params;
    }

    public void addParam(String name, Object value) {
        this.params.put(name, value);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, Object> getParams() {
        if (params == null) params = new HashMap<String, Object>();
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Setting the count also resets remaining. Example: setRetryCount(3) allows up to three
     * resends, so four attempts in all.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        this.remaining = retryCount;
    }

    public int getRemaining() {
        return remaining;
    }

    /**
     * No lower bound here; AppHttpClient calls it only while remaining is above zero.
     */
    public void countdown() {
        this.remaining = this.remaining - 1;
    }

    public int getParamType() {
        return paramType;
    }

    public int getMethodType() {
        return methodType;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Replaces the driver on the shared client, so it affects every later request, not only this
     * one.
     */
    public void setDriver(AppHttpDriver driver) {
        AppHttpClient.get().setDriver(driver);
    }
    public void execute(AppHttpCallback callback) {
        AppHttpClient.get().fetch(this, callback);
    }
}
