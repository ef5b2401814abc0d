package blb.HRBinData.main.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import blb.HRBinData.main.activity.EnlargeActivity;
import blb.HRBinData.main.algorithm.Point;
import blb.HRBinData.main.others.GlobalResource;
import blb.HRBinData.main.others.SensitivityInfoCallBack;

import java.util.ArrayList;
import java.util.List;

public class Cardiograph341ViewStatic extends View {

    private float calibrationScale;

    private Context mContext;

    private View mRootView; //记录主页面view

    protected int mBlockColor = Color.parseColor("#D3D3D3");  //边框颜色
    protected int mLineColor = Color.parseColor("#76f112");  // 画笔颜色
    protected int mGridColor = Color.parseColor("#1b4200");  // 大格子颜色
    protected int mSGridColor = Color.parseColor("#092100"); // 小格子颜色
    protected int mXColor = Color.parseColor("#5b4200");  //坐标系颜色-X轴
    private int mColorCalibration = Color.parseColor("#D3D3D3"); // 标定信号颜色

    /* 画笔*/
    private Paint mPaint;

    /*----------- width parameter, multiplied by mUnit to get the view width----------- */
    private float mWidthParam;

    /*----------- small grids per second----------- */
    private float mUnit = 25.0F;

    protected int mBackgroundColor = Color.BLACK;
    private float[] mGuideLines;
    private float zeroAxisy;
    float YTopCelibration;

    private boolean mSelectedViewIsNull;

    //重点: 12导联及相对应的序号
    private int mIndexOfFlag;

    // lead model, passed on to the enlarged view
    private int mLeadModel = -1;

    private long mLastClickTime;

    /******************** 网格相关 ********************/
    protected float mSGridWidth = 10.0f;  //小格宽度
    protected float mGridWidth = mSGridWidth * 5; //大格宽度
    // 设置计算zeroAxisx
    private float zeroAxisxReal;
    float mWidth;

    private float zeroAxisx;

    public float[] dataSource = new float[1];
    private float[] dataSourceAfterSample;

    /**
     * The scale loops take the first entry that fits, so this order decides which scale wins.
     */
    private float[] scaleSet = {2F, 1.0F, 0.5f, 0.2f}; // the value here must from big to small, or else will cause bug
    private float finalScale;

    // the free vertical space above and below the wave
    private float mExtraSpace;

    String[] HeadLeadFlag = {"I", "II", "III", "aVR", "aVL", "aVF", "v1", "v2", "v3", "v4", "v5", "v6"};

    private float mHeight;
    private float mMaxDistance;

    /**
     * This is the lead index 0 to 11; -1 until a lead is set.
     */
    private int mSignalInt = -1;
    // data digest rate, used when sampling the data source
    private int DigestRate = 8;
    // the digestFrequence is 500Hz
    private float DigestFre = 500.0f;
    /**
     * Both values are sent as extras to the enlarged view.
     */
    private int ViewArrayLength = 59000;
    private float initialScale = 0.03125f;

    // the length of valid data, used to size the guide line array
    private int mEffectiveDataLengthAfterDouglas;
    // the number of filled entries in mGuideLines
    private int mEffectiveGuideIndex;

    /**
     * is determined choose which one to show in screen
     */
    private int mSelectedViewIndex = -1;
    /**
     * This is looked up from mRootView on each data set; setDataSet12Leads reads it right away, so
     * the id must resolve to a view.
     */
    private Cardiograph341ViewStatic cardiograph341ViewStaticSelected;

    /**
     * Objects cardiograph341ViewStaticCurrentBG and cardiograph341ViewStaticSelectedBG were used to draw the calibration scale
     */
    private Cardiograph341ViewStaticBG cardiograph341ViewStaticCurrentBG;
    private Cardiograph341ViewStaticBG cardiograph341ViewStaticSelectedBG;

    private float axisXStride = 0.5f;

