/*
 * Lays out and draws six leads one above another on a strip as wide as the recording.
 * setDataSet12Leads must run before drawing: it sizes the view, picks a gain, stacks the leads,
 * turns each lead's kept points into a segment array and sizes one click area per lead. onDraw
 * then only paints the grid, those arrays and a red band over each lost package. getScale, the
 * zeroAxis loop and registerListener share maxMinSample and extraSpace, so they must agree on
 * both. firstLead shifts every lead lookup.
 */
package blb.HRBinData.main.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import blb.HRBinData.main.activity.EnlargeActivity;
import blb.HRBinData.main.algorithm.Point;
import blb.HRBinData.main.bean.BasePointData;
import blb.HRBinData.main.others.GlobalResource;
import blb.HRBinData.main.others.PlayBackTools;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of the two-page layout: leads I, II, III, aVR, aVL, aVF on one scrolling strip,
 * drawn as Cardiograph12ViewStatic draws its twelve (one gain for the page, the leads stacked
 * with an equal gap, a click area per lead that opens EnlargeActivity).
 */
public class Cardiograph261ViewStatic extends View {
    private static final int LEADS = 6;

    protected int mLineColor = Color.parseColor("#76f112");
    protected int mGridColor = Color.parseColor("#1b4200");
    protected int mSGridColor = Color.parseColor("#092100");
    protected int mBackgroundColor = Color.BLACK;
    protected float mSGridWidth = 10;
    private float mUnit = 25;
    private float DigestFre = 500.0f;
    private float mBottomHeightOfSGrids = 3;
    /**
     * Candidate gains. getScale starts at index 1, so a gain of 2 is never picked automatically
     * and only arrives through mWidthScale.
     */
    private float[] scaleSet = {2, 1, 0.5f};
    private float finalScale;
    /**
     * Small grids per raw count before the page gain. With a 10 px grid at gain 1, one count is
     * 0.03125 * 10 = 0.3125 px.
     */
    private float initialScale = 0.03125f;
    /**
     * Page-local [max, min, kept points] for the six leads; getScale may move max to clamp the
     * span.
     */
    private float[][] maxMinSample = new float[LEADS][3];
    /**
     * Y pixel at which raw value 0 of each lead lies.
     */
    private float[] zeroAxis = new float[LEADS];
    /**
     * Per lead, segment endpoints for Canvas.drawLines at four floats per segment; mGuideIndex
     * counts the floats written.
     */
    private float[][] mGuideLines = new float[LEADS][1];
    private int[] mGuideIndex = new int[LEADS];
    private float extraSpace;
    private float width;
    private float axisXStride = 0.5f;
    private int mLineIndex;
    private int mLeadModel = -1;
    private List<Integer> mLostPackageIndex = new ArrayList<Integer>();
    protected Context mContext;
    protected Paint mPaint = new Paint();

    public Cardiograph261ViewStatic(Context context) {
        this(context, null);
    }

    public Cardiograph261ViewStatic(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context, which is why the click Intent adds FLAG_ACTIVITY_NEW_TASK.
        mContext = context.getApplicationContext();
    }

    /** Index of the page's first lead in the file order. */
    protected int firstLead() {
        // Offset added to every lead index this page reads from maxMinSample and from the point
        // lists; 0 takes leads 0 to 5.
        return 0;
    }

    public void setDataSet12Leads(List<BasePointData> dataSet, List<Integer> lostPackageIndex, View extraView,
                                  float mScreenWidthParam, float[][] maxMinSample, int[] mExtraControlID, int mLineIndex,
                                  float mUnit, float mWidthScale, float sGridWidth) {
        // Reuses the lead model and initial scale from the previous call, which start as -1 and
        // 0.03125.
        setDataSet12Leads(dataSet, lostPackageIndex, extraView, mScreenWidthParam, maxMinSample, mExtraControlID,
                mLineIndex, mUnit, mWidthScale, sGridWidth, mLeadModel, initialScale);
    }

