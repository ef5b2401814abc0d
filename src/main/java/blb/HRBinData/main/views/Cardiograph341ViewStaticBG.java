package blb.HRBinData.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over one strip of the 3x4+1 layout: the lead's name and its calibration pulse (1 mV at
 * the strip's gain), on a transparent background, after Cardiograph12ViewStaticBG.
 */
public class Cardiograph341ViewStaticBG extends View {
    private static final String[] LEAD_NAMES = {"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6"};

    protected int mBlockColor = Color.parseColor("#D3D3D3");
    private int mColorCalibration = Color.parseColor("#D3D3D3");
    protected Paint mPaint = new Paint();
    private float mScale;
    private int mLead = -1;
    private boolean mSelected;
    private float mSGridWidth = 10;

    public Cardiograph341ViewStaticBG(Context context) {
        super(context);
    }

    public Cardiograph341ViewStaticBG(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param scale      the strip's gain
     * @param lead       0..11
     * @param isSelected true on the large strip, whose seconds axis takes the top rows
     * @param unit       paper speed in mm/s
     * @param sGridWidth small grid width in pixels
     */
    public void setText_Calibration(float scale, int lead, boolean isSelected, float unit, float sGridWidth) {
        mScale = scale;
        mLead = lead;
        mSelected = isSelected;
        mSGridWidth = sGridWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        if (mLead < 0 || mLead >= LEAD_NAMES.length) {
            return;
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColorCalibration);
        float y = getMeasuredHeight() / 2f;
        Path p = new Path();
        p.moveTo(mSGridWidth, y);
        p.lineTo(mSGridWidth * 3, y);
        p.lineTo(mSGridWidth * 3, y - 10 * mSGridWidth * mScale);
        p.lineTo(mSGridWidth * 5, y - 10 * mSGridWidth * mScale);
        p.lineTo(mSGridWidth * 5, y);
        p.lineTo(mSGridWidth * 7, y);
        canvas.drawPath(p, mPaint);

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(mBlockColor);
        mPaint.setTextSize(mSGridWidth * 3.5f);
        canvas.drawText(LEAD_NAMES[mLead], mSGridWidth * 8, mSelected ? mSGridWidth * 7 : mSGridWidth * 4, mPaint);
        super.onDraw(canvas);
    }

    public void setStyleOfColor(String colors) {
        if (colors != null) {
            mBlockColor = Color.parseColor(colors);
            if ("#565656".equals(colors)) {
                mColorCalibration = Color.parseColor(colors);
            }
        }
    }
}
