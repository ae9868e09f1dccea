package im.fir.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import im.fir.sdk.FIR;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void crashReportIsSignedAndDescribesTheThrowable() throws Exception {
        Throwable crash = new IllegalStateException("boom", new RuntimeException("cause"));
        JSONObject body = new JSONObject(CrashReporter.buildCrashReportJson(context, crash, "log-1", 1));

        assertEquals("log-1", body.getString("request_id"));
        assertEquals(FIR.GENERAL_KEY, body.getString("key"));
        assertEquals(Md5Util.md5(body.getString("ts") + FIR.GENERAL_KEY), body.getString("sign"));
        assertEquals("com.dravolio.client", body.getJSONObject("app").getString("package_name"));
        JSONObject info = body.getJSONObject("crash");
        assertEquals(crash.toString(), info.getString("title"));
        assertEquals(1, info.getInt("manual_commit"));
        assertEquals(32, info.getString("md5").length());
        assertTrue(info.getString("stack").contains("Caused by: java.lang.RuntimeException: cause"));

        assertFalse(new JSONObject(CrashReporter.buildCrashReportJson(context, crash, "log-2", -1)).has("crash"));
    }
}
