package com.dravolio.client.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import butterknife.ButterKnife.Finder;

import com.dravolio.client.R;

public class BasePageListFragment$$ViewInjector {
  /**
   * Binds the refresh layout and the list every paged list layout holds. A missing id throws.
   */
  public static void inject(Finder finder, BasePageListFragment target, Object source) {
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_layout, "field 'mSwipeRefreshLayout'");
    target.mListView = (ListView) finder.findRequiredView(source, R.id.listview, "field 'mListView'");
  }

  public static void reset(BasePageListFragment target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
  }
}
