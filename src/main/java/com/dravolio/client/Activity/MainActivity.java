/*
 * Hosts the signed-in screen: a toolbar, a navigation drawer set up with the current token, and
 * one container whose fragment the drawer's choice swaps. Each section fragment reports its number
 * back through onSectionAttached, which sets the toolbar title from SECTION_TITLES. Logout clears
 * the cached user and the token, both in memory and in preferences, and then goes back to the
 * sign-in screen. Detail results that come back with request code 0 are handed to whichever
 * fragment fills the container.
 */
package com.dravolio.client.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.dravolio.client.AppData;
import com.dravolio.client.R;
import com.dravolio.client.fragment.FeedbackFragment;
import com.dravolio.client.fragment.NavigationDrawerFragment;
import com.dravolio.client.fragment.PreferenceFragment;
import com.dravolio.client.fragment.ProjectsFragment;
import com.dravolio.client.model.UserDataHelper;
import com.dravolio.client.utils.PreferenceUtils;

/**
 * The main screen: the drawer's tabs (projects, settings, feedback, logout) over one container.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks {
    /**
     * Indexed by section number minus one: section 1 gives drawerLabel1 and section 4 gives
     * drawerLabel4.
     */
    private static final int[] SECTION_TITLES = {
            R.string.drawerLabel1, R.string.drawerLabel2, R.string.drawerLabel3, R.string.drawerLabel4
    };

    private NavigationDrawerFragment navigationDrawerFragment;
    /**
     * The last section title. It is put back on the toolbar when the menu is built with the drawer
     * closed.
     */
    private CharSequence title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Holds the activity's own title until a section attaches.
        title = getTitle();
        navigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout), toolbar, AppData.token);
    }

    /**
     * Positions count the drawer's header as 0: 1 projects, 2 settings, 3 feedback, 4 logout.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Fragment fragment;
        // Position 0, the header, falls to default, so it shows projects just as position 1 does.
        switch (position) {
            case 2:
                fragment = PreferenceFragment.newInstance(2);
                break;
            case 3:
                fragment = FeedbackFragment.newInstance(3);
                break;
            case 4:
                // Leaves the activity, so no fragment is placed.
                logout();
                return;
            default:
                fragment = ProjectsFragment.newInstance(1);
        }
        // Drops the last back-stack entry, such as an issues list that ProjectsFragment pushed, so
        // that Back does not return to it after a section switch.
        getSupportFragmentManager().popBackStack();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Number must be 1 to 4, or the array index throws. For example, ProjectsFragment passes 1,
     * which gives drawerLabel1.
     */
    public void onSectionAttached(int number) {
        title = getString(SECTION_TITLES[number - 1]);
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is open, the toolbar title is left as it is.
        if (!navigationDrawerFragment.isDrawerOpen()) {
            getSupportActionBar().setTitle(title);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Request code 0 is IssueDetailActivity's, started for the issues list shown in the container.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Relies on the container holding the fragment that launched the detail screen. Other
        // request codes go only to super.
        if (requestCode == 0) {
            getSupportFragmentManager().findFragmentById(R.id.container)
                    .onActivityResult(requestCode, resultCode, data);
        }
    }

    private void logout() {
        // Runs before the token is cleared, because the helper finds the user's row by that token.
        new UserDataHelper(this, AppData.token).deleteUser();
        AppData.token = null;
        // Storing null means the next AppData.onCreate reads no token and the launcher shows
        // sign-in.
        PreferenceUtils.setPrefString("access_token", null);
        startActivity(new Intent(this, AccountActivity.class));
        // Finishing means Back cannot return to the signed-in screen.
        finish();
    }
}
