/*
 * Drives the sign-in screen and log-out under Robolectric against the test server, which is reset
 * before each test. The first test checks three outcomes: form errors keep any request from being
 * sent, a wrong password shows a toast and leaves no token, and the right one stores the token and
 * moves on to MainActivity. The second test signs in through Screen and logs out from the drawer.
 * It then checks that the token, its stored preference and the user's cached row are gone, and
 * that the sign-in screen can sign in again.
 */
package com.dravolio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Animatable;

import com.dravolio.client.Activity.AccountActivity;
import com.dravolio.client.Activity.MainActivity;
import com.dravolio.client.model.DataProvider;
import com.dravolio.client.utils.PreferenceUtils;
import com.rey.material.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private AccountActivity account;

    @Before
    public void start() throws Exception {
        Screen.resetServer();
    }

    /**
     * Builds a fresh AccountActivity on every call, so an earlier attempt's field errors and
     * spinner state do not carry over. Later checks read the field this sets.
     */
    private void signIn(String email, String password) throws Exception {
        account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ((EditText) account.findViewById(R.id.et_input_email)).setText(email);
        ((EditText) account.findViewById(R.id.et_input_pwd)).setText(password);
        account.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Treats the progress bar's background animation as the sign-in spinner. The cast throws if
     * that background is not Animatable.
     */
    private boolean spinning() {
        return ((Animatable) account.findViewById(R.id.progress_bar).getBackground()).isRunning();
    }

    @Test
    public void checksTheFormThenKeepsTheTokenAndOpensTheMainScreen() throws Exception {
        // An address without a dotted domain fails the email check before anything is sent, so the
        // spinner must not start.
        signIn("dev@dravolio", "dravolio123");
        assertEquals("请输入正确的邮箱地址", ((EditText) account.findViewById(R.id.et_input_email)).getError());
        assertFalse(spinning());
        signIn("dev@dravolio.com", "");
        assertEquals("请输入密码", ((EditText) account.findViewById(R.id.et_input_pwd)).getError());
        // Waits 300 ms so that any request the two invalid forms had sent would have reached the
        // server. A login count of 0 then shows none was sent.
        Screen.settle(300);
        assertEquals(0, Screen.count("POST", "/login"));

        signIn("dev@dravolio.com", "wrong");
        assertTrue(spinning());
        // Both conditions are needed: a failed request re-enables the button and stops the
        // spinner, and only then is the toast checked.
        Screen.until(() -> account.findViewById(R.id.btn_login).isEnabled() && !spinning());
        assertEquals("登录失败，请稍候重试。", ShadowToast.getTextOfLatestToast());
        assertNull(AppData.token);

        signIn("dev@dravolio.com", "dravolio123");
        // The successful reply sets the token asynchronously, so the test waits on it before
        // comparing it with the stored preference.
        Screen.until(() -> AppData.token != null);
        assertEquals(AppData.token, PreferenceUtils.getPrefString("access_token", null));
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(account.isFinishing());
    }

    @Test
    public void logoutDropsTheTokenAndUserAndSignInWorksAgain() throws Exception {
        Screen.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The signed-in email appearing shows the user was loaded. The token is saved here because
        // logout clears AppData.token, and the user row is looked up by that token as owner.
        Screen.until(() -> Screen.find(main.getWindow().getDecorView(), "dev@dravolio.com") != null);
        String token = AppData.token;
        Screen.projectsListed(main);
        Screen.find(main.getWindow().getDecorView(), "注销账户").performClick();

        assertNull(AppData.token);
        assertNull(PreferenceUtils.getPrefString("access_token", null));
        Cursor user = main.getContentResolver().query(DataProvider.CONTENT_URI, null,
                "kind=? AND owner=?", new String[]{"user", token}, null);
        assertEquals(0, user.getCount());
        user.close();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        // Builds the sign-in screen from the intent logout started, and checks that its email
        // field already holds the signed-out address.
        account = Robolectric.buildActivity(AccountActivity.class, next).setup().get();
        assertEquals("dev@dravolio.com",
                ((EditText) account.findViewById(R.id.et_input_email)).getText().toString());
        assertNotNull(account.findViewById(R.id.btn_login));

        signIn("dev@dravolio.com", "dravolio123");
        Screen.until(() -> AppData.token != null);
    }
}
