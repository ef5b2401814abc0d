/*
 * Paints, over one page of six ECG strips, each strip's lead name and one calibration pulse, on a
 * transparent background. setBGWidth_Calibration must run after the view is measured. It copies
 * six {max, min} rows starting at firstLead(), clamps each row's span and picks the gain. It then
 * works out each strip's baseline in zeroAxis, and onDraw reads all of that state. Subclasses move
 * the page by overriding firstLead(), which both the row copy and the name lookup use.
 */
package blb.HRBinData.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import blb.HRBinData.main.others.SensitivityInfoCallBack;

/**
 * Drawn over the first page of the two-page layout: the six lead names beside their traces and
 * the calibration pulse, after Cardiograph12ViewStaticBG (same gain choice and stacking as
 * Cardiograph261ViewStatic).
 */
public class Cardiograph261ViewStaticBG extends View {
    private static final int LEADS = 6;
    private static final String[] LEAD_NAMES = {"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6"};

    protected int mBlockColor = Color.parseColor("#D3D3D3");
    private int mColorCalibration = Color.parseColor("#D3D3D3");
    protected float mSGridWidth = 10;
    private float mBottomHeightOfSGrids = 3;
    /**
     * Candidate gains; the automatic choice starts at index 1, so it tries 1 and then 0.5.
     */
    private float[] scaleSet = {2, 1, 0.5f};
    /**
     * Gain in use; 0 until the first setBGWidth_Calibration, so a pulse drawn before then is flat.
     */
    private float finalScale;
    private float initialScale = 0.03125f;
    /**
     * Null until data arrives; onDraw skips the lead names while it is null.
     */
    private float[][] maxMinSample;
    private float[] zeroAxis = new float[LEADS];
    private float extraSpace;
    protected Paint mPaint = new Paint();

    public Cardiograph261ViewStaticBG(Context context) {
        super(context);
    }

    public Cardiograph261ViewStaticBG(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Index of the page's first lead in the file order. */
    protected int firstLead() {
        return 0;
    }

    public void setBGWidth_Calibration(float standardWidth, float[][] maxMinSample, float Unit, float ScaleY,
                                       SensitivityInfoCallBack sensitivityCallBack, float sWidth) {
        setBGWidth_Calibration(standardWidth, maxMinSample, Unit, ScaleY, sensitivityCallBack, sWidth, 0.03125f);
    }

    public void setBGWidth_Calibration(float standardWidth, float[][] maxMinSample, float Unit, float ScaleY,
                                       SensitivityInfoCallBack sensitivityCallBack, float sWidth, float initialScale) {
        this.initialScale = initialScale;
        this.mSGridWidth = sWidth;
        // A fresh array, so the clamping below never writes into the caller's rows.
        this.maxMinSample = new float[LEADS][2];
        float total = 0;
        for (int j = 0; j < LEADS; j++) {
            this.maxMinSample[j][0] = maxMinSample[firstLead() + j][0];
            this.maxMinSample[j][1] = maxMinSample[firstLead() + j][1];
            // Span in small grids. With 1/32, max 800 and min -200 give 31.25, above 20, so max
            // becomes min + 640 and the span is 20; a span under 5 becomes 5. Only max moves.
            float span = (this.maxMinSample[j][0] - this.maxMinSample[j][1]) * initialScale;
            if (span > 20) {
                this.maxMinSample[j][0] = this.maxMinSample[j][1] + 2 / initialScale * 10;
            } else if (span < 5) {
                this.maxMinSample[j][0] = this.maxMinSample[j][1] + 0.5f / initialScale * 10;
            }
            total += (this.maxMinSample[j][0] - this.maxMinSample[j][1]) * initialScale;
        }
        // Zero if the view is not measured yet, which leaves no room for any gain.
        float height = getMeasuredHeight();
        if (ScaleY == 0) {
            // Takes the first gain whose stacked height fits above the 3 bottom grids. Height 1200
            // with grid 10 leaves 117 grids: a total of 100 fits at 1, while 120 does not, and at
            // 0.5 it needs 60, which fits.
            for (int i = 1; i < scaleSet.length; i++) {
                if (scaleSet[i] * total <= height / mSGridWidth - mBottomHeightOfSGrids) {
                    finalScale = scaleSet[i];
                    break;
                }
            }
        } else {
            finalScale = ScaleY;
        }
        // Floor of 0.5, both for an explicit ScaleY below it and for a first call where nothing
        // fitted and finalScale is still 0.
        if (finalScale < 0.5f) {
            finalScale = 0.5f;
        }
        if (sensitivityCallBack != null) {
            // Reports the gain times ten: 0.5 gives 5, 1 gives 10.
            sensitivityCallBack.sensitivityInfoReady((int) (finalScale * 10));
        }
        // Height left after the strips and the 3 bottom grids, split into 7 equal gaps; it is
        // negative when the strips do not fit.
        extraSpace = (height - finalScale * total * mSGridWidth - mBottomHeightOfSGrids * mSGridWidth) / (LEADS + 1);
        float k = initialScale * mSGridWidth * finalScale;
        for (int j = 0; j < LEADS; j++) {
            // Baseline = previous strip's bottom (its baseline minus min * k) + one gap + this
            // strip's max * k; the first strip starts from y 0.
            zeroAxis[j] = (j == 0 ? 0 : zeroAxis[j - 1] - this.maxMinSample[j - 1][1] * k) + extraSpace
                    + this.maxMinSample[j][0] * k;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        if (maxMinSample != null) {
            mPaint.setColor(mBlockColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setTextSize(mSGridWidth * 3.5f);
            float k = initialScale * mSGridWidth * finalScale;
            for (int j = 0; j < LEADS; j++) {
                // 7 grids from the left, 3 grids above the strip's bottom edge.
                canvas.drawText(LEAD_NAMES[firstLead() + j], (int) (7 * mSGridWidth),
                        zeroAxis[j] - maxMinSample[j][1] * k - (int) (3 * mSGridWidth), mPaint);
            }
        }
        mPaint.setColor(mColorCalibration);
        mPaint.setStyle(Paint.Style.STROKE);
        // 6 grids above the bottom; the step is 10 grids times the gain and 2 grids wide.
        float y = getMeasuredHeight() - mSGridWidth * 6;
        Path p = new Path();
        p.moveTo(mSGridWidth, y);
        p.lineTo(mSGridWidth * 3, y);
        p.lineTo(mSGridWidth * 3, y - 10 * mSGridWidth * finalScale);
        p.lineTo(mSGridWidth * 5, y - 10 * mSGridWidth * finalScale);
        p.lineTo(mSGridWidth * 5, y);
        p.lineTo(mSGridWidth * 7, y);
        canvas.drawPath(p, mPaint);
        super.onDraw(canvas);
    }

    public void setStyleOfColor(String colors) {
        if (colors != null) {
            mBlockColor = Color.parseColor(colors);
            // Calibration colour follows only for this exact string. Without an invalidate, the
            // change shows on the next draw.
            if ("#565656".equals(colors)) {
                mColorCalibration = Color.parseColor(colors);
            }
        }
    }
}
