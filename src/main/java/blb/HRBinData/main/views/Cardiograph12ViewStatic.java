/*
 * Draws a static electrocardiogram page of 12 or 18 leads on a graph-paper grid, with a clickable
 * strip over each lead that opens an enlarged view of that lead. The caller passes everything to
 * one of the setDataSet12Leads overloads. That overload clamps each lead's amplitude range, picks
 * a vertical scale that fits the measured height, and places each lead's baseline. It then turns
 * the points into line-segment buffers and sizes and wires the click strips inside a parent view.
 * onDraw only reads that prepared state: it paints the background, the grid with per-second marks,
 * the traces and translucent bands over lost packages. The scale, gap and baseline fields are
 * shared by every stage, so the set-up steps must run in that order, and the view must already be
 * measured and have layout params when data is set.
 */
package blb.HRBinData.main.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import blb.HRBinData.main.activity.EnlargeActivity;
import blb.HRBinData.main.algorithm.ECGFilter;
import blb.HRBinData.main.algorithm.Point;
import blb.HRBinData.main.bean.BasePointData;
import blb.HRBinData.main.bean.EffectivePackageData;
import blb.HRBinData.main.bean.EffectivePackageData12Leads;
import blb.HRBinData.main.bean.EffectivePointData18;
import blb.HRBinData.main.others.GlobalResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe 十二/十八导联静态视图类
 * 
 */
public class Cardiograph12ViewStatic extends View {

	/**
	 * Counts of large-grid rows (hBNum), large-grid columns (vBNum) and small-grid columns
	 * (vSNum), recomputed from the measured size on each drawSquareDetail call.
	 */
	private int hBNum;
	private int vBNum;
	private int vSNum;
	// 页面上对应导联个数
	private int LEAD_COUNT;
	/**
	 * Multiplied by the per-sample stride to give the view width in pixels, so it behaves as a
	 * sample count: 5000 with a 10 px grid and 25 grids per second gives 2500 px.
	 */
	private float mScreenWidthParam;// 屏幕宽度参数
	/**
	 * onSizeChanged writes this, but getTopScaleAndBottomScale overwrites it with
	 * getMeasuredHeight before using it.
	 */
	private float height;
	/**
	 * Passed on unchanged as the lineIndex extra whenever a lead strip is clicked.
	 */
	private int mLineIndex;

	protected Context mContext;
	private SurfaceHolder sh;
	private List<EffectivePackageData> mDataSet;

	private List<EffectivePackageData12Leads> mDataSet12Leads;
	/**
	 * View ids looked up in RootView in lead order; entry i becomes the click strip for lead i, so
	 * at least 12 entries are needed, or 18 in the 18-lead layout.
	 */
	private int[] mExtraControlID;
	/**
	 * Parent searched for those ids; if an id is missing, findViewById returns null and reading
	 * its layout params fails.
	 */
	private View RootView;

	/**
	 * Default palette; setStyleOfLines can replace the line, grid, small-grid and background
	 * colours from strings.
	 */
	protected int mLineColor = Color.parseColor("#76f112");
	protected int mGridColor = Color.parseColor("#1b4200");
	protected int mSGridColor = Color.parseColor("#092100");
	protected int mBackgroundColor = Color.BLACK;
	protected int mBlockColor = Color.parseColor("#D3D3D3");// 标定框颜色
    /**
     * Read only when the calibration pulse is drawn; setStyleOfLines may switch it to the line
     * colour.
     */
    private int mColorCalibration = Color.parseColor("#D3D3D3");//标定线颜色
	/**
	 * Pixel size of one small grid; each setDataSet12Leads call replaces it, and amplitudes, gaps
	 * and strides are all expressed in multiples of it.
	 */
	protected float mSGridWidth = 10;// 小方格宽度
	/**
	 * Worked out once from the initial small-grid width, so drawSquareDetail recomputes it on each
	 * draw to follow a later mSGridWidth.
	 */
	protected float mGridWidth = mSGridWidth * 5;

	private int LEAD_COUNT_SOURCE = 8;// 源数据个数（默认为8个）

    /**
     * Together with the 500 samples per second this sets the horizontal stride: 10 px × 25 / 500 =
     * 0.5 px per sample.
     */
    private float mUnit = 25;// 每1秒对应的小方格数
	/**
	 * Samples per package as setViewWidth counts them; drawLostData works with its own package
	 * size of 16 samples.
	 */
	private int PACKAGE_LENGTH = 8;

	private float[][] dataSource;

	/**
	 * Package indices whose data was lost; drawLostData shades each one, and every click passes
	 * the list on as the lPIndex extra. The click handlers can cast it to ArrayList because it is
	 * created as one.
	 */
	private List<Integer> mLostPackageIndex = new ArrayList<Integer>();

	/**
	 * Small-grid rows kept free at the bottom, subtracted from the height both when fitting the
	 * leads and when spreading the gaps.
	 */
	private float mBottomHeightOfSGrids = 3;
	// 缩放因子数据
	private float[][] scaleSet = { { 2, 2 }, { 1, 1 }, { 0.5f, 0.5f } };
	/**
	 * Rows of candidate scales per lead group: column 0 for leads 0–5, column 1 for leads 6–11
	 * and, in this table, column 2 for leads 12–17. The automatic search starts at row 1, so the
	 * 2x row is never picked by it.
	 */
	private float[][] scaleSet18Leads = { { 2, 2, 2 }, { 1, 1, 1 }, { 0.5f, 0.5f, 0.5f } };
	/**
	 * Chosen vertical scale per lead group (leads 0–5, 6–11, 12–17), each clamped to at least 0.5;
	 * an entry a call does not set keeps its earlier value.
	 */
	private float[] finalScale = new float[3];
    /**
     * Converts raw sample units to small grids: at 0.03125, a value of 320 spans 10 small grids
     * before the group scale is applied.
     */
    private float initialScale = 0.03125f;

	/**
	 * Per-lead buffers of x,y floats laid out for Canvas.drawLines, rebuilt by
	 * getLinesArrayFromDataSource; the constructor's one-element arrays are replaced on the first
	 * data set.
	 */
	private float[] OneGuideLines;
	private float[] TwoGuideLines;
	private float[] ThreeGuideLines;
	private float[] AVRGuideLines;
	private float[] AVLGuideLines;
	private float[] AVFGuideLines;
	private float[] V1GuideLines;
	private float[] V2GuideLines;
	private float[] V3GuideLines;
	private float[] V4GuideLines;
	private float[] V5GuideLines;
	private float[] V6GuideLines;

	/**
	 * The last six buffers are built only by an 18-lead data set and stay null until then;
	 * drawLine reads them only when LEAD_COUNT is 18.
	 */
	private float[] V3RGuideLines;
	private float[] V4RGuideLines;
	private float[] V5RGuideLines;
	private float[] V7GuideLines;
	private float[] V8GuideLines;
	private float[] V9GuideLines;

	private float width;
	private float ViewVisibleWidth;
	private int ViewArrayLength = 25000;
	private ECGFilter mEcgFilter;

	private ArrayList<Point> mOneGuideList;
	private ArrayList<Point> mTwoGuideList;
	private ArrayList<Point> mThreeGuideList;
	private ArrayList<Point> mAVRGuideList;
	private ArrayList<Point> mAVLGuideList;
	private ArrayList<Point> mAVFGuideList;
	private ArrayList<Point> mV1GuideList;
	private ArrayList<Point> mV2GuideList;
	private ArrayList<Point> mV3GuideList;
	private ArrayList<Point> mV4GuideList;
	private ArrayList<Point> mV5GuideList;
	private ArrayList<Point> mV6GuideList;

	private ArrayList<Point> mV3RGuideList;
	private ArrayList<Point> mV4RGuideList;
	private ArrayList<Point> mV5RGuideList;
	private ArrayList<Point> mV7GuideList;
	private ArrayList<Point> mV8GuideList;
	private ArrayList<Point> mV9GuideList;

	/**
	 * Write positions into the matching buffers; once a lead has data each equals the number of
	 * floats written, 2 + 4 × (kept points − 1), and drawLine derives its float count from it.
	 */
	private int mOneGuideIndex;
	private int mTwoGuideIndex;
	private int mThreeGuideIndex;
	private int mAvrGuideIndex;
	private int mAvlGuideIndex;
	private int mAvfGuideIndex;
	private int mV1GuideIndex;
	private int mV2GuideIndex;
	private int mV3GuideIndex;
	private int mV4GuideIndex;
	private int mV5GuideIndex;
	private int mV6GuideIndex;

	private int mV3RGuideIndex;
	private int mV4RGuideIndex;
	private int mV5RGuideIndex;
	private int mV7GuideIndex;
	private int mV8GuideIndex;
	private int mV9GuideIndex;

	/**
	 * Samples per second, the divisor that turns small grids per second into pixels per sample.
	 */
	private float DigestFre = 500.0f;
	/**
	 * Horizontal pixels per sample; recomputed at the end of each setDataSet12Leads so
	 * drawLostData follows the new grid width and unit.
	 */
	float axisXStride = 1.0f;
	// 各导联的最大值、最小值和有效长度
	float[][] maxMinSample;
    /**
     * The first group's scale, sent as the calibrationScale extra to the enlarged view.
     */
    private float calibrationScale;

