/*
 * Read-only message and numeric code pair, with no setters.
 */
package com.dravolio.client.bean;

public class Error {
  private String message;
  private int code;

  public String getMessage() {
    return message;
  }

  public int getCode() {
    return code;
  }
}
