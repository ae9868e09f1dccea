/*
 * Covers one project's issue list: paging, refresh, the closed and time filters, the per-row state
 * switch, the version filter and the error view. Each test resets the server, signs in and waits
 * for the project list. openProject then clicks a project and waits until the list's adapter wraps
 * an IssueAdapter. The helpers read issues straight from that adapter's cursor, and pickTime,
 * pickVersion and openFilter each wait for their load or animation to finish before returning.
 */
package com.dravolio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dravolio.client.Activity.MainActivity;
import com.dravolio.client.activity.VersionListActivity;
import com.dravolio.client.bean.Issue;
import com.dravolio.client.presenter.IssueAdapter;
import com.rey.material.widget.Switch;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IssuesListTest {
    private MainActivity activity;

    @Before
    public void openMain() throws Exception {
        Screen.resetServer();
        Screen.signIn();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 3 + 2 counts the three projects plus the two extra rows the project list shows.
        Screen.until(() -> list().getAdapter() != null && list().getAdapter().getCount() == 3 + 2);
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.listview);
    }

    private IssueAdapter issues() {
        // The list wraps the issue adapter in a header adapter; unwrapping it gives counts and
        // positions of issues only.
        return (IssueAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    private void openProject(int row) throws Exception {
        list().performItemClick(null, row, 0);
        Screen.until(() -> list().getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter() instanceof IssueAdapter);
    }

    /**
     * Returns false for a position past the cursor's end, because moveToPosition fails there.
     */
    private boolean allClosedAt(int position) {
        Cursor cursor = issues().getCursor();
        return cursor.moveToPosition(position) && Issue.fromCursor(cursor).is_closed();
    }

    /**
     * Scans the whole cursor; an empty cursor passes for either value, so callers pair this check
     * with a count.
     */
    private boolean allClosed(boolean closed) {
        Cursor cursor = issues().getCursor();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            if (Issue.fromCursor(cursor).is_closed() != closed) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void pagesRefreshesAndShowsTheTotals() throws Exception {
        openProject(1);
        Screen.until(() -> issues().getCount() == 15);
        // The header sums the whole project rather than the loaded page: 20 issues on 8 devices,
        // though only 15 are shown.
        assertTrue(Screen.texts(activity).contains("共 20 个异常，影响 8 台设备"));
        assertTrue(Screen.texts(activity).contains("总异常数"));

        // Selecting the last position scrolls to the end, which loads page 2 and raises the 15
        // issues to 20.
        list().setSelection(list().getCount() - 1);
        Screen.until(() -> issues().getCount() == 20);
        assertEquals("2", Screen.lastQuery("/p1/issues").getString("page"));
        // Once every page is there, the idle list is laid out a few times and then no more, also
        // after the footer's delayed change (3 s): a list laid out without end fails here.
        int[] layouts = {0};
        // Counts global layouts while the looper idles; the sixth layout fails the test at once.
        ViewTreeObserver.OnGlobalLayoutListener counter = () -> {
            if (++layouts[0] > 5) {
                throw new AssertionError("the idle list is laid out again and again");
            }
        };
        list().getViewTreeObserver().addOnGlobalLayoutListener(counter);
        // Four seconds of idling covers the footer's 3 s delayed change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        list().getViewTreeObserver().removeOnGlobalLayoutListener(counter);

        ((SwipeRefreshLayout) activity.findViewById(R.id.swipe_layout)).setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager()
                .findFragmentById(R.id.container)).onRefresh();
        // Calling onRefresh on the container fragment does what a swipe would; the refresh reloads
        // from page 1, so only its 15 issues remain.
        Screen.until(() -> issues().getCount() == 15);
    }

    @Test
    public void filtersReloadTheListAndComeBack() throws Exception {
        openProject(1);
        Screen.until(() -> issues().getCount() == 15);
        openFilter();
        // The tip view switches the list to closed issues: there are 5 of them, and the query
        // sends is_closed=1.
        activity.findViewById(R.id.tv_tip).performClick();
        Screen.until(() -> issues().getCount() == 5 && allClosed(true));
        assertEquals("1", Screen.lastQuery("/p1/issues").getString("is_closed"));

        // The two time groups hold one choice, so a pick made before can be made again.
        pickTime(R.id.last_one_hour, "m");
        pickTime(R.id.yesterday, "h");
        pickTime(R.id.last_one_hour, "m");
        JSONObject query = Screen.lastQuery("/p1/issues");
        String[] range = query.getString("timestamps").split(",");
        // The last-hour pick sends timestamps as start,end, one hour apart, with 2 s allowed for
        // the clock moving between the two reads.
        assertEquals(3600, Long.parseLong(range[1]) - Long.parseLong(range[0]), 2);

        // Going back to the project list and reopening the project must keep both filter labels,
        // so the filter state outlives the issue screen.
        activity.onBackPressed();
        Screen.until(() -> list().getAdapter().getCount() == 3 + 2);
        openProject(1);
        assertTrue(Screen.texts(activity).contains("未修复"));
        assertTrue(Screen.texts(activity).contains("最近一小时"));
    }

    /**
     * Clicks a time button and waits until the last issues query carries that grain and the
     * refresh has ended, so the next pick starts only after this load.
     */
    private void pickTime(int button, String grained) throws Exception {
        activity.findViewById(button).performClick();
        Screen.until(() -> grained.equals(Screen.lastQuery("/p1/issues").optString("grained"))
                && !((SwipeRefreshLayout) activity.findViewById(R.id.swipe_layout)).isRefreshing());
    }

    /**
     * Waits for the panel to be hidden, opens it from the menu, and waits until it is visible at
     * translation 0, meaning its slide-in has ended and its views sit where the clicks expect
     * them.
     */
    private void openFilter() throws Exception {
        View panel = activity.findViewById(R.id.sort_layout);
        Screen.until(() -> panel.getVisibility() == View.GONE);
        shadowOf(activity).clickMenuItem(R.id.filter);
        Screen.until(() -> panel.getVisibility() == View.VISIBLE && panel.getTranslationY() == 0);
    }

    @Test
    public void rowSwitchChangesTheIssueState() throws Exception {
        openProject(1);
        Screen.until(() -> issues().getCount() == 15);
        // A checked switch marks an open issue, and the first issue starts open.
        Switch first = (Switch) issues().getView(0, null, list()).findViewById(R.id.sw_state);
        assertTrue(first.isChecked());

        first.setChecked(false);
        // The switch is disabled while its request is pending, so a second tap cannot send
        // another.
        assertFalse(first.isEnabled());
        Screen.until(() -> Screen.closedOnServer("i01") && allClosedAt(0));

        // With a token the server refuses, the second switch must come back enabled with the
        // failure toast, and i02 must stay open.
        AppData.token = "refused";
        Switch second = (Switch) issues().getView(1, null, list()).findViewById(R.id.sw_state);
        second.setChecked(false);
        Screen.until(() -> second.isEnabled());
        assertEquals("修改Crash状态失败，请稍候重试.", ShadowToast.getTextOfLatestToast());
        assertFalse(Screen.closedOnServer("i02"));
        // Settling lets any late request arrive before the PUTs are counted: one for each switch
        // change, accepted or refused.
        Screen.settle(500);
        assertEquals(2, Screen.count("PUT", ""));
    }

    @Test
    public void versionFilterPicksAVersionAndAllVersions() throws Exception {
        openProject(1);
        Screen.until(() -> issues().getCount() == 15);
        openFilter();
        // Row 2 of the version list is v2: the list then shows 9 issues, both the issues and the
        // timeseries queries carry its id, and the button shows its name.
        pickVersion(2);
        Screen.until(() -> issues().getCount() == 9);
        assertEquals("v2", Screen.lastQuery("/p1/issues").getString("full_version_id"));
        assertEquals("v2", Screen.lastQuery("/timeseries").getString("full_version_id"));
        assertEquals("1.0.1 (2)", ((Button) activity.findViewById(R.id.btn_version)).getText().toString());

        openFilter();
        // Row 0 selects all versions: 15 issues return, the query carries no version id, and the
        // button shows the all-versions label.
        pickVersion(0);
        Screen.until(() -> issues().getCount() == 15);
        assertFalse(Screen.lastQuery("/p1/issues").has("full_version_id"));
        assertEquals("全部版本", ((Button) activity.findViewById(R.id.btn_version)).getText().toString());
    }

    /**
     * Opens the version list from the filter's button and builds it from the recorded intent. It
     * waits for the 4 rows, clicks one, and hands the result back to the main activity, because
     * Robolectric does not deliver it.
     */
    private void pickVersion(int row) throws Exception {
        Screen.pastTapGuard();
        activity.findViewById(R.id.btn_version).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        VersionListActivity versions = Robolectric.buildActivity(VersionListActivity.class, intent).setup().get();
        // The version list is the first child of the content view.
        ListView list = (ListView) ((ViewGroup) versions.findViewById(android.R.id.content)).getChildAt(0);
        Screen.until(() -> list.getCount() == 4);
        // The current version is checked: all versions first, then the one picked before.
        assertTrue(list.isItemChecked(row == 0 ? 2 : 0));
        list.performItemClick(null, row, 0);
        ShadowActivity shadow = shadowOf(versions);
        shadowOf(activity).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void emptyAndInactiveProjectsShowTheErrorView() throws Exception {
        openProject(2);
        // Project 2 has no issues, so the error view replaces the list.
        Screen.until(() -> activity.findViewById(R.id.error_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list().getVisibility());
        int before = Screen.lastQuery("/p2/issues") == null ? 0 : 1;
        activity.findViewById(tr.xip.errorview.R.id.error_retry).performClick();
        Screen.settle(500);

        activity.onBackPressed();
        Screen.until(() -> list().getAdapter().getCount() == 3 + 2);
        // Project 3 is inactive: its notice shows, and the toolbar has no filter item.
        openProject(3);
        Screen.until(() -> Screen.texts(activity).contains("项目未激活") && ((android.support.v7.widget.Toolbar)
                activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.filter) == null);
    }
}
