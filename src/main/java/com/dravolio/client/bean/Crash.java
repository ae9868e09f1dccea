/*
 * Holds one crash issue with its stack traces, app, OS and device details, and counts, all exposed
 * read-only through getters. toContentValues packs it into a cache row made of the id plus the
 * whole object serialised by the inherited toJson, so every field, the two info maps included, is
 * stored in the json column.
 */
package com.dravolio.client.bean;

import android.content.ContentValues;

import java.util.HashMap;

public class Crash extends BaseType {
  private String id;
  private String title;
  private String desc;
  private int number;
  private String stack;
  private String converted_stack;
  private boolean is_converted;
  private boolean is_closed;
  private String sdk_version;
  private String app_name;
  private String exe_name;
  private String created_at;
  /**
   * Untyped values; when Gson fills them, JSON numbers arrive as Double and nested objects as
   * maps.
   */
  private HashMap<String, Object> os_info;
  private HashMap<String, Object> device_info;
  private String full_version;
  private String build_uuid;
  private String arch;
  private int crashes_count;
  private int devices_count;

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getDesc() {
    return desc;
  }

  public int getNumber() {
    return number;
  }

  public String getStack() {
    return stack;
  }

  public String getConverted_stack() {
    return converted_stack;
  }

  public boolean is_converted() {
    return is_converted;
  }

  public boolean is_closed() {
    return is_closed;
  }

  public String getSdk_version() {
    return sdk_version;
  }

  public String getApp_name() {
    return app_name;
  }

  public String getExe_name() {
    return exe_name;
  }

  public String getCreated_at() {
    return created_at;
  }

  public HashMap<String, Object> getOs_info() {
    return os_info;
  }

  public HashMap<String, Object> getDevice_info() {
    return device_info;
  }

  public String getFull_version() {
    return full_version;
  }

  public String getBuild_uuid() {
    return build_uuid;
  }

  public String getArch() {
    return arch;
  }

  public int getCrashes_count() {
    return crashes_count;
  }

  public int getDevices_count() {
    return devices_count;
  }

  /**
   * The row that the issues cache keeps for this crash's issue.
   */
  public ContentValues toContentValues() {
    ContentValues values = new ContentValues();
    values.put("id", id);
    // Because the whole object is stored rather than one column per field, adding a field here
    // needs no change to the row layout.
    values.put("json", toJson());
    return values;
  }
}
