package com.fenririo.axddoctor.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A SwipeRefreshLayout around a ListView that also loads more: an upward drag released while the
 * list shows its last row calls OnLoadListener.onLoad; the caller ends it with setLoading(false).
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    private final int mTouchSlop;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading;
    private float mDownY;

    public SwipeRefreshView(Context context) {
        this(context, null);
    }

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mDownY - ev.getY() > mTouchSlop && canLoad()) {
            // isLoading is set before onLoad runs and stays true until the caller passes false, so
            // no second load starts meanwhile.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
        // Every event still reaches SwipeRefreshLayout, so pull-to-refresh and list scrolling keep
        // working next to the load check.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canLoad() {
        ListView list = null;
        // If several children are ListViews, the last one is used.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ListView) {
                list = (ListView) getChildAt(i);
            }
        }
        // A missing or empty adapter never loads. With 20 rows the last visible position must be
        // 19, no load or refresh may be running, and a listener must be set.
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getLastVisiblePosition() == list.getAdapter().getCount() - 1
                && !isLoading && !isRefreshing() && mOnLoadListener != null;
    }
}
