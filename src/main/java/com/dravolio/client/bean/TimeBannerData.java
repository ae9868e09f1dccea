package com.dravolio.client.bean;

/**
 * One bucket of the time series: the crash count from timestamp (Unix seconds) on, in buckets of
 * grained ("m" minute, "h" hour, "d" day).
 */
public class TimeBannerData {
  private int count;
  private int timestamp;
  private String grained;

  public TimeBannerData(int count, int timestamp, String grained) {
    this.count = count;
    this.timestamp = timestamp;
    this.grained = grained;
  }

  public int getCount() {
    return count;
  }

  public int getTimestamp() {
    return timestamp;
  }

  public String getGrained() {
    return grained;
  }
}
