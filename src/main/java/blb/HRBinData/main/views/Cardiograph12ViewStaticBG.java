/*
 * Draws the fixed overlay of a 12- or 18-lead ECG screen: a transparent fill, a name label for
 * each lead and a calibration pulse. setBGWidth_Calibration takes per-lead max/min values, clamps
 * each lead's span and chooses a vertical gain per lead group so the stack fits the measured
 * height. It then shares the leftover height out as equal gaps, and setCoordinateOrigin turns all
 * this into a baseline y for each lead. The private setDataSet paths build the same max/min table
 * from raw packages. Scales must exist before coordinates, and coordinates before onDraw reads
 * them.
 */
package blb.HRBinData.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import blb.HRBinData.main.algorithm.ECGFilter;
import blb.HRBinData.main.bean.EffectivePackageData;
import blb.HRBinData.main.bean.EffectivePackageData12Leads;
import blb.HRBinData.main.others.SensitivityInfoCallBack;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class Cardiograph12ViewStaticBG extends View {
    protected int mLineColor = Color.parseColor("#76f112");
    protected int mGridColor = Color.parseColor("#1b4200");
    protected int mSGridColor = Color.parseColor("#092100");
    protected int mBackgroundColor = Color.BLACK;
    /**
     * mBlockColor fills the lead labels and mColorCalibration strokes the calibration pulse;
     * setStyleOfColor can replace both.
     */
    protected int mBlockColor = Color.parseColor("#D3D3D3");
    private int mColorCalibration = Color.parseColor("#D3D3D3");

    /**
     * Side of one small grid cell in pixels. The default of 10 is replaced by sWidth in
     * setBGWidth_Calibration, and the layout offsets below are multiples of it.
     */
    protected float mSGridWidth = 10;
    protected float mGridWidth = mSGridWidth * 5f;
    /**
     * Samples per lead in one package. addDataSetStatic copies this many per row, and
     * addDataSetStatic12Leads resets it to the width of the package it receives.
     */
    private int PACKAGE_LENGTH = 8;
    /**
     * Candidate gains for the limb group (leads 0-5) and the chest group (leads 6-11), tried from
     * largest to smallest until the stack fits. digestData starts at gain 2, while
     * getTopScaleAndBottomScale starts at gain 1.
     */
    private float[][] scaleSet = {{2, 2}, {1, 1}, {0.5f, 0.5f}};
    /**
     * Same candidates, with a third column for leads 12-17 when 18 leads are shown.
     */
    private float[][] scaleSet18Leads = {{2, 2, 2}, {1, 1, 1}, {0.5f, 0.5f, 0.5f}};
    /**
     * Gain chosen per group: index 0 for leads 0-5, 1 for leads 6-11 and 2 for leads 12-17. It
     * starts at zero, so a pulse drawn before any layout is flat.
     */
    private float[] finalScale = new float[3];
    /**
     * Converts raw sample units to small grid cells. At 0.03125, 32 units make one cell, so a lead
     * spanning 320 units takes 10 cells before finalScale and mSGridWidth turn it into pixels.
     */
    private float initialScale = 0.03125f;
    /**
     * Write offset into each dataSource row. It is reset per data set and advanced by one package
     * width after each package.
     */
    private int effectLength = 0;
    /**
     * Running total of rounded-up lead spans in cells, added to by digestData and printed in logs.
     */
    int numberOfSquare = 0;
    float axisXStride = 1;
    /**
     * Baseline position of each lead. Every x is 0, and each y is computed in setCoordinateOrigin.
     */
    float zeroAxis1x, zeroAxis2x, zeroAxis3x, zeroAxisV3Rx, zeroAxisV4Rx, zeroAxisV5Rx, zeroAxisV7x, zeroAxisV8x, zeroAxisV9x;//X轴坐标
    float zeroAxisAVRx, zeroAxisAVLx, zeroAxisAVFx, zeroAxisV1x, zeroAxisV2x, zeroAxisV3x, zeroAxisV4x, zeroAxisV5x, zeroAxisV6x;//X轴坐标
    float zeroAxis1y, zeroAxis2y, zeroAxis3y, zeroAxisV3Ry, zeroAxisV4Ry, zeroAxisV5Ry, zeroAxisV7y, zeroAxisV8y, zeroAxisV9y;//Y轴坐标
    float zeroAxisAVRy, zeroAxisAVLy, zeroAxisAVFy, zeroAxisV1y, zeroAxisV2y, zeroAxisV3y, zeroAxisV4y, zeroAxisV5y, zeroAxisV6y;//Y轴坐标
    /**
     * dataSource holds one row per displayed lead with the samples of all packages joined.
     * dataSourceAfterSample is that row reduced by DigestRate.
     */
    private float[][] dataSource, dataSourceAfterSample;
    /**
     * Per lead, [0] is the max and [1] the min in raw units. The max may be moved so the span is
     * clamped to 5..20 cells. The table drives both the band layout and the label placement.
     */
    float[][] maxMinSample;
    /**
     * Downsampling factor: sampleData turns each block of 8 raw samples into one point.
     */
    private int DigestRate = 8;
    private float DigestFre = 500;
    /**
     * Channels per raw package as the filter sees them; addDataSetStatic builds the displayed
     * leads from these 8.
     */
    private int LEAD_COUNT_SOURCE = 8;
    /**
     * Number of leads laid out, 12 or 18. It is set only through setBGWidth_Calibration, and the
     * array sizes depend on it.
     */
    private int LEAD_COUNT;//导联数量
    private List<EffectivePackageData> mDataSet;
    protected Paint mPaint;
    protected Context mContext;
    private float mScreenWidthParam;
    private float height;
    private float width;

    float zeroAxis1xReal, zeroAxis2xReal, zeroAxis3xReal, zeroAxisV3RxReal, zeroAxisV4RxReal, zeroAxisV5RxReal, zeroAxisV7xReal, zeroAxisV8xReal, zeroAxisV9xReal;//X轴坐标
    float zeroAxisAVRxReal, zeroAxisAVLxReal, zeroAxisAVFxReal, zeroAxisV1xReal, zeroAxisV2xReal, zeroAxisV3xReal, zeroAxisV4xReal, zeroAxisV5xReal, zeroAxisV6xReal;//X轴坐标

    /**
     * Lower edge of the last band in each group (aVF, V6 and V9), that is, the baseline moved down
     * by that lead's min.
     */
    float YTopCelibration, YMiddleCelibration, YBottomCelibration;
    /**
     * Gap in pixels between neighbouring bands and above the first band: the leftover height
     * divided by LEAD_COUNT + 1.
     */
    private float extraSpace;
    private float mUnit = 25;


    /**
     * Small cells held back at the bottom of the view when getTopScaleAndBottomScale fits the
     * gain.
     */
    private float mBottomHeightOfSGrids = 3;
    private boolean flagDataSet;
    boolean setDataFlag;
    private ECGFilter mEcgFilter;

    private View RootView;
    private float ViewVisibleWidth;
    private SurfaceHolder sh;
    private int hBNum;
    private int vBNum;
    private int vSNum;

    public Cardiograph12ViewStaticBG(Context context) {
        super(context);
        mContext = context;
        mPaint = new Paint();
    }

    /**
     * mContext stays null here, as it does in the four-argument constructor.
     */
    public Cardiograph12ViewStaticBG(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
    }

    public Cardiograph12ViewStaticBG(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mPaint = new Paint();
    }

    public Cardiograph12ViewStaticBG(Context context, AttributeSet attrs) {
        // Only this constructor creates the data list and the filter. setDataSet depends on
        // them.
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
        mDataSet = new ArrayList<EffectivePackageData>();
        mEcgFilter = new ECGFilter();
        mEcgFilter.Init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters here. The transparent fill goes first. Labels need maxMinSample from a
        // layout call. The pulse is drawn last so it sits on top.
        initDataAndBackground(canvas);
        if (maxMinSample != null) {
            drawText(canvas);
        }
        drawCalibration(canvas);
        super.onDraw(canvas);
    }

    private void drawCalibration(Canvas c) {
        mPaint.setColor(mColorCalibration);
        mPaint.setStyle(Paint.Style.STROKE);
        float x, y;
        // The pulse starts at the left edge (zeroAxisV6x is 0), six small cells above the bottom.
        // It is scaled by the chest gain finalScale[1], although the sensitivity callback reports
        // finalScale[0].
        x = zeroAxisV6x;
        y = getMeasuredHeight() - mSGridWidth * (6);
        drawCalibration(x, y, finalScale[1], c);
    }

    private void drawCalibration(float x, float y, float scaleY, Canvas c) {
        // Draws a square pulse starting one cell right of x: 2 cells flat, a step up of 10 cells
        // times scaleY, 2 cells across, back down, then 2 cells flat. With mSGridWidth 10 and
        // scaleY 1, the step is 100 px.
        Path p = new Path();
        p.moveTo(x + mSGridWidth, y);
        p.lineTo(x + mSGridWidth * 3, y);
        p.lineTo(x + mSGridWidth * 3, y - 10 * mSGridWidth * scaleY);
        p.lineTo(x + mSGridWidth * 5, y - 10 * mSGridWidth * scaleY);
        p.lineTo(x + mSGridWidth * 5, y);
        p.lineTo(x + mSGridWidth * 7, y);

        c.drawPath(p, mPaint);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stored for layout, though getTopScaleAndBottomScale and digestData reload height from
        // getMeasuredHeight.
        height = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Builds the layout from 8-channel packages. Each package is flattened, filtered in place,
     * reshaped, expanded to the displayed leads and appended to dataSource. The rows are then
     * downsampled, measured and laid out. The arrays are sized from LEAD_COUNT, so
     * setBGWidth_Calibration must have set it first, and mEcgFilter must exist.
     */
    private void setDataSet(List<EffectivePackageData> mDataSet) {
        this.mDataSet = mDataSet;
        effectLength = 0;
        Log.i("ecgview", "----------size after save:" + this.mDataSet.size());
        dataSource = null;
        maxMinSample = null;
        //初始化下位数组
        dataSource = new float[LEAD_COUNT][this.mDataSet.size() * 8];
        maxMinSample = new float[LEAD_COUNT][2];
        for (int i = 0; i < this.mDataSet.size(); i++) {
            short[][] dataOrigin = this.mDataSet.get(i).getDataFromPackage();
            short[] dataOriginOneDimen = EffectivePackageData.transformTwoDimensArrayToOneDimenArray(dataOrigin);
            int effectiveLength = dataOriginOneDimen.length;
            // The per-channel sample count is the flat length divided by 8 channels; for example,
            // 64 values give 8 samples for each channel.
            mEcgFilter.FilterRealTime(dataOriginOneDimen, effectiveLength / LEAD_COUNT_SOURCE, LEAD_COUNT_SOURCE);
            short[][] dataFiltered = EffectivePackageData.transformOneDimenArrayToTwoDimensArray(dataOriginOneDimen);
            Log.i("ecgview", "--------size:" + dataOrigin.length + ", vLength:" + dataOrigin[0].length);
            addDataSetStatic(dataFiltered);
        }
        dataSourceAfterSample = null;
        // Max and min are measured on the downsampled rows, not the raw ones. The gains and gaps
        // are derived from them before the baselines are placed.
        dataSourceAfterSample = sampleData(dataSource);
        digestData(dataSourceAfterSample);
        flagDataSet = true;
        Log.i("ecgview", "------------size of dataSource[0]" + dataSource[0].length);
        setCoordinateOrigin();
        invalidate();
    }

    public void setBGWidth_Calibration(float standardWidth, float[][] maxMinSample, float Unit, float ScaleY, SensitivityInfoCallBack sensitivityCallBack, float sWidth) {
        // The defaults are 1/32 raw units per cell and 12 leads.
        setBGWidth_Calibration(standardWidth, maxMinSample, Unit, ScaleY, sensitivityCallBack, sWidth, 0.03125f, 12);
    }

    public void setBGWidth_Calibration(float standardWidth, float[][] maxMinSample, float Unit, float ScaleY, SensitivityInfoCallBack sensitivityCallBack, float sWidth, float initialScale) {
        setBGWidth_Calibration(standardWidth, maxMinSample, Unit, ScaleY, sensitivityCallBack, sWidth, initialScale, 12);
    }

    public void setBGWidth_Calibration(float standardWidth, float[][] maxMinSample, float Unit, float ScaleY, SensitivityInfoCallBack sensitivityCallBack, float sWidth, float initialScale, int LEAD_COUNT) {
        // LEAD_COUNT and mSGridWidth must be stored before getTopScaleAndBottomScale runs, since
        // it sizes maxMinSample by the first and measures height in units of the second.
        // Coordinates are computed only after the gains exist.
        this.initialScale = initialScale;
        this.LEAD_COUNT = LEAD_COUNT;
        mScreenWidthParam = standardWidth;
        mSGridWidth = sWidth;
        mUnit = Unit;
        Log.i("ecgview", "--------unit change 12 view BG:" + mUnit);

        getTopScaleAndBottomScale(maxMinSample, ScaleY);
        if (sensitivityCallBack != null) {
            // Reports the limb-group gain times 10 as an int; for example, 0.5 gives 5 and 2 gives
            // 20.
            sensitivityCallBack.sensitivityInfoReady((int) (finalScale[0] * 10));
        }
        setCoordinateOrigin();
        invalidate();
    }

    /**
     * Copies the caller's max/min table and clamps the spans. It then picks the group gains and
     * the gap much as digestData does, but leaves mBottomHeightOfSGrids cells free, applies a
     * fixed ScaleY when one is given and handles a third group for 18 leads.
     */
    private void getTopScaleAndBottomScale(float[][] maxMinSample, float ScaleY) {

        // Only columns 0 and 1 are copied. Rows past the end of the input stay 0, and the clamp
        // below then gives them a 5-cell span.
        this.maxMinSample = new float[LEAD_COUNT][maxMinSample[0].length];
        for (int i = 0; i < maxMinSample.length; i++) {
            for (int j = 0; j < 2; j++) {
                this.maxMinSample[i][j] = maxMinSample[i][j];
            }
        }
        for (int i = 0; i < this.maxMinSample.length; i++) {
            // Clamps each span to 5..20 cells by moving the max and keeping the min. 2 /
            // initialScale * 10 equals 20 cells for any initialScale (640 units at 1/32), and 0.5f
            // / initialScale * 10 equals 5 cells (160 units).
            float countOfY = (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;
            if (countOfY > (20)) {
                this.maxMinSample[i][0] = this.maxMinSample[i][1] + 2 / initialScale * 10;
            } else if (countOfY < (5)) {
                this.maxMinSample[i][0] = this.maxMinSample[i][1] + 0.5f / initialScale * 10;
            }
        }
        float top = 0, bottom = 0, middle = 0;
        // Height comes from the last measure pass. Before the view is measured it is 0, so no
        // candidate fits, and finalScale keeps its earlier value or drops to the 0.5 floor below.
        height = getMeasuredHeight();
        if (LEAD_COUNT == 12) {
            for (int i = 0; i < this.maxMinSample.length; i++) {
                if (i < 6)
                    top = top + (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;
                else
                    bottom = bottom + (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;
            }
            if (ScaleY == 0) {
                // Auto-fit starts at index 1, so gain 2 is never picked here. For example, height
                // 1000 px, 10 px cells and 10-cell spans give top 60 and bottom 60. Gain 1 needs
                // 120 cells, more than 97, so gain 0.5 (60 cells) is chosen.
                for (int i = 1; i < scaleSet.length; i++) {
                    if (scaleSet[i][0] * top + scaleSet[i][1] * bottom <= height / mSGridWidth - mBottomHeightOfSGrids) {
                        finalScale[0] = scaleSet[i][0];
                        finalScale[1] = scaleSet[i][1];
                        break;
                    } else
                        Log.i("ecgview", "impropriate scale");
                }
            } else {
                // A nonzero ScaleY is applied to every group as given, subject only to the 0.5
                // floor.
                finalScale[0] = ScaleY;
                finalScale[1] = ScaleY;
            }
        } else if (LEAD_COUNT == 18) {
            for (int i = 0; i < this.maxMinSample.length; i++) {
                if (i < 6)
                    top = top + (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;
                else if (i < 12)
                    middle = middle + (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;
                else
                    bottom = bottom + (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;
            }
            if (ScaleY == 0) {
                for (int i = 1; i < scaleSet18Leads.length; i++) {
                    if (scaleSet18Leads[i][0] * top + scaleSet18Leads[i][1] * middle + scaleSet18Leads[i][2] * bottom <= height / mSGridWidth - mBottomHeightOfSGrids) {
                        finalScale[0] = scaleSet18Leads[i][0];
                        finalScale[1] = scaleSet18Leads[i][1];
                        finalScale[2] = scaleSet18Leads[i][2];
                        break;
                    } else
                        Log.i("ecgview", "impropriate scale");
                }
            } else {
                finalScale[0] = ScaleY;
                finalScale[1] = ScaleY;
                finalScale[2] = ScaleY;
            }
        }
        // A floor of 0.5 for each group, which also replaces the initial 0 when no candidate fit.
        if (finalScale[0] < 0.5f)
            finalScale[0] = 0.5f;
        if (finalScale[1] < 0.5f)
            finalScale[1] = 0.5f;
        if (finalScale[2] < 0.5f)
            finalScale[2] = 0.5f;
        Log.i("ecgview", "-------finalScale:" + finalScale[0] + ", " + finalScale[1]);

        if (LEAD_COUNT == 12) {
            // Leftover pixels after the scaled bands and the reserved cells, split into LEAD_COUNT
            // + 1 gaps. For the example above this is (1000 - 600 - 30) / 13 ≈ 28.5 px. For any
            // other lead count, extraSpace keeps its previous value.
            extraSpace = (height - (finalScale[0] * top + finalScale[1] * bottom) * mSGridWidth - mBottomHeightOfSGrids * mSGridWidth) / (LEAD_COUNT + 1);
        } else if (LEAD_COUNT == 18) {
            extraSpace = (height - (finalScale[0] * top + finalScale[1] * middle + finalScale[2] * bottom) * mSGridWidth - mBottomHeightOfSGrids * mSGridWidth) / (LEAD_COUNT + 1);
        }
        Log.i("ecgview", "------------extra space12:" + extraSpace + ", height:" + height + ", final total height:" + (finalScale[0] * top + finalScale[1] * bottom) * mSGridWidth);
        Log.i("ecgview", "---------numberOfCount:" + (numberOfSquare + LEAD_COUNT + 1));

        Log.i("ecgview", "-----------sWidth:" + mSGridWidth + "height:" + height + "number of count:" + (numberOfSquare + LEAD_COUNT + 1) + "mSgriwidth:" + mSGridWidth);
    }

    /**
     * Like setDataSet, but the package rows already are the displayed leads, so there is no
     * filtering and no lead derivation. Rows hold size * 8 values, so each package is expected to
     * carry 8 samples per lead.
     */
    private void setDataSet12Leads(List<EffectivePackageData12Leads> mDataSet) {
        effectLength = 0;
        dataSource = null;
        maxMinSample = null;
        dataSource = new float[LEAD_COUNT][mDataSet.size() * 8];
        maxMinSample = new float[LEAD_COUNT][2];
        for (int i = 0; i < mDataSet.size(); i++) {
            short[][] dataOrigin = mDataSet.get(i).getDataFromPackage();
            Log.i("ecgview", "--------size:" + dataOrigin.length + ", vLength:" + dataOrigin[0].length);
            addDataSetStatic12Leads(dataOrigin);
        }
        dataSourceAfterSample = null;
        dataSourceAfterSample = sampleData(dataSource);
        digestData(dataSourceAfterSample);
        Log.i("ecgview", "------------size of dataSource[0]" + dataSource[0].length);
        setCoordinateOrigin();
        invalidate();
    }

    private float[][] sampleData(float[][] data) {
        // The output length uses integer division before Math.ceil, so it is floor(length / 8).
        // Rows built here are multiples of 8; for example, 40 samples give 5 points.
        float[][] dataAfterDigest = new float[LEAD_COUNT][(int) Math.ceil(data[0].length / DigestRate)];
        for (int i = 0; i < data.length; i++) {
            for (int j = 0, k = 0; j < data[i].length; j = j + DigestRate, k++) {
                // The first block keeps only its first sample, so the mixed-sign case below always
                // has a previous point to compare against.
                if (j == 0) {
                    dataAfterDigest[i][k] = data[i][j];
                } else {
                    // Zero counts as both signs, so an all-zero block takes the positive branch
                    // and yields 0.
                    int positiveCount = 0, negativeCount = 0;
                    for (int m = j; m < DigestRate + j; m++) {
                        if (data[i][m] >= 0)
                            positiveCount++;
                        if (data[i][m] <= 0)
                            negativeCount++;
                    }
                    // If all 8 samples are non-negative, the block max is kept; if all are
                    // non-positive, the min is kept. For example, {1,5,3,0,2,4,1,2} gives 5.
                    if (positiveCount >= (8)) {
                        dataAfterDigest[i][k] = data[i][j];
                        for (int m = j + 1; m < DigestRate + j; m++) {
                            if (data[i][m] > dataAfterDigest[i][k])
                                dataAfterDigest[i][k] = data[i][m];
                        }
                        continue;
                    } else if (negativeCount >= (8)) {
                        dataAfterDigest[i][k] = data[i][j];
                        for (int m = j + 1; m < DigestRate + j; m++) {
                            if (data[i][m] < dataAfterDigest[i][k])
                                dataAfterDigest[i][k] = data[i][m];
                        }
                        continue;
                    }
                    // mixed signs: keep the point farthest from the previous sample
                    float tempDiff = 0;
                    // marker starts at j and only a strictly larger distance replaces it, so ties
                    // keep the earliest sample. For example, with a previous point of 3 and a
                    // block starting {-2, 4}, the distances are 5 and 1, so -2 wins unless a later
                    // sample is farther.
                    int marker = j;
                    for (int m = j; m < DigestRate + j; m++) {
                        float difference = Math.abs(dataAfterDigest[i][k - 1] - data[i][m]);
                        if (difference > tempDiff) {
                            tempDiff = difference;
                            marker = m;
                        }
                    }
                    dataAfterDigest[i][k] = data[i][marker];
                }
            }
        }
        return dataAfterDigest;
    }

    /**
     * Copies LEAD_COUNT rows of one package straight into dataSource at effectLength, and takes
     * the package width as the new PACKAGE_LENGTH.
     */
    private void addDataSetStatic12Leads(short[][] dataOrigin) {
        PACKAGE_LENGTH = dataOrigin[0].length;

        for (int i = 0; i < LEAD_COUNT; i++) {
            for (int j = 0; j < PACKAGE_LENGTH; j++) {
                dataSource[i][effectLength + j] = (float) dataOrigin[i][j];
            }
        }
        effectLength += dataOrigin[0].length;
    }

    private void addDataSetStatic(short[][] dataOrigin) {
        for (int i = 0; i < LEAD_COUNT; i++) {
            if (i == 0 || i == 1) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = dataOrigin[i][j];
                }
            } else if (i == 2) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = dataOrigin[1][j] - dataOrigin[0][j];
                }
            } else if (i == 3) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = (float) -0.5 * (dataOrigin[1][j] + dataOrigin[0][j]);
                }
            } else if (i == 4) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = dataOrigin[0][j] - (float) 0.5 * dataOrigin[1][j];
                }
            } else if (i == 5) {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = dataOrigin[1][j] - (float) 0.5 * dataOrigin[0][j];
                }
            } else {
                for (int j = 0; j < PACKAGE_LENGTH; j++) {
                    dataSource[i][effectLength + j] = dataOrigin[i - 4][j];
                }
            }
        }
        effectLength += dataOrigin[0].length;
    }

    /**
     * Finds each lead's max and min, clamps the spans, then fits the two group gains against the
     * full height and sets the gap. Unlike getTopScaleAndBottomScale, it tries gain 2 first,
     * reserves no bottom cells, divides by 13 and has no 0.5 floor.
     */
    private void digestData(float[][] dataSource) {
        float max, min;
        int count;
        for (int i = 0; i < dataSource.length; i++) {
            // max and min start at 0, so every range includes 0; a row that stays between 50 and
            // 200 is measured as 0..200.
            max = 0;
            min = 0;
            for (int j = 0; j < dataSource[i].length; j++) {
                if (dataSource[i][j] > max)
                    max = dataSource[i][j];
                if (dataSource[i][j] < min)
                    min = dataSource[i][j];
            }
            count = (int) Math.ceil((max - min) * initialScale);
            Log.i("ecgview", "-----------max:" + max + ", min:" + min + ", count:" + count);
            numberOfSquare = numberOfSquare + count;

            maxMinSample[i][0] = max;
            maxMinSample[i][1] = min;
        }
        for (int i = 0; i < maxMinSample.length; i++) {
            float countOfY = (maxMinSample[i][0] - maxMinSample[i][1]) * initialScale;
            if (countOfY > (20)) {
                maxMinSample[i][0] = maxMinSample[i][1] + 2 / initialScale * 10;
            } else if (countOfY < (5)) {
                maxMinSample[i][0] = maxMinSample[i][1] + 0.5f / initialScale * 10;
            }
        }
        float top = 0, bottom = 0;
        height = getMeasuredHeight();
        for (int i = 0; i < this.maxMinSample.length; i++) {
            if (i < 6)
                top = top + (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;
            else
                bottom = bottom + (this.maxMinSample[i][0] - this.maxMinSample[i][1]) * initialScale;
        }
        // Example: 1000 px high, 10 px cells and 5-cell spans give top 30 and bottom 30. Gain 2
        // needs 120 cells, more than 100, and gain 1 needs 60 and wins. If no candidate fits,
        // finalScale keeps its previous values.
        for (int i = 0; i < scaleSet.length; i++) {
            if (scaleSet[i][0] * top + scaleSet[i][1] * bottom <= height / mSGridWidth) {
                finalScale[0] = scaleSet[i][0];
                finalScale[1] = scaleSet[i][1];
                break;
            } else
                Log.i("ecgview", "impropriate scale");
        }
        // With that example the gap is (1000 - 600) / 13 ≈ 30.8 px.
        extraSpace = (height - (finalScale[0] * top + finalScale[1] * bottom) * mSGridWidth) / 13f;
    }

    private void initDataAndBackground(Canvas canvas) {
        // With the default SRC_OVER mode, a fully transparent colour leaves the pixels unchanged,
        // so whatever lies behind the view stays visible.
        canvas.drawColor(Color.TRANSPARENT);
    }

    /**
     * Stacks the lead bands from the top. A band's baseline sits max * scale below its top, and
     * its lower edge sits min * scale further down (min <= 0). So each baseline is the previous
     * baseline minus the previous min, plus one gap, plus this lead's max, all scaled. Example:
     * gap 28.5, cell 10, gain 0.5, max 96 and min -224 give a baseline of 43.5 and a lower edge of
     * 78.5.
     */
    private void setCoordinateOrigin() {
        int leadPointer = 0;

        zeroAxis1x = leadPointer + 0;
        zeroAxis1y = leadPointer + extraSpace + (this.maxMinSample[0][0] * initialScale) * mSGridWidth * finalScale[0];
        zeroAxis1xReal = zeroAxis1x;

        zeroAxis2x = leadPointer + 0;
        // The same rule written out from the top: two gaps, plus the whole span of lead 0, plus
        // the max of lead 1.
        zeroAxis2y = extraSpace * 2 + (this.maxMinSample[0][0] - this.maxMinSample[0][1] + this.maxMinSample[1][0]) * initialScale * mSGridWidth * finalScale[0];
        zeroAxis2xReal = zeroAxis2x;

        zeroAxis3x = leadPointer + 0;
        zeroAxis3y = extraSpace * 3 + (this.maxMinSample[0][0] - this.maxMinSample[0][1] + this.maxMinSample[1][0] - this.maxMinSample[1][1] + this.maxMinSample[2][0]) * initialScale * mSGridWidth * finalScale[0];
        zeroAxis3xReal = zeroAxis3x;

        zeroAxisAVRx = leadPointer + 0;
        zeroAxisAVRy = zeroAxis3y + extraSpace + (this.maxMinSample[3][0] - this.maxMinSample[2][1]) * initialScale * mSGridWidth * finalScale[0];
        zeroAxisAVRxReal = zeroAxisAVRx;

        zeroAxisAVLx = leadPointer + 0;
        zeroAxisAVLy = zeroAxisAVRy + extraSpace + (this.maxMinSample[4][0] - this.maxMinSample[3][1]) * initialScale * mSGridWidth * finalScale[0];
        zeroAxisAVLxReal = zeroAxisAVLx;

        zeroAxisAVFx = leadPointer + 0;
        zeroAxisAVFy = zeroAxisAVLy + extraSpace + (this.maxMinSample[5][0] - this.maxMinSample[4][1]) * initialScale * mSGridWidth * finalScale[0];
        zeroAxisAVFxReal = zeroAxisAVFx;

        zeroAxisV1x = leadPointer + 0;
        // First chest lead: its own max uses the chest gain finalScale[1], while the aVF min above
        // it still uses the limb gain finalScale[0].
        zeroAxisV1y = zeroAxisAVFy + extraSpace + this.maxMinSample[6][0] * initialScale * mSGridWidth * finalScale[1] - this.maxMinSample[5][1] * initialScale * mSGridWidth * finalScale[0];
        zeroAxisV1xReal = zeroAxisV1x;

        zeroAxisV2x = leadPointer + 0;
        zeroAxisV2y = zeroAxisV1y + extraSpace + (this.maxMinSample[7][0] - this.maxMinSample[6][1]) * initialScale * mSGridWidth * finalScale[1];
        zeroAxisV2xReal = zeroAxisV2x;

        zeroAxisV3x = leadPointer + 0;
        zeroAxisV3y = zeroAxisV2y + extraSpace + (this.maxMinSample[8][0] - this.maxMinSample[7][1]) * initialScale * mSGridWidth * finalScale[1];
        zeroAxisV3xReal = zeroAxisV3x;

        zeroAxisV4x = leadPointer + 0;
        zeroAxisV4y = zeroAxisV3y + extraSpace + (this.maxMinSample[9][0] - this.maxMinSample[8][1]) * initialScale * mSGridWidth * finalScale[1];
        zeroAxisV4xReal = zeroAxisV4x;

        zeroAxisV5x = leadPointer + 0;
        zeroAxisV5y = zeroAxisV4y + extraSpace + (this.maxMinSample[10][0] - this.maxMinSample[9][1]) * initialScale * mSGridWidth * finalScale[1];
        zeroAxisV5xReal = zeroAxisV5x;

        zeroAxisV6x = leadPointer + 0;
        zeroAxisV6y = zeroAxisV5y + extraSpace + (this.maxMinSample[11][0] - this.maxMinSample[10][1]) * initialScale * mSGridWidth * finalScale[1];
        zeroAxisV6xReal = zeroAxisV6x;

        // Lower edges of the last limb band and the last chest band.
        YTopCelibration = zeroAxisAVFy - this.maxMinSample[5][1] * initialScale * mSGridWidth * finalScale[0];
        YBottomCelibration = zeroAxisV6y - this.maxMinSample[11][1] * initialScale * mSGridWidth * finalScale[1];

        if (LEAD_COUNT == 18) {
            // The six extra leads form a third group, scaled by finalScale[2] and continuing below
            // V6.
            zeroAxisV3Rx = leadPointer + 0;
            zeroAxisV3Ry = zeroAxisV6y + extraSpace + (this.maxMinSample[12][0] - this.maxMinSample[11][1]) * initialScale * mSGridWidth * finalScale[2];
            zeroAxisV3RxReal = zeroAxisV3Rx;

            zeroAxisV4Rx = leadPointer + 0;
            zeroAxisV4Ry = zeroAxisV3Ry + extraSpace + (this.maxMinSample[13][0] - this.maxMinSample[12][1]) * initialScale * mSGridWidth * finalScale[2];
            zeroAxisV4RxReal = zeroAxisV4Rx;

            zeroAxisV5Rx = leadPointer + 0;
            zeroAxisV5Ry = zeroAxisV4Ry + extraSpace + (this.maxMinSample[14][0] - this.maxMinSample[13][1]) * initialScale * mSGridWidth * finalScale[2];
            zeroAxisV5RxReal = zeroAxisV5Rx;

            zeroAxisV7x = leadPointer + 0;
            zeroAxisV7y = zeroAxisV5Ry + extraSpace + (this.maxMinSample[15][0] - this.maxMinSample[14][1]) * initialScale * mSGridWidth * finalScale[2];
            zeroAxisV7xReal = zeroAxisV7x;

            zeroAxisV8x = leadPointer + 0;
            zeroAxisV8y = zeroAxisV7y + extraSpace + (this.maxMinSample[16][0] - this.maxMinSample[15][1]) * initialScale * mSGridWidth * finalScale[2];
            zeroAxisV8xReal = zeroAxisV8x;

            zeroAxisV9x = leadPointer + 0;
            zeroAxisV9y = zeroAxisV8y + extraSpace + (this.maxMinSample[17][0] - this.maxMinSample[16][1]) * initialScale * mSGridWidth * finalScale[2];
            zeroAxisV9xReal = zeroAxisV9x;

            YTopCelibration = zeroAxisAVFy - this.maxMinSample[5][1] * initialScale * mSGridWidth * finalScale[0];
            YMiddleCelibration = zeroAxisV6y - this.maxMinSample[11][1] * initialScale * mSGridWidth * finalScale[1];
            YBottomCelibration = zeroAxisV9y - this.maxMinSample[17][1] * initialScale * mSGridWidth * finalScale[2];
        }
    }

    public void drawText(Canvas canvas) {
        // Each label goes 7 cells right of the left edge and 3 cells above its band's lower edge
        // (the baseline minus min * scale), with a text size of 3.5 cells. It reads maxMinSample,
        // which is why onDraw checks that table first.
        mPaint.setColor(mBlockColor);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextSize(mSGridWidth * 3.5f);
        // The offsets are truncated to whole pixels; for example, a 2.5 px cell gives 17 px
        // instead of 17.5.
        int xOffInt = (int) (7 * mSGridWidth);
        int yOffInt = (int) (3 * mSGridWidth);
        float xOff = xOffInt;
        float yOff = yOffInt;
        canvas.drawText("I", zeroAxis1x + xOff, zeroAxis1y - this.maxMinSample[0][1] * initialScale * mSGridWidth * finalScale[0] - yOff, mPaint);
        canvas.drawText("II", zeroAxis2x + xOff, zeroAxis2y - this.maxMinSample[1][1] * initialScale * mSGridWidth * finalScale[0] - yOff, mPaint);
        canvas.drawText("III", zeroAxis3x + xOff, zeroAxis3y - this.maxMinSample[2][1] * initialScale * mSGridWidth * finalScale[0] - yOff, mPaint);
        canvas.drawText("aVR", zeroAxisAVRx + xOff, zeroAxisAVRy - this.maxMinSample[3][1] * initialScale * mSGridWidth * finalScale[0] - yOff, mPaint);
        canvas.drawText("aVL", zeroAxisAVLx + xOff, zeroAxisAVLy - this.maxMinSample[4][1] * initialScale * mSGridWidth * finalScale[0] - yOff, mPaint);
        canvas.drawText("aVF", zeroAxisAVFx + xOff, zeroAxisAVFy - this.maxMinSample[5][1] * initialScale * mSGridWidth * finalScale[0] - yOff, mPaint);
        canvas.drawText("V1", zeroAxisV1x + xOff, zeroAxisV1y - this.maxMinSample[6][1] * initialScale * mSGridWidth * finalScale[1] - yOff, mPaint);
        canvas.drawText("V2", zeroAxisV2x + xOff, zeroAxisV2y - this.maxMinSample[7][1] * initialScale * mSGridWidth * finalScale[1] - yOff, mPaint);
        canvas.drawText("V3", zeroAxisV3x + xOff, zeroAxisV3y - this.maxMinSample[8][1] * initialScale * mSGridWidth * finalScale[1] - yOff, mPaint);
        canvas.drawText("V4", zeroAxisV4x + xOff, zeroAxisV4y - this.maxMinSample[9][1] * initialScale * mSGridWidth * finalScale[1] - yOff, mPaint);
        canvas.drawText("V5", zeroAxisV5x + xOff, zeroAxisV5y - this.maxMinSample[10][1] * initialScale * mSGridWidth * finalScale[1] - yOff, mPaint);
        canvas.drawText("V6", zeroAxisV6x + xOff, zeroAxisV6y - this.maxMinSample[11][1] * initialScale * mSGridWidth * finalScale[1] - yOff, mPaint);

        if (LEAD_COUNT == 18) {
            canvas.drawText("V3R", zeroAxisV3Rx + xOff, zeroAxisV3Ry - this.maxMinSample[12][1] * initialScale * mSGridWidth * finalScale[2] - yOff, mPaint);
            canvas.drawText("V4R", zeroAxisV4Rx + xOff, zeroAxisV4Ry - this.maxMinSample[13][1] * initialScale * mSGridWidth * finalScale[2] - yOff, mPaint);
            canvas.drawText("V5R", zeroAxisV5Rx + xOff, zeroAxisV5Ry - this.maxMinSample[14][1] * initialScale * mSGridWidth * finalScale[2] - yOff, mPaint);
            canvas.drawText("V7", zeroAxisV7x + xOff, zeroAxisV7y - this.maxMinSample[15][1] * initialScale * mSGridWidth * finalScale[2] - yOff, mPaint);
            canvas.drawText("V8", zeroAxisV8x + xOff, zeroAxisV8y - this.maxMinSample[16][1] * initialScale * mSGridWidth * finalScale[2] - yOff, mPaint);
            canvas.drawText("V9", zeroAxisV9x + xOff, zeroAxisV9y - this.maxMinSample[17][1] * initialScale * mSGridWidth * finalScale[2] - yOff, mPaint);
        }
    }

    private short[][] changeIntDataArrayToShort(int[][] raw) {
        // Narrowing keeps the low 16 bits, so values outside -32768..32767 wrap: 40000 becomes
        // -25536. Every output row is as wide as row 0.
        short[][] out = new short[raw.length][raw[0].length];
        for (int i = 0; i < raw.length; i++) {
            for (int j = 0; j < raw[i].length; j++) {
                out[i][j] = (short) raw[i][j];
            }
        }
        return out;
    }


    public void setStyleOfColor(String colors) {
        // A null argument changes nothing. Any other string goes to Color.parseColor, which throws
        // IllegalArgumentException for an unrecognised format. Labels take every accepted colour,
        // but the calibration colour follows only for the exact string "#565656".
        if (colors != null) {
            mBlockColor = Color.parseColor(colors);
            if ("#565656".equals(colors) ) {
                mColorCalibration = Color.parseColor(colors);
            }
        }
    }

}
