/*
 * Feedback form: checks that the email matches the platform email pattern and that the content is
 * non-blank and at most 200 characters, then posts both with device details through a Volley
 * request. A successful reply goes to FeedbackResponseListener, which hands it to
 * FeedbackResponseTask; that task clears the content and re-enables the form. On failure the error
 * listener re-enables the form. The host must be a MainActivity, and the fragment must come from
 * newInstance, because onAttach reads the section number from the arguments.
 */
package com.dravolio.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dravolio.client.Activity.MainActivity;
import com.dravolio.client.AppData;
import com.dravolio.client.R;
import com.dravolio.client.data.GsonRequest;
import com.dravolio.client.utils.CommonUtils;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackFragment extends BaseFragment {
    /**
     * Holds the email that was last submitted. Only submitFeedback sets it.
     */
    String email;
    @InjectView(R.id.et_feedback_email)
    EditText mEditEmail;
    @InjectView(R.id.btn_feedback_send)
    Button mBtnSend;
    @InjectView(R.id.et_feedback_content)
    EditText mEditContent;

    /**
     * Use this factory rather than the bare constructor, because onAttach dereferences
     * getArguments() to read "section_number".
     */
    public static FeedbackFragment newInstance(int sectionNumber) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public FeedbackFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = View.inflate(getActivity(), R.layout.fragment_feedback, null);
        ButterKnife.inject(this, rootView);
        // Checks run in order: email pattern, non-blank content, then length on the untrimmed
        // text. Only when all three pass does submitFeedback run. For example, 195 letters plus 6
        // spaces gives 201 characters and is rejected.
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isValidInput(mEditEmail)) {
                    Toast.makeText(getActivity(), getString(R.string.input_email_error), Toast.LENGTH_SHORT).show();

                } else if (!isValidInput(mEditContent)) {
                    Toast.makeText(getActivity(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
                } else if (mEditContent.getText().toString().length() > 200) {
                    Toast.makeText(getActivity(), "反馈内容不能超过200字", Toast.LENGTH_SHORT).show();
                } else {
                    submitFeedback();
                }
            }
        });
        // Prefills the stored user email when one exists. The field stays editable.
        String userEmail = AppData.getUserEmail(getActivity());
        if (userEmail != null) {
            mEditEmail.setText(userEmail);
        }
        mEditContent.setOnEditorActionListener(editorListener);
        mEditEmail.setOnEditorActionListener(editorListener);
        return rootView;
    }

    /**
     * Shared by both fields. It only validates and never submits. Returning true consumes the IME
     * action, and that happens only when every check passes. Otherwise it returns false so the
     * default editor handling proceeds. An email failure shows an inline field error here instead
     * of the toast the button uses.
     */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean isValid = false;
            if (!isValidInput(mEditEmail)) {
                mEditEmail.setError(getString(R.string.input_email_error));
            } else if (!isValidInput(mEditEmail)) {
                Toast.makeText(getActivity(), getString(R.string.input_email_error), Toast.LENGTH_SHORT).show();
            } else if (mEditContent.getText().toString().length() > 200) {
                Toast.makeText(getActivity(), "反馈内容不能超过200字", Toast.LENGTH_SHORT).show();
            } else if (!isValidInput(mEditContent)) {
                Toast.makeText(getActivity(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                isValid = true;
            }
            return isValid;
        }
    };

    /**
     * The cast requires the hosting activity to be a MainActivity, or attaching throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((MainActivity) activity).onSectionAttached(
                getArguments().getInt("section_number"));
    }


    /**
     * The views are disabled first so the form cannot be sent again while the request is in
     * flight. Either the success task or the error listener re-enables them. The userAgent is
     * built as brand, space, model, then the OS release and app version, for example "Acme X1 …
     * AppVersion: 2.1".
     */
    final void submitFeedback() {
        setViewsEnabled(false);
        CommonUtils.closeInput(getActivity());
        email = mEditEmail.getText().toString();
        String content = mEditContent.getText().toString();
        String osVersion = android.os.Build.VERSION.RELEASE;
        String phoneModel = android.os.Build.BRAND + " " + android.os.Build.MODEL;
        String userAgent = phoneModel + " 系统版本: " + osVersion + " AppVersion: " + CommonUtils.getAppVersion(getActivity());


        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("content", content);
        params.put("src", "DravoLio Android");
        params.put("userAgent", userAgent);

        // The listener keeps a reference to this fragment so the later task can clear and
        // re-enable it.
        Response.Listener successListener = new FeedbackResponseListener(this);

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-enables the form and keeps the typed content so the user can retry.
                setViewsEnabled(true);
                Toast.makeText(AppData.getContext(), "发送反馈消息失败，请稍候再试.", Toast.LENGTH_SHORT).show();
            }
        };
        // Passes the form map as POST parameters, with JSONObject as the expected response class.
        GsonRequest jsonRequest = new GsonRequest<JSONObject>("http://feedback.example/api/v2/feedbacks", JSONObject.class, Request.Method.POST, params, successListener, errorListener);
        executeRequest(jsonRequest);
    }

    /**
     * Picks the check by view id. The email field must match Patterns.EMAIL_ADDRESS, and the
     * content must be non-empty after trim. Any other view counts as valid. For example, content "
     * " is invalid.
     */
    private boolean isValidInput(EditText editText) {
        boolean valid = true;
        switch (editText.getId()) {
            case R.id.et_feedback_email:
                valid = android.util.Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString()).matches();
                break;
            case R.id.et_feedback_content:
                valid = editText.getText().toString().trim().length() != 0;
                break;
        }
        return valid;
    }


    /**
     * Package-private so FeedbackResponseTask can re-enable the form.
     */
    void setViewsEnabled(boolean enable) {
        mBtnSend.setEnabled(enable);
        mEditContent.setEnabled(enable);
        mEditEmail.setEnabled(enable);
    }

    /**
     * Clears only the content. The email remains for the next submission.
     */
    final void clearContent() {
        mEditContent.setText("");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause to time this page in analytics.
        MobclickAgent.onPageStart("意见反馈页面 FeedbackFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("意见反馈页面 FeedbackFragment");
    }


}
