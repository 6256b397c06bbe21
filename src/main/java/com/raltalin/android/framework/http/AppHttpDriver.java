/*
 * Transport abstraction: sends one request and reports its outcome to the callback.
 */
package com.raltalin.android.framework.http;

public interface AppHttpDriver {
    void fetch(final AppHttpRequest req, AppHttpCallback callback);
}
