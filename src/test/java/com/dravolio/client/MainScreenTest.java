/*
 * Covers the main activity after sign-in. The drawer must show the user and an icon for each tab,
 * and the settings and feedback tabs must swap both the container fragment and the bar title. A
 * second main activity must reuse the user already loaded, and clicking a project row must open
 * that project's issue list.
 */
package com.dravolio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravolio.client.Activity.MainActivity;
import com.dravolio.client.fragment.FeedbackFragment;
import com.dravolio.client.fragment.IssuesListFragment;
import com.dravolio.client.fragment.PreferenceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void signIn() throws Exception {
        Screen.resetServer();
        Screen.signIn();
    }

    private static View screen(MainActivity main) {
        return main.getWindow().getDecorView();
    }

    @Test
    public void drawerShowsTheUserAndTheTabsSwitchTheScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user's email appearing in the drawer shows that the profile has loaded.
        Screen.until(() -> Screen.find(screen(main), "dev@dravolio.com") != null);
        assertNotNull(Screen.find(screen(main), "Li Wei"));
        for (String tab : new String[]{"我的项目", "应用设置", "用户反馈", "注销账户"}) {
            View row = (View) Screen.find(screen(main), tab).getParent();
            // Each tab's text sits in a row whose icon view must hold a drawable.
            assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        }

        Screen.projectsListed(main);
        Screen.find(screen(main), "应用设置").performClick();
        Screen.settle(300);
        assertEquals("应用设置", main.getSupportActionBar().getTitle());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof PreferenceFragment);
        Screen.find(screen(main), "用户反馈").performClick();
        Screen.settle(300);
        assertEquals("用户反馈", main.getSupportActionBar().getTitle());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FeedbackFragment);

        // A second main activity shows the user as well, yet the server sees only one GET /user,
        // so this activity must not fetch the profile again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.until(() -> Screen.find(screen(again), "dev@dravolio.com") != null);
        assertEquals(1, Screen.count("GET", "/user"));
    }

    @Test
    public void projectsAreListedAndOneOpensItsIssues() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All three projects appear once the project list has loaded.
        Screen.until(() -> Screen.find(screen(main), "DravoLio Legacy") != null);
        assertNotNull(Screen.find(screen(main), "DravoLio Android"));
        assertNotNull(Screen.find(screen(main), "DravoLio Lite"));

        ListView projects = (ListView) main.findViewById(R.id.listview);
        View row = Screen.find(screen(main), "DravoLio Android");
        // getPositionForView turns the row into its adapter position, header rows included, so the
        // click lands on that project.
        projects.performItemClick(row, projects.getPositionForView(row), 0);
        Screen.settle(300);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof IssuesListFragment);
    }
}
