package com.dravolio.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the current section's row (a row of a pinned view type) drawn over its
 * top once that row has scrolled off. With an adapter that is not a PinnedSectionListAdapter it
 * is a plain ListView.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View mPinnedView;
    private int mPinnedPosition = -1;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // The data or the width may have changed: build the copy again on the next draw.
        mPinnedView = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0) {
            return;
        }
        int position = Math.min(first, adapter.getCount() - 1);
        PinnedSectionListAdapter pinnedAdapter = (PinnedSectionListAdapter) adapter;
        while (position >= 0
                && !pinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(position))) {
            position--;
        }
        if (position < 0 || (position == first && getChildAt(0).getTop() >= getPaddingTop())) {
            return;
        }
        if (mPinnedView == null || mPinnedPosition != position) {
            mPinnedView = createPinnedView(adapter, position);
            mPinnedPosition = position;
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        mPinnedView.draw(canvas);
        canvas.restore();
    }

    private View createPinnedView(ListAdapter adapter, int position) {
        View view = adapter.getView(position, null, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
        return view;
    }
}
