/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (Android-PullToRefresh, with
 * the common local addition isHeaderShown()); only the members the app calls. A drag down while
 * the refreshable view is at its start shows the header and calls onPullDownToRefresh; a drag up
 * at its end shows the footer and calls onPullUpToRefresh. onRefreshComplete hides both.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only BOTH exists in this stub, while the library's Mode also has DISABLED, PULL_FROM_START,
     * PULL_FROM_END and MANUAL_REFRESH_ONLY.
     */
    public enum Mode { BOTH }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final TextView header, footer;
    private final T refreshableView;
    private Mode mode;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    private final int touchSlop;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = indicator(context, "正在刷新…");
        footer = indicator(context, "正在加载…");
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView indicator(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(14);
        view.setPadding(0, 24, 0, 24);
        view.setGravity(android.view.Gravity.CENTER);
        view.setVisibility(GONE);
        return view;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final boolean isHeaderShown() {
        return header.isShown();
    }

    /** Starts a refresh from the header, as a pull down would, unless one is running. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored in this stub; in the library it decides whether the header is
        // scrolled into view.
        if (!refreshing) {
            start(true);
        }
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void start(boolean fromStart) {
        refreshing = true;
        (fromStart ? header : footer).setVisibility(VISIBLE);
        if (listener != null) {
            if (fromStart) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE || mode == null || refreshing) {
            return false;
        }
        float dy = event.getY() - downY;
        if (dy > touchSlop && isReadyForPullStart()) {
            start(true);
            return true;
        }
        if (dy < -touchSlop && isReadyForPullEnd()) {
            start(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return refreshing || super.onTouchEvent(event);
    }
}
