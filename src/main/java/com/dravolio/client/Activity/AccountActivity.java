package com.dravolio.client.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dravolio.client.AppData;
import com.dravolio.client.R;
import com.dravolio.client.fragment.LoginFragment;
import com.dravolio.client.utils.PreferenceUtils;

/**
 * The launcher: sign-in, or straight to the main screen when a token is kept.
 */
public class AccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppData.token != null) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_account);
        if (savedInstanceState == null) {
            String lastLoginEmail = PreferenceUtils.getPrefString("login_email", "");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, LoginFragment.newInstance(lastLoginEmail, null))
                    .commit();
        }
    }

    /**
     * Keeps the token of a successful sign-in and opens the main screen.
     */
    public void setSuccess(String token) {
        AppData.token = token;
        PreferenceUtils.setPrefString("access_token", token);
        openMain();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
