// Stand-in of the Facebook SDK's access token: the token and user id of a stand-in sign-in, plus
// the name and email the sign-in answer carried (null when it carried none), which the me-request
// answers with.
package com.facebook;

public class AccessToken {

  private final String token;
  private final String userId;
  final String name;
  final String email;

  public AccessToken(String token, String userId, String name, String email) {
    this.token = token;
    this.userId = userId;
    this.name = name;
    this.email = email;
  }

  public String getToken() {
    return token;
  }

  public String getUserId() {
    return userId;
  }
}
