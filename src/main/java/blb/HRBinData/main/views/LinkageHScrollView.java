package blb.HRBinData.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that reports its scrolling, so that others can follow it.
 */
public class LinkageHScrollView extends HorizontalScrollView {
    private ScrollViewListener mScrollViewListener;

    public LinkageHScrollView(Context context) {
        super(context);
    }

    public LinkageHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param listener null to stop reporting
     */
    public void setOnScrollViewListener(ScrollViewListener listener) {
        this.mScrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
