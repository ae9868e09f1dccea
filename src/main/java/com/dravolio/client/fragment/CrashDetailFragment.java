/*
 * Shows one crash issue in a list page. It reads the issue and project from its arguments, fetches
 * the issue's crash from the issue endpoint, and keeps that crash as the only entry of a list
 * shared with CrashAdapter. When a result arrives it refreshes the adapter. Switch toggles in the
 * adapter come back through stateChanged, which sends the new state with editState, and
 * isNeedUpdate lets a caller ask whether the user toggled it.
 */
package com.dravolio.client.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import com.dravolio.client.AppData;
import com.dravolio.client.R;
import com.dravolio.client.bean.Crash;
import com.dravolio.client.bean.Issue;
import com.dravolio.client.bean.Project;
import com.dravolio.client.interfaces.OnIssueButtonCheckedListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 崩溃详情
 */
public class CrashDetailFragment extends BasePageListFragment<Crash> implements OnIssueButtonCheckedListener {

    public static final String EXTRA_ISSUE = "EXTRA_ISSUE";
    public static final String EXTRA_PROJECT = "EXTRA_PROJECT";
    private Issue issue;
    private Project project;
    private List<Crash> crashes;

    public CrashDetailFragment() {
    }

    /**
     * The issue and project travel as Parcelables in the arguments bundle, which the platform
     * keeps when it re-creates the fragment.
     */
    public static CrashDetailFragment newInstance(Issue issue, Project project) {
        CrashDetailFragment fragment = new CrashDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(CrashDetailFragment.EXTRA_ISSUE, issue);
        args.putParcelable(CrashDetailFragment.EXTRA_PROJECT, project);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paging is off because the response holds one crash, not a page of them.
        mLoadMoreEnable = false;
        // Must run first, as getUrl and newAdapter both read issue and project.
        initArguments();

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.inject(this, rootView);
        loadFirstPage();
        return rootView;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.layout_data_list;
    }

    @Override
    protected BaseAdapter newAdapter() {
        // The adapter gets this same list instance and processData refills it, so the adapter sees
        // each new crash without being rebuilt.
        crashes = new ArrayList<>();
        return new CrashAdapter(getActivity(), mListView, crashes, issue, project, this);
    }

    @Override
    protected void processData(Crash data) {
        // Clearing first leaves exactly one crash in the list, the one CrashAdapter reads.
        crashes.clear();
        crashes.add(data);
    }

    @Override
    protected void setUi(Object result) {
        if (result != null) {
            // CrashAdapter's override rewrites the header from the new crash before the rows
            // redraw.
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected String getUrl(int page) {
        Log.e("url", String.format("https://api.crashreport.example/issues/%1$s?project_id=%2$s&access_token=%3$s", issue.getId(), project.getId(), "***"));
        // The URL carries the issue id, the project id and the stored access token. The page
        // number does not appear in it.
        return String.format("https://api.crashreport.example/issues/%1$s?project_id=%2$s&access_token=%3$s", issue.getId(), project.getId(), AppData.token);
    }

    @Override
    protected Class getResponseDataClass() {
        return Crash.class;
    }

    @Override
    protected BaseAdapter getAdapter() {
        return super.getAdapter();
    }

    /**
     * The project id comes from this fragment and the issue id from the adapter's switch listener.
     * The switch shows the issue closed, so a checked switch asks for it not to be open.
     */
    @Override
    public void stateChanged(View v, boolean isChecked, String id) {
        editState(v, project.getId(), id, !isChecked, null);
    }

    private void initArguments() {
        Bundle args = getArguments();
        issue = args.getParcelable(EXTRA_ISSUE);
        project = args.getParcelable(EXTRA_PROJECT);
    }

    /**
     * 是否是改变状态
     */
    public boolean isNeedUpdate() {
        // Reads the adapter's flag. CrashSwitchListener sets it on a user toggle, and nothing in
        // these classes resets it to false.
        return ((CrashAdapter) getAdapter()).isChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause are reported in pairs for analytics timing.
        MobclickAgent.onPageStart("崩溃详情页面 CrashDetailFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("崩溃详情页面 CrashDetailFragment");
    }
}
