/*
 * An ImageView subclass with no added behavior; its only constructor hands the context and layout
 * attributes to ImageView.
 */
package com.fenririo.axddoctor.history;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The report image views of DiagnosisResultPreviewActivity.
 */
public class EnhancedImageView extends ImageView {

    public EnhancedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
