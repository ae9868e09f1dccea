package com.dravolio.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravolio.client.utils.PreferenceUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helpers: lets the main looper, the background tasks and the network run, and reads what a
 * screen shows.
 */
public final class Screen {
    private Screen() {
    }

    /**
     * Runs the main looper, with its clock moving on, until the condition holds (at most 10 s).
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            step();
        }
    }

    /**
     * Runs the main looper for about the given real time, so that answers already on their way
     * arrive.
     */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /**
     * Lets the app's double-tap guard pass (500 ms of real time since the last guarded tap, in
     * this test or an earlier one), so that the next guarded tap counts on any machine.
     */
    public static void pastTapGuard() throws InterruptedException {
        Thread.sleep(600);
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Thread.sleep(20);
    }

    /**
     * Runs the main looper until the main screen's projects list shows its rows and its swipe
     * spinner has stopped, as a person sees it before tapping a drawer tab.
     */
    public static void projectsListed(Activity main) throws Exception {
        until(() -> find(main.getWindow().getDecorView(), "DravoLio Android") != null
                && !((SwipeRefreshLayout) main.findViewById(R.id.swipe_layout)).isRefreshing());
    }

    /**
     * Asks the stand-in server directly; returns the answer's body (also for an error status).
     */
    public static String call(String method, String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (form != null) {
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = connection.getResponseCode() < 400
                ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            body.write(b);
        }
        return body.toString("UTF-8");
    }

    /**
     * Puts the stand-in back to its seed data, and drops the animations an earlier test left
     * running (their frames went with that test's looper, and they would hold back new ones).
     */
    public static void resetServer() throws Exception {
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        call("POST", "https://api.dravolio.com/__reset", "");
    }

    /**
     * The stand-in's state: its issues' states, feedbacks, uploads and the requests it has had.
     */
    public static org.json.JSONObject state() throws Exception {
        return new org.json.JSONObject(call("GET", "https://api.dravolio.com/__state", null));
    }

    /**
     * Whether the stand-in holds the first project's issue as closed.
     */
    public static boolean closedOnServer(String issueId) throws Exception {
        return state().getJSONObject("issues").getJSONObject("p1").getJSONObject(issueId)
                .getBoolean("is_closed");
    }

    /**
     * Whether the stand-in's request is this test's own: one that carries an earlier test's
     * access_token (every sign-in gets a new one) may reach the stand-in after this test's reset.
     */
    private static boolean own(org.json.JSONObject request) throws Exception {
        String token = request.getJSONObject("query").optString("access_token", null);
        return token == null || token.equals(AppData.token);
    }

    /**
     * The query of this test's last request to the stand-in whose path ends with the given text, or null.
     */
    public static org.json.JSONObject lastQuery(String pathEnd) throws Exception {
        org.json.JSONArray requests = state().getJSONArray("requests");
        for (int i = requests.length() - 1; i >= 0; i--) {
            if (own(requests.getJSONObject(i)) && requests.getJSONObject(i).getString("path").endsWith(pathEnd)) {
                return requests.getJSONObject(i).getJSONObject("query");
            }
        }
        return null;
    }

    /**
     * How many of this test's requests of the method, whose path ends with the given text, the
     * stand-in has had.
     */
    public static int count(String method, String pathEnd) throws Exception {
        org.json.JSONArray requests = state().getJSONArray("requests");
        int count = 0;
        for (int i = 0; i < requests.length(); i++) {
            org.json.JSONObject request = requests.getJSONObject(i);
            if (own(request) && request.getString("method").equals(method)
                    && request.getString("path").endsWith(pathEnd)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Signs the seed's first user in the way a successful sign-in leaves the app.
     */
    public static void signIn() throws Exception {
        String answer = call("POST", "https://api.dravolio.com/login",
                "email=dev%40dravolio.com&password=dravolio123");
        AppData.token = new org.json.JSONObject(answer).getString("access_token");
        PreferenceUtils.setPrefString("access_token", AppData.token);
        PreferenceUtils.setPrefString("login_email", "dev@dravolio.com");
    }

    /**
     * The shown view whose text is the given one (the first in view order), or null.
     */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts and hints of the shown TextViews (buttons and fields included), in view order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                texts.add(textView.getText().toString());
            } else if (textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
