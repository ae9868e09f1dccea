/*
 * Describes one build version with its full version string, id and mapping URL, and can be built
 * from either a database row or a Parcel. fromCursor reads the row's _id and json columns. It
 * looks in the static CACHE first, and otherwise parses the json with Gson and adds the result.
 * Parceling writes and reads the three strings in one fixed order.
 */
package com.dravolio.client.bean;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.HashMap;

public class Version extends BaseType implements Parcelable {
  /**
   * Static and never cleared, so its entries stay for as long as the class is loaded.
   */
  private static final HashMap<String, Version> CACHE = new HashMap<>();

  public static Version fromCursor(Cursor cursor) {
    // The cursor must be on a row that has both _id and json columns; getColumnIndex gives -1 for
    // a missing one.
    Version version = getFromCache(cursor.getLong(cursor.getColumnIndex("_id")));
    if (version == null) {
      version = new Gson().fromJson(
          cursor.getString(cursor.getColumnIndex("json")), Version.class);
      addToCache(version);
    }
    return version;
  }

  private static void addToCache(Version version) {
    CACHE.put(version.getId(), version);
  }

  private static Version getFromCache(long cacheId) {
    return CACHE.get(cacheId);
  }

  String full_version;
  String id;
  String mapping_url;

  public String getFull_version() {
    return full_version;
  }

  public String getId() {
    return id;
  }

  public String getMapping_url() {
    return mapping_url;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    // Must stay in the order the Parcel constructor reads; adding a field means updating both.
    dest.writeString(this.full_version);
    dest.writeString(this.id);
    dest.writeString(this.mapping_url);
  }

  public Version() {
  }

  Version(Parcel in) {
    this.full_version = in.readString();
    this.id = in.readString();
    this.mapping_url = in.readString();
  }

  public static final Parcelable.Creator<Version> CREATOR = new Parcelable.Creator<Version>() {
    @Override
    public Version createFromParcel(Parcel source) {
      return new Version(source);
    }

    @Override
    public Version[] newArray(int size) {
      return new Version[size];
    }
  };
}
