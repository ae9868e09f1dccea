/*
 * One project, carried in intent extras to the version and issue screens. It is parcelled field by
 * field, so writeToParcel and createFromParcel must keep the same order: id, name, active flag.
 */
package com.dravolio.client.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the user's projects. An inactive project has no data to show.
 */
public class Project extends BaseType implements Parcelable {
  private String id;
  private String name;
  private boolean is_actived;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public boolean is_actived() {
    return is_actived;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(id);
    dest.writeString(name);
    // Parcel has no boolean write here, so the flag goes as 1 or 0.
    dest.writeInt(is_actived ? 1 : 0);
  }

  public static final Parcelable.Creator<Project> CREATOR = new Parcelable.Creator<Project>() {
    @Override
    public Project createFromParcel(Parcel source) {
      // There are no setters, so the creator fills the private fields directly.
      Project project = new Project();
      project.id = source.readString();
      project.name = source.readString();
      project.is_actived = source.readInt() == 1;
      return project;
    }

    @Override
    public Project[] newArray(int size) {
      return new Project[size];
    }
  };
}
