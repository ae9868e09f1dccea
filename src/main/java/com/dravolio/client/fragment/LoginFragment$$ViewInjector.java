/*
 * Binds the sign-in form's email and password fields, logo, button and root layout onto
 * LoginFragment. Reset nulls all five so no view outlives the fragment's view.
 */
package com.dravolio.client.fragment;

import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import com.dravolio.client.R;
import com.dravolio.client.view.ResizeLayout;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

public class LoginFragment$$ViewInjector {
  /**
   * Binds the sign-in form. A missing id throws.
   */
  public static void inject(Finder finder, LoginFragment target, Object source) {
    target.mEditEmail = (EditText) finder.findRequiredView(source, R.id.et_input_email, "field 'mEditEmail'");
    target.mIvLogo = (ImageView) finder.findRequiredView(source, R.id.iv_login_logo, "field 'mIvLogo'");
    target.mEditPwd = (EditText) finder.findRequiredView(source, R.id.et_input_pwd, "field 'mEditPwd'");
    target.mBtnLogin = (Button) finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin'");
    // The view at root_layout must be a ResizeLayout, or the cast throws ClassCastException.
    target.mRootLayout = (ResizeLayout) finder.findRequiredView(source, R.id.root_layout, "field 'mRootLayout'");
  }

  public static void reset(LoginFragment target) {
    target.mEditEmail = null;
    target.mIvLogo = null;
    target.mEditPwd = null;
    target.mBtnLogin = null;
    target.mRootLayout = null;
  }
}
