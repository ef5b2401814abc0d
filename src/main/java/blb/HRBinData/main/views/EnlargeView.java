/*
 * Draws one signal of 16-bit samples as a wide, horizontally scrolled trace over a small and large
 * grid with second marks, and lets the user pinch-zoom it. setDataSet strips DC offsets from the
 * samples in place and takes median block bounds. It then derives the vertical margin, x stride,
 * view width and y origin, and packs the trace into mGuideLines, which onDraw hands to
 * Canvas.drawLines under translucent bands for lost packets. A two-finger gesture that ends in
 * ACTION_CANCEL rescales mSGridWidth, rebuilds that same geometry, notifies the RulerView through
 * a Handler and restores the HScrollView position as a fraction of the width. setDataSet must run
 * after the view is measured and has layout params, and before any pinch.
 */
package blb.HRBinData.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import blb.HRBinData.main.algorithm.Point;
import blb.HRBinData.main.others.GlobalResource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EnlargeView extends View {
    // related to measure(coordinate)
    float mHeight;
    /**
     * Current width in px, set by setViewWidth and onSizeChanged; the pinch handler divides the
     * scroll offset by it.
     */
    private float mWidth;
    private View mRootView;

    // related to paint and draw
    private Paint mPaint;
    protected int mBlockColor = Color.parseColor("#D3D3D3");
    protected int mLineColor = Color.parseColor("#76f112");
    protected int mGridColor = Color.parseColor("#1b4200");
    protected int mSGridColor = Color.parseColor("#092100");
    protected int mXColor = Color.parseColor("#5b4200");
    private int mColorCalibration = Color.parseColor("#D3D3D3");
    protected int mBackgroundColor = Color.BLACK;
    /**
     * Pinch zoom changes this; every x and y mapping, grid line and label size is derived from it.
     */
    protected float mSGridWidth = 30; //最小网格宽度
    /**
     * Baseline for zoom: the clamps in onTouchEvent and the label text size are relative to it,
     * and setDataSet resets both widths to the value passed in.
     */
    private float mInitialSGridWidth = 30;
    protected float mGridWidth = mSGridWidth * 5;
    public float[] dataSource = new float[1]; //绘图类数据源
    private float[] scaleSet = {2, 1f, 0.5f,}; //缩放因子集合
    /**
     * Maps raw sample units to small grids on y before finalScale; setDataSet overwrites it with
     * yScale, and ignore300mvDCVoltage derives its thresholds from it.
     */
    private float initialScale = 1f / 32f; //初始缩放因子
    private float finalScale; //缩放因子
    private float calibrationScale; //标准方格的缩放因子

    // observers
    private HScrollView mBGScrollView;          // scrollView

    private float mScreenWidthParam;

    // related to zoom for EnlargeView: in and out
    private float mXScaleOfLength;            // scale of x axis
    private float mMaxEnlargeScale;
    private float mMinNarrowScale;
    private float mExtraSpace;

    float YTopCelibration;
    private float mMaxData;
    private float mMinData;

    /**
     * Block size for the median bound search; 1000 samples give two blocks.
     */
    private static final int MAX_DIVIDE_AREA = 500;

    //数据读取的起点(输出到屏幕上面的起点)
    private float zeroAxisx;
    /**
     * Screen y where sample value 0 lands; larger samples are drawn higher, since screen y grows
     * downward.
     */
    private float zeroAxisy;
    /**
     * Running x while segments are built; it ends one stride past the last sample.
     */
    private float zeroAxisxReal;
    private int mCurrentXFlag;
    private short[] mSourceArray;

    // 导联名称
    String[] HeadLeadFlag = {
            "I",
            "II",
            "III",
            "avr",
            "avl",
            "avf",
            "v1",
            "v2",
            "v3",
            "v4",
            "v5",
            "v6"
    };
    int SignalInt = -1;  //信号序号，传给尺子
    private int ViewArrayLength = 130000;
    // Lines存储数据
    private float[] mGuideLines = new float[ViewArrayLength];


    /**
     * Only setViewWidth() and the dataSource builder multiply the stride by this; the mSourceArray
     * path uses one stride per sample.
     */
    private int DigestRate = 8;    //定义压缩数据进行读取的频率值
    private float DigestFre = 500f;

    //定义横向尺子,处理信号
    private RulerView mRulerView;
    /**
     * Created on the constructing thread, so handleMessage runs on that thread's looper; after
     * each pinch it pushes the current grid width, samples, median bounds and calibration scale to
     * the ruler. mRulerView must already be set by setDataSet.
     */
    private Handler mSendMessageToRulerView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mRulerView.setDataSet(
                    SignalInt, mSGridWidth, mSourceArray,
                    new float[]{mMaxData, mMinData}, calibrationScale
            );
        }
    };

    /**
     * Replaced by setAxisXStride inside setDataSet before any segment is built.
     */
    private float axisXStride = mSGridWidth / 10;                         //根据gridwidth建立每个数据点之间的间隔

    public EnlargeView(Context context) {
        super(context);
    }

    //用于多点触摸的两个距离
    // Record the distance between two fingers
    double initialDistance;
    // Record the current distance between the two fingers
    double finalDistance;
    /**
     * Filled by copying in setDataSet, so later edits to the caller's list are not seen; each
     * entry times 16 is the first sample of a shaded span.
     */
    private List<Integer> mLostPackageIndex = new ArrayList<>();

    public EnlargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mPaint is created only in this constructor; onDraw and every draw helper use it.
        mPaint = new Paint();  //新建画笔，写数据
        // Before the first measure pass these read 0; onSizeChanged and setViewWidth later store
        // real values.
        mWidth = getMeasuredWidth(); //取屏宽
        mHeight = getMeasuredHeight(); //屏高
        Log.i("xqm", "------------measure" + mWidth + ", height:" + mHeight);
    }

    public EnlargeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EnlargeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layer order: background, grid and second labels, the trace, then translucent lost-data
        // bands on top.
        drawBg(canvas);                // background
        drawSquare(canvas);            // draw square
        mPaint.setTextSize(24);
        drawLine(canvas);             //draw line
        drawLostData(canvas);

    }

    /**
     * Uses yScale 1/32, the same as the field default of initialScale.
     */
    public void setDataSet(int SignalInt, View root_view, int my_viewRuler, int my_scroller, short[] src, List<Integer> lostPackageIndex, float initialGridWidth, float calibrationScale) {
        setDataSet(SignalInt, root_view, my_viewRuler, my_scroller, src, lostPackageIndex, initialGridWidth, calibrationScale, 1f / 32f);
    }

    public void setDataSet(int SignalInt, View root_view, int my_viewRuler, int my_scroller, short[] src, List<Integer> lostPackageIndex, float initialGridWidth, float calibrationScale, float yScale) {
        // initialScale is set first because ignore300mvDCVoltage and every later y mapping read
        // it.
        this.initialScale = yScale;
        mRootView = root_view;
        mRulerView = root_view.findViewById(my_viewRuler);
        mBGScrollView = root_view.findViewById(my_scroller);
        this.SignalInt = SignalInt;
        // Alters src in place and keeps the same array, so the caller's samples change too.
        this.mSourceArray = ignore300mvDCVoltage(src);                                  //去掉直流部分
        this.mInitialSGridWidth = initialGridWidth;
        mSGridWidth = this.mInitialSGridWidth;
        this.calibrationScale = calibrationScale;

        // Bounds come from the offset-stripped samples; the margin, zoom limit and origin below
        // all depend on them, so this call must stay before them.
        getMaxAndMinInDivideArrays(mSourceArray); //根据最大值和最小值获取两个值，作为尺子的最高和最低位置边界
        getTargetScale();       //选择合适的缩放因子
        // The steps reading getMeasuredHeight assume the view is measured; with height 0 the
        // margin turns negative and the zoom limit becomes 0.
        getExtraSpace();
        getMaxEnlargeScaleAndMinNarrowScale();  //获取调整比例
        setAxisXStride();   //设置轴的刻度步长
        // Width is (n-1) strides: for 5001 samples and a 30 px grid, 25*5000/500*30 = 7500 px.
        setViewWidth((int) Math.ceil(25f * (mSourceArray.length - 1) / DigestFre * mInitialSGridWidth));
        setCoordinateOrigin();  // *设置坐标原点
        // Built after setCoordinateOrigin and setAxisXStride, since every point uses zeroAxisy and
        // the stride.
        getLinesArrayFromOriginalSource(mSourceArray);    //生成绘制的线段数组
        mLostPackageIndex.clear();
        mLostPackageIndex.addAll(lostPackageIndex);

        invalidate();
    }

    private void getTargetScale() {
        for (int i = 0; i < scaleSet.length; i++) {
            //选择一合适的比例
            if ((mMaxData - mMinData) * scaleSet[i] * initialScale * mInitialSGridWidth <= getMeasuredHeight()) {
                finalScale = scaleSet[i];
                break;
            }
        }
        if (finalScale <= 0) {
            finalScale = 0.5f;
        }
        // finalScale ends equal to calibrationScale, which every later y mapping multiplies in.
        finalScale = calibrationScale;
    }

    private void setAxisXStride() {
        // DigestFre samples span 25 small grids: with a 30 px grid, 30*25/500 = 1.5 px per sample,
        // so 500 samples fill the 750 px second width drawn in drawSquare.
        axisXStride = mSGridWidth * 25f / DigestFre;
    }

    /**
     * 去除±300mv和±100mv的直流偏移，超过±310mv的值先截断到±310mv
     */
    private short[] ignore300mvDCVoltage(short[] src) {
        // Thresholds are compared in sample*initialScale/10 units; with the default 1/32 the scale
        // is 1/320, so a sample of 32000 gives 100, falls in the ±100 band and drops by about
        // 32000 to near 0.
        float scale = initialScale / 10;
        for (int a = 0; a < src.length; a++) {
            // temp is taken before any change, so the negative checks below still see the original
            // value; a sample falls in at most one band.
            final float temp = scale * src[a];
            if (temp > 292.97f) {
                // Values past ±310 are first clamped, then shifted by the 300 band.
                if (temp > 310) {
                    src[a] = (short) (310 / scale);
                }
                src[a] -= (short) (int) (300 / scale);
            } else if (temp > 97.65f && temp < 292.97f) {
                src[a] -= (short) (int) (100 / scale);
            }
            if (temp < -292.97f) {
                if (temp < -310) {
                    src[a] = (short) (-310 / scale);
                }
                src[a] += (short) (int) (300 / scale);
            } else if (temp > -292.97f && temp < -97.65f) {
                src[a] += (short) (int) (100 / scale);
            }
        }
        return src;
    }

    /**
     * The input is cut into blocks of MAX_DIVIDE_AREA samples. The median of the block maxima and
     * of the block minima is used, so a single spike does not set the ruler bounds. Fewer than
     * MAX_DIVIDE_AREA samples gives a single block.
     */
    private void getMaxAndMinInDivideArrays(short[] input) {
        // At least one block, so short input still yields a median; input must hold at least one
        // sample because input[0] is read.
        int length = Math.max(1, input.length / MAX_DIVIDE_AREA);
        short[] maxDatas = new short[length];
        short[] minDatas = new short[length];
        int position = 0;

        short max = input[0];
        short min = input[0];
        for (int i = 1; i < input.length; i++) {
            // Each multiple of 500 closes the previous block and starts the next with sample i;
            // for 1000 samples, i=500 stores block 0 and the last block is stored after the loop.
            if (i % MAX_DIVIDE_AREA == 0) {
                maxDatas[position] = max;
                minDatas[position] = min;
                position++;
                max = input[i];
                min = input[i];
            }
            if (input[i] > max) {
                max = input[i];
            }
            if (input[i] < min) {
                min = input[i];
            }
        }
        // The last block has no next one to store it.
        if (position < length) {
            maxDatas[position] = max;
            minDatas[position] = min;
        }
        // Sorting is needed because getArraysMedian expects ordered values.
        Arrays.sort(maxDatas);
        Arrays.sort(minDatas);
        mMaxData = getArraysMedian(maxDatas);
        mMinData = getArraysMedian(minDatas);
    }

    /**
     * 获取一个有序的short数组的中位数
     */
    private float getArraysMedian(short[] maxDatas) {
        int length = maxDatas.length;
        if (length == 1) {
            return maxDatas[0];
        }
        // Even counts average the two middle values, so [3, 5, 8, 10] gives 6.5; odd counts take
        // the middle one, so [3, 5, 8] gives 5.
        int position = length / 2;
        if (length % 2 == 0) {
            return (maxDatas[position - 1] + maxDatas[position]) / 2f;
        } else {
            return maxDatas[position];
        }
    }

    private void getLinesArrayFromOriginalSource(short[] src) {
        int index = 0;
        zeroAxisxReal = 0;
        // drawLines reads 4 floats per segment; a single sample gives just one point (2 floats),
        // not a full segment.
        if (src.length == 1) {
            mGuideLines = new float[2];
        } else {
            // First and last samples give one endpoint each and interior samples two, so n samples
            // give 4(n-1) floats and n-1 segments: 3 samples give 8 floats.
            mGuideLines = new float[2 + (src.length - 2) * 4 + 2];
        }
        for (int i = 0; i < src.length; i++) {
            if (i == 0) {
                mGuideLines[index] = zeroAxisxReal;
                // y = zeroAxisy - s*initialScale*mSGridWidth*finalScale, so a sample of 320 with
                // scale 1/32, grid 30 and factor 1 is drawn 300 px above the zero line.
                mGuideLines[index + 1] = zeroAxisy - src[i] * initialScale * mSGridWidth * finalScale;
                index += 2;
            } else if (i == src.length - 1) {
                mGuideLines[index] = zeroAxisxReal;
                mGuideLines[index + 1] = zeroAxisy - src[i] * initialScale * mSGridWidth * finalScale;
                index += 2;
            } else {
                mGuideLines[index] = zeroAxisxReal;
                mGuideLines[index + 1] = zeroAxisy - src[i] * initialScale * mSGridWidth * finalScale;
                // Each interior sample is written twice: as the end of the previous segment and
                // the start of the next.
                mGuideLines[index + 2] = zeroAxisxReal;
                mGuideLines[index + 3] = zeroAxisy - src[i] * initialScale * mSGridWidth * finalScale;
                index += 4;
            }
            zeroAxisxReal += axisXStride;
        }
    }

    /**
     * Builds the same shared-endpoint layout from Point objects at indexes i*4-2 and i*4, with x
     * scaled by a tenth of the initial grid width; it writes into the existing mGuideLines, whose
     * size must cover 4*(size-1) floats.
     */
    private void getLinesArrayFromDataSource(List<Point> pointSet) {
        for (int i = 0; i < pointSet.size(); i++) {
            Point p = pointSet.get(i);
            if (i == 0) {
                mGuideLines[i * 4] = p.getX() * mInitialSGridWidth / 10;
                mGuideLines[i * 4 + 1] = zeroAxisy - p.getY() * initialScale * mInitialSGridWidth * finalScale;
                continue;
            }
            mGuideLines[i * 4 - 2] = p.getX() * mInitialSGridWidth / 10;
            mGuideLines[i * 4 - 1] = zeroAxisy - (p.getY() * initialScale * mInitialSGridWidth * finalScale);
            if (i != pointSet.size() - 1) {
                mGuideLines[i * 4] = p.getX() * mInitialSGridWidth / 10;
                mGuideLines[i * 4 + 1] = zeroAxisy - (p.getY() * initialScale * mInitialSGridWidth * finalScale);
            }
        }
    }

    private void setViewWidth() {
        // Stride here is DigestRate times the per-sample stride; width is dataSource.length such
        // strides, and the axisXStride field keeps this larger value.
        axisXStride = mSGridWidth * 25 / DigestFre * DigestRate;
        mWidth = (int) Math.ceil(dataSource.length * axisXStride);
        setViewWidth((int) mWidth);
    }

    private float getExtraSpace() {
        // Half the height left over after the data band, used as top margin so the band is
        // centered; negative when the band is taller than the view.
        mExtraSpace = (getMeasuredHeight() - finalScale * (mMaxData - mMinData) * mSGridWidth * initialScale) / 2f;
        return mExtraSpace;
    }

    private void getMaxEnlargeScaleAndMinNarrowScale() {
        float maxYScale = mInitialSGridWidth * 10f * finalScale; //定标方格的高度
        float dataSourceHeight = (mMaxData - mMinData) * initialScale * finalScale * mInitialSGridWidth;  //实际数据的幅度
        // Zoom limit: the view height divided by the taller of a 10-grid calibration box and the
        // data band. With height 600, grid 30, factor 1 and a range of 320 at scale 1/32, both are
        // 300 px, so the grid can grow to 2x (60 px).
        mMaxEnlargeScale = getMeasuredHeight() / (maxYScale > dataSourceHeight ? maxYScale : dataSourceHeight);
        Log.i("xqm", "max scale:" + mMaxEnlargeScale + ", height:" + getMeasuredHeight() + ", calibrationHeight:" + maxYScale + ", maxMinDataHeight:" + dataSourceHeight);
        // Shrinking stops at half the initial grid width.
        mMinNarrowScale = 0.5f;
    }

    // 确认坐标的原点.
    private void setCoordinateOrigin() {
        zeroAxisx = 0;
        // Puts mMaxData at y = mExtraSpace and mMinData at height minus mExtraSpace, since their
        // distance is the band height used in getExtraSpace.
        zeroAxisy = mExtraSpace + mMaxData * initialScale * mSGridWidth * finalScale;      // y轴原点
        zeroAxisxReal = zeroAxisx;
    }

    private void setViewWidth(int width) {
        mWidth = width;
        // getLayoutParams is null until the view has layout params, for example before it is added
        // to a parent, so this needs them; setLayoutParams requests a new layout.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = width;
        Log.i("xqm", "--------xqm cal current width" + width);
        setLayoutParams(layoutParams);
    }

    private void getLinesArrayFromDataSource() {
        signLinesArrayFromDataDataSource(
                mGuideLines, finalScale,
                zeroAxisx, zeroAxisy, zeroAxisxReal);
    }

    /**
     * Unlike the mSourceArray builder, each consecutive pair of dataSource values becomes its own
     * 4-float segment; the target needs 4*(length-1) floats. The parameters shadow the fields, so
     * the field zeroAxisxReal is not advanced.
     */
    private void signLinesArrayFromDataDataSource(float[] mGuideLines, float scale, float zeroAxisx, float zeroAxisy, float zeroAxisxReal) {
        int index = 0;                                                         //用于计算操作的循环
        float axisXStride = mSGridWidth * 25 * DigestRate / DigestFre;  //每次累加值
        int i = 0;
        while (i < dataSource.length - 1) {
            mGuideLines[index * 4] = zeroAxisxReal;                  // x轴
            mGuideLines[index * 4 + 1] = zeroAxisy - dataSource[i] * initialScale * mSGridWidth * scale;
            zeroAxisxReal += axisXStride;                            //x的移动
            mGuideLines[index * 4 + 2] = zeroAxisxReal;
            // ++i moves to the next value, which becomes this segment's end and the next segment's
            // start.
            mGuideLines[index * 4 + 3] = zeroAxisy - dataSource[++i] * initialScale * mSGridWidth * scale;
            index++;
        }
    }

    private void drawLostData(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#88ff0000"));
        for (int i = 0; i < mLostPackageIndex.size(); i++) {
            // Entry k starts at sample 16k; with a 1.5 px stride, entry 3 shades x from 72 to
            // 94.5, a band 15 strides wide over the full height.
            float index = mLostPackageIndex.get(i) * 16; //乘缩减后的系数
            canvas.drawRect(index * axisXStride, 0, index * axisXStride + axisXStride * 15, getMeasuredHeight(), mPaint);
        }
    }

    private void drawLine(Canvas canvas) {

        mPaint.setColor(mLineColor);        // 心电数据绘图变色
        mPaint.setStrokeWidth(2);
        canvas.drawLines(mGuideLines, mPaint);
    }

    private void drawBg(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
    }

    private void drawSquare(Canvas canvas) {
        mPaint.setColor(mSGridColor); //小网格线颜色
        mPaint.setStrokeWidth(2);
        int number;
        //画列,(普通列)
        for (int i = 0; i <= Math.floor(getMeasuredWidth() / mSGridWidth); i++) {
            canvas.drawLine(i * mSGridWidth, 0, i * mSGridWidth, getMeasuredHeight(), mPaint);
        }
        //画行,(普通行)
        number = (int) Math.floor(getMeasuredHeight() / mSGridWidth);
        for (int i = 0; i <= number; i++) {
            canvas.drawLine(0, i * mSGridWidth, getMeasuredWidth(), i * mSGridWidth, mPaint);
        }

        // Recomputed here so the large grid tracks mSGridWidth after a pinch.
        mGridWidth = mSGridWidth * 5;
        mPaint.setColor(mGridColor);       //大网格线颜色
        mPaint.setStrokeWidth(2);
        //画列
        number = (int) Math.floor(getMeasuredWidth() / mGridWidth);//屏幕宽度/大格宽度,即大格的个数
        for (int i = 0; i <= number; i++) {
            canvas.drawLine(i * mGridWidth, 0, i * mGridWidth, getMeasuredHeight(), mPaint);
        }
        //画行
        number = (int) Math.floor(getMeasuredHeight() / mGridWidth);
        for (int i = 0; i <= number; i++) {
            canvas.drawLine(0, i * mGridWidth, getMeasuredWidth(), i * mGridWidth, mPaint);
        }

        mPaint.setColor(Color.parseColor("#1baa00"));
        // Text size grows with zoom: 42 at the initial grid, 84 at double.
        mPaint.setTextSize(42f * mSGridWidth / mInitialSGridWidth);
        mPaint.setTextAlign(Paint.Align.LEFT);
        //坐标文字：【.水平坐标.】单位：=秒, 水平上面一条边直线
        canvas.drawLine(0, 0, getMeasuredWidth(), 0, mPaint);
        // One second is 25 small grids, matching the x stride of DigestFre samples per 25 grids.
        float secondWidth = mSGridWidth * 25; //每秒钟的网格宽度
        int number_s = (int) (getMeasuredWidth() / (secondWidth)); //当前宽度可以绘制的秒数
        if (number_s > 0) {
            for (int i = 0; i <= number_s; i++) {
                // On a white background, labels and ticks take the trace color; otherwise labels
                // are white and ticks green.
                if ("#ffffff".equals(GlobalResource.getBackgroundColor())) {
                    mPaint.setColor(mLineColor);
                } else {
                    mPaint.setColor(Color.WHITE);
                }
                // Label baseline sits 3 grids down, just under the 2-grid tick, offset half a grid
                // right of it.
                canvas.drawText(i + "秒", i * secondWidth + mSGridWidth / 2f, mSGridWidth * 3, mPaint);

                if ("#ffffff".equals(GlobalResource.getBackgroundColor())) {
                    mPaint.setColor(mLineColor);
                } else {
                    mPaint.setColor(Color.parseColor("#1baa00"));
                }
                canvas.drawLine(i * secondWidth, 0, i * secondWidth, mSGridWidth * 2, mPaint);//竖线
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Keeps the stored size in step with layout; the pinch handler reads mWidth for the scroll
        // fraction.
        mWidth = w;
        mHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masked action, so the second finger's pointer-down and pointer-up arrive as their own
        // cases.
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_MASK:
                Log.i("xqm", "-----xqm mask, 255");
                break;
            case MotionEvent.ACTION_DOWN:
                Log.i("xqm", "-----xqm down,0");
                break;
            // Stores the spacing when the second finger lands; the cancel case measures zoom
            // against it.
            case MotionEvent.ACTION_POINTER_DOWN:
                // Calculate the distance between two fingers
                initialDistance = Math.sqrt(
                        Math.pow(Math.abs(event.getX(0) - event.getX(1)), 2) +
                                Math.pow(Math.abs(event.getY(0) - event.getY(1)), 2));
                Log.i("xqm", "-----xqm pointer_down:5, x1:" + event.getX(0) + ", y1:" + event.getY(0) + ", x2:" + event.getX(1) + ", y:" + event.getY(1) + ", distance:" + initialDistance);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Log.i("xqm", "----xqm pointer_up, 6");
                break;
            case MotionEvent.ACTION_MOVE:
                Log.i("xqm", "-----xqm move, 2");
                break;
            case MotionEvent.ACTION_UP:
                Log.i("xqm", "-----xqm up, 1");
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.i("xqm", "-----xqm cancel");
                // Zoom is applied only here, when a cancel arrives with two pointers down; other
                // actions only log.
                if (event.getPointerCount() == 2) {
                    //记录当前滚动位置占宽度的比例，缩放后按此比例恢复
                    int[] temp = mBGScrollView.getXY();
                    // Fraction taken before the width changes, so the same part of the trace can
                    // be shown again afterwards.
                    float scrollXOfLength = temp[0] / mWidth;
                    Log.i("xqm", "---------scale test, x:" + temp[0] + ", mWidth:" + mWidth + ", scale:" + scrollXOfLength);

                    // Calculate the distance between two fingers
                    finalDistance = Math.sqrt(
                            Math.pow(Math.abs(event.getX(0) - event.getX(1)), 2) +
                                    Math.pow(Math.abs(event.getY(0) - event.getY(1)), 2));
                    // scale > 1 放大  < 1 缩小
                    double scale = finalDistance / initialDistance;
                    // The ratio is pushed 1.2x further from 1: spacing 200 to 300 gives 1.5, then
                    // 1.8, so a 30 px grid becomes 54 px before clamping.
                    if (scale > 1) {
                        scale *= 1.2;
                    } else if (scale < 1) {
                        scale /= 1.2;
                    }
                    Log.i("xqm", "-----xqm cancel:3, x1:" + event.getX(0) + ", y1:" + event.getY(0) + ", x2:" + event.getX(1) + ", y:" + event.getY(1) + ", distance:" + finalDistance + ", scale:" + scale + ", pointer count:" + event.getPointerCount());
                    mSGridWidth *= scale;
                    // Clamped to the initial width times [mMinNarrowScale, mMaxEnlargeScale]; a
                    // ratio of 0.5 gives 0.417, and 30 px would drop to 12.5, so it is held at 15.
                    if (mSGridWidth > mInitialSGridWidth * mMaxEnlargeScale) {
                        mSGridWidth = mInitialSGridWidth * mMaxEnlargeScale;
                    }
                    if (mSGridWidth < mInitialSGridWidth * mMinNarrowScale) {
                        mSGridWidth = mInitialSGridWidth * mMinNarrowScale;
                    }
                    Log.i("xqm", "---------mSgridWidth:" + mSGridWidth);
                    // Same order as in setDataSet: margin and stride first, then width, origin and
                    // segments, since origin and segments read margin and stride.
                    getExtraSpace();
                    setAxisXStride();

                    // Width now uses the zoomed grid, so it changes in proportion to mSGridWidth.
                    setViewWidth((int) Math.ceil(25f * (mSourceArray.length - 1) / DigestFre * mSGridWidth));    //放缩调整屏幕显示
                    setCoordinateOrigin();
                    getLinesArrayFromOriginalSource(mSourceArray);
                    // The message is handled later on the handler's thread, after these fields are
                    // updated.
                    mSendMessageToRulerView.sendEmptyMessage(0);
                    invalidate();

                    mXScaleOfLength = scrollXOfLength;
                    // mWidth now holds the new width: a 0.25 fraction of 7500 px, scrolled to
                    // 1875, becomes 3375 when the width grows to 13500.
                    mBGScrollView.scrollTo((int) (mWidth * scrollXOfLength), 0);

                    Log.i("xqm", "---------scale test, mWidth:" + mWidth + ", scale:" + scrollXOfLength + ", current x:" + mWidth * scrollXOfLength);
                }
                break;
            default:
                Log.i("xqm", "---xqm other action, " + action);
                break;
        }

        // Returning true for every action keeps the whole gesture coming to this view.
        return true;
    }

    public void setStyleOfLines(String sgColor, String gridColor, String lineColor, String bgColor) {
        // A null argument keeps that color; Color.parseColor throws IllegalArgumentException on an
        // unknown string. Nothing is invalidated, so new colors show on the next redraw.
        if (sgColor != null) {
            mSGridColor = Color.parseColor(sgColor);
        }
        if (gridColor != null) {
            mGridColor = Color.parseColor(gridColor);
        }
        if (lineColor != null) {
            mLineColor = Color.parseColor(lineColor);
        }
        if (bgColor != null) {
            mBackgroundColor = Color.parseColor(bgColor);
        }
    }
}
