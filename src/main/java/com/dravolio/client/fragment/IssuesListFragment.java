package com.dravolio.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravolio.client.AppData;
import com.dravolio.client.R;
import com.dravolio.client.activity.IssueDetailActivity;
import com.dravolio.client.activity.VersionListActivity;
import com.dravolio.client.bean.BannerData;
import com.dravolio.client.bean.Crash;
import com.dravolio.client.bean.Issue;
import com.dravolio.client.bean.Issue.IssueRequestData;
import com.dravolio.client.bean.Project;
import com.dravolio.client.bean.TimeBannerData;
import com.dravolio.client.bean.TimeSeries;
import com.dravolio.client.bean.Version;
import com.dravolio.client.data.GsonRequest;
import com.dravolio.client.interfaces.OnIssueButtonCheckedListener;
import com.dravolio.client.model.BaseDataHelper;
import com.dravolio.client.model.IssuesDataHelper;
import com.dravolio.client.presenter.IssueAdapter;
import com.dravolio.client.utils.Debug;
import com.dravolio.client.utils.FastClickUtils;
import com.dravolio.client.utils.PreferenceUtils;
import com.dravolio.client.view.BannerDataView;
import com.dravolio.client.view.BarChartView;
import com.dravolio.client.view.MyFrameLayout;
import com.dravolio.client.view.TwoLineProgressView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tr.xip.errorview.ErrorView;

/**
 * Issue list for one project. Filters (fix state, time range, version), the page and the counts
 * are saved per project in preferences under keys of the form "<projectId> <name>". Issues are
 * cached through IssuesDataHelper, and the list shows a cursor loader over that cache, so network
 * results reach the screen only by being written into it.
 */
