/*
 * Abstract list screen that loads pages of JSON from a subclass-supplied URL into a ListView
 * inside a SwipeRefreshLayout. A swipe or loadFirstPage requests page 1 under the spinner, while
 * scrolling to the last row, when load-more is on, puts the LoadingFooter in Loading and requests
 * mPage + 1. Each response is parsed into getResponseDataClass, handed to processData on a
 * background thread, then to setUi on the main thread, which gets null on failure. The footer
 * state, mPage and mTotalPage decide whether more pages are fetched. editState separately PUTs an
 * issue's open or closed state and keeps a Switch in step.
 */
package com.dravolio.client.fragment;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravolio.client.AppData;
import com.dravolio.client.R;
import com.dravolio.client.bean.Crash;
import com.dravolio.client.data.GsonRequest;
import com.dravolio.client.model.BaseDataHelper;
import com.dravolio.client.model.IssuesDataHelper;
import com.dravolio.client.utils.CommonUtils;
import com.dravolio.client.utils.ListViewUtils;
import com.dravolio.client.view.LoadingFooter;
import com.rey.material.widget.Switch;

import java.util.HashMap;

public abstract class BasePageListFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bound in onCreateView; ButterKnife.reset in BaseFragment clears both when the view is
     * destroyed.
     */
    @InjectView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.listview)
    ListView mListView;
    /**
     * Read only in onCreateView, so it must be set before the view is created; when false no
     * scroll listener is installed and the footer starts in TheEnd.
     */
    protected boolean mLoadMoreEnable;
    protected LoadingFooter mLoadingFooter;
    /**
     * Starts at 1; nothing in this class assigns it or mTotalPage afterwards, and onScroll only
     * compares them.
     */
    protected int mPage = 1;
    /**
     * -1 means not yet known; 0, or a value equal to mPage, puts the footer in TheEnd.
     */
    protected int mTotalPage = -1;
    private BaseAdapter adapter;

    /**
     * Called on the main thread with the parsed response after processData, or with null when the
     * request fails.
     */
    protected abstract void setUi(Object data);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewResId(),
                null);
        ButterKnife.inject(this, view);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light);

        mLoadingFooter = new LoadingFooter(getActivity());
        mLoadingFooter.setHeight(CommonUtils.getNavBarHeight(getActivity()));
        mListView.addFooterView(mLoadingFooter.getView());
        if (mLoadMoreEnable) {
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // For example, mPage 3 and mTotalPage 3 means the last page is loaded, so no
                    // request is made.
                    if (mPage == mTotalPage) {
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    } else if (mTotalPage == 0) {
                        mLoadingFooter.setState(LoadingFooter.State.TheEnd);
                    } else if (mLoadingFooter.getState() != LoadingFooter.State.Loading && mLoadingFooter.getState() != LoadingFooter.State.TheEnd) {
                        // This needs the last row visible and at least 15 rows (a page of
                        // issues), counting the header and footer. It is also skipped at the listed row totals.
                        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 5 && totalItemCount != 3 + mListView.getHeaderViewsCount() + mListView.getFooterViewsCount() && mListView.getCount() >= 15) {
                            // Example: 17 rows (15 items plus header and footer), first visible
                            // 10, 7 visible gives 17 ≥ 17, so page mPage + 1 is requested.
                            loadNextPage();
                        }
                    }
                }
            });
        } else {
            mLoadingFooter.setState(LoadingFooter.State.TheEnd);
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);

        View headerView = new View(getActivity());
        // Header and footer are both added before setAdapter, and each counts in totalItemCount
        // and getCount in the paging check.
        mListView.addHeaderView(headerView);

        adapter = newAdapter();
        // A null adapter leaves the list without one, and getAdapter then returns null.
        if (adapter != null) {
            mListView.setAdapter(adapter);
        }
        return view;
    }

    protected abstract int getContentViewResId();

    protected abstract BaseAdapter newAdapter();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The parameter hides the mPage field; only this argument decides which page is requested.
     */
    protected void loadData(int mPage) {
        // Page 1 counts as a refresh tracked by the swipe spinner; later pages are tracked by the
        // footer.
        final boolean refreshing = mPage == 1;
        // A swipe already shows the spinner, so it is only switched on for reloads started in
        // code; the footer goes back to Idle so paging can resume after the refresh.
        if (!mSwipeRefreshLayout.isRefreshing() && refreshing) {
            mSwipeRefreshLayout.setRefreshing(true);
            mLoadingFooter.setState(LoadingFooter.State.Idle, 3000);
        }
        String url = getUrl(mPage);
        // Raw GsonRequest because the response class comes from getResponseDataClass at runtime;
        // the result reaches the listener typed as T.
        GsonRequest<?> request = new GsonRequest(url,
                getResponseDataClass(),
                Request.Method.GET,
                null,
                new Response.Listener<T>() {
                    @Override
                    public void onResponse(final T response) {

                        CommonUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                // processData runs in doInBackground, off the main thread, so view
                                // work belongs in setUi.
                                processData(response);
                                return response;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                // The list may have been left while this page was processed;
                                // its views are gone then.
                                if (getView() == null) {
                                    return;
                                }
                                setUi(o);
                                super.onPostExecute(o);
                                // refreshing was captured when this request began, so the
                                // indicator that request started is the one reset.
                                if (refreshing) {
                                    mSwipeRefreshLayout.setRefreshing(false);
                                } else {
                                    mLoadingFooter.setState(LoadingFooter.State.Idle, 3000);
                                }
                            }

                        });

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure still calls setUi, with null, and the same short toast appears for page
                // 1 and later pages.
                setUi(null);
                error.printStackTrace();
                Toast.makeText(getActivity(), "刷新失败", Toast.LENGTH_SHORT).show();
                if (refreshing) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mLoadingFooter.setState(LoadingFooter.State.Idle, 3000);
                }
            }
        });

        executeRequest(request);
    }

    /**
     * Returns the URL for the given page number, counting from 1.
     */
    protected abstract String getUrl(int mPage);

    protected abstract void processData(T o);

    /**
     * Class the response body is parsed into; the result reaches processData and setUi as T.
     */
    protected abstract Class getResponseDataClass();

    /**
     * Loading is set first because onScroll skips paging while the footer is Loading, so repeated
     * scroll events do not request the same page again.
     */
    protected void loadNextPage() {
        mLoadingFooter.setState(LoadingFooter.State.Loading);
        loadData(mPage + 1);
    }

    protected void loadFirstPage() {
        loadData(1);
    }

    @Override
    public void onRefresh() {
        // Swipe handler registered in onCreateView; always reloads from page 1.
        loadFirstPage();
    }

    public void loadFirstPageAndScrollToTop() {
        ListViewUtils.smoothScrollListViewToTop(mListView);
        loadFirstPage();
    }

    protected BaseAdapter getAdapter() {
        return adapter;
    }

    /**
     * Sends a PUT with the open/closed flag for issueId. view must be a CrashAdapter's Switch, and
     * helper must be null or an IssuesDataHelper.
     */
    protected void editState(final View view, String projectId, String issueId, final boolean open, final BaseDataHelper helper) {
        // The body holds the project, the shared AppData token and is_closed, e.g. open true sends
        // "0" and open false sends "1".
        HashMap<String, String> params = new HashMap<>();
        params.put("project_id", projectId);
        params.put("access_token", AppData.token);
        if (open) {
            params.put("is_closed", "0");
        } else {
            params.put("is_closed", "1");
        }

        // The issue id goes into the URL path, and the reply is parsed as the updated Crash.
        GsonRequest<Crash> request = new GsonRequest<Crash>(String.format("https://api.dravolio.com/issues/%1$s", issueId),
                Crash.class, Request.Method.PUT, params,
                new Response.Listener<Crash>() {
                    @Override
                    public void onResponse(final Crash crash) {
                        handleCrash(crash);
                    }

                    public void handleCrash(final Crash crash) {
                        // doInBackground only returns the crash, so the task just moves the UI
                        // update into onPostExecute.
                        CommonUtils.executeAsyncTask(new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                return crash;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                if (o != null) {
                                    // The switch follows the server's is_closed value rather than
                                    // the requested state; a closed issue leaves it checked.
                                    boolean is_closed = ((Crash) o).is_closed();
                                    ((Switch) view).setChecked(is_closed);
                                    // The local copy is refreshed only when a helper is given,
                                    // stored as the crash's JSON under its id.
                                    if (helper != null) {
                                        ((IssuesDataHelper) helper).update(crash.getId(), crash.toJson());
                                    }

                                    Toast.makeText(getActivity(), "修改Crash状态成功!", Toast.LENGTH_SHORT).show();
                                }
                            }

                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the stack trace is logged; the error body is not shown.
                error.printStackTrace();
                // revert the switch to its state before the request, without hearing that as a
                // new change to send
                ((Switch) view).setOnCheckedChangeListener(null);
                ((Switch) view).setChecked(open);
                ((Switch) view).setOnCheckedChangeListener(new CrashSwitchListener((CrashAdapter) getAdapter()));
                Toast.makeText(getActivity(), "修改Crash状态失败，请稍候重试.", Toast.LENGTH_SHORT).show();
            }
        });
        executeRequest(request);
    }
}
