/*
 * Exercises the settings tab of the main screen under Robolectric. Before each test the server is
 * reset, the seed user is signed in, MainActivity is built, and the "应用设置" drawer tab is tapped
 * once the projects list is shown. Preference rows are then tapped through the ListView, and the
 * intents the activity starts are read back. The update check's answer sets the intent of the
 * check-update preference: one test follows that intent across two taps, and another shows it is
 * still set after the settings fragment has been left.
 */
package com.dravolio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dravolio.client.Activity.DravoLioWebActivity;
import com.dravolio.client.Activity.MainActivity;
import com.dravolio.client.fragment.PreferenceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private MainActivity main;

    @Before
    public void openSettings() throws Exception {
        // The reset must come before sign-in. The sign-in must come before the activity is built,
        // so the activity starts in the state a successful sign-in leaves. The final wait on
        // "检查更新" makes sure the settings list is shown before any test taps a row.
        Screen.resetServer();
        Screen.signIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.projectsListed(main);
        Screen.find(main.getWindow().getDecorView(), "应用设置").performClick();
        Screen.until(() -> Screen.find(main.getWindow().getDecorView(), "检查更新") != null);
    }

    /**
     * Screen.find returns the title's TextView inside a row. Climbing parents until the direct
     * child of the list yields the row view that performItemClick and getPositionForView work on.
     * A title that is not shown gives a null row, and the loop then throws NullPointerException.
     * The result is the next intent taken from the activity's started queue, or null if the tap
     * started none; each call consumes one intent.
     */
    private Intent click(String title) {
        ListView list = (ListView) main.findViewById(android.R.id.list);
        View row = Screen.find(list, title);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        list.performItemClick(row, list.getPositionForView(row), 0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aboutAndFaqOpenTheirPages() throws Exception {
        Intent about = click("关于我们");
        assertEquals(DravoLioWebActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("http://www.service.example/about", about.getStringExtra("url"));
        Intent faq = click("常见问题");
        assertEquals("http://www.service.example/doc/faq", faq.getStringExtra("url"));

        // Builds the web page from the FAQ intent, then checks its title and the URL its WebView
        // was told to load.
        DravoLioWebActivity page = Robolectric.buildActivity(DravoLioWebActivity.class, faq).setup().get();
        assertEquals("常见问题", page.getTitle());
        // Expects the WebView as the first child of the content view; any other first child makes
        // the cast fail.
        WebView webView = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://www.service.example/doc/faq", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void showsTheVersionAndFindsTheNewerOne() throws Exception {
        // "v 1.0" is the installed version shown on the check-update row. The first tap only
        // starts a check, and the wait holds until its answer changes the row to the new-version
        // text.
        assertNotNull(Screen.find(main.getWindow().getDecorView(), "v 1.0"));
        click("检查更新");
        Screen.until(() -> Screen.find(main.getWindow().getDecorView(), "发现新版本，点击下载更新") != null);
        Preference check = ((PreferenceFragment) main.getSupportFragmentManager().findFragmentById(R.id.container))
                .findPreference(main.getString(R.string.pref_checkUpdate));
        // Keeps the intent the first check set. The second tap opens that intent, and the wait
        // below compares references, so any newly set intent ends it, even an equal one.
        Intent shown = check.getIntent();
        Intent update = click("检查更新");
        assertEquals("https://fir.im/dravolio/install", update.getStringExtra("url"));
        assertEquals("版本更新", update.getStringExtra("title"));
        // That tap also started a new check; it ends by setting the next update page.
        Screen.until(() -> check.getIntent() != shown);
    }

    @Test
    public void aCheckEndingAfterSettingsAreLeftStillSetsTheUpdatePage() throws Exception {
        PreferenceFragment settings = (PreferenceFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        Preference check = settings.findPreference(main.getString(R.string.pref_checkUpdate));
        // The tab switch is queued before the check starts, so the reply comes after it.
        Screen.find(main.getWindow().getDecorView(), "用户反馈").performClick();
        click("检查更新");
        Screen.until(() -> check.getIntent() != null);
        // A null activity shows the fragment was already detached when the reply arrived, yet the
        // preference's intent was still set from it.
        assertNull(settings.getActivity());
        assertEquals("https://fir.im/dravolio/install", check.getIntent().getStringExtra("url"));
    }
}
