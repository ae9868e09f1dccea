/*
 * Tests AppVersion's update checks against the test server. The checks report through one
 * VersionCheckCallback that records each call, in order, in calls and keeps the last version and
 * update flag it was given. The first three tests wait on those records while the main looper
 * runs. The last test runs the parse task by hand on the test thread, to cover the update rule and
 * a reply that is not JSON.
 */
package im.fir.sdk.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dravolio.client.Screen;

import im.fir.sdk.FIR;
import im.fir.sdk.callback.VersionCheckCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppVersionTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<String>();
    private AppVersion found;
    private boolean needUpdate;

    /**
     * Each callback adds a short string, so a test can assert the exact order, such as "[start,
     * fail 401, finish]". onSuccess also overwrites found and needUpdate.
     */
    private final VersionCheckCallback callback = new VersionCheckCallback() {
        @Override
        public void onSuccess(AppVersion versionInfo, boolean update) {
            calls.add("success");
            found = versionInfo;
            needUpdate = update;
        }

        @Override
        public void onFail(String error, int resStatus) {
            calls.add("fail " + resStatus);
        }

        @Override
        public void onError(Exception e) {
            calls.add("error");
        }

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onFinish() {
            calls.add("finish");
        }
    };

    @Before
    public void resetServer() throws Exception {
        Screen.resetServer();
    }

    @Test
    public void firCheckFindsTheLatestVersion() throws Exception {
        // The server accepts this token for the package and answers with version 1.1, code 2. The
        // wait needs both records, because finish follows success.
        new AppVersion().checkFIRVersion(context, "YOUR_FIR_APP_TOKEN", "com.dravolio.client", callback);
        Screen.until(() -> calls.contains("success") && calls.contains("finish"));
        assertEquals("start", calls.get(0));
        assertEquals("1.1", found.getVersionName());
        assertEquals(2, found.getVersionCode());
        assertEquals("https://fir.im/dravolio/install", found.getUpdateUrl());
        assertTrue(found.getChangeLog().length() > 0);
        assertTrue(needUpdate);

        calls.clear();
        // The server refuses a wrong token with 401. The exact list checked below proves neither
        // onSuccess nor onError ran.
        new AppVersion().checkFIRVersion(context, "wrong", "com.dravolio.client", callback);
        Screen.until(() -> calls.contains("finish"));
        assertEquals("[start, fail 401, finish]", calls.toString());
    }

    @Test
    public void storeCheckReadsTheLatestApk() throws Exception {
        // Only success is awaited here. The store answer points its update URL at an APK download.
        new AppVersion().checkStoreVersion(context, "com.dravolio.client", callback);
        Screen.until(() -> calls.contains("success"));
        assertEquals("1.1", found.getVersionName());
        assertEquals(2, found.getVersionCode());
        assertEquals("https://fir.im/dravolio/store.apk", found.getUpdateUrl());
        assertTrue(needUpdate);
    }

    @Test
    public void firCheckOfTheAppItself() throws Exception {
        // This check takes no context or package name; it checks the app itself with the token
        // alone.
        FIR.checkForUpdateInFIR("YOUR_FIR_APP_TOKEN", callback);
        Screen.until(() -> calls.contains("success"));
        assertEquals("1.1", found.getVersionName());
        assertTrue(needUpdate);
    }

    /**
     * Installed: versionName "1.0", versionCode 1. No update only when the names match and the
     * code is not higher.
     */
    @Test
    public void updateRuleComparesNameAndCode() {
        // Each pair is a reply and the expected update flag. Code 0 with name "1.0" matches the
        // name and is not higher, so the flag is false. Code 2 is higher, so it is true. Name
        // "0.9" differs, so it is true even at the installed code 1.
        String[][] replies = {
                {"{\"version\":\"1\",\"versionShort\":\"1.0\"}", "false"},
                {"{\"version\":\"0\",\"versionShort\":\"1.0\"}", "false"},
                {"{\"version\":\"2\",\"versionShort\":\"1.0\"}", "true"},
                {"{\"version\":\"1\",\"versionShort\":\"0.9\"}", "true"},
        };
        for (String[] reply : replies) {
            AppVersionParseTask task = new AppVersionParseTask(
                    new AppVersionCallback(new AppVersion(), context, callback), reply[0]);
            // Calling both task steps directly runs the parse and the callback synchronously, with
            // no looper. needUpdate then holds this reply's result.
            task.onPostExecute(task.doInBackground());
            assertEquals(reply[0], Boolean.parseBoolean(reply[1]), needUpdate);
        }
        // A reply that is not JSON makes the parse end in onError, which is recorded last as
        // "error".
        AppVersionParseTask broken = new AppVersionParseTask(
                new AppVersionCallback(new AppVersion(), context, callback), "not json");
        broken.onPostExecute(broken.doInBackground());
        assertEquals("error", calls.get(calls.size() - 1));
    }
}
