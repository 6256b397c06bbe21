// Stand-in of the Facebook SDK's Graph API response. The app reads nothing from it.
package com.facebook;

public class GraphResponse {

  GraphResponse() {
  }
}
