package com.dravolio.client.bean;

import android.database.Cursor;

import com.google.gson.Gson;

/**
 * The signed-in user, as /user answers it and the cache keeps it.
 */
public class User extends BaseType {
  private String email;
  private String name;
  private String avatar;

  /**
   * The cursor must have a "json" column.
   */
  public static User fromCursor(Cursor cursor) {
    return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), User.class);
  }

  public String getEmail() {
    return email;
  }

  public String getName() {
    return name;
  }

  public String getAvatar() {
    return avatar;
  }
}