public class IssuesListFragment extends BasePageListFragment<IssueRequestData>
        implements LoaderCallbacks<Cursor>, OnIssueButtonCheckedListener {

    public static final String EXTRA_PROJECT = "EXTRA_PROJECT";

    @InjectView(R.id.all)
    RadioButton mBtnAllState;

    @InjectView(R.id.umeng_fb_reply_num)
    RadioButton mBtnFixedBtn;

    @InjectView(R.id.tv_tip)
    RadioButton mBtnUnfixedBtn;

    @InjectView(R.id.btn_group)
    RadioGroup mStateLayout;

    @InjectView(R.id.all_time)
    RadioButton mAllTimeBtn;

    @InjectView(R.id.last_one_hour)
    RadioButton mLastOneHourBtn;

    @InjectView(R.id.today)
    RadioButton mTodayBtn;

    @InjectView(R.id.yesterday)
    RadioButton mYesterdayBtn;

    @InjectView(R.id.last_seven_days)
    RadioButton mLastSevenDaysBtn;

    @InjectView(R.id.last_thirty_days)
    RadioButton mLastThirtyDaysBtn;

    @InjectView(R.id.time_group1)
    RadioGroup mTimeGroup1;

    @InjectView(R.id.time_group2)
    RadioGroup mTimeGroup2;

    @InjectView(R.id.sort_layout)
    MyFrameLayout mSortLayout;

    @InjectView(R.id.btn_version)
    Button mBtnVersion;

    @InjectView(R.id.error_msg)
    ErrorView mErrorView;


    @InjectView(R.id.error_layout)
    MyFrameLayout mErrorLayout;

    /**
     * The adapter's list header: chart, totals, city list and current filters.
     */
    View mHeaderView;

    /**
     * One of three conditions a radio-group change must meet to reload. Checks must not be
     * ignored, this must be true, and the project must be active.
     */
    boolean enabled = true;
    /**
     * While set, the empty view's retry clears it instead of reloading.
     */
    boolean onVolleyErrorResponse;
    /**
     * Starts true so that checking buttons while restoring saved filters in onCreateView does not
     * trigger reloads. It is cleared once restoring ends.
     */
    boolean ignoreCheckChanges = true;

    /**
     * The project travels as a Parcelable argument so it comes back when the fragment is
     * re-created; readProjectArgument reads it.
     */
    public static IssuesListFragment newInstance(Project project) {
        IssuesListFragment result = new IssuesListFragment();

        Bundle args = new Bundle();
        args.putParcelable(EXTRA_PROJECT, project);
        result.setArguments(args);
        return result;
    }

    Project project;
    private boolean actived;

    private IssuesDataHelper dataHelper;

    /**
     * Last checked time button from either time group.
     */
    int defaultTimeBtnId = R.id.all_time;

    private String versionId = "";
    private String versionName;
    private String timestamps = "";
    int timeState;
    /**
     * Sent as is_closed. "-1" means no state filter and leaves the parameter out of the query.
     */
    String state = "-1";
    int fixState;
    /**
     * Sent as grained. setTimeFilter picks "m" for the last hour, "h" for today and yesterday, and
     * "d" otherwise.
     */
    private String grained = "d";
    private String perPage = "15";
    /**
     * Range bounds are Unix seconds held as strings. An empty start means no range.
     */
    private String startTime = "";
    private String endTime = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The menu stays hidden until the view is built. onCreateView turns it on; updateErrorView
        // and setUi turn it off again when there is nothing to filter.
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mLoadMoreEnable = true;
        // Order matters: the project is needed by the data helper, and the helper must exist
        // before initLoader, because onCreateLoader asks it for the loader. Injected views are
        // used only after the base onCreateView returns.
        readProjectArgument();
        dataHelper = new IssuesDataHelper(getActivity(), project);
        getLoaderManager().initLoader(0, null, this);
        View child = super.onCreateView(inflater, container, savedInstanceState);
        mHeaderView = getAdapter().getHeaderView();

        actived = project.is_actived();
        updateErrorView(actived);
        // Before layout the panel height is 0, so a close slide would not move it. It is therefore
        // slid up by its own height only after layout.
        mSortLayout.setVisibility(View.INVISIBLE);
        addOnGlobalLayoutListener(mSortLayout, new CloseSortLayoutRunnable(this));

        // Consumes every touch on the panel so taps do not reach the list underneath.
        mSortLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                if (FastClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Adapter positions exclude list headers, so the header count is subtracted from
                // the list position.
                Cursor cursor = (Cursor) getAdapter().getItem(position - mListView.getHeaderViewsCount());
                cursor.moveToPosition(position - mListView.getHeaderViewsCount());
                Issue issue = Issue.fromCursor(cursor);
                IssueDetailActivity.launch(getActivity(), issue, project);
            }
        });

        mStateLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reset first so that an id outside the three state buttons leaves no state
                // filter.
                state = "-1";
                fixState = checkedId;
                setStateFilter(checkedId);
                if (!ignoreCheckChanges && enabled && actived) {
                    closeSortLayout();
                    loadFirstPage();
                }
            }
        });

        mTimeGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The time buttons are one choice over two groups: a pick clears the other group.
                if (!isPick(group, checkedId)) {
                    return;
                }
                mTimeGroup2.clearCheck();
                timeState = checkedId;
                defaultTimeBtnId = checkedId;
                setTimeFilter(checkedId);
                if (!ignoreCheckChanges && enabled && actived) {
                    closeSortLayout();
                    loadFirstPage();
                }
            }
        });

        mTimeGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The time buttons are one choice over two groups: a pick clears the other group.
                if (!isPick(group, checkedId)) {
                    return;
                }
                mTimeGroup1.clearCheck();
                timeState = checkedId;
                defaultTimeBtnId = checkedId;
                setTimeFilter(checkedId);
                if (!ignoreCheckChanges && enabled && actived) {
                    closeSortLayout();
                    loadFirstPage();
                }
            }
        });


        mBtnVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FastClickUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), VersionListActivity.class);
                intent.putExtra("project", project);
                intent.putExtra("currentVersionId", versionId);
                // Request code 1. onActivityResult treats any code other than 0 as a version pick.
                startActivityForResult(intent, 1);
            }
        });

        // An empty saved name means all versions.
        versionName = PreferenceUtils.getPrefString(project.getId() + " versionName", "");
        if (!versionName.equals("")) {
            mBtnVersion.setText(getResources().getString(R.string.version) + versionName);
            getAdapter().setSelectVersion(versionName);

        } else {
            mBtnVersion.setText(getResources().getString(R.string.all_version));
            getAdapter().setSelectVersion(getResources().getString(R.string.all_version));
        }
        versionId = PreferenceUtils.getPrefString(project.getId() + " versionId", "");

        // 0 means nothing was saved. A saved value is a button id, which setTimeFilter checks
        // again; ignoreCheckChanges keeps the resulting callback from reloading.
        timeState = PreferenceUtils.getPrefInt(project.getId() + " timeState", 0);
        if (timeState != 0) {
            ignoreCheckChanges = true;
            setTimeFilter(timeState);
        }

        fixState = PreferenceUtils.getPrefInt(project.getId() + " fixState", 0);
        if (fixState != 0) {
            ignoreCheckChanges = true;
            setStateFilter(fixState);
        }
        // Restoring is done; from here on, a user check reloads.
        ignoreCheckChanges = false;


        String deviceTotalCount =
                PreferenceUtils.getPrefString(project.getId() + " deviceTotalCount", "0");
        String totalCount =
                PreferenceUtils.getPrefString(project.getId() + " totalCount", "0");
        mPage = PreferenceUtils.getPrefInt(project.getId() + " currentPage", 1);

        getAdapter().setDataCount(deviceTotalCount, totalCount);
        setHasOptionsMenu(true);
        // The time series is fetched here only with no range, no state filter and "d" buckets.
        // Otherwise it is not fetched here.
        if (startTime == null ||
                (startTime.equals("") && state.equals("-1") && grained.equals("d"))) {
            loadTimeSeries();
        }
        return child;
    }

    /**
     * Code 0 carries a needUpdate flag. Any other code carries the picked version, where null
     * means all versions; that pick reloads the time series and page 1, then closes the filter
     * panel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else {
            if (requestCode == 0) {
                boolean needUpdate = data.getBooleanExtra("needUpdate", false);
                if (needUpdate) {
                    loadFirstPage();
                    loadTimeSeries();
                }
            } else {
                Version version = data.getParcelableExtra("version");
                if (version != null) {
                    versionId = version.getId();
                    versionName = version.getFull_version();
                    mBtnVersion.setText(versionName);
                    getAdapter().setSelectVersion(versionName);
                } else {
                    versionName = "";
                    mBtnVersion.setText(getResources().getString(R.string.all_version));
                    versionId = "";
                    getAdapter().setSelectVersion(getResources().getString(R.string.all_version));
                }
                loadTimeSeries();
                loadData(1);
                closeSortLayout();
            }
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.layout_swipe_list;
    }

    @Override
    protected BaseAdapter newAdapter() {
        return new IssueAdapter(getActivity(), mListView, mSwipeRefreshLayout, this);
    }

    /**
     * Builds the issues URL for a page; optional filters are added only when set. Example: version
     * "v1", range 100..200, state "0", "d", page 2 gives
     * "...access_token=<token>&full_version_id=v1&timestamps=100,200&is_closed=0&grained=d&per_page=15&page=2".
     */
    @Override
    protected String getUrl(int page) {
        String query = "";
        if (!this.versionId.equals("")) {
            query = "&full_version_id=" + this.versionId;
        }

        if (TextUtils.isEmpty(startTime) || startTime.equals("")) {
            timestamps = "";
        } else {
            timestamps = startTime + "," + endTime;
        }

        Log.e("mTimeStamps issues", timestamps);


        if (!timestamps.equals("")) {
            query += "&timestamps=" + timestamps;
        }
        if (!state.equals("-1")) {
            query += "&is_closed=" + state;
        }
        query += "&grained=" + grained;

        return String.format("https://api.dravolio.com/projects/%1$s/issues?access_token=%2$s%3$s&per_page=%4$s&page=%5$s"
                , project.getId()
                , AppData.token
                , query
                , perPage
                , String.valueOf(page)
        );
    }

    @Override
    protected IssueAdapter getAdapter() {
        return (IssueAdapter) super.getAdapter();
    }

    /**
     * Filters are saved only after a response arrives, so a re-created fragment restores the last
     * filters that actually loaded.
     */
    @Override
    protected void processData(IssueRequestData data) {
        mPage = data.getCurrent_page();
        mTotalPage = data.getTotal_pages();

        PreferenceUtils
                .setPrefInt(project.getId() + " fixState", fixState);
        PreferenceUtils.setPrefString(project.getId() + " versionName", versionName);
        PreferenceUtils.setPrefString(project.getId() + " versionId", versionId);
        PreferenceUtils
                .setPrefInt(project.getId() + " timeState", timeState);
        PreferenceUtils
                .setPrefInt(project.getId() + " currentPage", data.getCurrent_page());

        String deviceTotalCount = data.getDevices_total_count() + "";
        String totalCount = data.getTotal_count() + "";
        PreferenceUtils
                .setPrefString(project.getId() + " deviceTotalCount", deviceTotalCount);
        PreferenceUtils.setPrefString(project.getId() + " totalCount", totalCount);

        getAdapter().setDataCount(deviceTotalCount, totalCount);

        // Page 1, or a result with zero total pages, replaces the cached issues. Later pages are
        // appended to them.
        if (mTotalPage == 0) {
            dataHelper.deleteAll();
            dataHelper.bulkInsert(data.getIssues());
        } else {
            if (mPage == 1) {
                dataHelper.deleteAll();
            }

            dataHelper.bulkInsert(data.getIssues());
        }
    }

    @Override
    protected Class getResponseDataClass() {
        return IssueRequestData.class;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return dataHelper.getCursorLoader();
    }

    /**
     * If the cache is empty while the server reported pages, the first page and the time series
     * are fetched again. A reported total of 0 pages stops this from repeating.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        getAdapter().changeCursor(cursor);
        if (cursor != null && cursor.getCount() == 0 && mTotalPage != 0) {
            loadFirstPage();
            loadTimeSeries();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        getAdapter().changeCursor(null);
    }

    @Override
    public void onRefresh() {
        loadFirstPage();
        loadTimeSeries();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("Issues列表页面 IssuesListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("Issues列表页面 IssuesListFragment");
    }

    private void readProjectArgument() {
        project = getArguments().getParcelable(EXTRA_PROJECT);
    }

    /**
     * Fetches chart and banner data for the same filters as the list. Unlike getUrl, a start of
     * "0" also counts as no range here.
     */
    final void loadTimeSeries() {

        String query = "";
        if (!this.versionId.equals("")) {
            query = "&full_version_id=" + versionId;
        }

        if (TextUtils.isEmpty(startTime) || startTime.equals("0")) {
            timestamps = "";
        } else {
            timestamps = startTime + "," + endTime;
        }

        if (!timestamps.equals("")) {
            query += "&timestamps=" + timestamps;
        }
        if (!this.state.equals("-1")) {
            query += "&is_closed=" + this.state;
        }
        query += "&grained=" + this.grained;

        String url = String.format("https://api.dravolio.com/projects/%1$s/timeseries?access_token=%2$s&%3$s"
                , project.getId()
                , AppData.token
                , query
        );

        // the access token stays out of the log
        Debug.error(url.replace("access_token=" + AppData.token, "access_token=***"));

        executeRequest(new GsonRequest<TimeSeries.RequestData>(url, TimeSeries.RequestData.class, Request.Method.GET,
                null, new Response.Listener<TimeSeries.RequestData>() {
            @Override
            public void onResponse(TimeSeries.RequestData requestData) {

                BarChartView barChartView =
                        (BarChartView) mHeaderView.findViewById(R.id.bar_chart);

                List<TimeBannerData> data = new ArrayList<TimeBannerData>();
                for (TimeSeries timeSeries : requestData.getTimeSeries()) {

                    int count = timeSeries.getCount();
                    TimeBannerData bannerData =
                            new TimeBannerData(count, timeSeries.getTimestamp(), grained);

                    data.add(bannerData);
                }

                barChartView.setData(data);

                // The totals come from preferences that processData last wrote, not from this
                // response.
                String deviceTotalCount =
                        PreferenceUtils.getPrefString(project.getId() + " deviceTotalCount", "0");
                String totalCount = PreferenceUtils.getPrefString(project.getId() + " totalCount", "0");
                getAdapter().setDataCount(deviceTotalCount, totalCount);

                BannerData issueCountData = new BannerData(requestData.getCrashesTotalCount()
                        , "总异常数");

                BannerData deviceCountData =
                        new BannerData(requestData.getTotal_devices_count(), "影响用户数");

                TwoLineProgressView placeCountDataView =
                        (TwoLineProgressView) mHeaderView.findViewById(R.id.place_count);
                placeCountDataView.initViews(requestData.getCity_count_list());

                BannerDataView issueCount = (BannerDataView) mHeaderView.findViewById(R.id.issue_count);
                BannerDataView deviceCount = (BannerDataView) mHeaderView.findViewById(R.id.device_count);
                issueCount.initViews(issueCountData);
                deviceCount.initViews(deviceCountData);


                showViews(mHeaderView);
            }
        }, new ErrorResponseListener(this)));
    }

    /**
     * Slides the panel up by its own height over 500 ms. When the slide ends,
     * SortLayoutAnimatorListener sets the whole panel tree to GONE so it takes no touches.
     */
    public void closeSortLayout() {
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(mSortLayout, "translationY", -mSortLayout.getHeight())
                        .setDuration(500);
        objectAnimator.addListener(new SortLayoutAnimatorListener(this));
        objectAnimator.start();
    }

    /**
     * The panel tree is made visible and clickable before it slides back to translationY 0.
     */
    public void openSortLayout() {
        showViews(mSortLayout);
        ObjectAnimator objectAnimator =
                ObjectAnimator.ofFloat(mSortLayout, "translationY", 0).setDuration(500);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * Sets GONE on the view and every descendant; leaf views are also made non-clickable.
     * showViews undoes both.
     */
    void hideViews(View view) {
        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                hideViews(child);
            }
            view.setVisibility(View.GONE);
        } else {
            view.setClickable(false);
            view.setVisibility(View.GONE);
        }
    }

    private void showViews(View view) {
        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                showViews(child);
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setClickable(true);
            view.setVisibility(View.VISIBLE);
        }
    }

    public View getSortLayout() {
        return mSortLayout;
    }

    /**
     * The runnable runs once, on the second global-layout pass; the first pass only sets
     * globalLayoutCalled. After that the listener stays registered and ignores later passes.
     */
    public void addOnGlobalLayoutListener(final View view, final Runnable runnable) {
        OnGlobalLayoutListener listener = new OnGlobalLayoutListener() {

            boolean globalLayoutCalled;
            boolean onDrawCalled;
            boolean ran;

            @Override
            public void onGlobalLayout() {
                if (globalLayoutCalled) {
                    if (!ran) {
                        runnable.run();
                        ran = true;
                    }
                    return;
                }
                globalLayoutCalled = true;
                if (onDrawCalled) {
                    runnable.run();
                    ran = true;
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        };

        view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @Override
    public void stateChanged(View view, boolean isChecked, String issueId) {
        editState(view, project.getId(), issueId, isChecked, dataHelper);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filter_items, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.filter:
                // A Y of 0 is taken as the open position. Any other Y opens the panel.
                if (ViewHelper.getY(getSortLayout()) == 0) {
                    closeSortLayout();
                } else {
                    openSortLayout();
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Maps a button id to is_closed: R.id.all gives "-1", R.id.umeng_fb_reply_num gives "0"
     * (labelled fixed), and R.id.tv_tip gives "1" (labelled not fixed). Other ids change nothing.
     */
    private void setStateFilter(int checkedId) {
        switch (checkedId) {
            case R.id.all:
                mBtnAllState.setChecked(true);
                getAdapter().setSelectState(getResources().getString(R.string.all_state));
                state = "-1";
                break;
            case R.id.umeng_fb_reply_num:
                mBtnFixedBtn.setChecked(true);
                getAdapter().setSelectState(getResources().getString(R.string.fixed));
                state = "0";

                break;
            case R.id.tv_tip:
                mBtnUnfixedBtn.setChecked(true);
                getAdapter().setSelectState(getResources().getString(R.string.not_fixed));
                state = "1";
                break;
        }
    }

    /**
     * Whether a group's change is a button being checked. Clearing a group reports the button it
     * unchecks and then -1, and neither is a pick.
     */
    private static boolean isPick(RadioGroup group, int checkedId) {
        RadioButton picked = (RadioButton) group.findViewById(checkedId);
        return picked != null && picked.isChecked();
    }

    /**
     * Each time button sets the bucket code, the range, the label shown by the adapter and the
     * checked button. Other ids change nothing.
     */
    private void setTimeFilter(int checkedId) {
        switch (checkedId) {
            case R.id.all_time:
                grained = "d";
                setTimeRange(-1);
                getAdapter().setSelectTime(getResources().getString(R.string.all_time));
                mAllTimeBtn.setChecked(true);
                break;
            case R.id.last_one_hour:
                grained = "m";
                setTimeRange(0);
                getAdapter().setSelectTime(getResources().getString(R.string.last_one_hour));
                mLastOneHourBtn.setChecked(true);
                break;
            case R.id.today:
                grained = "h";
                setTimeRange(1);
                getAdapter().setSelectTime(getResources().getString(R.string.today));
                mTodayBtn.setChecked(true);
                break;
            case R.id.yesterday:
                grained = "h";
                setTimeRange(2);
                getAdapter().setSelectTime(getResources().getString(R.string.yesterday));
                mYesterdayBtn.setChecked(true);
                break;
            case R.id.last_seven_days:
                grained = "d";
                getAdapter().setSelectTime(getResources().getString(R.string.last_seven_days));
                setTimeRange(3);
                mLastSevenDaysBtn.setChecked(true);
                break;
            case R.id.last_thirty_days:
                grained = "d";
                getAdapter().setSelectTime(getResources().getString(R.string.last_thirty_days));
                setTimeRange(4);
                mLastThirtyDaysBtn.setChecked(true);
                break;
        }
    }

    /**
     * Takes -1 for no range, 0 for the last hour, 1 for today, 2 for yesterday, 3 for seven days
     * and 4 for thirty days. Calendar uses the device's local zone.
     */
    private void setTimeRange(int what) {
        switch (what) {
            case -1:
                startTime = "";
                endTime = "";
                break;
            case 0: //lastHour
                endTime = String.valueOf(System.currentTimeMillis() / 1000);
                Calendar calendar = Calendar.getInstance(); // 当时的日期和时间
                calendar.add(Calendar.HOUR_OF_DAY, -1);
                startTime = "" + calendar.getTimeInMillis() / 1000;
                break;
            case 1://today
                // Today runs from local midnight to now.
                endTime = "" + System.currentTimeMillis() / 1000;
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                startTime = "" + c.getTimeInMillis() / 1000;
                break;
            case 2://yesterday
                Calendar c2 = Calendar.getInstance();
                c2.set(Calendar.HOUR_OF_DAY, 0);
                c2.set(Calendar.MINUTE, 0);
                c2.set(Calendar.SECOND, 0);
                c2.set(Calendar.MILLISECOND, 0);
                // Yesterday ends one second before today's midnight. Example: if today's midnight
                // is 1,700,000,000, the end is 1,699,999,999 and the start is 1,699,913,600 on a
                // 24-hour day.
                endTime = "" + (c2.getTimeInMillis() / 1000 - 1);
                //昨天
                c2.add(Calendar.DATE, -1);
                c2.add(Calendar.MINUTE, 0);
                c2.add(Calendar.SECOND, 0);
                c2.add(Calendar.MILLISECOND, 0);
                startTime = "" + c2.getTimeInMillis() / 1000;
                break;
            case 3:
                // Seven and thirty days mean the same time of day that many calendar days back, up
                // to now.
                endTime = "" + System.currentTimeMillis() / 1000;
                //过去7天
                Calendar c3 = Calendar.getInstance();
                c3.add(Calendar.DATE, -7);
                startTime = "" + c3.getTimeInMillis() / 1000;
                break;
            case 4:
                endTime = "" + System.currentTimeMillis() / 1000;
                Calendar c4 = Calendar.getInstance();
                c4.add(Calendar.DATE, -30);
                startTime = "" + c4.getTimeInMillis() / 1000;
                break;
        }
    }

    /**
     * Acts only for an inactive project. An active project changes nothing, so this never brings
     * the list back. Retry calls this with the same flag and shows the same message again.
     */
    private void updateErrorView(final boolean actived) {
        if (!actived) {
            mListView.setVisibility(View.GONE);
            mErrorView.setOnRetryListener(new ErrorView.RetryListener() {
                @Override
                public void onRetry() {
                    updateErrorView(actived);
                }
            });
            mErrorView.setTitle(getResources().getString(R.string.no_project_data));
            mErrorView.setImageResource(R.drawable.no_project_data);
            mErrorView.setSubtitle(getResources().getString(R.string.no_project_data_subtitle));
            mErrorLayout.setVisibility(View.VISIBLE);
            setHasOptionsMenu(false);
        }
    }

    @Override
    protected void setUi(Object dataFromRequest) {
        // The empty state applies only to page 1 of an active project with no range, "d" buckets,
        // no state filter and all versions. Under those conditions an empty result means the
        // project has no issues.
        if (dataFromRequest != null && mPage == 1 && actived && startTime.equals("") && grained.equals("d") && state.equals("-1") && versionId.equals("")) {
            IssueRequestData requestData = (IssueRequestData) dataFromRequest;
            List<Issue> list = requestData.getIssues();
            if (list.size() == 0) {
                setHasOptionsMenu(false);
                mListView.setVisibility(View.GONE);
                mErrorView.setOnRetryListener(new ErrorView.RetryListener() {
                    @Override
                    public void onRetry() {
                        // While onVolleyErrorResponse is set, a retry only clears it and does not
                        // reload.
                        if (!onVolleyErrorResponse) {
                            loadFirstPage();
                            if (startTime.equals("") && grained.equals("d") && state.equals("-1")) {
                                loadTimeSeries();
                            }
                        } else {
                            onVolleyErrorResponse = false;
                        }
                    }
                });
                mErrorLayout.setVisibility(View.VISIBLE);
            } else {
                mErrorLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                setHasOptionsMenu(true);
            }
        } else {
            updateErrorView(actived);
        }
    }

    /**
     * Sends a PUT with is_closed "0" when checked and "1" otherwise. A success writes the returned
     * issue into the cache.
     */
    @Override
    protected void editState(final View view, String projectId, String issueId, boolean isChecked,
                             final BaseDataHelper dataHelper) {
        Map<String, String> map = new HashMap<>();
        map.put("project_id", projectId);
        map.put("access_token", AppData.token);
        if (isChecked) {
            map.put("is_closed", "0");
        } else {
            map.put("is_closed", "1");
        }

        String url = String.format("https://api.dravolio.com/issues/%1$s", issueId);

        executeRequest(
                new GsonRequest<Crash>(url, Crash.class, Request.Method.PUT, map,
                        new Response.Listener<Crash>() {
                            @Override
                            public void onResponse(Crash crash) {
                                dataHelper.update(crash.getId(), crash.toContentValues());
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                        // On failure the view is enabled again so the change can be tried once
                        // more.
                        view.setEnabled(true);
                        Toast.makeText(getActivity(), R.string.edit_issue_state_fail, Toast.LENGTH_SHORT).show();
                    }
                }));

    }
}
