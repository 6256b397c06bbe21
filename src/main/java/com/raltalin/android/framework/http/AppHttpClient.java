/*
 * Process-wide HTTP entry point that forwards requests to a pluggable driver and adds recovery on
 * failure. fetch wraps the caller's callback so that progress and success pass straight through. A
 * 401 or 403 triggers re-authentication when an authenticator is set, and other failures are
 * resent while the request has remaining attempts. After a successful re-login the cached user
 * JSON is refreshed, the request's retry budget is reset and the request is sent again through the
 * shared client.
 */
package com.raltalin.android.framework.http;

import com.fasterxml.jackson.databind.JsonNode;
import com.raltalin.android.framework.utils.AppCache;
import com.raltalin.android.framework.utils.Util;
import com.raltalin.android.sling.model.UserInfoDTO;

public class AppHttpClient implements AppHttpDriver {

    /**
     * Supplies the login state and the login request used to recover from a 401 or 403; the
     * default authenticate sends that login request through the shared client like any other
     * request.
     */
    public static abstract class Authenticator {
        public abstract boolean isLogin();
        public abstract AppHttpRequest request();
        public void authenticate(AppHttpCallback callback) {
            this.request().execute(callback);
        }
    }

    /**
     * Holder idiom: the shared client is created when get() is first called, and class
     * initialization makes that creation thread-safe.
     */
    private static class ClientHolder {
        public static AppHttpClient client = new AppHttpClient();
    }

    public static AppHttpClient get() {
        return ClientHolder.client;
    }

    private AppHttpDriver driver;
    private Authenticator authenticator;

    public AppHttpClient() {
        this.driver = new AppHttpDefaultDriver();
    }

    /**
     * When no user is logged in, the original 401/403 response goes to the caller unchanged.
     * Otherwise the login request goes straight to the driver, bypassing fetch, so a failed login
     * is reported to the caller instead of triggering another re-authentication.
     */
    private void authenticate(final AppHttpRequest request, final AppHttpResponse errorResponse, final AppHttpCallback callback) {
        if (!authenticator.isLogin()) {
            callback.onFailure(errorResponse);
            return;
        }

        driver.fetch(authenticator.request(), new AppHttpCallback() {
            @Override
            public void onSuccess(AppHttpResponse response) {
                DTOParser dtoParser = DTOParser.parse(response.getMessage());
                // The cache is updated only when the reply parses as JSON, with the user object
                // rewrapped under a result key; the original request is resent even if parsing
                // failed.
                if (dtoParser.isSuccess){
                    UserInfoDTO userInfo = dtoParser.result(UserInfoDTO.class);
                    JsonNode jsonNode = DTOParser.mapper.createObjectNode().set("result", DTOParser.mapper.valueToTree(userInfo));
                    AppCache.updateUserJson(DTOParser.toJSONString(jsonNode));
                    Util.log("RESULT After Auto Login = " + AppCache.getString("USER_JSON_PREF"));
                }
                Util.log("callback success");
                // renew restores remaining to the full retry count, so the resent request gets a
                // fresh retry budget.
                request.renew();
                request.execute(callback);
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                Util.log("callback failed : "+response.getMessage());
                callback.onFailure(response);
            }
        });
    }

    public void setDriver(AppHttpDriver driver) {
        this.driver = driver;
    }

    public void setAuthenticator(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void fetch(final AppHttpRequest request, final AppHttpCallback callback) {
        driver.fetch(request, new AppHttpCallback() {
            @Override
            public void onProgress(double progress) {
                callback.onProgress(progress);

            }
            @Override
            public void onSuccess(AppHttpResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(AppHttpResponse response) {
                // With an authenticator set, a 401 or 403 never consumes a retry; without one it
                // falls into the retry branch like any other failure. Example: retryCount 2 and
                // three 500 responses give two resends, then the third failure reaches the caller.
                boolean needAuth = response.getStatus() == 401 || response.getStatus() == 403;

                if (needAuth && authenticator != null) {
                    authenticate(request, response, callback);
                } else if (request.getRemaining() > 0){
                    request.countdown();
                    fetch(request, callback);
                } else {
                    callback.onFailure(response);
                }
            }
        });
    }
}