    /**
     * @param maxMinSample   [lead][max, min, kept points] of all leads of the file
     * @param mExtraControlID the six click areas, in lead order
     * @param mWidthScale    fixed gain, 0 to choose one that fits
     */
    public void setDataSet12Leads(List<BasePointData> dataSet, List<Integer> lostPackageIndex, View extraView,
                                  float mScreenWidthParam, float[][] maxMinSample, int[] mExtraControlID, int mLineIndex,
                                  float mUnit, float mWidthScale, float sGridWidth, int leadModel, float initialScale) {
        this.initialScale = initialScale;
        this.mSGridWidth = sGridWidth;
        this.mUnit = mUnit;
        this.mLineIndex = mLineIndex;
        this.mLeadModel = leadModel;
        // Needs layout params already set and a measured height for getScale. Before the first
        // measure pass the height reads 0, and the gap between leads becomes negative.
        ViewGroup.LayoutParams lp = getLayoutParams();
        // 5000 samples per lead at 25 mm/s and a 10 px grid give ceil(5000 * 25 * 10 / 500) = 2500
        // px. This is the same x scale PlayBackTools gives the points.
        width = (float) Math.ceil(mScreenWidthParam * mUnit * mSGridWidth / DigestFre);
        lp.width = (int) width;
        setLayoutParams(lp);
        getScale(maxMinSample, mWidthScale);
        // Pixels per raw count.
        float k = initialScale * mSGridWidth * finalScale;
        for (int j = 0; j < LEADS; j++) {
            // Each zero line lies one gap plus its lead's max below the previous lead's lowest
            // point. With k 0.3125, a gap of 40, lead 0 at max 320 / min -320 and lead 1 at max
            // 320: zeroAxis[0] = 40 + 100 = 140, and zeroAxis[1] = 140 + 100 + 40 + 100 = 380.
            zeroAxis[j] = (j == 0 ? 0 : zeroAxis[j - 1] - this.maxMinSample[j - 1][1] * k) + extraSpace
                    + this.maxMinSample[j][0] * k;
        }
        for (int j = 0; j < LEADS; j++) {
            // Up to four floats per kept point plus room for 50 more points. The kept count must
            // come from the same point lists, or the writes below run past the array.
            mGuideLines[j] = new float[((int) Math.ceil(this.maxMinSample[j][2]) + 50) * 4];
            mGuideIndex[j] = 0;
            for (BasePointData data : dataSet) {
                for (Point point : PlayBackTools.getGuideData(data, firstLead() + j)) {
                    if (point.getIndex() == -1) {
                        continue;
                    }
                    float y = zeroAxis[j] - point.getY() * k;
                    // Every point after the first is written twice, as the end of one segment and
                    // the start of the next. Three kept points give x0 y0 x1 y1 x1 y1 x2 y2 x2 y2,
                    // ten floats, of which onDraw draws eight.
                    if (mGuideIndex[j] != 0) {
                        mGuideLines[j][mGuideIndex[j]] = point.getX();
                        mGuideLines[j][mGuideIndex[j] + 1] = y;
                        mGuideIndex[j] += 2;
                    }
                    mGuideLines[j][mGuideIndex[j]] = point.getX();
                    mGuideLines[j][mGuideIndex[j] + 1] = y;
                    mGuideIndex[j] += 2;
                }
            }
        }
        for (int j = 0; j < LEADS; j++) {
            registerListener(extraView.findViewById(mExtraControlID[j]), j, k);
        }
        // Copied into the view's own list, because PlayBackTools clears the caller's list on its
        // next read.
        this.mLostPackageIndex.clear();
        this.mLostPackageIndex.addAll(lostPackageIndex);
        // Pixels per frame, used for the lost-package bands.
        axisXStride = mSGridWidth * mUnit / DigestFre;
        invalidate();
    }

    private void getScale(float[][] newMaxMin, float mWidthScale) {
        float total = 0;
        for (int j = 0; j < LEADS; j++) {
            System.arraycopy(newMaxMin[firstLead() + j], 0, maxMinSample[j], 0, 3);
            // Each lead takes 5 to 20 small grids, as in Cardiograph12ViewStatic.
            float span = (maxMinSample[j][0] - maxMinSample[j][1]) * initialScale;
            // At 0.03125, a range of 960 counts is 30 grids, so max becomes min + 640, which is 20
            // grids. A range of 96 counts (3 grids) becomes min + 160, which is 5 grids.
            if (span > 20) {
                maxMinSample[j][0] = maxMinSample[j][1] + 2.0f / initialScale * 10;
            } else if (span < 5) {
                maxMinSample[j][0] = maxMinSample[j][1] + 0.5f / initialScale * 10;
            }
            total += (maxMinSample[j][0] - maxMinSample[j][1]) * initialScale;
        }
        float height = getMeasuredHeight();
        if (mWidthScale == 0) {
            // Takes 1 if the whole page fits in the height less the three bottom grids, otherwise
            // 0.5. If neither fits, finalScale is left as it was, and the clamp below keeps it at
            // no less than 0.5.
            for (int i = 1; i < scaleSet.length; i++) {
                if (scaleSet[i] * total <= height / mSGridWidth - mBottomHeightOfSGrids) {
                    finalScale = scaleSet[i];
                    break;
                }
            }
        } else {
            finalScale = mWidthScale;
        }
        if (finalScale < 0.5f) {
            finalScale = 0.5f;
        }
        // The free height is split into seven gaps: above the first lead, five between leads and
        // below the last. With a height of 600, a 10 px grid and 30 grids at gain 1: (600 - 300 -
        // 30) / 7 ≈ 38.6 px.
        extraSpace = (height - finalScale * total * mSGridWidth - mBottomHeightOfSGrids * mSGridWidth) / (LEADS + 1);
    }

