/*
 * Login form: email and password are prefilled from the arguments, and the email is then replaced
 * by the saved login email. A valid submit calls the inherited dravolioLogin. On success it saves
 * the email, which the next setupListeners reads back, and passes the result to the host
 * AccountActivity. Root-layout resizes become messages on InputHandler, which shows or hides the
 * logo. The host must supply R.id.progress_bar and be an AccountActivity.
 */
package com.dravolio.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.dravolio.client.Activity.AccountActivity;
import com.dravolio.client.AppData;
import com.dravolio.client.R;
import com.dravolio.client.utils.CommonUtils;
import com.dravolio.client.utils.PreferenceUtils;
import com.dravolio.client.view.ResizeLayout;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.rey.material.widget.ProgressView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Use the {@link LoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 * 登录
 */
public class LoginFragment extends BaseFragment {
    /**
     * Set from the arguments and overwritten with the field text on each doRequest. The success
     * callback saves this value.
     */
    String email;
    private String password;


    @InjectView(R.id.et_input_email)
    EditText mEditEmail;

    @InjectView(R.id.iv_login_logo)
    ImageView mIvLogo;
    @InjectView(R.id.et_input_pwd)
    EditText mEditPwd;
    @InjectView(R.id.btn_login)
    Button mBtnLogin;

    @InjectView(R.id.root_layout)
    ResizeLayout mRootLayout;

    /**
     * Looked up in the activity rather than in this fragment's view, and dropped on detach.
     */
    ProgressView progressView;

    /**
     * Errors appear inline on the failing field. Both errors are cleared only when every check
     * passes, just before the request.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_login:
                    if (!isValidInput(mEditEmail)) {
                        mEditEmail.setError(getString(R.string.input_email_error));
                    } else if (TextUtils.isEmpty(mEditEmail.getText())) {
                        mEditEmail.setError(getString(R.string.email_required_tip_text));
                    } else if (TextUtils.isEmpty(mEditPwd.getText())) {
                        mEditPwd.setError(getString(R.string.password_required_tip_text));
                    } else {
                        mEditEmail.setError(null);
                        mEditPwd.setError(null);
                        doRequest();
                    }
                    break;

            }
        }
    };

    /**
     * RESIZE_ACTION_ID goes in Message.what, while the OPEN and CLOSE values go in arg1, so
     * sharing the value 1 does not clash.
     */
    static final int RESIZE_ACTION_ID = 1;
    static final int RESIZE_USER_OPEN = 1;
    static final int RESIZE_USER_CLOSE = 2;


    /**
     * Built during construction. The no-arg Handler binds to that thread's Looper.
     */
    InputHandler inputHandler = new InputHandler(this);

    /**
     * Attached only to the email field. A bad email sets an inline error, shows a toast and
     * returns false. A valid email with IME_ACTION_DONE calls doRequest and consumes the action.
     * Any other action returns false.
     */
    private TextView.OnEditorActionListener editorListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean isValid = false;
            if (!isValidInput(mEditEmail)) {
                mEditEmail.setError(getString(R.string.input_email_error));
                Toast.makeText(AppData.getContext(), AppData.getContext().getResources().getString(R.string.input_email_error), Toast.LENGTH_SHORT).show();
            } else if (EditorInfo.IME_ACTION_DONE == actionId) {
                doRequest();
                isValid = true;
            }
            return isValid;
        }
    };

    /**
     * loadArguments reads "email" and "pwd" from these arguments, so instances must come from
     * here.
     */
    public static LoginFragment newInstance(String email, String pwd) {
        LoginFragment fragment = new LoginFragment();
        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("pwd", pwd);
        fragment.setArguments(args);
        return fragment;
    }

    public LoginFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing the container with attachToRoot false gives correct layout params while the
        // fragment manager adds the view.
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        ButterKnife.inject(this, rootView);
        progressView = ButterKnife.findById(getActivity(), R.id.progress_bar);
        // loadArguments runs first, then setupListeners overwrites the email field with the saved
        // login email. With none saved, the field keeps the given email.
        loadArguments();
        setupListeners();

        // Focusing a field clears its stale error.
        mEditEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditEmail.setError(null);
                }
            }
        });

        mEditPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mEditPwd.setError(null);
                }
            }
        });


        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onCreateView looks the progress view up again on the next creation.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        progressView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupListeners() {
        mEditEmail.setOnEditorActionListener(editorListener);
        // Returns false so the touch still reaches the EditText for focus and the cursor. Only the
        // logo is hidden.
        mEditEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                mIvLogo.setVisibility(View.GONE);
                return false;
            }
        });
        mBtnLogin.setOnClickListener(clickListener);
        // The default is the email from the arguments, so with nothing saved the field keeps it.
        String lastLoginEmail = PreferenceUtils.getPrefString("login_email", email);
        mEditEmail.setText(lastLoginEmail);
        mRootLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // A shrinking height maps to CLOSE and hides the logo. An equal or taller height
                // maps to OPEN and shows it. For example, 1200→700 sends CLOSE. The change goes
                // through the handler, so it runs later from the message queue and not inside the
                // resize callback.
                int changeState = 0;
                if (h < oldh) {
                    changeState = RESIZE_USER_CLOSE;
                } else {
                    changeState = RESIZE_USER_OPEN;
                }
                Message msg = new Message();
                msg.what = RESIZE_ACTION_ID;
                msg.arg1 = changeState;
                inputHandler.sendMessage(msg);
            }
        });

    }

    /**
     * Only the email field is checked against Patterns.EMAIL_ADDRESS. Every other view counts as
     * valid.
     */
    private boolean isValidInput(EditText editText) {
        boolean valid = true;
        switch (editText.getId()) {
            case R.id.et_input_email:
                valid = android.util.Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString()).matches();
                break;
        }
        return valid;
    }

    private void setViewsEnabled(boolean enable) {
        mBtnLogin.setEnabled(enable);
        mEditPwd.setEnabled(enable);
        mEditEmail.setEnabled(enable);
    }

    /**
     * Disables the form, starts the progress view and closes the keyboard before capturing the
     * fields. Both callbacks re-enable the form and stop the progress view.
     */
    protected void doRequest() {
        setViewsEnabled(false);
        progressView.start();
        CommonUtils.closeInput(getActivity());
        email = mEditEmail.getText().toString();
        password = mEditPwd.getText().toString();


        Map<String, String> params = new HashMap<String, String>();
        params.put("email", email);
        params.put("password", password);

        dravolioLogin(params, new RequestHandler() {
            @Override
            public void onSuccess(String result) {
                // Saved under "login_email", which setupListeners uses to prefill the field next
                // time.
                PreferenceUtils.setPrefString("login_email", email);
                setViewsEnabled(true);
                progressView.stop();
                ((AccountActivity) getActivity()).setSuccess(result);
            }

            @Override
            public void onError(String result) {
                setViewsEnabled(true);
                progressView.stop();
                // The toast appears only when the error carries a non-null result.
                if (result != null) {
                    Toast.makeText(getActivity(), "登录失败，请稍候重试。", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    private void loadArguments() {
        Bundle arguments = getArguments();
        email = arguments.getString("email");
        password = arguments.getString("pwd");
        mEditEmail.setText(email);
        mEditPwd.setText(password);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the injected views. onCreateView injects them again.
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause for analytics page timing.
        MobclickAgent.onPageStart("登录页面(登录或注册) LoginFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录页面(登录或注册) LoginFragment");
    }
}
