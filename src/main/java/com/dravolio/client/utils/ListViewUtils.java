/*
 * Scrolls a ListView to a row, animating on API 11 and up and jumping instantly on older releases.
 */
package com.dravolio.client.utils;

import android.os.Build;
import android.widget.ListView;

/**
 * ListView辅助类
 */
public class ListViewUtils {
	private ListViewUtils() {
	}

	/**
	 * 让ListView列表滚动顶部
	 * 
	 * @param listView
	 */
	public static void smoothScrollListViewToTop(final ListView listView) {
		if (listView != null) {
			smoothScrollListView(listView, 0);
			// After 200 ms, jumps to row 0 so the list ends at the top wherever the animation
			// stopped.
			listView.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.setSelection(0);
				}
			}, 200L);
		}
	}

	/**
	 * 让ListView列表平滑滚动
	 * 
	 * @param listView
	 * @param position
	 */
	public static void smoothScrollListView(ListView listView, int position) {
		if (Build.VERSION.SDK_INT >= 11) {
			listView.smoothScrollToPositionFromTop(position, 0);
		} else {
			listView.setSelection(position);
		}
	}
}