    /**
     * Handler() binds to the looper of the creating thread. The calibration text is set after
     * setDataSet12Leads returns, using finalScale and mSignalInt as they are then.
     */
    private Handler mSetCurrentBG = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            cardiograph341ViewStaticCurrentBG.setText_Calibration(finalScale, mSignalInt, false,
                    mUnit, mSGridWidth);
        }
    };

    private Handler mSetSelectedView = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int intArg1 = msg.arg1;
            int intArg2 = msg.arg2;
            // The selected view is refilled with this lead's points and passed 13 as its flag, so
            // it takes the non-lead branch. There it stores this view's mSignalInt as its own
            // selected index and draws the seconds axis. The fields are read when the message
            // runs, not when it was sent.
            cardiograph341ViewStaticSelected.setDataSet12Leads(mSourcePoints, mLostPackageIndex, 13, mMaxDistance,
                    intArg1, intArg2, mSignalInt, mRootView, mWidthParam, mUnit, mEffectiveDataLengthAfterDouglas,
                    finalScale, null, mSGridWidth, mLeadModel, initialScale);
            cardiograph341ViewStaticSelectedBG.setText_Calibration(finalScale, mSignalInt, true, mUnit,
                    mSGridWidth);

        }
    };

    private List<Integer> mLostPackageIndex = new ArrayList<>();
    private List<Point> mSourcePoints;

    public Cardiograph341ViewStatic(Context context) {
        super(context);
        initObjects(context);
    }

    /**
     * mPaint, mContext, mGuideLines and mSourcePoints are created in the constructors, and
     * drawing and the data setters use them.
     */
    public Cardiograph341ViewStatic(Context context, AttributeSet attrs) {
        super(context, attrs);
        initObjects(context);
    }

    public Cardiograph341ViewStatic(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initObjects(context);
        mWidth = getMeasuredWidth();
    }

    public Cardiograph341ViewStatic(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initObjects(context);
    }

    private void initObjects(Context context) {
        mPaint = new Paint();
        mContext = context;
        mGuideLines = new float[3];
        mSourcePoints = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background and grid go first so that the wave and the lost-data blocks are drawn
        // over them.
        drawBg(canvas);
        drawSquare(canvas);
        super.onDraw(canvas);
        drawLine(canvas);
        drawLostData(canvas);
    }

    public int getSelectedViewIndex() {
        return mSelectedViewIndex;
    }

    /**
     * @param dataSet                 the points of the wave
     * @param losPackageIndex         indexes of the lost packages, drawn as red blocks
     * @param IndexOfFlag             0 ~ 11 for the 12 leads, other values for views without a wave
     * @param maxDistance             limited to 30 / initialScale
     * @param currentViewID           the id of the selected view
     * @param selectedViewID          the id of the selected view's background
     * @param currentViewBgID         the id of the current view's background, kept as the selected index when
     *                                IndexOfFlag is not a lead
     * @param rootView                the view the other views are looked up in
     * @param ratioOfWidthToFocus     multiplied by unit to get the view width
     * @param unit                    small grids per second
     * @param effectiveDataLength     used to size the guide line array
     * @param calibrationScale        标定信号值, 0 to pick one from scaleSet
     * @param sensitivityInfoCallBack receives the sensitivity, may be null
     * @param mSGridWidth             small-grid-width-unit
     */
    public void setDataSet12Leads(List<Point> dataSet, List<Integer> losPackageIndex, int IndexOfFlag, float maxDistance,
                                  int currentViewID, int selectedViewID, int currentViewBgID, View rootView,
                                  float ratioOfWidthToFocus, float unit, int effectiveDataLength,
                                  float calibrationScale, SensitivityInfoCallBack sensitivityInfoCallBack, float mSGridWidth) {
        this.mSGridWidth = mSGridWidth;
        mSourcePoints = dataSet;
        // The view is unmeasured before layout, so the height is 0 there and only a zero grid
        // count fits a scale.
        mHeight = getMeasuredHeight();
        mSelectedViewIsNull = true;
        mUnit = unit;

        // With the default initialScale of 0.03125, the limit is 960, which keeps the signal
        // within 30 small grids.
        if (maxDistance > (30F / initialScale)) {
            maxDistance = 30F / initialScale;
        }
        mMaxDistance = maxDistance;

        getTargetScale(mMaxDistance, calibrationScale);

        if (sensitivityInfoCallBack != null) {
            // The sensitivity is sent as scale times 10: 1.0 is sent as 10 and 0.5 as 5.
            sensitivityInfoCallBack.sensitivityInfoReady((int) (finalScale * 10));
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        // This is pixels per sample times the sample count. With 25 grids per second, 10 px grids
        // and 500 Hz, each sample is 0.5 px, so 5000 samples give 2500 px.
        mWidth = (float) Math.ceil(ratioOfWidthToFocus * unit * mSGridWidth / DigestFre);
        int width = (int) Math.ceil(ratioOfWidthToFocus * unit * mSGridWidth / DigestFre);
        layoutParams.width = width;

        setLayoutParams(layoutParams);
        mWidthParam = ratioOfWidthToFocus;
        // set the origin coordinates
        setCoordinateOrigin();
        mRootView = rootView;
        // to get selected process view
        initialSelectedViewObject(currentViewID, selectedViewID);

        if (IndexOfFlag < 0 || IndexOfFlag > 11) {//非波形区域，不显示
            mIndexOfFlag = IndexOfFlag;
            mSelectedViewIndex = currentViewBgID;
        } else {
            mSignalInt = IndexOfFlag;
            setCurrentViewBG(currentViewBgID);
            registerListener(currentViewID, selectedViewID);
        }
        mEffectiveDataLengthAfterDouglas = effectiveDataLength;
        getLinesArrayFromPointsList(dataSet, mEffectiveDataLengthAfterDouglas);

        // -1 means no lead has been shown in the selected view yet. Lead 0 (I) then fills it by
        // default; after that, only the lead it already shows refreshes it. When the selected view
        // itself runs this, its flag is 13 and its index is a lead, so it sends nothing further.
        if (cardiograph341ViewStaticSelected.getSelectedViewIndex() == -1) {
            if (mSignalInt == 0) {
                final Message message = mSetSelectedView.obtainMessage();
                message.arg1 = currentViewID;
                message.arg2 = selectedViewID;
                mSetSelectedView.sendMessage(message);
            }
        } else {
            if (IndexOfFlag == cardiograph341ViewStaticSelected.getSelectedViewIndex()) {
                final Message message = mSetSelectedView.obtainMessage();
                message.arg1 = currentViewID;
                message.arg2 = selectedViewID;
                mSetSelectedView.sendMessage(message);
                Log.i("blb", "cardiograph341ViewStaticSelected.getSelectedViewIndex() == indexOfFlag");
            }
            Log.i("blb", "cardiograph341ViewStaticSelected.getSelectedViewIndex() != -1");
        }

        // The indexes are copied into this view's own list, so the caller's list can change later.
        // A null list throws.
        mLostPackageIndex.clear();
        mLostPackageIndex.addAll(losPackageIndex);
        axisXStride = unit * mSGridWidth / DigestFre;

        invalidate();
    }

    /**
     * Same as the overload with an initial scale, using the default initial scale.
     *
     * @param leadModel the lead model, passed on to the enlarged view
     */
    public void setDataSet12Leads(List<Point> dataSet, List<Integer> losPackageIndex, int IndexOfFlag, float maxDistance,
                                  int currentViewID, int selectedViewID, int currentViewBgID, View rootView,
                                  float ratioOfWidthToFocus, float unit, int effectiveDataLength,
                                  float calibrationScale, SensitivityInfoCallBack sensitivityInfoCallBack, float mSGridWidth,
                                  int leadModel) {
        // The default initial scale is 0.03125, the same as the field's starting value.
        this.setDataSet12Leads(dataSet, losPackageIndex, IndexOfFlag, maxDistance, currentViewID,
                selectedViewID, currentViewBgID,
                rootView, ratioOfWidthToFocus, unit, effectiveDataLength,
                calibrationScale, sensitivityInfoCallBack, mSGridWidth, leadModel, 0.03125f);
    }

    /**
     * @param dataSet                 the points of the wave
     * @param losPackageIndex         indexes of the lost packages, drawn as red blocks
     * @param IndexOfFlag             0 ~ 11 for the 12 leads, other values for views without a wave
     * @param maxDistance             limited to 30 / initialScale
     * @param currentViewID           the id of the selected view
     * @param selectedViewID          the id of the selected view's background
     * @param currentViewBgID         the id of the current view's background, kept as the selected index when
     *                                IndexOfFlag is not a lead
     * @param rootView                the view the other views are looked up in
     * @param ratioOfWidthToFocus     multiplied by unit to get the view width
     * @param unit                    small grids per second
     * @param effectiveDataLength     used to size the guide line array
     * @param calibrationScale        标定信号值, 0 to pick one from scaleSet
     * @param sensitivityInfoCallBack receives the sensitivity, may be null
     * @param mSGridWidth             small-grid-width-unit
     * @param leadModel               the lead model, passed on to the enlarged view
     * @param initialScale            the scale applied to the raw values
     */
    public void setDataSet12Leads(List<Point> dataSet, List<Integer> losPackageIndex, int IndexOfFlag,
                                  float maxDistance, int currentViewID, int selectedViewID, int currentViewBgID,
                                  View rootView, float ratioOfWidthToFocus, float unit, int effectiveDataLength,
                                  float calibrationScale, SensitivityInfoCallBack sensitivityInfoCallBack, float mSGridWidth,
                                  int leadModel, float initialScale) {
        this.initialScale = initialScale;
        this.mSGridWidth = mSGridWidth;
        mSourcePoints = dataSet;

        mLeadModel = leadModel;

        mHeight = getMeasuredHeight();
        mSelectedViewIsNull = true;
        mUnit = unit;

        if (maxDistance > (30F / initialScale)) {
            maxDistance = 30F / initialScale;
        }
        mMaxDistance = maxDistance;

        getTargetScale(mMaxDistance, calibrationScale);

        if (sensitivityInfoCallBack != null) {
            sensitivityInfoCallBack.sensitivityInfoReady((int) (finalScale * 10));
        }
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        mWidth = (float) Math.ceil(ratioOfWidthToFocus * unit * mSGridWidth / DigestFre);

        int width = (int) Math.ceil(ratioOfWidthToFocus * unit * mSGridWidth / DigestFre);
        layoutParams.width = width;

        setLayoutParams(layoutParams);
        mWidthParam = ratioOfWidthToFocus;
        // set the origin coordinates
        setCoordinateOrigin();
        mRootView = rootView;
        // to get selected process view
        initialSelectedViewObject(currentViewID, selectedViewID);

        if (IndexOfFlag < 0 || IndexOfFlag > 11) {//非波形区域，不显示
            mIndexOfFlag = IndexOfFlag;
            mSelectedViewIndex = currentViewBgID;
        } else {
            mSignalInt = IndexOfFlag;
            setCurrentViewBG(currentViewBgID);
            registerListener(currentViewID, selectedViewID);
        }
        mEffectiveDataLengthAfterDouglas = effectiveDataLength;
        getLinesArrayFromPointsList(dataSet, mEffectiveDataLengthAfterDouglas);

        if (cardiograph341ViewStaticSelected.getSelectedViewIndex() == -1) {
            if (mSignalInt == 0) {
                final Message message = mSetSelectedView.obtainMessage();
                message.arg1 = currentViewID;
                message.arg2 = selectedViewID;
                mSetSelectedView.sendMessage(message);
            }
        } else {
            if (IndexOfFlag == cardiograph341ViewStaticSelected.getSelectedViewIndex()) {
                final Message message = mSetSelectedView.obtainMessage();
                message.arg1 = currentViewID;
                message.arg2 = selectedViewID;
                mSetSelectedView.sendMessage(message);
                Log.i("blb", "cardiograph341ViewStaticSelected.getSelectedViewIndex() == indexOfFlag");
            }
            Log.i("blb", "cardiograph341ViewStaticSelected.getSelectedViewIndex() != -1");
        }

        mLostPackageIndex.clear();
        mLostPackageIndex.addAll(losPackageIndex);
        axisXStride = mSGridWidth * unit / DigestFre;

        invalidate();
    }

    private void getLinesArrayFromPointsList(List<Point> points, int length) {
        mEffectiveGuideIndex = 0;
        mGuideLines = null;

        // The first kept point takes 2 floats and every later one 4, so n kept points fill 4n - 2
        // floats. The array holds up to length + 500 kept points before overflowing.
        mGuideLines = new float[4 * length + 2000];
        Log.i("blb", "---------mGuideLine length:" + length);
        for (int i = 0; i < points.size(); i++) {
            Point point = points.get(i);
            // Points with index -1 are skipped, and the line joins the points on either side of
            // them.
            if (point.getIndex() != -1) {
                if (mEffectiveGuideIndex == 0) {
                    mGuideLines[mEffectiveGuideIndex] = point.getX();
                    // For example, y = 320 at initialScale 0.03125 is 10 grids. At 10 px and scale
                    // 1.0, that puts it 100 px above the middle line.
                    mGuideLines[mEffectiveGuideIndex + 1] = zeroAxisy - point.getY() * initialScale * mSGridWidth * finalScale;
                    mEffectiveGuideIndex = mEffectiveGuideIndex + 2;
                } else {
                    mGuideLines[mEffectiveGuideIndex] = point.getX();
                    mGuideLines[mEffectiveGuideIndex + 1] = zeroAxisy - point.getY() * initialScale * mSGridWidth * finalScale;
                    mGuideLines[mEffectiveGuideIndex + 2] = point.getX();
                    mGuideLines[mEffectiveGuideIndex + 3] = zeroAxisy - point.getY() * initialScale * mSGridWidth * finalScale;
                    mEffectiveGuideIndex = mEffectiveGuideIndex + 4;
                }
            }
        }
    }

    private void getTargetScale(float maxDistance, float calibrationScale) {
        // This is the number of small grids the signal spans at scale 1, at most 30 after the
        // clamp. For example, 640 * 0.03125 = 20.
        int dataGridCount = (int) ((double) Math.ceil(maxDistance) * initialScale);
        if (calibrationScale == 0) {
            for (int i = 1; i < scaleSet.length; i++) {
                // get the scale number
                if (dataGridCount * scaleSet[i] <= mHeight / mSGridWidth) {
                    finalScale = scaleSet[i];
                    break;
                }
            }
        } else {
            finalScale = calibrationScale;
        }
        // the scale is at least 0.5
        if (finalScale < 0.5F) {
            finalScale = 0.5F;
        }
        this.calibrationScale = finalScale;
        // get the mExtraSpace
        mExtraSpace = (mHeight - (finalScale * dataGridCount * mSGridWidth)) / 2;
        Log.i("ecgview", "-------scale:" + finalScale + "max distance:" + mMaxDistance + ", extraSpace:" + mExtraSpace + " gridCount:" + dataGridCount);
    }

    /**
     * @param array            the raw data, sampled before drawing
     * @param indexOfFlag      0 ~ 11 for the 12 leads
     * @param maxDistance      limited to 30 / initialScale
     * @param selectedViewID   the id of the selected view
     * @param survivalViewBgID the id of the selected view's background
     * @param currentViewBgID  the id of the bg in current view
     * @param rootView         the view the other views are looked up in
     */
    private void setDataSet(float[] array, int indexOfFlag, float maxDistance, int selectedViewID,
                            int survivalViewBgID, int currentViewBgID, View rootView) {

        mSignalInt = indexOfFlag;

        mHeight = getMeasuredHeight();

        dataSource = null;
        dataSource = array;

        mSelectedViewIsNull = true;

        dataSourceAfterSample = null;
        dataSourceAfterSample = sampleData(dataSource);

        if (maxDistance > (30F / initialScale)) {
            maxDistance = 30F / initialScale;
        }
        mMaxDistance = maxDistance;

        int dataGridCount = (int) ((double) Math.ceil(mMaxDistance) * initialScale);

        // Unlike getTargetScale, this loop can pick 2F and has no 0.5 floor.
        for (int i = 0; i < scaleSet.length; i++) {
            // get the scale number
            if (dataGridCount * scaleSet[i] <= mHeight / mSGridWidth) {
                finalScale = scaleSet[i];
                break;
            }
        }

        // get the mExtraSpace
        mExtraSpace = (mHeight - (finalScale * dataGridCount * mSGridWidth)) / 2;
        Log.i("ecgview", "-------scale:" + finalScale + "max distance:" + mMaxDistance + ", extraSpace:" + mExtraSpace + " gridCount:" + dataGridCount);

        // Here 25 grids per second is fixed rather than taken from mUnit.
        axisXStride = mSGridWidth * 25f / DigestFre;
        int width = (int) Math.ceil(array.length * axisXStride);
        setViewWidth(width);
        // set the origin coordinates
        setCoordinateOrigin();
        mRootView = rootView;
        // to get the current ekgView's relevant information
        if (indexOfFlag >= 0 && indexOfFlag <= 11) {
            setCurrentViewBG(currentViewBgID);
            registerListener(selectedViewID, survivalViewBgID);
        }

        getLinesArrayFromDataSource();


        invalidate();
    }

    /**
     * The first sample is kept. Then, for each following block of DigestRate samples, the one
     * farthest from the last kept value is kept, so peaks survive. Samples 1 to 7 are skipped. For
     * example, 16 samples give d0 plus the farthest of d8 to d15 from d0. If a block holds equal
     * values, its first one is kept.
     */
    private float[] sampleData(float[] dataSource) {
        // dataSource.length / DigestRate is an integer division, so the ceil has no effect.
        float[] dataSourceAfterSample = new float[(int) Math.ceil(dataSource.length / DigestRate)];

        // for each DigestRate points, keep the one farthest from the previous sample
        int j = 0;
        for (int i = 0; i < dataSource.length; i++) {
            if (i == 0) {
                dataSourceAfterSample[j] = dataSource[i];
            } else {
                float maxDiff = 0;
                int indexOfOrig = i;
                for (int k = i; k < i + DigestRate; k++) {
                    if (Math.abs(dataSourceAfterSample[j - 1] - dataSource[k]) > maxDiff) {
                        indexOfOrig = k;
                        maxDiff = Math.abs(dataSourceAfterSample[j - 1] - dataSource[k]);
                    }
                }
                dataSourceAfterSample[j] = dataSource[indexOfOrig];
            }
            i += DigestRate - 1;
            j++;

        }
        return dataSourceAfterSample;
    }

    /**
     * set the bg of current view
     */
    private void setCurrentViewBG(int bgViewId) {
        this.cardiograph341ViewStaticCurrentBG = (Cardiograph341ViewStaticBG) mRootView.findViewById(bgViewId);
        mSetCurrentBG.sendEmptyMessage(0);
    }


    // to get selected ekgview and ekgview_bg
    private void initialSelectedViewObject(int selectedViewID, int selectedViewBgID) {
        cardiograph341ViewStaticSelected = null;
        cardiograph341ViewStaticSelected = (Cardiograph341ViewStatic) mRootView.findViewById(selectedViewID);

        cardiograph341ViewStaticSelectedBG = null;
        cardiograph341ViewStaticSelectedBG = (Cardiograph341ViewStaticBG) mRootView.findViewById(selectedViewBgID);
    }

    // define an On-click listener
    private void registerListener(final int selectedViewID, final int survivialViewBgID) {

        setOnClickListener(null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                long now = System.currentTimeMillis();
                // Two clicks within 400 ms open the enlarged view. Every click, single or double,
                // also loads this lead into the selected view.
                if (now - mLastClickTime <= 400) {
                    mLastClickTime = now;
                    //on double click
                    Intent intent = new Intent(mContext, EnlargeActivity.class);
                    intent.putExtra("calibrationScale", calibrationScale);
                    intent.putExtra("signalInt", mSignalInt);
                    intent.putExtra("smallGridWidth", mSGridWidth);
                    intent.putExtra("leadModel", mLeadModel);
                    intent.putExtra("initialScale", initialScale);
                    // The cast holds because mLostPackageIndex is only ever created as an
                    // ArrayList and then refilled in place.
                    intent.putIntegerArrayListExtra("lPIndex", (ArrayList<Integer>) mLostPackageIndex);
                    // The activity is started from a plain Context, which needs a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
                mLastClickTime = now;

                final Message message = mSetSelectedView.obtainMessage();
                message.arg1 = selectedViewID;
                message.arg2 = survivialViewBgID;
                mSetSelectedView.sendMessage(message);
            }
        });
    }
    /*set the origin coordinates*/

    private void setCoordinateOrigin() {
        zeroAxisx = 0;
        float mediumHeight = getMediumData(dataSource) * initialScale * finalScale * mSGridWidth;
        // The zero line is always the middle of the view; mediumHeight is only logged.
        zeroAxisy = getMeasuredHeight() / 2.0F;
        Log.i("ecgview", "--------yzero:" + zeroAxisy + ", mediumHeight:" + mediumHeight);
        zeroAxisxReal = zeroAxisx;
    }

    private float getMediumData(float[] mArray) {
        // An empty array gives (-200 + 200) / 2 = 0.
        float max = -200;
        float min = 200;
        for (int i = 0; i < mArray.length; i++) {
            if (max < mArray[i]) {
                max = mArray[i];
            }
            if (min > mArray[i]) {
                min = mArray[i];
            }
        }
        Log.i("ecgview", "-------maxData:" + max + ", minData:" + min);
        return ((max + min) / 2);
    }

    private void setViewWidth(int width) {

        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        layoutParams.width = width;
        Log.i("ecgview", "--------width" + width);
        setLayoutParams(layoutParams);
    }

    /**
     * 失联数据绘制方法，绘制红色矩形框标识
     */
    private void drawLostData(Canvas canvas) {

        mPaint.setColor(Color.parseColor("#88ff0000"));

        for (int i = 0; i < mLostPackageIndex.size(); i++) {

            // Each lost package covers 16 samples and its block spans 15 strides. With a stride of
            // 0.5 px, package 3 starts at sample 48, which is 24 px, and ends at 31.5 px. The
            // translucent red is drawn last, over the wave.
            float x = mLostPackageIndex.get(i) * 16;
            canvas.drawRect(x * axisXStride, 0, x * axisXStride + 15 * axisXStride, getMeasuredHeight(), mPaint);

        }
    }

    private void drawLine(Canvas canvas) {

        mPaint.setColor(mLineColor);
        Log.i("ecgview", "--------effective guide index:" + mEffectiveGuideIndex);
        // Fewer than 6 floats means fewer than two kept points, so there is no segment to draw.
        if (mEffectiveGuideIndex < 6) {
            return;
        }
        // The last 2 floats are a start point with no end, so they are left out. For example, 10
        // filled floats draw 8, which is two segments.
        canvas.drawLines(mGuideLines, 0, mEffectiveGuideIndex - 2, mPaint);

    }

    private void getLinesArrayFromDataSource() {

        signLinesArrayFromDataDataSource(mGuideLines, finalScale, zeroAxisx, zeroAxisy, zeroAxisxReal);
    }

    private void signLinesArrayFromDataDataSource(float[] lines, float pictureSensitivity, float startX, float y0, float x) {

        // One kept sample stands for 8 raw ones at 0.5 px each, so 10 * 25 * 8 / 500 = 4 px
        // between kept samples.
        float xAxisStride = mSGridWidth * 25f * DigestRate / DigestFre;
        int index = 0;
        // Each pair of neighbours writes one segment of 4 floats, so lines must hold 4 * (length -
        // 1).
        for (int i = 0; i < dataSourceAfterSample.length - 1; i++) {
            lines[index * 4] = x;
            lines[index * 4 + 1] = y0 - dataSourceAfterSample[i] * initialScale * mSGridWidth * pictureSensitivity;
            lines[index * 4 + 2] = x = x + xAxisStride;
            lines[index * 4 + 3] = y0 - dataSourceAfterSample[i + 1] * initialScale * mSGridWidth * pictureSensitivity;
            index++;
        }
    }

    /*draw white square*/
    private void drawWhiteSquare(Canvas canvas) {

        mPaint.setColor(mBlockColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), 10, 10, mPaint);
    }

    private void drawBg(Canvas canvas) {
        canvas.drawColor(mBackgroundColor);
    }

    private void drawSquare(Canvas canvas) {
        int y;
        int x;

        //画小格子
        mPaint.setColor(mSGridColor);
        mPaint.setStrokeWidth(2f);
        //画竖线
        for (y = 0; y <= Math.floor(getMeasuredWidth() / mSGridWidth); y++) {
            canvas.drawLine(y * mSGridWidth, 0, y * mSGridWidth, getMeasuredHeight(), mPaint);
        }
        //画横线
        for (x = 0; x <= Math.floor(getMeasuredHeight() / mSGridWidth); x++) {
            canvas.drawLine(0, x * mSGridWidth, getMeasuredWidth(), x * mSGridWidth, mPaint);
        }


        //画大格子
        mGridWidth = mSGridWidth * 5;
        mPaint.setColor(mGridColor);
        mPaint.setStrokeWidth(2f);
        //画竖线
        for (y = 0; y <= Math.floor(getMeasuredWidth() / mGridWidth); y++) {
            canvas.drawLine(y * mGridWidth, 0, y * mGridWidth, getMeasuredHeight(), mPaint);
        }
        //画横线
        for (x = 0; x <= Math.floor(getMeasuredHeight() / mGridWidth); x++) {
            canvas.drawLine(0, x * mGridWidth, getMeasuredWidth(), x * mGridWidth, mPaint);
        }

        // 绘制时间导联坐标，绘制秒
        if (mIndexOfFlag >= 12) {
            mPaint.setColor(Color.parseColor("#1baa00"));
            mPaint.setTextSize(mSGridWidth * 2.2f);
            mPaint.setTextAlign(Paint.Align.LEFT);
            float endX;
            canvas.drawLine(0, 0, getMeasuredWidth(), 0, mPaint);
            // This is one second in pixels: 10 px * 25 = 250 px. So a 2500 px view gets labels 0
            // to 10.
            endX = mSGridWidth * mUnit;
            int second = (int) (getMeasuredWidth() / endX);
            if (second > 0) {
                for (int i = 0; i <= second; i++) {
                    // On a white background, the text and ticks use the line colour; otherwise the
                    // text is white and the ticks are green.
                    if ("#ffffff".equals(GlobalResource.getBackgroundColor())) {
                        mPaint.setColor(mLineColor);
                    } else {
                        mPaint.setColor(Color.WHITE);
                    }

                    canvas.drawText(i + "秒", i * endX + mSGridWidth / 2, 3 * mSGridWidth, mPaint);
                    if ("#ffffff".equals(GlobalResource.getBackgroundColor())) {
                        mPaint.setColor(mLineColor);
                    } else {
                        mPaint.setColor(Color.parseColor("#1baa00"));
                    }
                    canvas.drawLine(i * endX, 0, i * endX, 2 * mSGridWidth, mPaint);
                }
            }
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    /**
     * 设置颜色
     */
    public void setStyleOfLines(String cellStyle, String bigCellStyle, String lineStyle,
                                String bgStyle) {

        if (cellStyle != null) {
            this.mSGridColor = Color.parseColor(cellStyle);
        }
        if (bigCellStyle != null) {
            this.mGridColor = Color.parseColor(bigCellStyle);
        }
        if (lineStyle != null) {
            this.mLineColor = Color.parseColor(lineStyle);
        }
        if (bgStyle != null) {
            this.mBackgroundColor = Color.parseColor(bgStyle);
        }
    }

}
