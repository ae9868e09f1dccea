/*
 * One count at one timestamp; RequestData wraps a list of these points together with crash and
 * device totals and per-city BannerData entries.
 */
package com.dravolio.client.bean;

import java.util.List;

public class TimeSeries {
  /**
   * An int fits seconds since the epoch but overflows for millisecond values.
   */
  private int timestamp;
  private int count;

  public int getTimestamp() {
    return timestamp;
  }

  public int getCount() {
    return count;
  }

  public static class RequestData {
    private int crashes_total_count;
    private int total_devices_count;
    private List<TimeSeries> datas;
    private List<BannerData> city_count_list;

    public int getCrashesTotalCount() {
      return crashes_total_count;
    }

    /**
     * Returns the datas field, so the matching JSON key is datas.
     */
    public List<TimeSeries> getTimeSeries() {
      return datas;
    }

    public int getTotal_devices_count() {
      return total_devices_count;
    }

    public List<BannerData> getCity_count_list() {
      return city_count_list;
    }
  }
}
