package com.dravolio.client.fragment;

/**
 * Slides the sort panel closed once it has been laid out.
 */
class CloseSortLayoutRunnable implements Runnable {
    final IssuesListFragment fragment;

    CloseSortLayoutRunnable(IssuesListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        this.fragment.closeSortLayout();
    }
}
