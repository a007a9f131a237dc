/*
 * Stand-in for ViewPagerIndicator's TitlePageIndicator (the served 2.4.1 comes only as an apklib
 * and has no setTabDisableClick). It shows the pager's page titles (from the adapter's
 * getPageTitle), the current one centred and its neighbours at the sides, follows the pager as it
 * scrolls, drags the pager through fake drag, and switches a page on a tap at either side unless
 * setTabDisableClick(true) was called.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private boolean tabDisableClick;
    private int currentPage;
    private float pageOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    public TitlePageIndicator(Context context) {
        this(context, null);
    }

    public TitlePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size and colours are fixed here; the library takes them, and its footer line, from
        // XML attributes and its style, which this stub ignores.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setViewPager(ViewPager view) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        // There is no adapter check here, while the library throws IllegalStateException for a
        // pager without an adapter; this stub also adds itself beside other page listeners,
        // whereas the library calls setOnPageChangeListener and so replaces the pager's one
        // listener.
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** True turns off the page switch by a tap on either side; dragging still works. */
    public void setTabDisableClick(boolean disable) {
        tabDisableClick = disable;
    }

    private CharSequence title(int position) {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return null;
        }
        CharSequence title = adapter.getPageTitle(position);
        return title == null ? "" : title;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is twice the font spacing, without padding; the library sizes it from the
        // title's text bounds plus its padding and footer.
        int height = (int) (paint.getFontSpacing() * 2);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        for (int i = currentPage - 1; i <= currentPage + 2; i++) {
            CharSequence text = title(i);
            if (text == null) {
                continue;
            }
            // Titles sit a third of the width apart and move with the pager's scroll.
            float x = width / 2f + (i - currentPage - pageOffset) * width / 3f;
            boolean selected = Math.round(currentPage + pageOffset) == i;
            paint.setColor(selected ? Color.BLACK : Color.GRAY);
            paint.setFakeBoldText(selected);
            canvas.drawText(text.toString(), x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (viewPager == null || viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                if (!dragging && Math.abs(x - downX) > touchSlop && viewPager.beginFakeDrag()) {
                    dragging = true;
                }
                if (dragging && viewPager.isFakeDragging()) {
                    viewPager.fakeDragBy(x - lastX);
                }
                lastX = x;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (viewPager.isFakeDragging()) {
                        viewPager.endFakeDrag();
                    }
                } else if (!tabDisableClick && ev.getAction() == MotionEvent.ACTION_UP) {
                    int item = viewPager.getCurrentItem();
                    if (ev.getX() < getWidth() / 3f && item > 0) {
                        viewPager.setCurrentItem(item - 1);
                    } else if (ev.getX() > getWidth() * 2 / 3f && item < viewPager.getAdapter().getCount() - 1) {
                        viewPager.setCurrentItem(item + 1);
                    }
                }
                dragging = false;
                return true;
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageOffset == 0) {
            currentPage = position;
            invalidate();
        }
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE && viewPager != null) {
            currentPage = viewPager.getCurrentItem();
            pageOffset = 0;
            invalidate();
        }
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
