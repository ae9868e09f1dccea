/*
 * Covers the issue detail screen. Each test resets the server, signs in, opens the project at list
 * position 1 and waits for its issues. openIssue then clicks an issue, builds the detail activity
 * from the intent the list asked to start, and waits for it to load. One test checks the counts,
 * the highlighted stack, the device shares and the closed switch, including a refused change and
 * the result sent back to the list. The other checks a converted stack and the OS shares.
 */
package com.dravolio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravolio.client.Activity.MainActivity;
import com.dravolio.client.activity.IssueDetailActivity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.rey.material.widget.Switch;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IssueDetailTest {
    private MainActivity main;
    private IssueDetailActivity detail;

    @Before
    public void openMain() throws Exception {
        Screen.resetServer();
        Screen.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 3 + 2 and 15 + 3 are the server's projects and issues plus the extra rows each list
        // shows around them.
        Screen.until(() -> list(main).getAdapter() != null && list(main).getAdapter().getCount() == 3 + 2);
        list(main).performItemClick(null, 1, 0);
        Screen.until(() -> list(main).getAdapter().getCount() == 15 + 3);
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    /**
     * row is an issue index, shifted by 2 because the first two list positions hold no issue.
     * Robolectric records the started activity instead of launching it, so the detail screen is
     * built here from that intent.
     */
    private Intent openIssue(int row) throws Exception {
        Screen.pastTapGuard();
        list(main).performItemClick(null, row + 2, 0);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        detail = Robolectric.buildActivity(IssueDetailActivity.class, intent).setup().get();
        Screen.until(() -> list(detail).getAdapter().getCount() == 3 + 3);
        return intent;
    }

    /**
     * Unwraps the header adapter so that position 0 is the first content row, and asks for a fresh
     * view with nothing to recycle.
     */
    private View row(int position) {
        ListAdapter rows = ((HeaderViewListAdapter) list(detail).getAdapter()).getWrappedAdapter();
        return rows.getView(position, null, list(detail));
    }

    private String text(int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheIssueAndSwitchesItsState() throws Exception {
        Intent intent = openIssue(0);
        assertEquals("6", text(R.id.tv_crash_count));
        assertEquals("1.0 (1)", text(R.id.tv_version_range));
        assertEquals("# 1", ((TextView) row(0).findViewById(R.id.tv_number)).getText().toString());

        // A stack line gets a ColorDrawable background exactly when it names the app's own
        // package, so only the app's frames are highlighted; requiring more than three lines gives
        // the loop something to check.
        LinearLayout stack = (LinearLayout) row(1).findViewById(R.id.linear_log);
        assertTrue(stack.getChildCount() > 3);
        for (int i = 0; i < stack.getChildCount(); i++) {
            TextView line = (TextView) stack.getChildAt(i);
            boolean own = line.getText().toString().contains("com.dravolio.client");
            assertEquals(own, line.getBackground() instanceof ColorDrawable);
        }

        PieChart devices = (PieChart) row(2).findViewById(R.id.device_chart);
        float total = 0;
        List<Entry> slices = devices.getData().getDataSet().getEntries();
        for (int i = 0; i < slices.size(); i++) {
            total += slices.get(i).getVal();
            // Each slice of both brands keeps its own label.
            assertEquals(i, slices.get(i).getXIndex());
        }
        // The slices are percentages, so they must add up to 100, with 0.01 allowed for float
        // sums.
        assertEquals(100, total, 0.01);

        Switch closed = (Switch) detail.findViewById(R.id.sw_issue);
        assertFalse(closed.isChecked());
        closed.setChecked(true);
        Screen.until(() -> Screen.closedOnServer("i01"));
        // Settling another 500 ms shows that the switch stays checked once the reply has been
        // handled.
        Screen.settle(500);
        assertTrue(closed.isChecked());
        assertTrue(Screen.closedOnServer("i01"));

        String token = AppData.token;
        // The server turns this token away, so reopening must fail: the switch returns to checked,
        // the failure toast shows, and the issue stays closed on the server.
        AppData.token = "refused";
        closed.setChecked(false);
        Screen.until(() -> closed.isChecked());
        assertEquals("修改Crash状态失败，请稍候重试.", ShadowToast.getTextOfLatestToast());
        Screen.settle(1000);
        assertTrue(closed.isChecked());
        assertTrue(Screen.closedOnServer("i01"));

        // The token is restored so that the reload the result triggers runs with the signed-in
        // token.
        AppData.token = token;
        // Counting list loads first lets the wait below detect the reload that the result causes.
        int listLoads = Screen.count("GET", "/p1/issues");
        detail.finish();
        ShadowActivity shadow = shadowOf(detail);
        assertTrue(shadow.getResultIntent().getBooleanExtra("needUpdate", false));
        // Robolectric does not pass results between activities by itself, so the result is handed
        // to the main activity here.
        shadowOf(main).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        Screen.until(() -> Screen.count("GET", "/p1/issues") > listLoads);
        // The two PUTs are the accepted close and the refused reopen.
        assertEquals(2, Screen.count("PUT", "/issues/i01"));
    }

    @Test
    public void convertedIssueShowsItsConvertedStackAndOsShares() throws Exception {
        openIssue(2);
        // Reads the issue directly from the server to learn which converted_stack the screen
        // should render.
        String converted = new JSONObject(Screen.call("GET",
                "https://api.dravolio.com/issues/i03?project_id=p1&access_token=" + AppData.token, null))
                .getString("converted_stack");
        LinearLayout stack = (LinearLayout) row(1).findViewById(R.id.linear_log);
        // The stack shows one line view for each line of converted_stack, and the first line
        // appears verbatim.
        assertEquals(converted.split("\\n").length, stack.getChildCount());
        assertEquals(converted.split("\\n")[0], ((TextView) stack.getChildAt(0)).getText().toString());

        PieChart os = (PieChart) row(2).findViewById(R.id.os_chart);
        float total = 0;
        for (Entry slice : os.getData().getDataSet().getEntries()) {
            total += slice.getVal();
        }
        assertEquals(100, total, 0.01);
        // Each OS share has its own label, so there are as many x values as entries.
        assertEquals(os.getData().getXVals().size(), os.getData().getDataSet().getEntries().size());
    }
}
