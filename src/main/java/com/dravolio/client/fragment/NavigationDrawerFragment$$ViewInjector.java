/*
 * Binds the four header views of NavigationDrawerFragment. inject looks up each required view in
 * source by id through the Finder and casts it into the matching target field. reset sets those
 * same fields back to null.
 */
package com.dravolio.client.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.dravolio.client.view.CircleImageView;

public class NavigationDrawerFragment$$ViewInjector {
  public static void inject(Finder finder, final com.dravolio.client.fragment.NavigationDrawerFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131361920, "field 'mIvBg'");
    target.mIvBg = (ImageView) view;
    view = finder.findRequiredView(source, 2131361921, "field 'mIvAvatar'");
    target.mIvAvatar = (CircleImageView) view;
    view = finder.findRequiredView(source, 2131361922, "field 'mTvEmail'");
    target.mTvEmail = (TextView) view;
    view = finder.findRequiredView(source, 2131361923, "field 'mTvUsername'");
    target.mTvUsername = (TextView) view;
  }

  /**
   * Clears exactly the fields inject assigned, so the fragment holds no header views after reset.
   */
  public static void reset(com.dravolio.client.fragment.NavigationDrawerFragment target) {
    target.mIvBg = null;
    target.mIvAvatar = null;
    target.mTvEmail = null;
    target.mTvUsername = null;
  }
}
