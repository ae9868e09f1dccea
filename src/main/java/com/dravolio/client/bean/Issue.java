package com.dravolio.client.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * One issue of a project's list. The cache keeps it as the server's JSON, which has the same keys
 * as Crash, so a stored Crash reads back as an Issue too.
 */
public class Issue extends BaseType implements Parcelable {
  private String id;
  private String title;
  private int number;
  private boolean is_closed;
  private int crashes_count;
  private int devices_count;
  private String full_version;
  private String created_at;

  /**
   * The cursor must have a "json" column.
   */
  public static Issue fromCursor(Cursor cursor) {
    return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), Issue.class);
  }

  public String getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public int getNumber() {
    return number;
  }

  public boolean is_closed() {
    return is_closed;
  }

  public int getCrashes_count() {
    return crashes_count;
  }

  public int getDevices_count() {
    return devices_count;
  }

  public String getFull_version() {
    return full_version;
  }

  public String getCreated_at() {
    return created_at;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(toJson());
  }

  public static final Parcelable.Creator<Issue> CREATOR = new Parcelable.Creator<Issue>() {
    @Override
    public Issue createFromParcel(Parcel source) {
      return new Gson().fromJson(source.readString(), Issue.class);
    }

    @Override
    public Issue[] newArray(int size) {
      return new Issue[size];
    }
  };

  /**
   * One page of a project's issues with the totals of the whole filtered list.
   */
  public static class IssueRequestData {
    private int current_page;
    private int total_pages;
    private int total_count;
    private int devices_total_count;
    private List<Issue> issues;

    public int getCurrent_page() {
      return current_page;
    }

    public int getTotal_pages() {
      return total_pages;
    }

    public int getTotal_count() {
      return total_count;
    }

    public int getDevices_total_count() {
      return devices_total_count;
    }

    public List<Issue> getIssues() {
      return issues;
    }
  }
}
