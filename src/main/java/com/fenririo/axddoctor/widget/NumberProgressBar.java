/*
 * Draws the progress as a coloured line with the percent text at its reached end, followed by a
 * grey line for the rest. setProgress clamps the value and triggers a redraw.
 */
package com.fenririo.axddoctor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的水平进度条（升级弹窗的下载进度）。
 */
public class NumberProgressBar extends View {

    private final int max = 100;
    private int progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 12 sp to pixels with scaledDensity, so the label follows the user's font size.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Clamps the value to 0–100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Since max is 100, the percent equals the progress.
        String text = progress * 100 / max + "%";
        float textWidth = paint.measureText(text);
        // The bar gives up the text width plus 8 px of gap so the label always fits. For example,
        // width 300 with no padding and 30 px of text gives barWidth 262.
        float barWidth = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - 8;
        float reached = getPaddingLeft() + barWidth * progress / max;
        float centerY = getHeight() / 2f;
        paint.setStrokeWidth(4);
        paint.setColor(Color.parseColor("#02bffc"));
        canvas.drawLine(getPaddingLeft(), centerY, reached, centerY, paint);
        // Ascent is negative, so subtracting half of descent plus ascent centres the text
        // vertically on the line.
        canvas.drawText(text, reached + 4, centerY - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(Color.parseColor("#CCCCCC"));
        // The grey line starts after the text and its gaps and ends where a full bar would. At 100
        // the start and end meet, so no grey is drawn.
        canvas.drawLine(reached + textWidth + 8, centerY, getPaddingLeft() + barWidth + textWidth + 8, centerY, paint);
    }
}
