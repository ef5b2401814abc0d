package com.fenririo.axddoctor.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.fenririo.axddoctor.widget.SwipeRefreshView;

/**
 * The notice list's name for widget.SwipeRefreshView (same pull-down refresh and pull-up load).
 */
public class SwipeRefreshCom extends SwipeRefreshView {

    public SwipeRefreshCom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
