package com.dravolio.client.bean;

/**
 * A count with its name: a header total, or one city of the time series' city_count_list.
 */
public class BannerData {
  private int count;
  private String name;

  public BannerData(int count, String name) {
    this.count = count;
    this.name = name;
  }

  public int getCount() {
    return count;
  }

  public String getName() {
    return name;
  }
}
