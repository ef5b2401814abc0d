/*
 * Draws a right-edge line with one tick and label per mV, plus the lead name, on the app
 * background colour. setDataSet stores the lead, grid width and gain. It either takes the given
 * {max, min} or derives them from raw samples as the median of per-block peaks. onDraw centres the
 * max-to-min span in the view's height and counts ticks out from the 0 mV line.
 */
package blb.HRBinData.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import blb.HRBinData.main.others.GlobalResource;

import java.util.Arrays;

/**
 * The vertical mV ruler beside the enlarged lead. Its 0 mV mark sits on EnlargeView's baseline,
 * (height - gain * (max - min) * grid * k) / 2 + max * k * grid * gain with k = 1/32 (the
 * default amplitude), and it has a tick for every 1 mV = 10 small grids * gain.
 */
public class RulerView extends View {
    private static final int BLOCK = 500;
    private static final float INITIAL_SCALE = 1f / 32f;
    private static final String[] LEAD_NAMES = {"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3",
            "V4", "V5", "V6", "V3R", "V4R", "V5R", "V7", "V8", "V9"};

    private Paint mPaint = new Paint();
    private int mLeadTextColor = Color.parseColor("#D3D3D3");
    private int mScaleColor = Color.WHITE;
    /**
     * -1 until setDataSet, and onDraw then paints only the background; it must stay below 18 to
     * index LEAD_NAMES.
     */
    private int mLead = -1;
    private float mSGridWidth = 30;
    /**
     * Raw counts, kept from the last call (0 at first) when neither maxMin nor at least 500
     * samples arrive.
     */
    private float mMax;
    private float mMin;
    private float mCalibrationScale = 1;

    public RulerView(Context context) {
        super(context);
    }

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param maxMin {max, min} in raw counts as EnlargeView uses them, or null to take them from src
     */
    public void setDataSet(int lead, float sGridWidth, short[] src, float[] maxMin, float calibrationScale) {
        mLead = lead;
        mSGridWidth = sGridWidth;
        mCalibrationScale = calibrationScale;
        if (maxMin != null) {
            mMax = maxMin[0];
            mMin = maxMin[1];
        } else if (src != null && src.length >= BLOCK) {
            // Whole blocks only: 1234 samples make 2 blocks and the last 234 are not read.
            short[] max = new short[src.length / BLOCK];
            short[] min = new short[max.length];
            for (int b = 0; b < max.length; b++) {
                max[b] = src[b * BLOCK];
                min[b] = src[b * BLOCK];
                for (int i = b * BLOCK; i < (b + 1) * BLOCK; i++) {
                    max[b] = (short) Math.max(max[b], src[i]);
                    min[b] = (short) Math.min(min[b], src[i]);
                }
            }
            // A median of block peaks, so one block with an outlying peak does not set the range.
            mMax = median(max);
            mMin = median(min);
        }
        invalidate();
    }

    public void setStyleOfColor(String leadFallColor, String paperSpeedTextColor) {
        if (leadFallColor != null) {
            mLeadTextColor = Color.parseColor(leadFallColor);
        }
        if (paperSpeedTextColor != null) {
            mScaleColor = Color.parseColor(paperSpeedTextColor);
        }
    }

    /**
     * Sorts the array in place; an even count averages the two middle values, so {7, 1, 5, 3}
     * gives 4.
     */
    private static float median(short[] values) {
        Arrays.sort(values);
        int half = values.length / 2;
        return values.length % 2 == 0 ? (values[half - 1] + values[half]) / 2f : values[half];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String background = GlobalResource.getBackgroundColor();
        canvas.drawColor(background != null ? Color.parseColor(background) : Color.BLACK);
        if (mLead < 0) {
            return;
        }
        float k = INITIAL_SCALE * mSGridWidth * mCalibrationScale;
        // Grid 30 and gain 1 give k 0.9375; max 320 and min -320 on a 600 px view put zero at 300,
        // the middle.
        float zero = (getMeasuredHeight() - (mMax - mMin) * k) / 2f + mMax * k;
        float mv = 10 * mSGridWidth * mCalibrationScale;
        float right = getMeasuredWidth() - 2;
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2);
        mPaint.setColor(mScaleColor);
        mPaint.setTextSize(mSGridWidth * 1.2f);
        canvas.drawLine(right, 0, right, getMeasuredHeight(), mPaint);
        // Only ticks inside the view: zero 300, height 600 and mv 300 give -1, 0 and 1 mV at y
        // 600, 300 and 0.
        int first = (int) Math.ceil((zero - getMeasuredHeight()) / mv);
        int last = (int) Math.floor(zero / mv);
        for (int i = first; i <= last; i++) {
            float y = zero - i * mv;
            canvas.drawLine(right - mSGridWidth, y, right, y, mPaint);
            canvas.drawText(i + "mV", 4, y - 4, mPaint);
        }
        mPaint.setColor(mLeadTextColor);
        mPaint.setTextSize(mSGridWidth * 1.8f);
        canvas.drawText(LEAD_NAMES[mLead], 4, mSGridWidth * 2.5f, mPaint);
    }
}
