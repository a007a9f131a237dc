package com.bralevo.app.visabuxx.ui.history;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * History list whose date header stays pinned at the top while the rows scroll. With a
 * HistoryListAdapter it draws the adapter's transparent section view over the first row and lets
 * the adapter hide the header row that the pinned one covers.
 */
public class HistoryListView extends ListView implements AbsListView.OnScrollListener {

    private HistoryListAdapter sectionAdapter;
    private View pinnedHeader;

    public HistoryListView(Context context) {
        super(context);
    }

    public HistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof HistoryListAdapter) {
            sectionAdapter = (HistoryListAdapter) adapter;
            pinnedHeader = sectionAdapter.getTransparentSectionView();
            setOnScrollListener(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (sectionAdapter != null && totalItemCount > 0) {
            sectionAdapter.makeSectionInvisibleIfFirstInList(firstVisibleItem);
            invalidate();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            pinnedHeader.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader != null) {
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The pinned header is shown only while there are rows under it.
        if (pinnedHeader != null && sectionAdapter.getCount() > 0 && getChildCount() > 0) {
            drawChild(canvas, pinnedHeader, getDrawingTime());
        }
    }
}
