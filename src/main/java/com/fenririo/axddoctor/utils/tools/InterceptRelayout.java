/*
 * RelativeLayout whose children can be cut off from touch input by a switch.
 */
package com.fenririo.axddoctor.utils.tools;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class InterceptRelayout extends RelativeLayout {

    private boolean isNoClick = false;

    public InterceptRelayout(Context context) {
        super(context);
    }

    public InterceptRelayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否阻止点击
     * */
    public boolean isNoClick() {
        return isNoClick;
    }

    public void setNoClick(boolean noClick) {
        isNoClick = noClick;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the gesture away from the children, which receive ACTION_CANCEL,
        // and routes the rest of it to this layout's onTouchEvent.
        return isNoClick;
    }

}