	/**
	 * Pixel gap between lead bands: the height left after the scaled ranges and the bottom rows,
	 * split into LEAD_COUNT + 1 equal parts.
	 */
	private float extraSpace;
	private int effectLength = 0;
	int numberOfSquare = 0;
	/**
	 * Passed on as the leadModel extra; only the overloads that take leadModel change it.
	 */
	private int mLeadModel;

	/**
	 * One paint is shared by every drawing step; each step sets the colour it needs, but stroke
	 * width, text settings and anti-aliasing stay on it between steps and frames.
	 */
	protected Paint mPaint = new Paint();

	/**
	 * Goes through the three-argument constructor, then gives dataSource eight rows of one sample.
	 */
	public Cardiograph12ViewStatic(Context context) {
		this(context, null);
		dataSource = new float[8][1];

	}

	public Cardiograph12ViewStatic(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Cardiograph12ViewStatic(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// The application context is kept, so the click handlers start activities from outside an
		// activity.
		mContext = context.getApplicationContext();

		mDataSet = new ArrayList<EffectivePackageData>();
		mEcgFilter = new ECGFilter();
		mEcgFilter.Init();
		// Default stride from the initial fields: 10 × 25 / 500 = 0.5 px per sample.
		axisXStride = mSGridWidth * mUnit / DigestFre;
		
		mOneGuideList = new ArrayList<Point>();
		mTwoGuideList = new ArrayList<Point>();
		mThreeGuideList = new ArrayList<Point>();
		mAVRGuideList = new ArrayList<Point>();
		mAVLGuideList = new ArrayList<Point>();
		mAVFGuideList = new ArrayList<Point>();
		mV1GuideList = new ArrayList<Point>();
		mV2GuideList = new ArrayList<Point>();
		mV3GuideList = new ArrayList<Point>();
		mV4GuideList = new ArrayList<Point>();
		mV5GuideList = new ArrayList<Point>();
		mV6GuideList = new ArrayList<Point>();

		// One-element arrays keep these fields non-null before data arrives; drawLine ignores them
		// while the write indices are 0.
		OneGuideLines = new float[1];
		TwoGuideLines = new float[1];
		ThreeGuideLines = new float[1];
		AVRGuideLines = new float[1];
		AVLGuideLines = new float[1];
		AVFGuideLines = new float[1];
		V1GuideLines = new float[1];
		V2GuideLines = new float[1];
		V3GuideLines = new float[1];
		V4GuideLines = new float[1];
		V5GuideLines = new float[1];
		V6GuideLines = new float[1];
	}

	/**
	 * Paints back to front: background fill, grid, traces over the grid, then lost-package bands
	 * on top so they tint the traces beneath. Nothing here computes layout; it only reads what
	 * setDataSet12Leads prepared.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		initDataAndBackground(canvas);

		drawSquareDetail(canvas);// 绘制方格
		drawLine(canvas);// 绘制导联线条
		drawLostData(canvas);

		super.onDraw(canvas);

	}

	// 绘制标定线条
	private void drawCalibration(Canvas canvas) {
		// Draws two pulses just right of the left edge, one at the lowest point of aVF's range
		// with the first group's scale and one at the lowest point of V6's range with the second
		// group's scale.
		mPaint.setColor(mColorCalibration);
		mPaint.setStyle(Paint.Style.STROKE);
		drawCalibration(zeroAxisAVFx + 10, YTopCelibration, finalScale[0],
				canvas);
		drawCalibration(zeroAxisV6x + 10, YBottomCelibration, finalScale[1],
				canvas);
	}

	/**
	 * Y positions for the pulses, each the lowest pixel a lead's range can reach: aVF for the top;
	 * V6 for the bottom in the 12-lead layout; V6 for the middle and V9 for the bottom in the
	 * 18-lead layout.
	 */
	float YTopCelibration;
	float YMiddleCelibration;
	float YBottomCelibration;

	// 绘制标定线条
	private void drawCalibration(float x, float y, float scale, Canvas canvas) {
		// Traces a square pulse from x+20 to x+80: flat to x+40, up by scale × 100 px, across to
		// x+60, then down and flat again. At scale 1 with a 10 px grid the step is 10 small grids;
		// at 0.5 it is 50 px.
		Path path = new Path();
		path.moveTo(x + 20.0f, y);
		path.lineTo(x + 40.0f, y);
		path.lineTo(x + 40.0f, y - scale * 100);
		path.lineTo(x + 60.0f, y - scale * 100);
		path.lineTo(x + 60.0f, y);
		path.lineTo(x + 80.0f, y);

		canvas.drawPath(path, mPaint);
	}

	/**
	 * Only records the new height; scales, gaps and baselines from the last setDataSet12Leads are
	 * not recomputed here.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.height = h;

		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 
	 * @param dataSet
	 *            data of lines
	 * @param lostPackageIndex
	 *            the index of lost packages
	 * @param extraView
	 *            root view containing the clickable area views of the lines
	 * @param mScreenWidthParam
	 *            screen width
	 * @param maxMinSample
	 *            defining maximum, minimum and effective length for each lines,
	 *            with shape of [leadNumber][3]
	 * @param mExtraControlID
	 *            holding the root view and each control view of each individual
	 *            lines
	 * @param mLineIndex
	 *            line index passed on to the enlarged view
	 * @param mUnit
	 *            small grids per second
	 * @param mWidthScale
	 *            fixed amplitude scale, 0 to choose one automatically
	 * @param sGridWidth
	 *            small grid width
	 */

	public void setDataSet12Leads(List<BasePointData> dataSet,
			List<Integer> lostPackageIndex, View extraView,
			float mScreenWidthParam, float[][] maxMinSample,
			int[] mExtraControlID, int mLineIndex, float mUnit,
			float mWidthScale, float sGridWidth) {
		// This overload leaves LEAD_COUNT, initialScale and mLeadModel as earlier calls set them;
		// on a fresh view LEAD_COUNT is 0, so both scale branches are skipped and only the first
		// eleven strips are wired, while twelve lead buffers are still built.
		this.mSGridWidth = sGridWidth;
		this.RootView = extraView;
		this.mScreenWidthParam = mScreenWidthParam;
		// getLayoutParams returns null until the view has layout params from a parent, as an
		// inflated view does, so data can be set only after that.
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		// Pixel width is samples × grid width × grids per second / 500, rounded up: 5000 × 10 × 25
		// / 500 = 2500.
		width = (float) Math
				.ceil(mSGridWidth * (mScreenWidthParam * mUnit) / DigestFre);
		lp.width = (int) Math.ceil(mScreenWidthParam * mUnit * mSGridWidth
				/ DigestFre);
		Log.i("lyj", "---------unit change 12 view:" + mUnit);
		this.setLayoutParams(lp);

		// The field takes the new unit only after the width was computed from the parameter;
		// drawSquareDetail uses it for the second marks on the next draw.
		this.mUnit = mUnit;
		this.mLineIndex = mLineIndex;
		Log.i("lyj", "------width param:" + mScreenWidthParam + ", width:"
				+ width);
		// The order matters. The scales and gap must exist before setCoordinateOrigin places the
		// baselines. The baselines must exist before point y values are computed. All of these
		// must exist before registerListeners sizes the strips.
		getTopScaleAndBottomScale(maxMinSample, mWidthScale);
		setCoordinateOrigin();
		getLinesArrayFromDataSource(dataSet, 12);
		this.mExtraControlID = mExtraControlID;
		registerListeners();
		// The elements are copied into the field, so later changes to the caller's list reach
		// neither drawLostData nor the click extras.
		this.mLostPackageIndex.clear();
		this.mLostPackageIndex.addAll(lostPackageIndex);
		axisXStride = mSGridWidth * mUnit / DigestFre;

		// Requests a redraw; onDraw then paints from the state prepared above.
		this.invalidate();

	}

	public void setDataSet12Leads(List<BasePointData> dataSet,
			List<Integer> lostPackageIndex, View extraView,
			float mScreenWidthParam, float[][] maxMinSample,
			int[] mExtraControlID, int mLineIndex, float mUnit,
			float mWidthScale, float sGridWidth, int leadModel) {
		this.mSGridWidth = sGridWidth;
		this.maxMinSample = new float[maxMinSample.length][3];
		this.RootView = extraView;
		this.mScreenWidthParam = mScreenWidthParam;
		// Differs from the first overload only by storing leadModel; LEAD_COUNT and initialScale
		// still come from earlier calls.
		this.mLeadModel = leadModel;
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		width = (float) Math
				.ceil(mSGridWidth * (mScreenWidthParam * mUnit) / DigestFre);
		lp.width = (int) Math.ceil(mScreenWidthParam * mUnit * mSGridWidth
				/ DigestFre);
		Log.i("lyj", "---------unit change 12 view:" + mUnit);
		this.setLayoutParams(lp);

		this.mUnit = mUnit;
		this.mLineIndex = mLineIndex;
		Log.i("lyj", "------width param:" + mScreenWidthParam + ", width:"
				+ width);
		getTopScaleAndBottomScale(maxMinSample, mWidthScale);
		setCoordinateOrigin();
		getLinesArrayFromDataSource(dataSet, 12);
		this.mExtraControlID = mExtraControlID;
		registerListeners();
		this.mLostPackageIndex.clear();
		this.mLostPackageIndex.addAll(lostPackageIndex);
		axisXStride = mSGridWidth * mUnit / DigestFre;

		this.invalidate();

	}

	public void setDataSet12Leads(List<BasePointData> dataSet,
			List<Integer> lostPackageIndex, View extraView,
			float mScreenWidthParam, float[][] maxMinSample,
			int[] mExtraControlID, int mLineIndex, float mUnit,
			float mWidthScale, float sGridWidth, int leadModel,
			float initialScale) {
		// Fixes the lead count at 12 and hands everything to the full overload.
		this.setDataSet12Leads(dataSet, lostPackageIndex, extraView,
				mScreenWidthParam, maxMinSample, mExtraControlID, mLineIndex,
				mUnit, mWidthScale, sGridWidth, leadModel, initialScale, 12);
	}

	public void setDataSet12Leads(List<BasePointData> dataSet,
			List<Integer> lostPackageIndex, View extraView,
			float mScreenWidthParam, float[][] maxMinSample,
			int[] mExtraControlID, int mLineIndex, float mUnit,
			float mWidthScale, float sGridWidth, int leadModel,
			float initialScale, int lineLeads) {
        // initialScale and LEAD_COUNT must be set first, because the amplitude clamp, scale fit,
        // baselines and strip sizes all read them.
        this.initialScale = initialScale;
		this.LEAD_COUNT = lineLeads;
		this.mSGridWidth = sGridWidth;
		this.RootView = extraView;
		this.mScreenWidthParam = mScreenWidthParam;
		this.mLeadModel = leadModel;
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		width = (float) Math
				.ceil(mSGridWidth * (mScreenWidthParam * mUnit) / DigestFre);
		lp.width = (int) Math.ceil(mScreenWidthParam * mUnit * mSGridWidth
				/ DigestFre);
		Log.i("lyj", "---------unit change 12 view:" + mUnit);
		this.setLayoutParams(lp);

		this.mUnit = mUnit;
		this.mLineIndex = mLineIndex;
		Log.i("lyj", "------width param:" + mScreenWidthParam + ", width:"
				+ width);
		getTopScaleAndBottomScale(maxMinSample, mWidthScale);
		setCoordinateOrigin();
		// lineLeads decides whether the last six buffers are built; it must be 18 only when every
		// entry of dataSet is an EffectivePointData18.
		getLinesArrayFromDataSource(dataSet, lineLeads);
		this.mExtraControlID = mExtraControlID;
		registerListeners();
		this.mLostPackageIndex.clear();
		this.mLostPackageIndex.addAll(lostPackageIndex);
		// Stride recomputed from the new grid width and unit, so the lost-package bands line up
		// with the traces.
		axisXStride = mSGridWidth * mUnit / DigestFre;

		this.invalidate();

	}

	/**
	 * Normalises each lead's range and picks the group scales and the gap between leads. newMaxMin
	 * needs at least one row, each [max, min, effective length] in raw units and at least three
	 * columns long, since the buffer sizing reads column 2.
	 */
	private void getTopScaleAndBottomScale(float[][] newMaxMin,
			float mTotalWidthScale) {
		// maxMinSample gets LEAD_COUNT rows, or as many as newMaxMin has if that is more. Rows
		// newMaxMin lacks stay zero and end up with the 5-grid
		// minimum span. Column 2 holds the effective length used to size the line arrays.
		this.maxMinSample = new float[Math.max(LEAD_COUNT, newMaxMin.length)][newMaxMin[0].length];
		// The caller's array is copied rather than kept, because the clamp below rewrites column
		// 0.
		for (int i = 0; i < newMaxMin.length; i++) {
			for (int j = 0; j < newMaxMin[i].length; j++) {
				maxMinSample[i][j] = newMaxMin[i][j];
			}
		}
		// 对有特殊幅值的通道进行处理
		for (int i = 0; i < maxMinSample.length; i++) {
			// tempAmp is the range in small grids at scale 1. Above 20 grids the max is pulled
			// down to min + 20 / initialScale; below 5 it is raised to min + 5 / initialScale. At
			// initialScale 1/32, a range of 1000 (31.25 grids) becomes 640, and a range of 100
			// (3.125 grids) becomes 160. Only column 0 changes, so each lead keeps its minimum.
			float tempAmp = (maxMinSample[i][0] - maxMinSample[i][1])
					* initialScale;
			if (tempAmp > 20) {
				// 幅值过大，按上限进行计算
				maxMinSample[i][0] = maxMinSample[i][1] + 2.0f / initialScale
						* 10;
			} else if (tempAmp < 5) {
				// 幅值过小，按下限进行计算
				maxMinSample[i][0] = maxMinSample[i][1] + 0.5f / initialScale
						* 10;
			}
		}

		// Sums of the clamped ranges in small grids per group: total5 for leads 0–5, total4R for
		// 6–11, and total4 for the rest, which is leads 6 onward in the 12-lead layout and 12
		// onward in the 18-lead one.
		float total5 = 0;
		float total4 = 0;
        float total4R = 0;
        // Taken from the measured size, so the view must be measured before data is set; with a
        // height of 0 no candidate fits and the gap comes out negative.
        height = getMeasuredHeight();
		if (LEAD_COUNT == 12) {
			for (int i = 0; i < maxMinSample.length; i++) {
				if (i < 6) {
					total5 += (maxMinSample[i][0] - maxMinSample[i][1])
							* initialScale;
				} else {
					total4 += (maxMinSample[i][0] - maxMinSample[i][1])
							* initialScale;
				}
			}

			// The first scale whose scaled sum fits the free rows wins. With a 1200 px height and
			// 10 px grid, 117 rows are free. Twelve leads of 8 grids each need 96 at scale 1,
			// which fits. Twelve leads of 12 grids need 144 at 1, so 72 at 0.5 is taken. If
			// neither fits, finalScale keeps its earlier values.
			if (mTotalWidthScale == 0) {
				for (int i = 1; i < scaleSet.length; i++) {
					if (scaleSet[i][0] * total5 + scaleSet[i][1] * total4 <= height
							/ mSGridWidth - mBottomHeightOfSGrids) {
						finalScale[0] = scaleSet[i][0];
						finalScale[1] = scaleSet[i][1];
						break;
					} else {
						Log.i("lyj", "impropriate scale");
					}
				}
			} else {
				// A non-zero fixed scale goes to every group without any check that it fits the
				// height.
				finalScale[0] = mTotalWidthScale;
				finalScale[1] = mTotalWidthScale;
			}
		} else if (LEAD_COUNT == 18) {
			for (int i = 0; i < maxMinSample.length; i++) {
				if (i < 6) {
					total5 += (maxMinSample[i][0] - maxMinSample[i][1])
							* initialScale;
				} else if (i < 12) {
					total4R += (maxMinSample[i][0] - maxMinSample[i][1])
							* initialScale;
				} else {
					total4 += (maxMinSample[i][0] - maxMinSample[i][1])
							* initialScale;
				}
			}
			if (mTotalWidthScale == 0) {
				for (int i = 1; i < scaleSet18Leads.length; i++) {
					if (scaleSet18Leads[i][0] * total5
							+ scaleSet18Leads[i][1] * total4R
							+ scaleSet18Leads[i][2] * total4 <= height
							/ mSGridWidth - mBottomHeightOfSGrids) {
						finalScale[0] = scaleSet18Leads[i][0];
						finalScale[1] = scaleSet18Leads[i][1];
						finalScale[2] = scaleSet18Leads[i][2];
						break;
					} else {
						Log.i("lyj", "impropriate scale");
					}
				}
			} else {
				finalScale[0] = mTotalWidthScale;
				finalScale[1] = mTotalWidthScale;
				finalScale[2] = mTotalWidthScale;
			}
		}
		// set the minimum scale
		if (finalScale[0] < 0.5f) {
			finalScale[0] = 0.5f;
		}

		if (finalScale[1] < 0.5f) {
			finalScale[1] = 0.5f;
		}

		if (finalScale[2] < 0.5f) {
			finalScale[2] = 0.5f;
		}

        calibrationScale = finalScale[0];
		Log.i("lyj", "-------finalScale:" + finalScale[0] + ", "
				+ finalScale[1]);
		if (LEAD_COUNT == 12) {

			// Pixels left after the scaled ranges and the bottom rows, shared among LEAD_COUNT + 1
			// gaps, one above each lead plus one below the last. Example: (1200 − 96 × 10 − 3 ×
			// 10) / 13 = 210 / 13 ≈ 16.2 px.
			extraSpace = (float) ((height - (finalScale[0] * total5 + finalScale[1]
					* total4) * mSGridWidth - mBottomHeightOfSGrids
					* mSGridWidth) / (LEAD_COUNT + 1));
		} else if (LEAD_COUNT == 18) {
			extraSpace = (float) ((height - (finalScale[0] * total5 + finalScale[1]
					* total4R + finalScale[2] * total4) * mSGridWidth - mBottomHeightOfSGrids
					* mSGridWidth) / (LEAD_COUNT + 1));
		}
		Log.i("lyj", "------------extra space12:" + extraSpace + ", height:"
				+ height + ", final total height:"
				+ (finalScale[0] * total5 + finalScale[1] * total4)
				* mSGridWidth);
		Log.i("lyj", "---------numberOfCount:"
				+ (numberOfSquare + LEAD_COUNT + 1));
		Log.i("lyj", "-----------sWidth:" + mSGridWidth + "height:" + height
				+ "number of count:" + (numberOfSquare + LEAD_COUNT + 1)
				+ "mSgriwidth:" + mSGridWidth);

	}

	// 设置计算的线条坐标数组
	private void getLinesArrayFromDataSource(List<BasePointData> dataSet,
			int leadLines) {

		for (int i = 0; i < maxMinSample.length; i++) {
			Log.i("lyj", "------effective length:" + maxMinSample[i][2]);
		}
		// 第1导联
		mOneGuideIndex = 0;
		// The buffer and its write index are reset together, since drawLine trusts the index to
		// count valid floats in the current buffer.
		OneGuideLines = null;

		// Four floats per point for the effective length plus 50 spare points. A lead with n kept
		// points writes 4n − 2 floats, so at most effective length + 50 points fit before an index
		// error.
		OneGuideLines = new float[((int) Math.ceil(maxMinSample[0][2])+50) * 4];

		// 第2导联
		mTwoGuideIndex = 0;
		TwoGuideLines = null;
		TwoGuideLines = new float[((int) Math.ceil(maxMinSample[1][2])+50) * 4];
		// 第3导联
		mThreeGuideIndex = 0;
		ThreeGuideLines = null;
		ThreeGuideLines = new float[((int) Math.ceil(maxMinSample[2][2])+50) * 4];
		// 第aVR导联
		mAvrGuideIndex = 0;
		AVRGuideLines = null;
		AVRGuideLines = new float[((int) Math.ceil(maxMinSample[3][2])+50) * 4];
		// 第aVL导联
		mAvlGuideIndex = 0;
		AVLGuideLines = null;
		AVLGuideLines = new float[((int) Math.ceil(maxMinSample[4][2])+50) * 4];
		// 第aVF导联
		mAvfGuideIndex = 0;
		AVFGuideLines = null;
		AVFGuideLines = new float[((int) Math.ceil(maxMinSample[5][2])+50) * 4];
		// 第V1导联
		mV1GuideIndex = 0;
		V1GuideLines = null;
		V1GuideLines = new float[((int) Math.ceil(maxMinSample[6][2])+50) * 4];
		// 第V2导联
		mV2GuideIndex = 0;
		V2GuideLines = null;
		V2GuideLines = new float[((int) Math.ceil(maxMinSample[7][2])+50) * 4];
		// 第V3导联
		mV3GuideIndex = 0;
		V3GuideLines = null;
		V3GuideLines = new float[((int) Math.ceil(maxMinSample[8][2])+50) * 4];
		// 第V4导联
		mV4GuideIndex = 0;
		V4GuideLines = null;
		V4GuideLines = new float[((int) Math.ceil(maxMinSample[9][2])+50) * 4];
		// 第V5导联
		mV5GuideIndex = 0;
		V5GuideLines = null;
		V5GuideLines = new float[((int) Math.ceil(maxMinSample[10][2])+50) * 4];
		// 第V6导联
		mV6GuideIndex = 0;
		V6GuideLines = null;
		V6GuideLines = new float[((int) Math.ceil(maxMinSample[11][2])+50) * 4];
		// The last six buffers are rebuilt only for 18 leads; a 12-lead call leaves their arrays
		// and indices as they were.
		if (leadLines == 18) {
			// 第V3R导联
			mV3RGuideIndex = 0;
			V3RGuideLines = null;
			V3RGuideLines = new float[((int) Math.ceil(maxMinSample[12][2])+50) * 4];
			// 第V4R导联
			mV4RGuideIndex = 0;
			V4RGuideLines = null;
			V4RGuideLines = new float[((int) Math.ceil(maxMinSample[13][2])+50) * 4];
			// 第V5R导联
			mV5RGuideIndex = 0;
			V5RGuideLines = null;
			V5RGuideLines = new float[((int) Math.ceil(maxMinSample[14][2])+50) * 4];
			// 第V7导联
			mV7GuideIndex = 0;
			V7GuideLines = null;
			V7GuideLines = new float[((int) Math.ceil(maxMinSample[15][2])+50) * 4];
			// 第V8导联
			mV8GuideIndex = 0;
			V8GuideLines = null;
			V8GuideLines = new float[((int) Math.ceil(maxMinSample[16][2])+50) * 4];
			// 第V9导联
			mV9GuideIndex = 0;
			V9GuideLines = null;
			V9GuideLines = new float[((int) Math.ceil(maxMinSample[17][2])+50) * 4];
		}

		// 生成线条坐标数组
		for (int i = 0; i < dataSet.size(); i++) {
			BasePointData dataBase = dataSet.get(i);
			List<Point> OneGuideData = dataBase.getOneGuideData();
			for (int j = 0; j < OneGuideData.size(); j++) {
				Point point = OneGuideData.get(j);
				// A point with index −1 is skipped without breaking the line, so the next kept
				// point is joined straight to the previous kept one.
				if (point.getIndex() == -1) {
					continue;
				}
				// The first kept point writes only its own x,y; each later point writes itself
				// twice, closing the previous segment and opening the next. Three points give p0
				// p1 p1 p2 p2 and an index of 10, and drawLine passes 8 floats: segments p0–p1 and
				// p1–p2.
				if (mOneGuideIndex == 0) {
					OneGuideLines[mOneGuideIndex] = point.getX();
					// Screen y grows downward, so the scaled sample is subtracted from the
					// baseline: 320 raw units at 1/32, with a 10 px grid at scale 1, is drawn 100
					// px above zeroAxis1y.
					OneGuideLines[mOneGuideIndex + 1] = zeroAxis1y
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					mOneGuideIndex += 2;
				} else {
					OneGuideLines[mOneGuideIndex] = point.getX();
					OneGuideLines[mOneGuideIndex + 1] = zeroAxis1y
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					OneGuideLines[mOneGuideIndex + 2] = point.getX();
					OneGuideLines[mOneGuideIndex + 3] = zeroAxis1y
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					mOneGuideIndex += 4;
				}
			}
			List<Point> TwoGuideData = dataBase.getTwoGuideData();
			for (int j = 0; j < TwoGuideData.size(); j++) {
				Point point = TwoGuideData.get(j);
				if (point.getIndex() == -1) {
					continue;
				}
				if (mTwoGuideIndex == 0) {
					TwoGuideLines[mTwoGuideIndex] = point.getX();
					TwoGuideLines[mTwoGuideIndex + 1] = zeroAxis2y
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					mTwoGuideIndex += 2;
				} else {
					TwoGuideLines[mTwoGuideIndex] = point.getX();
					TwoGuideLines[mTwoGuideIndex + 1] = zeroAxis2y
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					TwoGuideLines[mTwoGuideIndex + 2] = point.getX();
					TwoGuideLines[mTwoGuideIndex + 3] = zeroAxis2y
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					mTwoGuideIndex += 4;
				}
			}
			List<Point> ThreeGuideData = dataBase.getThreeGuideData();
			for (int j = 0; j < ThreeGuideData.size(); j++) {
				Point point = ThreeGuideData.get(j);
				if (point.getIndex() == -1) {
					continue;
				}
				if (mThreeGuideIndex == 0) {
					ThreeGuideLines[mThreeGuideIndex] = point.getX();
					ThreeGuideLines[mThreeGuideIndex + 1] = zeroAxis3y
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					mThreeGuideIndex += 2;
				} else {
					ThreeGuideLines[mThreeGuideIndex] = point.getX();
					ThreeGuideLines[mThreeGuideIndex + 1] = zeroAxis3y
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					ThreeGuideLines[mThreeGuideIndex + 2] = point.getX();
					ThreeGuideLines[mThreeGuideIndex + 3] = zeroAxis3y
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					mThreeGuideIndex += 4;
				}
			}
			List<Point> AVRGuideData = dataBase.getAVRGuideData();
			for (int j = 0; j < AVRGuideData.size(); j++) {
				Point point = AVRGuideData.get(j);
				if (point.getIndex() == -1) {
					continue;
				}
				if (mAvrGuideIndex == 0) {
					AVRGuideLines[mAvrGuideIndex] = point.getX();
					AVRGuideLines[mAvrGuideIndex + 1] = zeroAxisAVRy
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					mAvrGuideIndex += 2;
				} else {
					AVRGuideLines[mAvrGuideIndex] = point.getX();
					AVRGuideLines[mAvrGuideIndex + 1] = zeroAxisAVRy
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					AVRGuideLines[mAvrGuideIndex + 2] = point.getX();
					AVRGuideLines[mAvrGuideIndex + 3] = zeroAxisAVRy
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					mAvrGuideIndex += 4;
				}
			}
			List<Point> AVLGuideData = dataBase.getAVLGuideData();
			for (int j = 0; j < AVLGuideData.size(); j++) {
				Point point = AVLGuideData.get(j);
				if (point.getIndex() == -1) {
					continue;
				}
				if (mAvlGuideIndex == 0) {
					AVLGuideLines[mAvlGuideIndex] = point.getX();
					AVLGuideLines[mAvlGuideIndex + 1] = zeroAxisAVLy
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					mAvlGuideIndex += 2;
				} else {
					AVLGuideLines[mAvlGuideIndex] = point.getX();
					AVLGuideLines[mAvlGuideIndex + 1] = zeroAxisAVLy
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					AVLGuideLines[mAvlGuideIndex + 2] = point.getX();
					AVLGuideLines[mAvlGuideIndex + 3] = zeroAxisAVLy
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					mAvlGuideIndex += 4;
				}
			}
			List<Point> AVFGuideData = dataBase.getAVFGuideData();
			for (int j = 0; j < AVFGuideData.size(); j++) {
				Point point = AVFGuideData.get(j);
				if (point.getIndex() == -1) {
					continue;
				}
				if (mAvfGuideIndex == 0) {
					AVFGuideLines[mAvfGuideIndex] = point.getX();
					AVFGuideLines[mAvfGuideIndex + 1] = zeroAxisAVFy
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					mAvfGuideIndex += 2;
				} else {
					AVFGuideLines[mAvfGuideIndex] = point.getX();
					AVFGuideLines[mAvfGuideIndex + 1] = zeroAxisAVFy
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					AVFGuideLines[mAvfGuideIndex + 2] = point.getX();
					AVFGuideLines[mAvfGuideIndex + 3] = zeroAxisAVFy
							- point.getY() * initialScale * mSGridWidth * finalScale[0];
					mAvfGuideIndex += 4;
				}
			}
			// From V1 on, the second group's scale finalScale[1] applies, matching the sums the
			// height fit used.
			List<Point> V1GuideData = dataBase.getV1GuideData();
			for (int j = 0; j < V1GuideData.size(); j++) {
				Point point = V1GuideData.get(j);
				if (point.getIndex() == -1) {
					continue;
				}
				if (mV1GuideIndex == 0) {
					V1GuideLines[mV1GuideIndex] = point.getX();
					V1GuideLines[mV1GuideIndex + 1] = zeroAxisV1y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					mV1GuideIndex += 2;
				} else {
					V1GuideLines[mV1GuideIndex] = point.getX();
					V1GuideLines[mV1GuideIndex + 1] = zeroAxisV1y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					V1GuideLines[mV1GuideIndex + 2] = point.getX();
					V1GuideLines[mV1GuideIndex + 3] = zeroAxisV1y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					mV1GuideIndex += 4;
				}
			}
			List<Point> V2GuideData = dataBase.getV2GuideData();
			for (int j = 0; j < V2GuideData.size(); j++) {
				Point point = V2GuideData.get(j);
				if (point.getIndex() == -1) {
					continue;
				}
				if (mV2GuideIndex == 0) {
					V2GuideLines[mV2GuideIndex] = point.getX();
					V2GuideLines[mV2GuideIndex + 1] = zeroAxisV2y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					mV2GuideIndex += 2;
				} else {
					V2GuideLines[mV2GuideIndex] = point.getX();
					V2GuideLines[mV2GuideIndex + 1] = zeroAxisV2y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					V2GuideLines[mV2GuideIndex + 2] = point.getX();
					V2GuideLines[mV2GuideIndex + 3] = zeroAxisV2y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					mV2GuideIndex += 4;
				}
			}
			List<Point> V3GuideData = dataBase.getV3GuideData();
			for (int j = 0; j < V3GuideData.size(); j++) {
				Point point = V3GuideData.get(j);
				if (point.getIndex() == -1) {
					continue;
				}
				if (mV3GuideIndex == 0) {
					V3GuideLines[mV3GuideIndex] = point.getX();
					V3GuideLines[mV3GuideIndex + 1] = zeroAxisV3y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					mV3GuideIndex += 2;
				} else {
					V3GuideLines[mV3GuideIndex] = point.getX();
					V3GuideLines[mV3GuideIndex + 1] = zeroAxisV3y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					V3GuideLines[mV3GuideIndex + 2] = point.getX();
					V3GuideLines[mV3GuideIndex + 3] = zeroAxisV3y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					mV3GuideIndex += 4;
				}
			}
			List<Point> V4GuideData = dataBase.getV4GuideData();
			for (int j = 0; j < V4GuideData.size(); j++) {
				Point point = V4GuideData.get(j);
				if (point.getIndex() == -1) {
					continue;
				}
				if (mV4GuideIndex == 0) {
					V4GuideLines[mV4GuideIndex] = point.getX();
					V4GuideLines[mV4GuideIndex + 1] = zeroAxisV4y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					mV4GuideIndex += 2;
				} else {
					V4GuideLines[mV4GuideIndex] = point.getX();
					V4GuideLines[mV4GuideIndex + 1] = zeroAxisV4y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					V4GuideLines[mV4GuideIndex + 2] = point.getX();
					V4GuideLines[mV4GuideIndex + 3] = zeroAxisV4y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					mV4GuideIndex += 4;
				}
			}
			List<Point> V5GuideData = dataBase.getV5GuideData();
			for (int j = 0; j < V5GuideData.size(); j++) {
				Point point = V5GuideData.get(j);
				if (point.getIndex() == -1) {
					continue;
				}
				if (mV5GuideIndex == 0) {
					V5GuideLines[mV5GuideIndex] = point.getX();
					V5GuideLines[mV5GuideIndex + 1] = zeroAxisV5y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					mV5GuideIndex += 2;
				} else {
					V5GuideLines[mV5GuideIndex] = point.getX();
					V5GuideLines[mV5GuideIndex + 1] = zeroAxisV5y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					V5GuideLines[mV5GuideIndex + 2] = point.getX();
					V5GuideLines[mV5GuideIndex + 3] = zeroAxisV5y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					mV5GuideIndex += 4;
				}
			}
			List<Point> V6GuideData = dataBase.getV6GuideData();
			for (int j = 0; j < V6GuideData.size(); j++) {
				Point point = V6GuideData.get(j);
				if (point.getIndex() == -1) {
					continue;
				}
				if (mV6GuideIndex == 0) {
					V6GuideLines[mV6GuideIndex] = point.getX();
					V6GuideLines[mV6GuideIndex + 1] = zeroAxisV6y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					mV6GuideIndex += 2;
				} else {
					V6GuideLines[mV6GuideIndex] = point.getX();
					V6GuideLines[mV6GuideIndex + 1] = zeroAxisV6y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					V6GuideLines[mV6GuideIndex + 2] = point.getX();
					V6GuideLines[mV6GuideIndex + 3] = zeroAxisV6y
							- point.getY() * initialScale * mSGridWidth * finalScale[1];
					mV6GuideIndex += 4;
				}
			}

			if (leadLines == 18) {
				// In the 18-lead case every entry must be an EffectivePointData18; any other
				// BasePointData fails this cast with a ClassCastException.
				EffectivePointData18 dataBase18 = (EffectivePointData18) dataSet
						.get(i);
				// These last six leads use finalScale[2], the third group's scale, against their
				// own baselines.
				List<Point> V3RGuideData = dataBase18.getV3RGuideData();
				for (int j = 0; j < V3RGuideData.size(); j++) {
					Point point = V3RGuideData.get(j);
					if (point.getIndex() == -1) {
						continue;
					}
					if (mV3RGuideIndex == 0) {
						V3RGuideLines[mV3RGuideIndex] = point.getX();
						V3RGuideLines[mV3RGuideIndex + 1] = zeroAxisV3Ry
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						mV3RGuideIndex += 2;
					} else {
						V3RGuideLines[mV3RGuideIndex] = point.getX();
						V3RGuideLines[mV3RGuideIndex + 1] = zeroAxisV3Ry
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						V3RGuideLines[mV3RGuideIndex + 2] = point.getX();
						V3RGuideLines[mV3RGuideIndex + 3] = zeroAxisV3Ry
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						mV3RGuideIndex += 4;
					}
				}
				List<Point> V4RGuideData = dataBase18.getV4RGuideData();
				for (int j = 0; j < V4RGuideData.size(); j++) {
					Point point = V4RGuideData.get(j);
					if (point.getIndex() == -1) {
						continue;
					}
					if (mV4RGuideIndex == 0) {
						V4RGuideLines[mV4RGuideIndex] = point.getX();
						V4RGuideLines[mV4RGuideIndex + 1] = zeroAxisV4Ry
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						mV4RGuideIndex += 2;
					} else {
						V4RGuideLines[mV4RGuideIndex] = point.getX();
						V4RGuideLines[mV4RGuideIndex + 1] = zeroAxisV4Ry
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						V4RGuideLines[mV4RGuideIndex + 2] = point.getX();
						V4RGuideLines[mV4RGuideIndex + 3] = zeroAxisV4Ry
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						mV4RGuideIndex += 4;
					}
				}
				List<Point> V5RGuideData = dataBase18.getV5RGuideData();
				for (int j = 0; j < V5RGuideData.size(); j++) {
					Point point = V5RGuideData.get(j);
					if (point.getIndex() == -1) {
						continue;
					}
					if (mV5RGuideIndex == 0) {
						V5RGuideLines[mV5RGuideIndex] = point.getX();
						V5RGuideLines[mV5RGuideIndex + 1] = zeroAxisV5Ry
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						mV5RGuideIndex += 2;
					} else {
						V5RGuideLines[mV5RGuideIndex] = point.getX();
						V5RGuideLines[mV5RGuideIndex + 1] = zeroAxisV5Ry
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						V5RGuideLines[mV5RGuideIndex + 2] = point.getX();
						V5RGuideLines[mV5RGuideIndex + 3] = zeroAxisV5Ry
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						mV5RGuideIndex += 4;
					}
				}
				List<Point> V7GuideData = dataBase18.getV7GuideData();
				for (int j = 0; j < V7GuideData.size(); j++) {
					Point point = V7GuideData.get(j);
					if (point.getIndex() == -1) {
						continue;
					}
					if (mV7GuideIndex == 0) {
						V7GuideLines[mV7GuideIndex] = point.getX();
						V7GuideLines[mV7GuideIndex + 1] = zeroAxisV7y
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						mV7GuideIndex += 2;
					} else {
						V7GuideLines[mV7GuideIndex] = point.getX();
						V7GuideLines[mV7GuideIndex + 1] = zeroAxisV7y
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						V7GuideLines[mV7GuideIndex + 2] = point.getX();
						V7GuideLines[mV7GuideIndex + 3] = zeroAxisV7y
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						mV7GuideIndex += 4;
					}
				}
				List<Point> V8GuideData = dataBase18.getV8GuideData();
				for (int j = 0; j < V8GuideData.size(); j++) {
					Point point = V8GuideData.get(j);
					if (point.getIndex() == -1) {
						continue;
					}
					if (mV8GuideIndex == 0) {
						V8GuideLines[mV8GuideIndex] = point.getX();
						V8GuideLines[mV8GuideIndex + 1] = zeroAxisV8y
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						mV8GuideIndex += 2;
					} else {
						V8GuideLines[mV8GuideIndex] = point.getX();
						V8GuideLines[mV8GuideIndex + 1] = zeroAxisV8y
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						V8GuideLines[mV8GuideIndex + 2] = point.getX();
						V8GuideLines[mV8GuideIndex + 3] = zeroAxisV8y
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						mV8GuideIndex += 4;
					}
				}
				List<Point> V9GuideData = dataBase18.getV9GuideData();
				for (int j = 0; j < V9GuideData.size(); j++) {
					Point point = V9GuideData.get(j);
					if (point.getIndex() == -1) {
						continue;
					}
					if (mV9GuideIndex == 0) {
						V9GuideLines[mV9GuideIndex] = point.getX();
						V9GuideLines[mV9GuideIndex + 1] = zeroAxisV9y
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						mV9GuideIndex += 2;
					} else {
						V9GuideLines[mV9GuideIndex] = point.getX();
						V9GuideLines[mV9GuideIndex + 1] = zeroAxisV9y
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						V9GuideLines[mV9GuideIndex + 2] = point.getX();
						V9GuideLines[mV9GuideIndex + 3] = zeroAxisV9y
								- point.getY() * initialScale * mSGridWidth * finalScale[2];
						mV9GuideIndex += 4;
					}
				}
			}
		}

	}

	/**
	 * Sizes the view from a package count instead of a sample count: width = stride × packages ×
	 * 8, so 100 packages at 0.5 px per sample give 400 px. Click strips and buffers are left as
	 * they are.
	 */
	private void setViewWidth(int viewWidth) {
		width = axisXStride * viewWidth * PACKAGE_LENGTH;
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		lp.width = (int) Math.ceil(width);
		this.setLayoutParams(lp);
	}

	// 注册各个区域的点击事件
	private void registerListeners() {
		// Lead 0's strip also covers the top gap. Its height, zeroAxis1y + gap / 2 − min0 × k,
		// reduces to 1.5 gaps plus lead 0's range. Middle strips get one gap plus their range, and
		// the last gets 1.5 gaps plus its range. Together the strips span the height less the
		// bottom rows.
		View View1 = RootView.findViewById(mExtraControlID[0]);
		ViewGroup.LayoutParams lp = View1.getLayoutParams();
		// Each strip is as wide as the view, so a tap anywhere along a lead opens it.
		lp.width = (int) Math.ceil(width);
		lp.height = (int) (zeroAxis1y + extraSpace / 2.0f - maxMinSample[0][1]
				* initialScale * mSGridWidth * finalScale[0]);
		View1.setLayoutParams(lp);
		View1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The extras read fields at click time, not at registration, so they carry the
				// values of the latest data set.
				Intent intent = new Intent(mContext, EnlargeActivity.class);
                intent.putExtra("calibrationScale", calibrationScale);
                intent.putExtra("signalInt", 0);
				intent.putExtra("lineIndex", mLineIndex);
				intent.putExtra("smallGridWidth", mSGridWidth);
				intent.putExtra("leadModel", mLeadModel);
                intent.putExtra("initialScale", initialScale);
				// The cast holds because the field is created as an ArrayList.
				intent.putIntegerArrayListExtra("lPIndex",
						(ArrayList<Integer>) mLostPackageIndex);
				// Required because mContext is the application context, and an activity started
				// from outside an activity needs a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

		// Leads 1–5 use the first group's scale and 6–10 the second's, the same scales their
		// traces were drawn with.
		registerListener(mExtraControlID[1], 1, finalScale[0]);
		registerListener(mExtraControlID[2], 2, finalScale[0]);
		registerListener(mExtraControlID[3], 3, finalScale[0]);
		registerListener(mExtraControlID[4], 4, finalScale[0]);
		registerListener(mExtraControlID[5], 5, finalScale[0]);
		registerListener(mExtraControlID[6], 6, finalScale[1]);
		registerListener(mExtraControlID[7], 7, finalScale[1]);
		registerListener(mExtraControlID[8], 8, finalScale[1]);
		registerListener(mExtraControlID[9], 9, finalScale[1]);
		registerListener(mExtraControlID[10], 10, finalScale[1]);
		// The last strip, lead 11 or lead 17, takes the extra half gap at the bottom; in the
		// 18-lead layout lead 11 becomes an ordinary middle strip with the second scale.
		if (LEAD_COUNT == 12) {
			View View12 = RootView.findViewById(mExtraControlID[11]);
			ViewGroup.LayoutParams lp12 = View12.getLayoutParams();
			lp12.width = (int) Math.ceil(width);
			// 1.5 gaps plus lead 11's scaled range: a 16 px gap and 8 grids at scale 1 with a 10
			// px grid give 24 + 80 = 104 px.
			lp12.height = (int) (extraSpace * 3 / 2.0f
                    + (maxMinSample[11][0] - maxMinSample[11][1]) * initialScale
					* mSGridWidth * finalScale[1]);
			View12.setLayoutParams(lp12);

			View12.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, EnlargeActivity.class);
                    intent.putExtra("calibrationScale", calibrationScale);
                    intent.putExtra("signalInt", 11);
					intent.putExtra("lineIndex", mLineIndex);
					intent.putExtra("smallGridWidth", mSGridWidth);
					intent.putExtra("leadModel", mLeadModel);
                    intent.putExtra("initialScale", initialScale);
					intent.putIntegerArrayListExtra("lPIndex",
							(ArrayList<Integer>) mLostPackageIndex);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		} else if (LEAD_COUNT == 18) {
			registerListener(mExtraControlID[11], 11, finalScale[1]);
			registerListener(mExtraControlID[12], 12, finalScale[2]);
			registerListener(mExtraControlID[13], 13, finalScale[2]);
			registerListener(mExtraControlID[14], 14, finalScale[2]);
			registerListener(mExtraControlID[15], 15, finalScale[2]);
			registerListener(mExtraControlID[16], 16, finalScale[2]);
			View View12 = RootView.findViewById(mExtraControlID[17]);
			ViewGroup.LayoutParams lp12 = View12.getLayoutParams();
			lp12.width = (int) Math.ceil(width);
			lp12.height = (int) (extraSpace * 3 / 2.0f
                    + (maxMinSample[17][0] - maxMinSample[17][1]) * initialScale
					* mSGridWidth * finalScale[2]);
			View12.setLayoutParams(lp12);

			View12.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, EnlargeActivity.class);
                    intent.putExtra("calibrationScale", calibrationScale);
					intent.putExtra("signalInt", 17);
					intent.putExtra("lineIndex", mLineIndex);
					intent.putExtra("smallGridWidth", mSGridWidth);
					intent.putExtra("leadModel", mLeadModel);
                    intent.putExtra("initialScale", initialScale);
					intent.putIntegerArrayListExtra("lPIndex",
							(ArrayList<Integer>) mLostPackageIndex);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}

	}

	/**
	 * Sizes one middle strip to a gap plus its lead's scaled range and makes it open the enlarged
	 * view for that lead. signalInt is both the maxMinSample row and the signalInt extra, and the
	 * finalScale parameter hides the field, so the caller supplies the group scale. Example: a 16
	 * px gap with 8 grids at 0.5 on a 10 px grid gives 56 px.
	 */
	private void registerListener(int ViewID, int signalInt, float finalScale) {
		// Final copy captured by the click handler below.
		final int arrayIndex = signalInt;
		View viewWidget = RootView.findViewById(ViewID);
		ViewGroup.LayoutParams lpWidget = viewWidget.getLayoutParams();
		lpWidget.width = (int) Math.ceil(width);
		lpWidget.height = (int) (extraSpace + (maxMinSample[arrayIndex][0] - maxMinSample[arrayIndex][1])
                * initialScale * mSGridWidth * finalScale);
		viewWidget.setLayoutParams(lpWidget);

		viewWidget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EnlargeActivity.class);
                intent.putExtra("calibrationScale", calibrationScale);
				intent.putExtra("signalInt", arrayIndex);
				intent.putExtra("lineIndex", mLineIndex);
				intent.putExtra("smallGridWidth", mSGridWidth);
				intent.putExtra("leadModel", mLeadModel);
                intent.putExtra("initialScale", initialScale);
				intent.putIntegerArrayListExtra("lPIndex",
						(ArrayList<Integer>) mLostPackageIndex);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

	}

	/**
	 * Paints the small grid, the large grid every five small cells, a top border, and per-second
	 * labels with ticks. Counts come from the measured size at draw time, and the loops run to ≤
	 * so a last line falls on the right and bottom edges when the size is an exact multiple.
	 */
	private void drawSquareDetail(Canvas canvas) {
		vSNum = (int) (getMeasuredWidth() / mSGridWidth);
		mPaint.setColor(mSGridColor);
		mPaint.setStrokeWidth(2);
		mPaint.setTextSize(mSGridWidth * 1.8f);
		for (int i = 0; i <= vSNum; i++) {
			canvas.drawLine(i * mSGridWidth, 0, i * mSGridWidth,
					getMeasuredHeight(), mPaint);

		}

		for (int i = 0; i <= (getMeasuredHeight() / mSGridWidth); i++) {
			canvas.drawLine(0, i * mSGridWidth, getMeasuredWidth(), i
					* mSGridWidth, mPaint);
		}

		mGridWidth = mSGridWidth * 5;
		mPaint.setColor(mGridColor);

		vBNum = (int) (getMeasuredWidth() / mGridWidth);
		for (int i = 0; i <= vBNum; i++) {
			canvas.drawLine(i * mGridWidth, 0, i * mGridWidth,
					getMeasuredHeight(), mPaint);
		}

		hBNum = (int) (getMeasuredHeight() / mGridWidth);
		for (int i = 0; i <= hBNum; i++) {
			canvas.drawLine(0, i * mGridWidth, getMeasuredWidth(), i
					* mGridWidth, mPaint);
		}

		mPaint.setColor(Color.parseColor("#1baa00"));
		mPaint.setTextSize(mSGridWidth * 2.2f);
		mPaint.setTextAlign(Paint.Align.LEFT);
		canvas.drawLine(0, 0, getMeasuredWidth(), 0, mPaint);
		float biaozhiHeight = mSGridWidth;
		// One second spans mUnit small grids: 25 × 10 px = 250 px, so a 2500 px view gets labels 0
		// through 10.
		float biaozhiSecond = biaozhiHeight * mUnit;
        int secondNumber = (int) (getMeasuredWidth() / biaozhiSecond);
		// A view narrower than one second gets no labels or ticks.
		if (secondNumber > 0) {
			for (int i = 0; i <= secondNumber; i++) {
				// When GlobalResource reports a white background, label and tick take the line
				// colour; otherwise the label is white and the tick uses the top border's colour.
				if ("#ffffff".equals(GlobalResource
						.getBackgroundColor())) {
					mPaint.setColor(mLineColor);
				} else {
					mPaint.setColor(Color.WHITE);
				}
				String biaozhiPX = String.valueOf(i) + "秒";
				// Each label sits half a small grid right of its tick with its baseline three
				// small grids down; the tick covers the top two small grids.
				canvas.drawText(biaozhiPX, i * biaozhiSecond + mSGridWidth / 2f,
						mSGridWidth * 3, mPaint);
				if ("#ffffff".equals(GlobalResource
						.getBackgroundColor())) {
					mPaint.setColor(mLineColor);
				} else {
					mPaint.setColor(Color.parseColor("#1baa00"));
				}
				canvas.drawLine(i * biaozhiSecond, 0, i * biaozhiSecond,
						mSGridWidth * 2, mPaint);
			}
		}

	}

	/**
	 * 
	 * @describe draws the background colour
	 */
	private void initDataAndBackground(Canvas canvas) {

		// 画背景
		canvas.drawColor(mBackgroundColor);

	}

	// 各导联零点坐标
	float zeroAxis1y;
	/**
	 * setCoordinateOrigin sets every x origin and its Real copy to 0; the y fields hold each
	 * lead's baseline in view pixels.
	 */
	float zeroAxis1x;
	float zeroAxis1xReal;
	float zeroAxis2y;
	float zeroAxis2x;
	float zeroAxis2xReal;
	float zeroAxis3y;
	float zeroAxis3x;
	float zeroAxis3xReal;
	float zeroAxisAVRy;
	float zeroAxisAVRx;
	float zeroAxisAVRxReal;
	float zeroAxisAVLy;
	float zeroAxisAVLx;
	float zeroAxisAVLxReal;
	float zeroAxisAVFy;
	float zeroAxisAVFx;
	float zeroAxisAVFxReal;
	float zeroAxisV1y;
	float zeroAxisV1x;
	float zeroAxisV1xReal;
	float zeroAxisV2y;
	float zeroAxisV2x;
	float zeroAxisV2xReal;
	float zeroAxisV3y;
	float zeroAxisV3x;
	float zeroAxisV3xReal;
	float zeroAxisV4y;
	float zeroAxisV4x;
	float zeroAxisV4xReal;
	float zeroAxisV5y;
	float zeroAxisV5x;
	float zeroAxisV5xReal;
	float zeroAxisV6y;
	float zeroAxisV6x;
	float zeroAxisV6xReal;

	float zeroAxisV3Ry;
	float zeroAxisV3Rx;
	float zeroAxisV3RxReal;
	float zeroAxisV4Ry;
	float zeroAxisV4Rx;
	float zeroAxisV4RxReal;
	float zeroAxisV5Ry;
	float zeroAxisV5Rx;
	float zeroAxisV5RxReal;
	float zeroAxisV7y;
	float zeroAxisV7x;
	float zeroAxisV7xReal;
	float zeroAxisV8y;
	float zeroAxisV8x;
	float zeroAxisV8xReal;
	float zeroAxisV9y;
	float zeroAxisV9x;
	float zeroAxisV9xReal;

	// 设置X、Y轴原点坐标位置
	private void setCoordinateOrigin() {
		// Baselines stack from the top: baseline_i = baseline_{i−1} + gap + (max_i − min_{i−1}) ×
		// k, with k = initialScale × grid width × group scale. With a 16 px gap, k = 0.3125, and
		// leads of max 320 and min −320, lead 0 sits at 16 + 100 = 116 and lead 1 at 116 + 16 +
		// 200 = 332.
		zeroAxis1x = 0;
		zeroAxis1y = extraSpace + maxMinSample[0][0] * mSGridWidth * initialScale * finalScale[0];

		Log.i("lyj", "---------extraSpace:" + extraSpace + "max0:"
                + maxMinSample[0][0] * mSGridWidth * initialScale * finalScale[0]);
		zeroAxis1xReal = zeroAxis1x;
		zeroAxis2x = 0;
		// Written out from the top rather than from zeroAxis1y, but equal to the same recurrence.
		zeroAxis2y = extraSpace
				* 2
				+ (maxMinSample[0][0] - maxMinSample[0][1]
						+ maxMinSample[1][0]) * initialScale * mSGridWidth
                * finalScale[0];
		zeroAxis2xReal = zeroAxis2x;
		zeroAxis3x = 0;
		zeroAxis3y = extraSpace
				* 3
				+ (maxMinSample[0][0] - maxMinSample[0][1]
						+ maxMinSample[1][0] - maxMinSample[1][1] + maxMinSample[2][0])
                * initialScale * mSGridWidth * finalScale[0];
		zeroAxis3xReal = zeroAxis3x;

		zeroAxisAVRx = 0;
		zeroAxisAVRy = zeroAxis3y + extraSpace
				+ (maxMinSample[3][0] - maxMinSample[2][1]) * initialScale
				* mSGridWidth * finalScale[0];
		zeroAxisAVRxReal = zeroAxisAVRx;

		zeroAxisAVLx = 0;
		zeroAxisAVLy = zeroAxisAVRy + extraSpace
				+ (maxMinSample[4][0] - maxMinSample[3][1]) * initialScale
				* mSGridWidth * finalScale[0];
		zeroAxisAVLxReal = zeroAxisAVLx;

		zeroAxisAVFx = 0;
		zeroAxisAVFy = zeroAxisAVLy + extraSpace
				+ (maxMinSample[5][0] - maxMinSample[4][1]) * initialScale
				* mSGridWidth * finalScale[0];
		zeroAxisAVFxReal = zeroAxisAVFx;

		zeroAxisV1x = 0;
		// At the switch from the first group to the second, the previous lead's min is scaled with
		// finalScale[0] and the new max with finalScale[1], as each trace is.
		zeroAxisV1y = zeroAxisAVFy + extraSpace +
                maxMinSample[6][0] * initialScale
				* mSGridWidth * finalScale[1] - maxMinSample[5][1]
				* initialScale * mSGridWidth * finalScale[0];
		zeroAxisV1xReal = zeroAxisV1x;

		zeroAxisV2x = 0;
		zeroAxisV2y = zeroAxisV1y + extraSpace
				+ (maxMinSample[7][0] - maxMinSample[6][1]) * initialScale
				* mSGridWidth * finalScale[1];
		zeroAxisV2xReal = zeroAxisV2x;

		zeroAxisV3x = 0;
		zeroAxisV3y = zeroAxisV2y + extraSpace
				+ (maxMinSample[8][0] - maxMinSample[7][1]) * initialScale
				* mSGridWidth * finalScale[1];
		zeroAxisV3xReal = zeroAxisV3x;

		zeroAxisV4x = 0;
		zeroAxisV4y = zeroAxisV3y + extraSpace
				+ (maxMinSample[9][0] - maxMinSample[8][1]) * initialScale
				* mSGridWidth * finalScale[1];
		zeroAxisV4xReal = zeroAxisV4x;

		zeroAxisV5x = 0;
		zeroAxisV5y = zeroAxisV4y + extraSpace
				+ (maxMinSample[10][0] - maxMinSample[9][1]) * initialScale
				* mSGridWidth * finalScale[1];
		zeroAxisV5xReal = zeroAxisV5x;

		zeroAxisV6x = 0;
		zeroAxisV6y = zeroAxisV5y + extraSpace
				+ (maxMinSample[11][0] - maxMinSample[10][1]) * initialScale
				* mSGridWidth * finalScale[1];
		zeroAxisV6xReal = zeroAxisV6x;

		// Each calibration y is a lead's baseline minus its scaled min, the lowest pixel its trace
		// can reach.
		YTopCelibration = zeroAxisAVFy - maxMinSample[5][1] * initialScale
				* mSGridWidth * finalScale[0];
		YBottomCelibration = zeroAxisV6y - maxMinSample[11][1] * initialScale
				* mSGridWidth * finalScale[1];

		// The six extra baselines continue the stack only in the 18-lead layout; otherwise they
		// keep their earlier values.
		if (LEAD_COUNT == 18) {
			zeroAxisV3Rx = 0;
			zeroAxisV3Ry = zeroAxisV6y + extraSpace
					+ (maxMinSample[12][0] - maxMinSample[11][1]) * initialScale
					* mSGridWidth * finalScale[2];
			zeroAxisV3RxReal = zeroAxisV3Rx;

			zeroAxisV4Rx = 0;
			zeroAxisV4Ry = zeroAxisV3Ry + extraSpace
					+ (maxMinSample[13][0] - maxMinSample[12][1]) * initialScale
					* mSGridWidth * finalScale[2];
			zeroAxisV4RxReal = zeroAxisV4Rx;

			zeroAxisV5Rx = 0;
			zeroAxisV5Ry = zeroAxisV4Ry + extraSpace
					+ (maxMinSample[14][0] - maxMinSample[13][1]) * initialScale
					* mSGridWidth * finalScale[2];
			zeroAxisV5RxReal = zeroAxisV5Rx;

			zeroAxisV7x = 0;
			zeroAxisV7y = zeroAxisV5Ry + extraSpace
					+ (maxMinSample[15][0] - maxMinSample[14][1]) * initialScale
					* mSGridWidth * finalScale[2];
			zeroAxisV7xReal = zeroAxisV7x;

			zeroAxisV8x = 0;
			zeroAxisV8y = zeroAxisV7y + extraSpace
					+ (maxMinSample[16][0] - maxMinSample[15][1]) * initialScale
					* mSGridWidth * finalScale[2];
			zeroAxisV8xReal = zeroAxisV8x;

			zeroAxisV9x = 0;
			zeroAxisV9y = zeroAxisV8y + extraSpace
					+ (maxMinSample[17][0] - maxMinSample[16][1]) * initialScale
					* mSGridWidth * finalScale[2];
			zeroAxisV9xReal = zeroAxisV9x;

			// Reassigned in the 18-lead layout so the bottom marker moves to V9 and V6's becomes
			// the middle one.
			YTopCelibration = zeroAxisAVFy - maxMinSample[5][1] * initialScale
					* mSGridWidth * finalScale[0];
			YMiddleCelibration = zeroAxisV6y - maxMinSample[11][1]
					* initialScale * mSGridWidth * finalScale[1];
			YBottomCelibration = zeroAxisV9y - maxMinSample[17][1]
					* initialScale * mSGridWidth * finalScale[2];
		}

	}

	/**
	 * Shades each lost package as a translucent red band the full height of the view, drawn after
	 * the traces so they show through. Package p starts at sample p × 16 and spans 15 samples: at
	 * 0.5 px per sample, package 3 covers x 24 to 31.5 px.
	 */
	private void drawLostData(Canvas canvas) {
		mPaint.setColor(Color.parseColor("#88ff0000"));
		for (int i = 0; i < mLostPackageIndex.size(); i++) {
			float viewPos = mLostPackageIndex.get(i) * 16;
			canvas.drawRect(viewPos * axisXStride, 0, viewPos * axisXStride
					+ axisXStride * 15, getMeasuredHeight(), mPaint);
		}
	}

	// 绘制导联线条
	private void drawLine(Canvas canvas) {
		// 画第一导联点连线
		mPaint.setColor(mLineColor);
		// Anti-aliasing is switched on here and stays on the shared paint, so grid lines drawn in
		// later frames use it too.
		mPaint.setAntiAlias(true);
		// Times the drawLines calls and logs the elapsed milliseconds.
		long drawLinesBefore = System.currentTimeMillis();
		if (mOneGuideIndex >= 3 * 2) {
			// The count is the write index minus 2, which drops the trailing unmatched start. The
			// test skips leads with fewer than two kept points, which have no segment to draw.
			canvas.drawLines(OneGuideLines, 0, mOneGuideIndex - 2, mPaint);
		}

		// 画第二导联点连线
		if (mTwoGuideIndex >= 3 * 2) {
			canvas.drawLines(TwoGuideLines, 0, mTwoGuideIndex - 2, mPaint);
		}
		// 画第三导联点连线
		if (mThreeGuideIndex >= 3 * 2) {
			canvas.drawLines(ThreeGuideLines, 0, mThreeGuideIndex - 2, mPaint);
		}
		// 画第aVR导联点连线
		if (mAvrGuideIndex >= 3 * 2) {
			canvas.drawLines(AVRGuideLines, 0, mAvrGuideIndex - 2, mPaint);
		}
		// 画第aVL导联点连线
		if (mAvlGuideIndex >= 3 * 2) {
			canvas.drawLines(AVLGuideLines, 0, mAvlGuideIndex - 2, mPaint);
		}
		// 画第aVF导联点连线
		if (mAvfGuideIndex >= 3 * 2) {
			canvas.drawLines(AVFGuideLines, 0, mAvfGuideIndex - 2, mPaint);
		}
		// 画第V1导联点连线
		if (mV1GuideIndex >= 3 * 2) {
			canvas.drawLines(V1GuideLines, 0, mV1GuideIndex - 2, mPaint);
		}
		// 画第V2导联点连线
		if (mV2GuideIndex >= 3 * 2) {
			canvas.drawLines(V2GuideLines, 0, mV2GuideIndex - 2, mPaint);
		}
		// 画第V3导联点连线
		if (mV3GuideIndex >= 3 * 2) {
			canvas.drawLines(V3GuideLines, 0, mV3GuideIndex - 2, mPaint);
		}
		// 画第V4导联点连线
		if (mV4GuideIndex >= 3 * 2) {
			canvas.drawLines(V4GuideLines, 0, mV4GuideIndex - 2, mPaint);
		}
		// 画第V5导联点连线
		if (mV5GuideIndex >= 3 * 2) {
			canvas.drawLines(V5GuideLines, 0, mV5GuideIndex - 2, mPaint);
		}
		// 画第V6导联点连线
		if (mV6GuideIndex >= 3 * 2) {
			canvas.drawLines(V6GuideLines, 0, mV6GuideIndex - 2, mPaint);
		}
		// These buffers exist only after an 18-lead data set.
		if (LEAD_COUNT == 18) {
			// 画第V3R导联点连线
			if (mV3RGuideIndex >= 3 * 2) {
				canvas.drawLines(V3RGuideLines, 0, mV3RGuideIndex - 2, mPaint);
			}
			// 画第V4R导联点连线
			if (mV4RGuideIndex >= 3 * 2) {
				canvas.drawLines(V4RGuideLines, 0, mV4RGuideIndex - 2, mPaint);
			}
			// 画第V5R导联点连线
			if (mV5RGuideIndex >= 3 * 2) {
				canvas.drawLines(V5RGuideLines, 0, mV5RGuideIndex - 2, mPaint);
			}
			// 画第V7导联点连线
			if (mV7GuideIndex >= 3 * 2) {
				canvas.drawLines(V7GuideLines, 0, mV7GuideIndex - 2, mPaint);
			}
			// 画第V8导联点连线
			if (mV8GuideIndex >= 3 * 2) {
				canvas.drawLines(V8GuideLines, 0, mV8GuideIndex - 2, mPaint);
			}
			// 画第V9导联点连线
			if (mV9GuideIndex >= 3 * 2) {
				canvas.drawLines(V9GuideLines, 0, mV9GuideIndex - 2, mPaint);
			}
		}
		long drawLinesAfter = System.currentTimeMillis();
		Log.i("lyj", "--------draw time:" + (drawLinesAfter - drawLinesBefore));

	}


	/**
	 * Narrows each int to a short by keeping its low 16 bits, so values outside −32768..32767
	 * wrap: 40000 becomes −25536. Every row takes the first row's length, so later rows must be no
	 * longer, and an empty outer array fails on data[0].
	 */
	private short[][] changeIntDataArrayToShort(int[][] data) {
		short[][] shortData = new short[data.length][data[0].length];
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[i].length; j++) {
				shortData[i][j] = (short) data[i][j];
			}
		}

		return shortData;
	}

	/**
	 * Replaces the small-grid, grid, line and background colours from strings Color.parseColor
	 * accepts. A null argument keeps the current colour, and an unparsable string throws
	 * IllegalArgumentException. No redraw is requested here, so the new colours show on the next
	 * draw.
	 */
	public void setStyleOfLines(String smallgridColor, String grid,
			String lines, String back) {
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
            // The calibration colour follows the line colour only when back is exactly "#ffffff"
            // in lower case and a line colour is given.
            if ("#ffffff".equals(back) && lines != null) {
                mColorCalibration = Color.parseColor(lines);
            }
		}
	}

}
