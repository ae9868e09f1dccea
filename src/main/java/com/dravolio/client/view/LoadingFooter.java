package com.dravolio.client.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Owns the list's footer row: a small spinner and a line of text that show whether more rows
 * are loading or the list has reached its end.
 */
public class LoadingFooter {

    public enum State {
        Idle, TheEnd, Loading
    }

    private final LinearLayout mView;
    private final ProgressBar mProgress;
    private final TextView mText;
    private final int mPadding;
    private State mState;

    public LoadingFooter(Context context) {
        mPadding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER);
        mView.setPadding(0, mPadding, 0, mPadding);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setIndeterminate(true);
        mView.addView(mProgress);
        mText = new TextView(context);
        mText.setPadding(mPadding, 0, 0, 0);
        mView.addView(mText);
        setState(State.Idle);
    }

    /** The footer view (a LinearLayout) to add to the list. */
    public View getView() {
        return mView;
    }

    public State getState() {
        return mState;
    }

    /** Changes the views only when the state changes: a new text would ask for a new layout. */
    public void setState(State state) {
        if (state == mState) {
            return;
        }
        mState = state;
        if (state == State.Loading) {
            mProgress.setVisibility(View.VISIBLE);
            mText.setVisibility(View.VISIBLE);
            mText.setText("加载中...");
        } else if (state == State.TheEnd) {
            mProgress.setVisibility(View.GONE);
            mText.setVisibility(View.VISIBLE);
            mText.setText("已经到底了");
        } else {
            mProgress.setVisibility(View.GONE);
            mText.setVisibility(View.GONE);
        }
    }

    public void setState(final State state, long delayMillis) {
        mView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(state);
            }
        }, delayMillis);
    }

    /** Adds px below the content, e.g. so the footer clears the navigation bar. */
    public void setHeight(int px) {
        mView.setPadding(0, mPadding, 0, mPadding + px);
    }
}
