package com.dravolio.client.fragment;

import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife.Finder;

import com.dravolio.client.R;
import com.dravolio.client.view.MyFrameLayout;

import tr.xip.errorview.ErrorView;

/**
 * Runs the base class's bindings first, then binds each field by id. findRequiredView fails if the
 * id is not in the layout, and the string names the field in that error.
 */
public class IssuesListFragment$$ViewInjector {
  public static void inject(Finder finder, IssuesListFragment target, Object source) {
    BasePageListFragment$$ViewInjector.inject(finder, target, source);
    target.mBtnAllState = (RadioButton) finder.findRequiredView(source, R.id.all, "field 'mBtnAllState'");
    target.mBtnFixedBtn = (RadioButton) finder.findRequiredView(source, R.id.umeng_fb_reply_num, "field 'mBtnFixedBtn'");
    target.mBtnUnfixedBtn = (RadioButton) finder.findRequiredView(source, R.id.tv_tip, "field 'mBtnUnfixedBtn'");
    target.mStateLayout = (RadioGroup) finder.findRequiredView(source, R.id.btn_group, "field 'mStateLayout'");
    target.mAllTimeBtn = (RadioButton) finder.findRequiredView(source, R.id.all_time, "field 'mAllTimeBtn'");
    target.mLastOneHourBtn = (RadioButton) finder.findRequiredView(source, R.id.last_one_hour, "field 'mLastOneHourBtn'");
    target.mTodayBtn = (RadioButton) finder.findRequiredView(source, R.id.today, "field 'mTodayBtn'");
    target.mYesterdayBtn = (RadioButton) finder.findRequiredView(source, R.id.yesterday, "field 'mYesterdayBtn'");
    target.mLastSevenDaysBtn = (RadioButton) finder.findRequiredView(source, R.id.last_seven_days, "field 'mLastSevenDaysBtn'");
    target.mLastThirtyDaysBtn = (RadioButton) finder.findRequiredView(source, R.id.last_thirty_days, "field 'mLastThirtyDaysBtn'");
    target.mTimeGroup1 = (RadioGroup) finder.findRequiredView(source, R.id.time_group1, "field 'mTimeGroup1'");
    target.mTimeGroup2 = (RadioGroup) finder.findRequiredView(source, R.id.time_group2, "field 'mTimeGroup2'");
    target.mSortLayout = (MyFrameLayout) finder.findRequiredView(source, R.id.sort_layout, "field 'mSortLayout'");
    target.mBtnVersion = (Button) finder.findRequiredView(source, R.id.btn_version, "field 'mBtnVersion'");
    target.mErrorView = (ErrorView) finder.findRequiredView(source, R.id.error_msg, "field 'mErrorView'");
    target.mErrorLayout = (MyFrameLayout) finder.findRequiredView(source, R.id.error_layout, "field 'mErrorLayout'");
  }

  /**
   * Clears the base class's fields first, then the same fields bound above, so the fragment stops
   * holding the old views.
   */
  public static void reset(IssuesListFragment target) {
    BasePageListFragment$$ViewInjector.reset(target);
    target.mBtnAllState = null;
    target.mBtnFixedBtn = null;
    target.mBtnUnfixedBtn = null;
    target.mStateLayout = null;
    target.mAllTimeBtn = null;
    target.mLastOneHourBtn = null;
    target.mTodayBtn = null;
    target.mYesterdayBtn = null;
    target.mLastSevenDaysBtn = null;
    target.mLastThirtyDaysBtn = null;
    target.mTimeGroup1 = null;
    target.mTimeGroup2 = null;
    target.mSortLayout = null;
    target.mBtnVersion = null;
    target.mErrorView = null;
    target.mErrorLayout = null;
  }
}
