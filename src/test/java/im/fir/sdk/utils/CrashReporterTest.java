/*
 * Tests CrashReporter under Robolectric: the report JSON it builds, its appending file writes, and
 * the sending of stored logs. The test server is reset before each test, and its "uploads" list is
 * read back to see what arrived. Logs are files in the app's files directory under crashLog/ and
 * count/, named by request id. A file is removed once the server accepts it or answers 400, a
 * repeated request_id included, and kept without network or after a 500.
 */
package im.fir.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dravolio.client.Screen;

import im.fir.sdk.FIR;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    /**
     * The Robolectric application context; every report, file path and network check in these
     * tests goes through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetServer() throws Exception {
        Screen.resetServer();
    }

    private JSONArray uploads() throws Exception {
        return Screen.state().getJSONArray("uploads");
    }

    @Test
    public void crashReportIsSignedAndDescribesTheThrowable() throws Exception {
        Throwable crash = new IllegalStateException("boom", new RuntimeException("cause"));
        // The last argument 1 comes back as manual_commit 1, while -1 leaves out the whole crash
        // block (checked below).
        JSONObject body = new JSONObject(CrashReporter.buildCrashReportJson(context, crash, "log-1", 1));

        assertEquals("log-1", body.getString("request_id"));
        assertEquals(FIR.GENERAL_KEY, body.getString("key"));
        // The signature is the MD5 of the ts field followed by the general key, so the test
        // recomputes it from the body's own ts. The hash is 32 hex characters long.
        assertEquals(Md5Util.md5(body.getString("ts") + FIR.GENERAL_KEY), body.getString("sign"));
        assertEquals("com.dravolio.client", body.getJSONObject("app").getString("package_name"));
        assertTrue(body.has("device"));
        JSONObject info = body.getJSONObject("crash");
        assertEquals(crash.toString(), info.getString("title"));
        assertEquals(1, info.getInt("manual_commit"));
        assertEquals(32, info.getString("md5").length());
        assertTrue(info.getString("stack").contains("Caused by: java.lang.RuntimeException: cause"));

        assertFalse(new JSONObject(CrashReporter.buildCrashReportJson(context, crash, "log-2", -1)).has("crash"));
        // Both plain request builders must produce the same signed body, with no crash block.
        for (String plain : new String[]{CrashReporter.buildRequestJson(context, "count-1"),
                CrashReporter.buildRequestJsonAlt(context, "count-1")}) {
            JSONObject request = new JSONObject(plain);
            assertEquals("count-1", request.getString("request_id"));
            assertEquals(Md5Util.md5(request.getString("ts") + FIR.GENERAL_KEY), request.getString("sign"));
            assertFalse(request.has("crash"));
        }
    }

    @Test
    public void writeTextFileAppends() throws Exception {
        // The directory string ends in "/", as in every call here. The second write adds to the
        // file instead of replacing it, giving "one two".
        String dir = context.getFilesDir() + "/notes/";
        CrashReporter.writeTextFile(dir, "a.txt", "one ");
        CrashReporter.writeTextFile(dir, "a.txt", "two");
        assertEquals("one two", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void storedCrashLogsAreSentAndDeletedOnceTaken() throws Exception {
        String dir = context.getFilesDir() + "/crashLog/";
        File log = new File(dir, "crash-1");
        CrashReporter.writeTextFile(dir, "crash-1",
                CrashReporter.buildCrashReportJson(context, new NullPointerException(), "crash-1", 0));

        // Keeps the active network so it can be restored. A null active network makes the send a
        // no-op: after 500 ms the log still exists and nothing was uploaded.
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        CrashReporter.sendCrashReports(context);
        Screen.settle(500);
        assertTrue(log.exists());
        assertEquals(0, uploads().length());

        shadowOf(network).setActiveNetworkInfo(connected);
        CrashReporter.sendCrashReports(context);
        // Deletion of the file is the sign that the server accepted the log.
        Screen.until(() -> !log.exists());
        assertEquals("crash-1", uploads().getJSONObject(0).getString("request_id"));

        // The server already has it: "request_id repeated" also counts as delivered.
        CrashReporter.writeTextFile(dir, "crash-1",
                CrashReporter.buildCrashReportJson(context, new NullPointerException(), "crash-1", 0));
        // The same request id is sent again. The file is deleted, but the upload count stays at 1.
        CrashReporter.sendCrashReports(context);
        Screen.until(() -> !log.exists());
        assertEquals(1, uploads().length());
    }

    @Test
    public void aServerErrorKeepsTheLogForAnotherSend() throws Exception {
        File crash = new File(context.getFilesDir() + "/crashLog/", "crash-1");
        File count = new File(context.getFilesDir() + "/count/", "count-1");
        // The content is a bare "{}" because the callbacks are driven directly with a status and
        // no request is made.
        CrashReporter.writeTextFile(crash.getParent() + "/", crash.getName(), "{}");
        CrashReporter.writeTextFile(count.getParent() + "/", count.getName(), "{}");
        // A 500 keeps both the crash log and the count log for a later send.
        new CrashSendCallback(context, "crash-1").onFailure("", 500);
        new CrashResendCallback(new CrashSendTask(context), "count-1").onFailure("", 500);
        Screen.settle(300);
        assertTrue(crash.exists() && count.exists());

        // A 400 deletes both files.
        new CrashSendCallback(context, "crash-1").onFailure("", 400);
        new CrashResendCallback(new CrashSendTask(context), "count-1").onFailure("", 400);
        Screen.until(() -> !crash.exists() && !count.exists());
    }

    @Test
    public void storedCountLogsAreSentInTheBackground() throws Exception {
        String dir = context.getFilesDir() + "/count/";
        CrashReporter.writeTextFile(dir, "count-1", CrashReporter.buildRequestJson(context, "count-1"));
        CrashReporter.writeTextFile(dir, "count-2", CrashReporter.buildRequestJson(context, "count-2"));
        // Sends in the background. The wait ends when the count directory is empty, and then both
        // logs must have reached the server.
        CrashReporter.sendCrashReportsAsync(context);
        Screen.until(() -> new File(dir).list().length == 0);
        assertEquals(2, uploads().length());
    }
}