    private void registerListener(View area, final int lead, float k) {
        ViewGroup.LayoutParams lp = area.getLayoutParams();
        lp.width = (int) Math.ceil(width);
        // The first and last areas also take half a gap above / below, so the six add up to the
        // height the leads take.
        lp.height = (int) (extraSpace * (lead == 0 || lead == LEADS - 1 ? 1.5f : 1f)
                + (maxMinSample[lead][0] - maxMinSample[lead][1]) * k);
        area.setLayoutParams(lp);
        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, EnlargeActivity.class);
                intent.putExtra("calibrationScale", finalScale);
                intent.putExtra("signalInt", firstLead() + lead);
                intent.putExtra("lineIndex", mLineIndex);
                intent.putExtra("smallGridWidth", mSGridWidth);
                intent.putExtra("leadModel", mLeadModel);
                intent.putExtra("initialScale", initialScale);
                // The cast holds because the field is created as an ArrayList.
                intent.putIntegerArrayListExtra("lPIndex", (ArrayList<Integer>) mLostPackageIndex);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
        drawSquareDetail(canvas);
        mPaint.setColor(mLineColor);
        mPaint.setAntiAlias(true);
        for (int j = 0; j < LEADS; j++) {
            // Draws only leads with at least two kept points. Drawing mGuideIndex - 2 floats
            // leaves out the final unpaired start point.
            if (mGuideIndex[j] >= 4) {
                canvas.drawLines(mGuideLines[j], 0, mGuideIndex[j] - 2, mPaint);
            }
        }
        mPaint.setColor(Color.parseColor("#88ff0000"));
        for (int i = 0; i < mLostPackageIndex.size(); i++) {
            // Package p begins at frame 16p, and the band spans the 15 strides from the package's
            // first frame to its last. For package 3 with a stride of 0.5 px, it runs from x 24 to
            // 31.5.
            float viewPos = mLostPackageIndex.get(i) * 16;
            canvas.drawRect(viewPos * axisXStride, 0, viewPos * axisXStride + axisXStride * 15, getMeasuredHeight(), mPaint);
        }
        super.onDraw(canvas);
    }

    private void drawSquareDetail(Canvas canvas) {
        mPaint.setStrokeWidth(2);
        // Large grid lines, one every five small ones, are drawn second so they lie over the small
        // grid.
        float[] steps = {mSGridWidth, mSGridWidth * 5};
        int[] colors = {mSGridColor, mGridColor};
        for (int s = 0; s < 2; s++) {
            mPaint.setColor(colors[s]);
            for (int i = 0; i <= getMeasuredWidth() / steps[s]; i++) {
                canvas.drawLine(i * steps[s], 0, i * steps[s], getMeasuredHeight(), mPaint);
            }
            for (int i = 0; i <= getMeasuredHeight() / steps[s]; i++) {
                canvas.drawLine(0, i * steps[s], getMeasuredWidth(), i * steps[s], mPaint);
            }
        }
        // On a white theme the labels and second marks switch to the line colour so they stay
        // visible.
        boolean white = "#ffffff".equals(GlobalResource.getBackgroundColor());
        mPaint.setTextSize(mSGridWidth * 2.2f);
        mPaint.setTextAlign(Paint.Align.LEFT);
        // One second is mUnit small grids at a paper speed of mUnit mm/s; each second gets a
        // numbered label and a short tick.
        float second = mSGridWidth * mUnit;
        for (int i = 0; i <= getMeasuredWidth() / second; i++) {
            mPaint.setColor(white ? mLineColor : Color.WHITE);
            canvas.drawText(i + "秒", i * second + mSGridWidth / 2f, mSGridWidth * 3, mPaint);
            mPaint.setColor(white ? mLineColor : Color.parseColor("#1baa00"));
            canvas.drawLine(i * second, 0, i * second, mSGridWidth * 2, mPaint);
        }
    }

    /**
     * A null argument keeps the current colour. Color.parseColor throws IllegalArgumentException
     * on a string it cannot parse. Nothing is invalidated here, so the change shows on the next
     * draw.
     */
    public void setStyleOfLines(String smallgridColor, String grid, String lines, String back) {
        if (smallgridColor != null) {
            this.mSGridColor = Color.parseColor(smallgridColor);
        }
        if (grid != null) {
            this.mGridColor = Color.parseColor(grid);
        }
        if (lines != null) {
            this.mLineColor = Color.parseColor(lines);
        }
        if (back != null) {
            this.mBackgroundColor = Color.parseColor(back);
        }
    }
}
