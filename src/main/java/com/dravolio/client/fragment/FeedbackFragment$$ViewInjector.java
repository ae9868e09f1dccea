/*
 * Binds the feedback form's email field, content field and send button onto FeedbackFragment.
 * Reset nulls them so the fragment keeps no views once its view is gone.
 */
package com.dravolio.client.fragment;

import butterknife.ButterKnife.Finder;

import com.dravolio.client.R;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;

public class FeedbackFragment$$ViewInjector {
  /**
   * Binds the feedback form. A missing id throws.
   */
  public static void inject(Finder finder, FeedbackFragment target, Object source) {
    target.mEditEmail = (EditText) finder.findRequiredView(source, R.id.et_feedback_email, "field 'mEditEmail'");
    target.mBtnSend = (Button) finder.findRequiredView(source, R.id.btn_feedback_send, "field 'mBtnSend'");
    target.mEditContent = (EditText) finder.findRequiredView(source, R.id.et_feedback_content, "field 'mEditContent'");
  }

  /**
   * Fields stay null until inject runs again.
   */
  public static void reset(FeedbackFragment target) {
    target.mEditEmail = null;
    target.mBtnSend = null;
    target.mEditContent = null;
  }
}
