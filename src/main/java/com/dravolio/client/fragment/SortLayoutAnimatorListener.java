package com.dravolio.client.fragment;

import com.nineoldandroids.animation.Animator;

/**
 * Only the end callback does anything. When a close slide ends, it sets the sort panel tree to
 * GONE and makes its leaf views non-clickable.
 */
class SortLayoutAnimatorListener implements Animator.AnimatorListener {

    final IssuesListFragment fragment;

    SortLayoutAnimatorListener(IssuesListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The slide may end after the fragment's views are gone (back pressed meanwhile).
        if (this.fragment.mSortLayout != null) {
            this.fragment.hideViews(this.fragment.mSortLayout);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }
}
