/*
 * Checks the helpers the screens use: the sign-in URLs and form encoding, a token and a version
 * bean passed through JSON, a Parcel and a cursor row, and the list helper that scrolls back to
 * the top.
 */
package com.dravolio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.MatrixCursor;
import android.os.Parcel;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dravolio.client.bean.UserToken;
import com.dravolio.client.bean.Version;
import com.dravolio.client.utils.ListViewUtils;
import com.dravolio.client.utils.SnsManager;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicHelpersTest {

    @Test
    public void signInUrlsCarryProviderAndEncodedRedirect() {
        String[][] urls = {{SnsManager.getWeiboAuthUrl(), "sina"}, {SnsManager.getQQAuthUrl(), "qq"},
                {SnsManager.getGithubUrl(), "github"}};
        // Each URL must start with its provider's oauth path, carry the provider query parameter,
        // and include the sign-in redirect URL percent-encoded.
        for (String[] url : urls) {
            assertTrue(url[0].startsWith("http://auth.example/api/v2/oauth/" + url[1] + "?"));
            assertTrue(url[0].contains("provider=dravolio"));
            assertTrue(url[0].contains("redirect_url=http%3A%2F%2Fapp.example%2Fsignin"));
        }
        // encodeUrl accepts a null map.
        assertEquals("", SnsManager.encodeUrl(null));
        HashMap<String, String> pairs = new HashMap<String, String>();
        pairs.put("a", "1 2");
        pairs.put("b", "&");
        // Values are form-encoded, with a space as + and & as %26; HashMap order is not fixed, so
        // either order of the two pairs passes.
        String joined = SnsManager.encodeUrl(pairs);
        assertTrue(joined.equals("a=1+2&b=%26") || joined.equals("b=%26&a=1+2"));
    }

    @Test
    public void beansWriteAndReadTheirFields() {
        UserToken token = new Gson().fromJson("{\"access_token\":\"t-1\"}", UserToken.class);
        // Writing the bean back gives the same JSON it was read from.
        assertEquals("{\"access_token\":\"t-1\"}", token.toJson());

        Version version = new Gson().fromJson(
                "{\"id\":\"v9\",\"full_version\":\"9.0 (9)\",\"mapping_url\":\"m\"}", Version.class);
        Parcel parcel = Parcel.obtain();
        version.writeToParcel(parcel, 0);
        // The Parcel must be rewound to position 0 before reading, or createFromParcel would start
        // after the written data.
        parcel.setDataPosition(0);
        Version copy = Version.CREATOR.createFromParcel(parcel);
        assertEquals("v9", copy.getId());
        assertEquals("9.0 (9)", copy.getFull_version());
        assertEquals("m", copy.getMapping_url());

        // fromCursor reads the bean from the json column; the _id value goes unchecked.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "json"});
        cursor.addRow(new Object[]{7L, version.toJson()});
        cursor.moveToFirst();
        assertEquals("9.0 (9)", Version.fromCursor(cursor).getFull_version());
        cursor.close();
    }

    @Test
    public void listScrollsBackToTheTop() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                Collections.nCopies(100, "row")));
        activity.setContentView(list);
        // Selecting row 80 of 100 moves the list well away from the top, and settling lets the
        // layout apply the selection.
        list.setSelection(80);
        Screen.settle(100);
        ListViewUtils.smoothScrollListViewToTop(list);
        // Waiting 500 ms lets the smooth scroll run to its end before the test checks that row 0
        // is the first visible row.
        Screen.settle(500);
        assertEquals(0, list.getFirstVisiblePosition());
    }
}
