// Stand-in of the Facebook SDK's access token: the token and user id of a stand-in sign-in, which
// the me-request answers with.
package com.facebook;

public class AccessToken {

  private final String token;
  private final String userId;

  public AccessToken(String token, String userId) {
    this.token = token;
    this.userId = userId;
  }

  public String getToken() {
    return token;
  }

  public String getUserId() {
    return userId;
  }
}
