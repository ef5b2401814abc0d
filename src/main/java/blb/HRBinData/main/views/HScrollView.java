package blb.HRBinData.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroll view around the enlarged lead; EnlargeView keeps its scroll position
 * across a zoom.
 */
public class HScrollView extends HorizontalScrollView {

    public HScrollView(Context context) {
        super(context);
    }

    public HScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** {scrollX, scrollY} */
    public int[] getXY() {
        return new int[]{getScrollX(), getScrollY()};
    }
}
