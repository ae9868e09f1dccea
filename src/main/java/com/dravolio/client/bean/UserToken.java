/*
 * Holds only the access token string, which toJson can serialise back to JSON.
 */
package com.dravolio.client.bean;

public class UserToken extends BaseType {

  private String access_token;

  public String getAccess_token() {
    return access_token;
  }
}
