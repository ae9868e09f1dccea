/*
 * Drives the feedback screen: it signs in, opens the feedback tab from the drawer, checks the
 * prefilled email, then sends three invalid forms and one valid one. Each invalid form must show
 * its own validation toast, and none may reach /feedbacks. The valid one must show the thanks
 * toast, clear the content, leave the send button enabled and be stored on the server.
 */
package com.dravolio.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravolio.client.Activity.MainActivity;
import com.rey.material.widget.EditText;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void checksTheFormThenSendsTheFeedback() throws Exception {
        Screen.resetServer();
        Screen.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.projectsListed(main);
        Screen.find(main.getWindow().getDecorView(), "用户反馈").performClick();
        Screen.settle(300);
        EditText email = (EditText) main.findViewById(R.id.et_feedback_email);
        EditText content = (EditText) main.findViewById(R.id.et_feedback_content);
        assertEquals("dev@dravolio.com", email.getText().toString());

        // Each row holds an email, the content and the toast expected: an address with nothing
        // after @, content made only of spaces, and 201 copies of one character, one more than the
        // limit of 200.
        String[][] refused = {
                {"dev@", "崩溃太多", "请输入正确的邮箱地址"},
                {"dev@dravolio.com", "   ", "反馈内容不能为空"},
                {"dev@dravolio.com", new String(new char[201]).replace('\0', '长'), "反馈内容不能超过200字"},
        };
        for (String[] form : refused) {
            email.setText(form[0]);
            content.setText(form[1]);
            main.findViewById(R.id.btn_feedback_send).performClick();
            assertEquals(form[2], ShadowToast.getTextOfLatestToast());
        }
        // Waits so that any request a refused form had started would be counted below.
        Screen.settle(300);
        assertEquals(0, Screen.count("POST", "/feedbacks"));

        email.setText("dev@dravolio.com");
        content.setText("列表页崩溃");
        main.findViewById(R.id.btn_feedback_send).performClick();
        Screen.until(() -> "我们已收到您的反馈！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", content.getText().toString());
        // The button must be usable again after a send, so that a second feedback can go out.
        assertTrue(main.findViewById(R.id.btn_feedback_send).isEnabled());
        JSONArray feedbacks = Screen.state().getJSONArray("feedbacks");
        assertEquals("列表页崩溃", feedbacks.getJSONObject(0).getString("content"));
    }
}
