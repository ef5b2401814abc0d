/*
 * Loads one or two recorded heart-rate .bin files through PlayBackTools, derives per-lead scaling
 * arrays from them, and feeds the results to three alternative ECG layouts: a 12/18-lead strip, a
 * two-page 6+6 lead pair and a 13-window lead grid. Each layout has a copy for the first record
 * and one for a compared record. initial() must run first: it inflates the layouts, looks up every
 * view and wires the scroll listeners. get_AnalysisData_Notify() then loads the files into shared
 * fields and posts messages to three Handlers on the given Looper, and each handler redraws one
 * layout from those fields. The show*CardView methods switch layouts and post again; other helpers
 * unpack .kcf archives, check the .bin MD5 against its XML header, and build coloured footer
 * texts.
 */
package blb.HRBinData.main.start;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blb.HRBinData.main.R;
import blb.HRBinData.main.algorithm.Point;
import blb.HRBinData.main.bean.BasePointData;
import blb.HRBinData.main.bean.HeartRateBin_DigestInfo;
import blb.HRBinData.main.bean.UserDigestInfo;
import blb.HRBinData.main.others.CompressUtils;
import blb.HRBinData.main.others.GlobalResource;
import blb.HRBinData.main.others.PlayBackTools;
import blb.HRBinData.main.others.SensitivityInfoCallBack;
import blb.HRBinData.main.views.Cardiograph12ViewStatic;
import blb.HRBinData.main.views.Cardiograph12ViewStaticBG;
import blb.HRBinData.main.views.Cardiograph261ViewStatic;
import blb.HRBinData.main.views.Cardiograph261ViewStaticBG;
import blb.HRBinData.main.views.Cardiograph262ViewStatic;
import blb.HRBinData.main.views.Cardiograph262ViewStaticBG;
import blb.HRBinData.main.views.Cardiograph341ViewStatic;
import blb.HRBinData.main.views.Cardiograph341ViewStaticBG;
import blb.HRBinData.main.views.LinkageHScrollView;
import blb.HRBinData.main.views.ScrollViewListener;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.lingala.zip4j.exception.ZipException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Description:通知各个视图进行更新
 */
public class NotifyChange implements ScrollViewListener
{
	/**
	 * Message codes. 1–3 are handled by mHandler12 and 4–6 by mHandler26. mHandler341 acts only on
	 * 7. In each group, SINGLE draws only the first record, COMPARE draws both records, and SECOND
	 * draws only the compared record. Each handler tests msg.what itself, so a code sent to the
	 * wrong handler matches nothing there.
	 */
	private static final int HANDLER_12_SINGLE = 1;
	private static final int HANDLER_12_COMPARE = 2;
	private static final int HANDLER_12_SECOND = 3;
	private static final int HANDLER_26_SINGLE = 4;
	private static final int HANDLER_26_COMPARE = 5;
	private static final int HANDLER_26_SECOND = 6;
	private static final int HANDLER_341_SINGLE = 7;
	private static final int HANDLER_341_COMPARE = 8;
	private static final int HANDLER_341_SECOND = 9;
	/**
	 * Fixed string returned unchanged by getPlaybackInformation(); nothing else in the class reads
	 * it.
	 */
	private static final String PLAYBACK_VERSION = "0.3.1";
	private Cardiograph12ViewStatic mCardiograph12View;
	private Cardiograph12ViewStaticBG mCardiograph12ViewStaticBG;
	private Cardiograph12ViewStatic mCardiograph12ViewSecond;
	private Cardiograph12ViewStaticBG mCardiograph12ViewBGSecond;
	private LinkageHScrollView mLinkageHS12;
	private LinkageHScrollView mLinkageHS12Second;
	/**
	 * Scroll-lock listener shared by the first and second 12-lead scroll views. It is created in
	 * initialLockViewListeners() and attached or detached by lockViewAction().
	 */
	private ScrollViewListener m12ViewLockListener;

	/**
	 * The "261" views form the first page of the 6+6 layout, whose control ids hold I, II, III,
	 * aVR, aVL and aVF. The "262" views below form the second page, whose ids hold V1–V6.
	 */
	private Cardiograph261ViewStatic cardiograph26ViewStatic1;
	private Cardiograph261ViewStatic mCardiograph26ViewStatic1Second;
	private Cardiograph261ViewStaticBG cardiograph261ViewStaticBG;
	private Cardiograph261ViewStaticBG mCardiograph261ViewStaticBGSecond;
	private LinkageHScrollView m261LinkageSHView;
	private LinkageHScrollView m261LinkageSHViewSecond;
	private ScrollViewListener m261ViewLockListener;
	private Cardiograph262ViewStatic cardiograph26ViewStatic2;
	private Cardiograph262ViewStatic mCardiograph26ViewStatic2Second;
	private Cardiograph262ViewStaticBG cardiograph262ViewStaticBG;
	private Cardiograph262ViewStaticBG mCardiograph262ViewStaticBGSecond;
	private LinkageHScrollView m262LinkageSHView;
	private LinkageHScrollView m262LinkageSHViewSecond;
	private ScrollViewListener m262ViewLockListener;
    /**
     * Footer labels. The sensitivity label is written only from SensitivityInfoCallBack callbacks
     * handed to background views. The filter and speed labels are written by
     * refreshViewOfFilter_Speed().
     */
    private TextView mFilterTextInfo,mSpeedTextInfo,mSensitivityTextInfo;
	
	private Cardiograph341ViewStatic Cardiograph341ViewStatic1;
	private Cardiograph341ViewStatic Cardiograph341ViewStatic2;
	private Cardiograph341ViewStatic Cardiograph341ViewStatic3;
	private Cardiograph341ViewStatic Cardiograph341ViewStaticAVR;
	private Cardiograph341ViewStatic Cardiograph341ViewStaticAVL;
	private Cardiograph341ViewStatic Cardiograph341ViewStaticAVF;
	private Cardiograph341ViewStatic Cardiograph341ViewStaticV1;
	private Cardiograph341ViewStatic Cardiograph341ViewStaticV2;
	private Cardiograph341ViewStatic Cardiograph341ViewStaticV3;
	private Cardiograph341ViewStatic Cardiograph341ViewStaticV4;
	private Cardiograph341ViewStatic Cardiograph341ViewStaticV5;
	private Cardiograph341ViewStatic Cardiograph341ViewStaticV6;
	private Cardiograph341ViewStatic Cardiograph341ViewStaticVSelected;
	private Cardiograph341ViewStatic mCardiograph341ViewStatic1Second;
	private Cardiograph341ViewStatic mCardiograph341ViewStatic2Second;
	private Cardiograph341ViewStatic mCardiograph341ViewStatic3Second;
	private Cardiograph341ViewStatic mCardiograph341ViewStaticAVRSecond;
	private Cardiograph341ViewStatic mCardiograph341ViewStaticAVLSecond;
	private Cardiograph341ViewStatic mCardiograph341ViewStaticAVFSecond;
	private Cardiograph341ViewStatic mCardiograph341ViewStaticV1Second;
	private Cardiograph341ViewStatic mCardiograph341ViewStaticV2Second;
	private Cardiograph341ViewStatic mCardiograph341ViewStaticV3Second;
	private Cardiograph341ViewStatic mCardiograph341ViewStaticV4Second;
	private Cardiograph341ViewStatic mCardiograph341ViewStaticV5Second;
	private Cardiograph341ViewStatic mCardiograph341ViewStaticV6Second;
	private Cardiograph341ViewStatic mCardiograph341ViewStaticVSelectedSecond;
	/**
	 * Ids of the 13 scroll views in the first record's grid, in the order I, II, III, aVR, aVL,
	 * aVF, V1–V6 and then the "Selected" window.
	 */
	private int[] AllLinkageId;
	/**
	 * Size of both the id arrays and the scroll-view arrays of the 341 grid: twelve lead windows
	 * plus one selected window.
	 */
	private int ALL_VIEW = 13;
	private LinkageHScrollView[] AllLinkageHSView;
	private int[] mSecondAllLinkedID;
	private LinkageHScrollView[] mSecondLinkageHSView;

	private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBG1;
	private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBG2;
	private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBG3;
	private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGAVR;
	private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGAVL;
	private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGAVF;
	private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGV1;
	private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGV2;
	private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGV3;
	private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGV4;
	private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGV5;
	private Cardiograph341ViewStaticBG Cardiograph341ViewStaticBGV6;
	private Cardiograph341ViewStaticBG Cardiograph341ViewStaticVBGSelected;
	private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBG1Second;
	private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBG2Second;
	private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBG3Second;
	private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGAVRSecond;
	private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGAVLSecond;
	private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGAVFSecond;
	private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGV1Second;
	private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGV2Second;
	private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGV3Second;
	private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGV4Second;
	private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGV5Second;
	private Cardiograph341ViewStaticBG mCardiograph341ViewStaticBGV6Second;
	private Cardiograph341ViewStaticBG mCardiograph341ViewStaticVBGSelectedSecond;
	/**
	 * Compare-mode scaling array for the first record, built by setDealArray(). Its columns 0 and
	 * 1 come from the second record and column 2 from the first.
	 */
	private float[][] mResultOfDealFirstArray;
	/**
	 * Per-lead scaling rows for the first record, produced by PlayBackTools after each load. The
	 * 341 handler reads column 2 of rows 0–11 as an int for each lead window.
	 */
	private float[][] mLeadsMaxMinArrays;
	private float[][] mSecondCard12MaxMinArrays;
	/**
	 * Control-view id arrays handed to the strip views. The 12-lead arrays hold 18 slots; the 261
	 * and 262 arrays hold 6 each.
	 */
	private int[] mControlViewID12;
	private int[] mControlViewID12Second;
	private int[] mControlViewID261;
	private int[] mControlViewID261Second;
	private int[] mControlViewID262;
	private int[] mControlViewID262Second;

	/**
	 * Width parameters returned by PlayBackTools after loading the first and the second record.
	 * They are passed to every data and background view of that record.
	 */
	private float mViewWidthParam;
	private float mSecondViewWidthParam;
	private Handler mHandler12;
	private Handler mHandler26;
	private Handler mHandler341;
	
	/**
	 * Flattened point lists, one per lead, rebuilt by the 341 handler from every packet in
	 * mListEffectivePoint. destory() nulls them.
	 */
	private List<Point> oneGuidePoints = new ArrayList<Point>();
	private List<Point> twoGuidePoints = new ArrayList<Point>();
	private List<Point> threeGuidePoints = new ArrayList<Point>();
	private List<Point> avrGuidePoints = new ArrayList<Point>();
	private List<Point> avlGuidePoints = new ArrayList<Point>();
	private List<Point> avfGuidePoints = new ArrayList<Point>();
	private List<Point> v1GuidePoints = new ArrayList<Point>();
	private List<Point> v2GuidePoints = new ArrayList<Point>();
	private List<Point> v3GuidePoints = new ArrayList<Point>();
	private List<Point> v4GuidePoints = new ArrayList<Point>();
	private List<Point> v5GuidePoints = new ArrayList<Point>();
	private List<Point> v6GuidePoints = new ArrayList<Point>();
	private View mRootView;
	private View mFirstRootView;
	private View mSecondRootView;

	/**
	 * Filter state shown in the footer. Muscle filter values are 0 for off, 1 for 25Hz and 2 for
	 * 35Hz. Band-pass forces the other three off when the data is loaded.
	 */
	private int mMuscleLineSwitch;
	private boolean mFreLineSwitch;
	private boolean mBaseLineSwitch;

	/**
	 * True while a compared record is loaded. It decides whether show12CardView and show26CardView
	 * reveal the second root view, and whether setSplitViewBG draws the split backgrounds.
	 */
	private boolean mComparisonStatus;
	private boolean mBandPassFilter;

	private View mLayout341BGSecond;
	private View mLayout341Second;
	private View mLayout341BG;
	private View mLayout341;
	/**
	 * Largest per-lead distance of the first record, from
	 * PlayBackTools.getMaxDistanceOfEachArray(). It is passed to all twelve lead windows of the
	 * 341 grid.
	 */
	private float mMaxDistance;
	private float mSecondMaxDistance;
	private View mTop261BG;
	private View mTop261BGSecond;
	private View mBottom262BG;
	private View mBottom262BGSecond;
	private View mMainCardiographView;
	private LayoutInflater mLayoutInflater;
	/**
	 * Static, so it is shared by every NotifyChange instance; each call to initial() overwrites
	 * it.
	 */
	public static long countDownTime;
	private String mFilePath;
	private String mSecondFilePath;
	/**
	 * Parsed packets of the first record. Each load replaces the list. mLostPackageIndex is handed
	 * to the tools on every load and then passed to the views alongside the points.
	 */
	private List<BasePointData> mListEffectivePoint = new ArrayList<BasePointData>();
	private List<Integer> mLostPackageIndex = new ArrayList<Integer>();
	private List<BasePointData> mSecondListEffectivePoint;
	private List<Integer> mSecondLostPackageIndex = new ArrayList<Integer>();
	/**
	 * Paper speed in mm/s. Loads overwrite it, and the first-record load resets any value <= 0 to
	 * 25. It also feeds confirmPrintArea() and the speed label.
	 */
	private float mUnit = 25.0F;
	/**
	 * Pixel width of one small background square. It is also used as the text size of the footer
	 * labels.
	 */
	private float mSmallGridWidth = 10.0F;
	/**
	 * Calibration factor from get_AnalysisData_Notify(). It is passed unchanged to every data and
	 * background view.
	 */
	private float mCalibrationScale = 0.0F;
	/**
	 * Initial amplitude scales of the first and compared records. Both start at 0.03125F, the
	 * value the code assigns for the "1/320" string.
	 */
	private float mInitialScale_default = 0.03125F;
	private float mInitialScale_compared = 0.03125F;
    private PlayBackTools mPlaybackTools;
    //添加心率日志分割视图
    private View mSplitLine;
    //添加其实或结束选择区域
    private TextView mPrintAreaTvNotice;
    /**
     * View that marks the current window while a print area is being chosen. It is shown and
     * hidden together with mPrintAreaTvNotice.
     */
    private View mPrintLineSignal;
    //添加导联模式标签
    private TextView mTvLeadModelDefault,mTvLeadModelCompared;
    //导联数目
    private int mLeadCount_default = 12,mLeadCount_compared = 12;
    /**
     * Lead-system mode per record. -1 means no label is written; 1 and 2 select the two labels set
     * in setLeadModel().
     */
    private int mLeadModelDefault = -1,mLeadModelCompared = -1;
	//心率日志
	private TextView mCurrentHeartRateViewTag,mPreviousHeartRateViewTag;
	
	/**
	 * Creates the three handlers on the caller's Looper, so every redraw runs on that Looper's
	 * thread, one message at a time. The handlers read the fields as they are when the message is
	 * processed, not as they were when it was posted.
	 */
	public NotifyChange(Looper looper)
	{
		// Redraws the 12/18-lead strip. Each branch gives the data view its points and lost-packet
		// indexes, then gives the background view the same scaling array so the grid and the
		// calibration marks match the waves.
		mHandler12 = new Handler(looper)
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.what == HANDLER_12_SINGLE)
				{
					// The first record is drawn with its own scaling rows, with record number 1,
					// and with its lead model, scale and count.
					mCardiograph12View.setDataSet12Leads(mListEffectivePoint, mLostPackageIndex, mRootView, mViewWidthParam, mLeadsMaxMinArrays, mControlViewID12, 1, mUnit, mCalibrationScale,mSmallGridWidth,mLeadModelDefault,mInitialScale_default,mLeadCount_default);
					Log.i("lyj","-------------run tools to set data");
					// A sensitivity callback is passed only while the 12-lead scroll view is
					// visible. When this layout is hidden, it cannot overwrite the sensitivity
					// label that another layout set.
					mCardiograph12ViewStaticBG.setBGWidth_Calibration(mViewWidthParam, mLeadsMaxMinArrays, mUnit, mCalibrationScale,mLinkageHS12.getVisibility() == View.VISIBLE ? new SensitivityInfoCallBack() {
						@Override
						public void sensitivityInfoReady(int value) {
							mSensitivityTextInfo.setTextSize(mSmallGridWidth);
							mSensitivityTextInfo.setText(getSensitivityText(value));
						}
					} : null,mSmallGridWidth, mInitialScale_default, mLeadCount_default);
					setLeadModel();
					refreshViewOfFilter_Speed();
				}
				else if (msg.what == HANDLER_12_COMPARE)
				{
					
					// In compare mode the first record is drawn with the merged array from
					// setDealArray(). This lets both records share columns 0 and 1 from the second
					// record while keeping the first record's own column 2.
					mCardiograph12View.setDataSet12Leads(mListEffectivePoint, mLostPackageIndex, mRootView, mViewWidthParam, mResultOfDealFirstArray, mControlViewID12, 1, mUnit, mCalibrationScale,mSmallGridWidth,mLeadModelDefault,mInitialScale_default,mLeadCount_default);
					mCardiograph12ViewStaticBG.setBGWidth_Calibration(mViewWidthParam, mResultOfDealFirstArray, mUnit, mCalibrationScale,mLinkageHS12.getVisibility() == View.VISIBLE ? new SensitivityInfoCallBack() {
						@Override
						public void sensitivityInfoReady(int value) {
							mSensitivityTextInfo.setTextSize(mSmallGridWidth);
							mSensitivityTextInfo.setText(getSensitivityText(value));
						}
					} : null,mSmallGridWidth, mInitialScale_default, mLeadCount_default);
                    // The compared record uses its own array, lead model, scale and count. Its
                    // background gets a null callback, so the sensitivity label always reflects
                    // the first record.
                    mCardiograph12ViewSecond.setDataSet12Leads(mSecondListEffectivePoint, mSecondLostPackageIndex, mRootView, mSecondViewWidthParam, mSecondCard12MaxMinArrays, mControlViewID12Second, 2, mUnit, mCalibrationScale,mSmallGridWidth,mLeadModelCompared,mInitialScale_compared,mLeadCount_compared);
                    mCardiograph12ViewBGSecond.setBGWidth_Calibration(mSecondViewWidthParam, mSecondCard12MaxMinArrays, mUnit, mCalibrationScale,null,mSmallGridWidth,mInitialScale_compared, mLeadCount_compared);
                    Log.i("lyj","width 12:"+mCardiograph12View.getLayoutParams().width+", second 12 width:"+mCardiograph12ViewSecond.getLayoutParams().width+", width 12 get:"+mCardiograph12View.getWidth());
					setLeadModel();
					refreshViewOfFilter_Speed();
				}
				else if (msg.what == HANDLER_12_SECOND)
				{
                    // Second-only redraw. It uses the shorter overloads without lead model, scale
                    // or count, passes the first record's scaling rows, and does not call
                    // setLeadModel().
                    mCardiograph12ViewSecond.setDataSet12Leads(mSecondListEffectivePoint, mSecondLostPackageIndex, mRootView, mSecondViewWidthParam, mLeadsMaxMinArrays, mControlViewID12Second, 2, mUnit, mCalibrationScale,mSmallGridWidth);
                    mCardiograph12ViewBGSecond.setBGWidth_Calibration(mSecondViewWidthParam, mLeadsMaxMinArrays, mUnit, mCalibrationScale,mLinkageHS12Second.getVisibility() == View.VISIBLE ? new SensitivityInfoCallBack() {
						@Override
						public void sensitivityInfoReady(int value) {
							mSensitivityTextInfo.setTextSize(mSmallGridWidth);
							mSensitivityTextInfo.setText(getSensitivityText(value));
						}
					} : null,mSmallGridWidth);
					refreshViewOfFilter_Speed();
				}
			}
		};
		// Redraws both pages of the 6+6 layout. Both pages are redrawn on every message, whichever
		// page is showing, so switching pages only needs a visibility change plus a repost.
		mHandler26 = new Handler(looper)
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.what == HANDLER_26_SINGLE)
				{
					Log.i("lyj","------handler 26 single");
					cardiograph26ViewStatic1.setDataSet12Leads(mListEffectivePoint, mLostPackageIndex, mRootView, mViewWidthParam, mLeadsMaxMinArrays, mControlViewID261, 1, mUnit, mCalibrationScale,mSmallGridWidth,mLeadModelDefault,mInitialScale_default);
					// Each page's callback is created only while that page's scroll view is
					// visible. Only the page on screen updates the sensitivity label.
					cardiograph261ViewStaticBG.setBGWidth_Calibration(mViewWidthParam, mLeadsMaxMinArrays, mUnit, mCalibrationScale,m261LinkageSHView.getVisibility() == View.VISIBLE ? new SensitivityInfoCallBack() {
						@Override
						public void sensitivityInfoReady(int value) {
							mSensitivityTextInfo.setTextSize(mSmallGridWidth);
							mSensitivityTextInfo.setText(getSensitivityText(value));
							Log.i("blb", "-----------handler261 BG's text ready");
						}
					} : null,mSmallGridWidth, mInitialScale_default);
					cardiograph26ViewStatic2.setDataSet12Leads(mListEffectivePoint, mLostPackageIndex, mRootView, mViewWidthParam, mLeadsMaxMinArrays, mControlViewID262, 1, mUnit, mCalibrationScale,mSmallGridWidth,mLeadModelDefault,mInitialScale_default);
					cardiograph262ViewStaticBG.setBGWidth_Calibration(mViewWidthParam, mLeadsMaxMinArrays, mUnit, mCalibrationScale,m262LinkageSHView.getVisibility() == View.VISIBLE ? new SensitivityInfoCallBack() {
						@Override
						public void sensitivityInfoReady(int value) {
							mSensitivityTextInfo.setTextSize(mSmallGridWidth);
							mSensitivityTextInfo.setText(getSensitivityText(value));
							Log.i("blb", "-----------handler262 BG's text ready");
						}
					} : null,mSmallGridWidth, mInitialScale_default);
				}
                else if (msg.what == HANDLER_26_COMPARE)
                {
					Log.i("lyj","-------handler 26 compare");
                    // Compare mode draws the first record with its own scaling rows. The 12-lead
                    // handler uses the merged array here instead.
                    cardiograph26ViewStatic1.setDataSet12Leads(mListEffectivePoint, mLostPackageIndex, mRootView, mViewWidthParam, mLeadsMaxMinArrays, mControlViewID261, 1, mUnit, mCalibrationScale,mSmallGridWidth,mLeadModelDefault,mInitialScale_default);
                    cardiograph261ViewStaticBG.setBGWidth_Calibration(mViewWidthParam, mLeadsMaxMinArrays, mUnit, mCalibrationScale,m261LinkageSHView.getVisibility() == View.VISIBLE ? new SensitivityInfoCallBack() {
						@Override
						public void sensitivityInfoReady(int value) {
							mSensitivityTextInfo.setTextSize(mSmallGridWidth);
							mSensitivityTextInfo.setText(getSensitivityText(value));
							Log.i("blb", "-----------handler261 BG's text ready");
						}
					} : null,mSmallGridWidth, mInitialScale_default);
                    cardiograph26ViewStatic2.setDataSet12Leads(mListEffectivePoint, mLostPackageIndex, mRootView, mViewWidthParam, mLeadsMaxMinArrays, mControlViewID262, 1, mUnit, mCalibrationScale,mSmallGridWidth,mLeadModelDefault,mInitialScale_default);
                    cardiograph262ViewStaticBG.setBGWidth_Calibration(mViewWidthParam, mLeadsMaxMinArrays, mUnit, mCalibrationScale,m262LinkageSHView.getVisibility() == View.VISIBLE ? new SensitivityInfoCallBack() {
						@Override
						public void sensitivityInfoReady(int value) {
							mSensitivityTextInfo.setTextSize(mSmallGridWidth);
							mSensitivityTextInfo.setText(getSensitivityText(value));
							Log.i("blb", "-----------handler262 BG's text ready");
						}
					} : null,mSmallGridWidth, mInitialScale_default);
                    // The compared record's two pages pass null callbacks, so the label keeps the
                    // first record's value.
                    mCardiograph26ViewStatic1Second.setDataSet12Leads(mSecondListEffectivePoint, mSecondLostPackageIndex, mRootView, mSecondViewWidthParam, mSecondCard12MaxMinArrays, mControlViewID261Second, 2, mUnit, mCalibrationScale,mSmallGridWidth,mLeadModelCompared,mInitialScale_compared);
                    mCardiograph261ViewStaticBGSecond.setBGWidth_Calibration(mSecondViewWidthParam, mSecondCard12MaxMinArrays, mUnit, mCalibrationScale,null,mSmallGridWidth,mInitialScale_compared);
                    mCardiograph26ViewStatic2Second.setDataSet12Leads(mSecondListEffectivePoint, mSecondLostPackageIndex, mRootView, mSecondViewWidthParam, mSecondCard12MaxMinArrays, mControlViewID262Second, 2, mUnit, mCalibrationScale,mSmallGridWidth,mLeadModelCompared,mInitialScale_compared);
                    mCardiograph262ViewStaticBGSecond.setBGWidth_Calibration(mSecondViewWidthParam, mSecondCard12MaxMinArrays, mUnit, mCalibrationScale,null,mSmallGridWidth,mInitialScale_compared);
                }
				else if (msg.what == HANDLER_26_SECOND)
				{
					Log.i("lyj","-----second points size:"+mSecondListEffectivePoint.size()+", widthparam:"+mSecondViewWidthParam);
					// Second-only branch: short overloads, the second record's scaling array, and
					// callbacks that depend on the second record's page visibility.
					mCardiograph26ViewStatic1Second.setDataSet12Leads(mSecondListEffectivePoint, mSecondLostPackageIndex, mRootView, mSecondViewWidthParam, mSecondCard12MaxMinArrays, mControlViewID261Second, 2, mUnit, mCalibrationScale,mSmallGridWidth);
					mCardiograph261ViewStaticBGSecond.setBGWidth_Calibration(mSecondViewWidthParam, mSecondCard12MaxMinArrays, mUnit, mCalibrationScale,m261LinkageSHViewSecond.getVisibility() == View.VISIBLE ? new SensitivityInfoCallBack() {
						@Override
						public void sensitivityInfoReady(int value) {
							mSensitivityTextInfo.setTextSize(mSmallGridWidth);
							mSensitivityTextInfo.setText(getSensitivityText(value));
						}
					} : null,mSmallGridWidth);
					mCardiograph26ViewStatic2Second.setDataSet12Leads(mSecondListEffectivePoint, mSecondLostPackageIndex, mRootView, mSecondViewWidthParam, mSecondCard12MaxMinArrays, mControlViewID262Second, 2, mUnit, mCalibrationScale,mSmallGridWidth);
					mCardiograph262ViewStaticBGSecond.setBGWidth_Calibration(mSecondViewWidthParam, mSecondCard12MaxMinArrays, mUnit, mCalibrationScale,m262LinkageSHViewSecond.getVisibility() == View.VISIBLE ? new SensitivityInfoCallBack() {
						@Override
						public void sensitivityInfoReady(int value) {
							mSensitivityTextInfo.setTextSize(mSmallGridWidth);
							mSensitivityTextInfo.setText(getSensitivityText(value));
						}
					} : null,mSmallGridWidth);
				}
				
				// These calls sit outside the if-chain, so they run after every message this
				// handler receives, including codes that match no branch.
				setLeadModel();
				refreshViewOfFilter_Speed();
			}
		};
		// Redraws the 13-window grid for the first record only. No branch draws the second
		// record's grid views.
		mHandler341 = new Handler(looper)
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.what == HANDLER_341_SINGLE)
				{
					// The lists are cleared first because a later message would otherwise append
					// every packet again and double the drawn points.
					oneGuidePoints.clear();
					twoGuidePoints.clear();
					threeGuidePoints.clear();
					avrGuidePoints.clear();
					avlGuidePoints.clear();
					avfGuidePoints.clear();
					v1GuidePoints.clear();
					v2GuidePoints.clear();
					v3GuidePoints.clear();
					v4GuidePoints.clear();
					v5GuidePoints.clear();
					v6GuidePoints.clear();
					// Concatenates each packet's per-lead points in packet order. For example, 3
					// packets of 250 points per lead give 750 points in each list.
					for (int i = 0; i < mListEffectivePoint.size(); i++)
					{
						BasePointData pointData = mListEffectivePoint.get(i);

						oneGuidePoints.addAll(pointData.getOneGuideData());
						twoGuidePoints.addAll(pointData.getTwoGuideData());
						threeGuidePoints.addAll(pointData.getThreeGuideData());
						avrGuidePoints.addAll(pointData.getAVRGuideData());
						avlGuidePoints.addAll(pointData.getAVLGuideData());
						avfGuidePoints.addAll(pointData.getAVFGuideData());
						v1GuidePoints.addAll(pointData.getV1GuideData());
						v2GuidePoints.addAll(pointData.getV2GuideData());
						v3GuidePoints.addAll(pointData.getV3GuideData());
						v4GuidePoints.addAll(pointData.getV4GuideData());
						v5GuidePoints.addAll(pointData.getV5GuideData());
						v6GuidePoints.addAll(pointData.getV6GuideData());
					}

					// Arguments: lead index 0, the shared max distance, the ids of the Selected
					// view and its background, this lead's own background id, and column 2 of row
					// 0 cast to int. Only this first lead gets a sensitivity callback, and only
					// while the grid layout is visible.
					Cardiograph341ViewStatic1.setDataSet12Leads(oneGuidePoints, mLostPackageIndex, 0, mMaxDistance, R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view3411BG, mRootView, mViewWidthParam, mUnit, (int)mLeadsMaxMinArrays[0][2], mCalibrationScale,
							mLayout341.getVisibility() == View.VISIBLE ? new SensitivityInfoCallBack() {
								@Override
								public void sensitivityInfoReady(int value) {
									mSensitivityTextInfo.setTextSize(mSmallGridWidth);
									mSensitivityTextInfo.setText(getSensitivityText(value));
									Log.i("blb","341 view sensitivity");
				                }
							}: null, mSmallGridWidth, mLeadModelDefault,mInitialScale_default);
					// The remaining leads follow the same pattern with indexes 1–11 and their own
					// rows. They pass a null callback, so the label is set once per redraw.
					Cardiograph341ViewStatic2.setDataSet12Leads(twoGuidePoints, mLostPackageIndex, 1, mMaxDistance, R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view3412BG, mRootView, mViewWidthParam, mUnit, (int)mLeadsMaxMinArrays[1][2], mCalibrationScale,
							null, mSmallGridWidth, mLeadModelDefault,mInitialScale_default);
					Cardiograph341ViewStatic3.setDataSet12Leads(threeGuidePoints, mLostPackageIndex, 2, mMaxDistance, R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view3413BG, mRootView, mViewWidthParam, mUnit, (int)mLeadsMaxMinArrays[2][2], mCalibrationScale,
							null, mSmallGridWidth, mLeadModelDefault,mInitialScale_default);
					Cardiograph341ViewStaticAVR.setDataSet12Leads(avrGuidePoints, mLostPackageIndex, 3, mMaxDistance, R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341AVRBG, mRootView, mViewWidthParam, mUnit, (int)mLeadsMaxMinArrays[3][2], mCalibrationScale,
							null, mSmallGridWidth, mLeadModelDefault,mInitialScale_default);
					Cardiograph341ViewStaticAVL.setDataSet12Leads(avlGuidePoints, mLostPackageIndex, 4, mMaxDistance, R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341AVLBG, mRootView, mViewWidthParam, mUnit, (int)mLeadsMaxMinArrays[4][2], mCalibrationScale,
							null, mSmallGridWidth, mLeadModelDefault,mInitialScale_default);
					Cardiograph341ViewStaticAVF.setDataSet12Leads(avfGuidePoints, mLostPackageIndex, 5, mMaxDistance, R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341AVFBG, mRootView, mViewWidthParam, mUnit, (int)mLeadsMaxMinArrays[5][2], mCalibrationScale,
							null, mSmallGridWidth, mLeadModelDefault,mInitialScale_default);
					Cardiograph341ViewStaticV1.setDataSet12Leads(v1GuidePoints, mLostPackageIndex, 6, mMaxDistance, R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341V1BG, mRootView, mViewWidthParam, mUnit, (int)mLeadsMaxMinArrays[6][2], mCalibrationScale,
							null, mSmallGridWidth, mLeadModelDefault,mInitialScale_default);
					Cardiograph341ViewStaticV2.setDataSet12Leads(v2GuidePoints, mLostPackageIndex, 7, mMaxDistance, R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341V2BG, mRootView, mViewWidthParam, mUnit, (int)mLeadsMaxMinArrays[7][2], mCalibrationScale,
							null, mSmallGridWidth, mLeadModelDefault,mInitialScale_default);
					Cardiograph341ViewStaticV3.setDataSet12Leads(v3GuidePoints, mLostPackageIndex, 8, mMaxDistance, R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341V3BG, mRootView, mViewWidthParam, mUnit, (int)mLeadsMaxMinArrays[8][2], mCalibrationScale,
							null, mSmallGridWidth, mLeadModelDefault,mInitialScale_default);
					Cardiograph341ViewStaticV4.setDataSet12Leads(v4GuidePoints, mLostPackageIndex, 9, mMaxDistance, R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341V4BG, mRootView, mViewWidthParam, mUnit, (int)mLeadsMaxMinArrays[9][2], mCalibrationScale,
							null, mSmallGridWidth, mLeadModelDefault,mInitialScale_default);
					Cardiograph341ViewStaticV5.setDataSet12Leads(v5GuidePoints, mLostPackageIndex, 10, mMaxDistance, R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341V5BG, mRootView, mViewWidthParam, mUnit, (int)mLeadsMaxMinArrays[10][2], mCalibrationScale,
							null, mSmallGridWidth,mLeadModelDefault,mInitialScale_default);
					Cardiograph341ViewStaticV6.setDataSet12Leads(v6GuidePoints, mLostPackageIndex, 11, mMaxDistance, R.id.static341ViewSelected, R.id.view341SelectedBG, R.id.view341V6BG, mRootView, mViewWidthParam, mUnit, (int)mLeadsMaxMinArrays[11][2], mCalibrationScale,
							null, mSmallGridWidth, mLeadModelDefault,mInitialScale_default);
					setLeadModel();
					refreshViewOfFilter_Speed();
				}
			}
		};
	}
	/**
	 * Shows the split line, the two heart-rate tags and the framed background only when comparing
	 * with the second root visible. Otherwise the backgrounds are cleared and the tags are set
	 * GONE.
	 */
	private void setSplitViewBG(){
		if(mComparisonStatus&&mSecondRootView.getVisibility()==View.VISIBLE){
			mCardiograph12ViewStaticBG.setBackgroundResource(R.drawable.blb_customview341bg);
			mCardiograph12ViewBGSecond.setBackgroundResource(R.drawable.blb_customview341bg);
			cardiograph261ViewStaticBG.setBackgroundResource(R.drawable.blb_customview341bg);
			cardiograph262ViewStaticBG.setBackgroundResource(R.drawable.blb_customview341bg);
			mCardiograph261ViewStaticBGSecond.setBackgroundResource(R.drawable.blb_customview341bg);
			mCardiograph262ViewStaticBGSecond.setBackgroundResource(R.drawable.blb_customview341bg);
			mSplitLine.setVisibility(View.VISIBLE);
			
			mCurrentHeartRateViewTag.setVisibility(View.VISIBLE);
			mPreviousHeartRateViewTag.setVisibility(View.VISIBLE);
		}else{
			mCardiograph12ViewStaticBG.setBackgroundResource(0);
			mCardiograph12ViewBGSecond.setBackgroundResource(0);
			cardiograph261ViewStaticBG.setBackgroundResource(0);
			cardiograph262ViewStaticBG.setBackgroundResource(0);
			mCardiograph261ViewStaticBGSecond.setBackgroundResource(0);
			mCardiograph262ViewStaticBGSecond.setBackgroundResource(0);
			mSplitLine.setVisibility(View.GONE);

			mCurrentHeartRateViewTag.setVisibility(View.GONE);
			mPreviousHeartRateViewTag.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Links the horizontal scrolling of each first/second view pair for the 12-lead strip and both
	 * 6-lead pages. Nothing changes while the second root view is not VISIBLE, in either
	 * direction.
	 */
	public void lockViewAction(boolean isLocked){
		if (isLocked)
		{
			if (mSecondRootView.getVisibility()==View.VISIBLE)
			{
				// Each pair shares one listener, which tells from its scrollView argument which
				// side moved.
				mLinkageHS12.setOnScrollViewListener(m12ViewLockListener);
				mLinkageHS12Second.setOnScrollViewListener(m12ViewLockListener);
				m261LinkageSHView.setOnScrollViewListener(m261ViewLockListener);
				m261LinkageSHViewSecond.setOnScrollViewListener(m261ViewLockListener);
				m262LinkageSHView.setOnScrollViewListener(m262ViewLockListener);
				m262LinkageSHViewSecond.setOnScrollViewListener(m262ViewLockListener);
			}

		} else
		{
			if (mSecondRootView.getVisibility()==View.VISIBLE)
			{
				// Detaching sets the listener to null. This only affects these six scroll views;
				// the 341 grid views keep `this` as their listener.
				mLinkageHS12.setOnScrollViewListener(null);
				mLinkageHS12Second.setOnScrollViewListener(null);
				m261LinkageSHView.setOnScrollViewListener(null);
				m261LinkageSHViewSecond.setOnScrollViewListener(null);
				m262LinkageSHView.setOnScrollViewListener(null);
				m262LinkageSHViewSecond.setOnScrollViewListener(null);
			}
		}
	}
	/**
	 * Shows page one of the 6+6 layout for the first record, and for the second record when it is
	 * visible. It then posts a redraw for that layout.
	 */
	public void show26CardView()
	{
		mLayout341.setVisibility(View.INVISIBLE);
		mLayout341BG.setVisibility(View.INVISIBLE);
		mLinkageHS12.setVisibility(View.INVISIBLE);
		mCardiograph12ViewStaticBG.setVisibility(View.INVISIBLE);
		m261LinkageSHView.setVisibility(View.VISIBLE);
		mTop261BG.setVisibility(View.VISIBLE);
		m262LinkageSHView.setVisibility(View.INVISIBLE);
		mBottom262BG.setVisibility(View.INVISIBLE);
		// In comparison mode the second root is forced visible before its own views are switched.
		if (mComparisonStatus)
		{
			mSecondRootView.setVisibility(View.VISIBLE);
		}
		if (mSecondRootView.getVisibility() == View.VISIBLE)
		{
			mLayout341Second.setVisibility(View.INVISIBLE);
			mLayout341BGSecond.setVisibility(View.INVISIBLE);
			mLinkageHS12Second.setVisibility(View.INVISIBLE);
			mCardiograph12ViewBGSecond.setVisibility(View.INVISIBLE);
			m261LinkageSHViewSecond.setVisibility(View.VISIBLE);
			mTop261BGSecond.setVisibility(View.VISIBLE);
			m262LinkageSHViewSecond.setVisibility(View.INVISIBLE);
			mBottom262BGSecond.setVisibility(View.INVISIBLE);
		}
		// If the second root is INVISIBLE (neither VISIBLE nor GONE), no redraw is posted.
		if (mSecondRootView.getVisibility() == View.VISIBLE)
		{
			mHandler26.sendEmptyMessage(HANDLER_26_COMPARE);
		}else if (mSecondRootView.getVisibility() == View.GONE)
		{
			mHandler26.sendEmptyMessage(HANDLER_26_SINGLE);
		}
		// Leaves print-area selection, which only startSetPrintArea() can begin and only on the
		// 12-lead strip.
		cancelSetPrintArea();
		setSplitViewBG();
	}

	/**
	 * Switches to the 13-window grid. The second root is always hidden first because the grid is
	 * drawn only for the first record.
	 */
	public void show341CardView()
	{
		mSecondRootView.setVisibility(View.GONE);
		mLayout341.setVisibility(View.VISIBLE);
		mLayout341BG.setVisibility(View.VISIBLE);
		mLinkageHS12.setVisibility(View.INVISIBLE);
		mCardiograph12ViewStaticBG.setVisibility(View.INVISIBLE);
		m261LinkageSHView.setVisibility(View.INVISIBLE);
		mTop261BG.setVisibility(View.INVISIBLE);

		m262LinkageSHView.setVisibility(View.INVISIBLE);
		mBottom262BG.setVisibility(View.INVISIBLE);
		mHandler341.sendEmptyMessage(HANDLER_341_SINGLE);
		cancelSetPrintArea();
		setSplitViewBG();
	}

	/**
	 * Shows the 12-lead strip for the first record and, when visible, for the second record, then
	 * posts a single or compare redraw.
	 */
	public void show12CardView()
	{
		mLinkageHS12.setVisibility(View.VISIBLE);
		mCardiograph12ViewStaticBG.setVisibility(View.VISIBLE);
		m261LinkageSHView.setVisibility(View.INVISIBLE);
		mTop261BG.setVisibility(View.INVISIBLE);
		m262LinkageSHView.setVisibility(View.INVISIBLE);
		mBottom262BG.setVisibility(View.INVISIBLE);
		mLayout341BG.setVisibility(View.INVISIBLE);
		mLayout341.setVisibility(View.INVISIBLE);
		if (mComparisonStatus)
		{
			mSecondRootView.setVisibility(View.VISIBLE);
		}
		if (mSecondRootView.getVisibility() == View.VISIBLE)
		{
			mLinkageHS12Second.setVisibility(View.VISIBLE);
			mCardiograph12ViewBGSecond.setVisibility(View.VISIBLE);
			m261LinkageSHViewSecond.setVisibility(View.INVISIBLE);
			mTop261BGSecond.setVisibility(View.INVISIBLE);
			m262LinkageSHViewSecond.setVisibility(View.INVISIBLE);
			mBottom262BGSecond.setVisibility(View.INVISIBLE);
			mLayout341BGSecond.setVisibility(View.INVISIBLE);
			mLayout341Second.setVisibility(View.INVISIBLE);
		}
		// arg1 and arg2 carry the lead counts, but the handler branches only on msg.what. If the
		// second root is INVISIBLE, what stays 0, no branch runs, and the message is dropped.
		Message msg = Message.obtain();
		msg.arg1 = mLeadCount_default;
		if (mSecondRootView.getVisibility() == View.VISIBLE)
		{
			msg.arg2 = mLeadCount_compared;
			msg.what = HANDLER_12_COMPARE;
		}else if (mSecondRootView.getVisibility() == View.GONE)
		{
			msg.what = HANDLER_12_SINGLE;
		}
		mHandler12.sendMessage(msg);
		setSplitViewBG();
	}
	/**
	 * @param context 上下文
	 * @param fatherRlId 父布局的id
	 * @param contentLayoutId 当前布局文件的id
	 * @param delayTime 倒计时时间
	 * @param leadCount 导联数
	 * */
	public void initial(Activity context,int fatherRlId,int contentLayoutId,long delayTime,int leadCount){
		// Setup. The order matters: the compare container is inflated before its two children are
		// looked up, and each playback layout is inflated into its child before any view ids
		// inside it are searched. The lead count is stored before initial12ViewId() reads it.
		mPlaybackTools = PlayBackTools.getInstance();
		mRootView = context.findViewById(fatherRlId);
		mLayoutInflater = LayoutInflater.from(context);
		//挂载两个窗口
		mMainCardiographView = context.findViewById(contentLayoutId);
		// Inflates the two-pane container into the caller's content view. compareView1 and
		// compareView2 can only be found after this call.
		mLayoutInflater.inflate(R.layout.blb_comare_two, (ViewGroup)mMainCardiographView, true);
		
		mFirstRootView = context.findViewById(R.id.compareView1);
		// The first and second panes receive different layouts, so the "Second" ids exist only
		// inside compareView2.
		mLayoutInflater.inflate(R.layout.blb_playback_total, (ViewGroup)mFirstRootView, true);
		
		mSecondRootView = context.findViewById(R.id.compareView2);
		mLayoutInflater.inflate(R.layout.blb_playback_total_second, (ViewGroup)mSecondRootView, true);
		
		mSplitLine = context.findViewById(R.id.spitLine);
		
		//心率字样TextView
		mCurrentHeartRateViewTag = (TextView) context.findViewById(R.id.heartRateFlagCurrent);
		mPreviousHeartRateViewTag= (TextView) context.findViewById(R.id.heartRateFlagPrevious);

		// Static countdown value kept for other code; nothing in this class reads it.
		NotifyChange.countDownTime = delayTime;

		mLeadCount_default = leadCount;
		
		mTvLeadModelDefault = (TextView) context.findViewById(R.id.tv_lead_model_default);
		mTvLeadModelCompared = (TextView) context.findViewById(R.id.tv_lead_model_compared);
		
		// Looks up the first record's views before the compared record's views. initial12ViewId()
		// uses the lead count stored just above.
		initial12ViewId(context);
		initial341ViewId(context);
		initial26ViewId(context);
		initial12Second(context);
		initial341Second(context);
		initial26Second(context);
		
		// The lock listeners read their scroll-view fields only when a scroll happens, so they are
		// created here but do nothing until lockViewAction(true) attaches them.
		initialLockViewListeners();
		initialBottomInfoTextView(context);
		initialPropertiesOfSetPrintArea(context);
		
		// Resets GlobalResource after setup, so setStyleOfColor() must be called after initial()
		// for its colours to take effect.
		GlobalResource.clearSource();
	}
	/**
	 * @param context 上下文
	 * @param fatherRlId 父布局的id
	 * @param contentLayoutId 当前布局文件的id
	 * */
	public void initial(Activity context,int fatherRlId,int contentLayoutId){
		// Convenience overload: no countdown (0) and 12 leads.
		initial(context,fatherRlId,contentLayoutId,0L,12);
	}
	/**
	 * @param context 上下文
	 * @param fatherRlId 父布局的id
	 * @param contentLayoutId 当前布局文件的id
	 * @param delayTime 倒计时时间
	 * */
	public void initial(Activity context,int fatherRlId,int contentLayoutId,long delayTime){
		// Convenience overload: caller-given countdown and 12 leads.
		initial(context,fatherRlId,contentLayoutId,delayTime,12);
	}
    /**
     * @param context 上下文
     * @param fatherRlId 父布局的id
     * @param contentLayoutId 当前布局文件的id
     * @param leadCount 导联数
     * */
	public void initial(Activity context,int fatherRlId,int contentLayoutId,int leadCount){
		// Convenience overload: no countdown and a caller-given lead count.
		initial(context, fatherRlId, contentLayoutId, 0L, leadCount);
	}
	
	/**
	 * Finds the footer labels. Every redraw path writes to them, so redraws must not run before
	 * initial() has set these fields.
	 */
	private void initialBottomInfoTextView(Activity context){
		mFilterTextInfo = (TextView) context.findViewById(R.id.horizontalFilterInfo);
		mSpeedTextInfo = (TextView) context.findViewById(R.id.horizontalSpeedInfo);
		mSensitivityTextInfo = (TextView) context.findViewById(R.id.horizontalSensitivityInfo);
	}
	
	/**
	 * Builds one listener per layout pair. Each listener mirrors the moved view's x onto its
	 * partner but clamps both to the smaller scroll range, so one view cannot scroll past the end
	 * of the shorter record.
	 */
	private void initialLockViewListeners(){
		m12ViewLockListener = new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(LinkageHScrollView scrollView, int x, int y, int oldx, int oldy) {
				if (scrollView == mLinkageHS12)
				{
					// Scroll range is content width minus viewport width. For example, a 3000px
					// child in a 1000px view gives max 2000; a second side of 2500 − 1000 gives
					// 1500. The smaller value, 1500, becomes the limit.
					int max = mLinkageHS12.getChildAt(0).getMeasuredWidth()
							- mLinkageHS12.getMeasuredWidth();
					int secondMax = mLinkageHS12Second.getChildAt(0).getMeasuredWidth() - mLinkageHS12Second.getMeasuredWidth();
					max = max>secondMax?secondMax:max;
					// If the moved view passed the shared limit (e.g. x = 1800 > 1500), both views
					// are pulled back to the limit. Otherwise only the partner follows to x.
					if (x>max)
					{
						mLinkageHS12.scrollTo(max, y);
						mLinkageHS12Second.scrollTo(max, y);
					} else
					{
						mLinkageHS12Second.scrollTo(x, y);
					}
				} else if (scrollView == mLinkageHS12Second)
				{
					// Same as above, with the roles swapped when the second view is the one
					// scrolled.
					int max = mLinkageHS12.getChildAt(0).getMeasuredWidth()
							- mLinkageHS12.getMeasuredWidth();
					int secondMax = mLinkageHS12Second.getChildAt(0).getMeasuredWidth() - mLinkageHS12Second.getMeasuredWidth();
					max = max>secondMax?secondMax:max;
					if (x>max)
					{
						mLinkageHS12Second.scrollTo(max, y);
						mLinkageHS12.scrollTo(max, y);
					} else
					{
						mLinkageHS12.scrollTo(x, y);
					}
				}
			}
		};
		
		// Same clamp-and-mirror logic for the first 6-lead page pair.
		m261ViewLockListener = new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(LinkageHScrollView scrollView, int x, int y, int oldx, int oldy) {
				if (scrollView == m261LinkageSHView)
				{
					int max = m261LinkageSHView.getChildAt(0).getMeasuredWidth()
							- m261LinkageSHView.getMeasuredWidth();
					int secondMax = m261LinkageSHViewSecond.getChildAt(0).getMeasuredWidth() - m261LinkageSHViewSecond.getMeasuredWidth();
					max = max>secondMax?secondMax:max;
					if (x>max)
					{
						m261LinkageSHView.scrollTo(max, y);
						m261LinkageSHViewSecond.scrollTo(max, y);
					} else
					{
						m261LinkageSHViewSecond.scrollTo(x, y);
					}
				} else if (scrollView == m261LinkageSHViewSecond)
				{
					int max = m261LinkageSHView.getChildAt(0).getMeasuredWidth()
							- m261LinkageSHView.getMeasuredWidth();
					int secondMax = m261LinkageSHViewSecond.getChildAt(0).getMeasuredWidth() - m261LinkageSHViewSecond.getMeasuredWidth();
					max = max>secondMax?secondMax:max;
					if (x>max)
					{
						m261LinkageSHViewSecond.scrollTo(max, y);
						m261LinkageSHView.scrollTo(max, y);
					} else
					{
						m261LinkageSHView.scrollTo(x, y);
					}
				}
			}
		};
		
		// Same clamp-and-mirror logic for the second 6-lead page pair.
		m262ViewLockListener = new ScrollViewListener() {
			
			@Override
			public void onScrollChanged(LinkageHScrollView scrollView, int x, int y, int oldx, int oldy) {
				if (scrollView == m262LinkageSHView)
				{
					int max = m262LinkageSHView.getChildAt(0).getMeasuredWidth()
							- m262LinkageSHView.getMeasuredWidth();
					int secondMax = m262LinkageSHViewSecond.getChildAt(0).getMeasuredWidth() - m262LinkageSHViewSecond.getMeasuredWidth();
					max = max>secondMax?secondMax:max;
					if (x>max)
					{
						m262LinkageSHView.scrollTo(max, y);
						m262LinkageSHViewSecond.scrollTo(max, y);
					} else
					{
						m262LinkageSHViewSecond.scrollTo(x, y);
					}
				} else if (scrollView == m262LinkageSHViewSecond)
				{
					int max = m262LinkageSHView.getChildAt(0).getMeasuredWidth()
							- m262LinkageSHView.getMeasuredWidth();
					int secondMax = m262LinkageSHViewSecond.getChildAt(0).getMeasuredWidth() - m262LinkageSHViewSecond.getMeasuredWidth();
					max = max>secondMax?secondMax:max;
					if (x>max)
					{
						m262LinkageSHViewSecond.scrollTo(max, y);
						m262LinkageSHView.scrollTo(max, y);
					} else
					{
						m262LinkageSHView.scrollTo(x, y);
					}
				}
			}
		};
	}
	/**
	 * Looks up the compared record's 6+6 views. Each page gets six control ids in lead order.
	 */
	private void initial26Second(Activity context)
	{
		mCardiograph26ViewStatic1Second = (Cardiograph261ViewStatic) context.findViewById(R.id.playback261ViewStaticSecond);
		mCardiograph261ViewStaticBGSecond = (Cardiograph261ViewStaticBG) context.findViewById(R.id.card261BGSecond);
		mTop261BGSecond = context.findViewById(R.id.top261BGSecond);
		// Page one's ids: I, II, III, aVR, aVL, aVF.
		mControlViewID261Second = new int[6];
		mControlViewID261Second[0] = R.id.extraControlView126Second;
		mControlViewID261Second[1] = R.id.extraControlView226Second;
		mControlViewID261Second[2] = R.id.extraControlView326Second;
		mControlViewID261Second[3] = R.id.extraControlViewavr26Second;
		mControlViewID261Second[4] = R.id.extraControlViewavl26Second;
		mControlViewID261Second[5] = R.id.extraControlViewavf26Second;
		m261LinkageSHViewSecond = (LinkageHScrollView) context.findViewById(R.id.xScrollView261Second);
		mCardiograph26ViewStatic2Second = (Cardiograph262ViewStatic) context.findViewById(R.id.playback262ViewStaticSecond);
		mCardiograph262ViewStaticBGSecond = (Cardiograph262ViewStaticBG) context.findViewById(R.id.card262BGSecond);
		mBottom262BGSecond = context.findViewById(R.id.bottom262BGSecond);
		// Page two's ids: V1 to V6.
		mControlViewID262Second = new int[6];
		mControlViewID262Second[0] = R.id.extraControlViewv126Second;
		mControlViewID262Second[1] = R.id.extraControlViewv226Second;
		mControlViewID262Second[2] = R.id.extraControlViewv326Second;
		mControlViewID262Second[3] = R.id.extraControlViewv426Second;
		mControlViewID262Second[4] = R.id.extraControlViewv526Second;
		mControlViewID262Second[5] = R.id.extraControlViewv626Second;
		m262LinkageSHViewSecond = (LinkageHScrollView) context.findViewById(R.id.xScrollView262Second);

	}

	/**
	 * Looks up the first record's 6+6 views and attaches the page-switch buttons, which only
	 * change visibility and post a redraw.
	 */
	private void initial26ViewId(Activity context)
	{
		cardiograph26ViewStatic1 = (Cardiograph261ViewStatic) context.findViewById(R.id.playback261ViewStatic);
		cardiograph261ViewStaticBG = (Cardiograph261ViewStaticBG) context.findViewById(R.id.card261BG);
		mControlViewID261 = new int[6];
		mControlViewID261[0] = R.id.extraControlView126;
		mControlViewID261[1] = R.id.extraControlView226;
		mControlViewID261[2] = R.id.extraControlView326;
		mControlViewID261[3] = R.id.extraControlViewavr26;
		mControlViewID261[4] = R.id.extraControlViewavl26;
		mControlViewID261[5] = R.id.extraControlViewavf26;
		m261LinkageSHView = (LinkageHScrollView) context.findViewById(R.id.xScrollView261);
		mTop261BG = context.findViewById(R.id.top261BG);

		cardiograph26ViewStatic2 = (Cardiograph262ViewStatic) context.findViewById(R.id.playback262ViewStatic);
		cardiograph262ViewStaticBG = (Cardiograph262ViewStaticBG) context.findViewById(R.id.card262BG);
		mControlViewID262 = new int[6];
		mControlViewID262[0] = R.id.extraControlViewv126;
		mControlViewID262[1] = R.id.extraControlViewv226;
		mControlViewID262[2] = R.id.extraControlViewv326;
		mControlViewID262[3] = R.id.extraControlViewv426;
		mControlViewID262[4] = R.id.extraControlViewv526;
		mControlViewID262[5] = R.id.extraControlViewv626;
		m262LinkageSHView = (LinkageHScrollView) context.findViewById(R.id.xScrollView262);
		mBottom262BG = context.findViewById(R.id.bottom262BG);

		// "Next" on page one shows page two for the first record and, if visible, for the second
		// record. It hides every other layout so that only one layout shows.
		context.findViewById(R.id.nextPage261).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mLayout341.setVisibility(View.INVISIBLE);
				mLayout341BG.setVisibility(View.INVISIBLE);
				mLinkageHS12.setVisibility(View.INVISIBLE);
				mCardiograph12ViewStaticBG.setVisibility(View.INVISIBLE);
				m261LinkageSHView.setVisibility(View.INVISIBLE);
				mTop261BG.setVisibility(View.INVISIBLE);
				m262LinkageSHView.setVisibility(View.VISIBLE);
				mBottom262BG.setVisibility(View.VISIBLE);
				if (mSecondRootView.getVisibility() == View.VISIBLE)
				{
					mLayout341Second.setVisibility(View.INVISIBLE);
					mLayout341BGSecond.setVisibility(View.INVISIBLE);
					mLinkageHS12Second.setVisibility(View.INVISIBLE);
					mCardiograph12ViewBGSecond.setVisibility(View.INVISIBLE);
					m261LinkageSHViewSecond.setVisibility(View.INVISIBLE);
					mTop261BGSecond.setVisibility(View.INVISIBLE);
					m262LinkageSHViewSecond.setVisibility(View.VISIBLE);
					mBottom262BGSecond.setVisibility(View.VISIBLE);
				}
				// The visibility checks are repeated after the views change. A second root that is
				// INVISIBLE gets no redraw at all.
				if (mSecondRootView.getVisibility() == View.VISIBLE)
				{
					mHandler26.sendEmptyMessage(HANDLER_26_COMPARE);
				}else if (mSecondRootView.getVisibility() == View.GONE)
				{
					mHandler26.sendEmptyMessage(HANDLER_26_SINGLE);
				}
			}
		});
		// "Previous" on page two shows page one again for both records.
		context.findViewById(R.id.previousPage262).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mLayout341.setVisibility(View.INVISIBLE);
				mLayout341BG.setVisibility(View.INVISIBLE);
				mLinkageHS12.setVisibility(View.INVISIBLE);
				mCardiograph12ViewStaticBG.setVisibility(View.INVISIBLE);
				m261LinkageSHView.setVisibility(View.VISIBLE);
				mTop261BG.setVisibility(View.VISIBLE);
				m262LinkageSHView.setVisibility(View.INVISIBLE);
				mBottom262BG.setVisibility(View.INVISIBLE);
				// A single redraw is posted unconditionally. In compare mode a compare redraw
				// follows, so the handler redraws the first record twice.
				mHandler26.sendEmptyMessage(HANDLER_26_SINGLE);
				if (mSecondRootView.getVisibility() == View.VISIBLE)
				{
					mLayout341Second.setVisibility(View.INVISIBLE);
					mLayout341BGSecond.setVisibility(View.INVISIBLE);
					mLinkageHS12Second.setVisibility(View.INVISIBLE);
					mCardiograph12ViewBGSecond.setVisibility(View.INVISIBLE);
					m261LinkageSHViewSecond.setVisibility(View.VISIBLE);
					mTop261BGSecond.setVisibility(View.VISIBLE);
					m262LinkageSHViewSecond.setVisibility(View.INVISIBLE);
					mBottom262BGSecond.setVisibility(View.INVISIBLE);
				}
				if (mSecondRootView.getVisibility() == View.VISIBLE)
				{
					mHandler26.sendEmptyMessage(HANDLER_26_COMPARE);
				}else if (mSecondRootView.getVisibility() == View.GONE)
				{
					mHandler26.sendEmptyMessage(HANDLER_26_SINGLE);
				}
			}
		});

	}

	/**
	 * Looks up the compared record's 13-window grid. Its scroll views also use `this` as listener,
	 * so scrolling any of them moves all 13 first-record views but none of the other second-record
	 * views.
	 */
	private void initial341Second(Activity context)
	{
		mSecondAllLinkedID = new int[ALL_VIEW];
		mSecondAllLinkedID[0] = R.id.linkageHScrollView1Second;
		mSecondAllLinkedID[1] = R.id.linkageHScrollView2Second;
		mSecondAllLinkedID[2] = R.id.linkageHScrollView3Second;
		mSecondAllLinkedID[3] = R.id.linkageHScrollViewAVRSecond;
		mSecondAllLinkedID[4] = R.id.linkageHScrollViewAVLSecond;
		mSecondAllLinkedID[5] = R.id.linkageHScrollViewAVFSecond;
		mSecondAllLinkedID[6] = R.id.linkageHScrollViewV1Second;
		mSecondAllLinkedID[7] = R.id.linkageHScrollViewV2Second;
		mSecondAllLinkedID[8] = R.id.linkageHScrollViewV3Second;
		mSecondAllLinkedID[9] = R.id.linkageHScrollViewV4Second;
		mSecondAllLinkedID[10] = R.id.linkageHScrollViewV5Second;
		mSecondAllLinkedID[11] = R.id.linkageHScrollViewV6Second;
		mSecondAllLinkedID[12] = R.id.linkageHScrollViewSelectedSecond;

		mSecondLinkageHSView = new LinkageHScrollView[ALL_VIEW];
		// The loop length is ALL_VIEW, so the id array above must list exactly 13 ids in matching
		// order.
		for (int i = 0; i < mSecondLinkageHSView.length; i++)
		{
			mSecondLinkageHSView[i] = (LinkageHScrollView) context.findViewById(mSecondAllLinkedID[i]);
			mSecondLinkageHSView[i].setHorizontalScrollBarEnabled(false);
			mSecondLinkageHSView[i].setOnScrollViewListener(this);
		}

		mLayout341Second = context.findViewById(R.id.layout341Second);
		mLayout341BGSecond = context.findViewById(R.id.layout341BGSecond);
		mCardiograph341ViewStaticVSelectedSecond = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewSelectedSecond);
		mCardiograph341ViewStatic1Second = (Cardiograph341ViewStatic) context.findViewById(R.id.static341View1Second);
		mCardiograph341ViewStatic2Second = (Cardiograph341ViewStatic) context.findViewById(R.id.static341View2Second);
		mCardiograph341ViewStatic3Second = (Cardiograph341ViewStatic) context.findViewById(R.id.static341View3Second);
		mCardiograph341ViewStaticAVRSecond = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewAVRSecond);
		mCardiograph341ViewStaticAVLSecond = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewAVLSecond);
		mCardiograph341ViewStaticAVFSecond = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewAVFSecond);
		mCardiograph341ViewStaticV1Second = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewV1Second);
		mCardiograph341ViewStaticV2Second = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewV2Second);
		mCardiograph341ViewStaticV3Second = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewV3Second);
		mCardiograph341ViewStaticV4Second = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewV4Second);
		mCardiograph341ViewStaticV5Second = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewV5Second);
		mCardiograph341ViewStaticV6Second = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewV6Second);
		mCardiograph341ViewStaticBG1Second = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view3411BGSecond);
		mCardiograph341ViewStaticBG2Second = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view3412BGSecond);
		mCardiograph341ViewStaticBG3Second = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view3413BGSecond);
		mCardiograph341ViewStaticBGAVRSecond = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341AVRBGSecond);
		mCardiograph341ViewStaticBGAVLSecond = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341AVLBGSecond);
		mCardiograph341ViewStaticBGAVFSecond = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341AVFBGSecond);
		mCardiograph341ViewStaticBGV1Second = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341V1BGSecond);
		mCardiograph341ViewStaticBGV2Second = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341V2BGSecond);
		mCardiograph341ViewStaticBGV3Second = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341V3BGSecond);
		mCardiograph341ViewStaticBGV4Second = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341V4BGSecond);
		mCardiograph341ViewStaticBGV5Second = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341V5BGSecond);
		mCardiograph341ViewStaticBGV6Second = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341V6BGSecond);
		mCardiograph341ViewStaticVBGSelectedSecond = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341SelectedBGSecond);

	}

	/**
	 * Looks up the first record's 13-window grid and makes its scroll views follow one another
	 * through onScrollChanged().
	 */
	private void initial341ViewId(Activity context)
	{
		AllLinkageId = new int[ALL_VIEW];
		AllLinkageId[0] = R.id.linkageHScrollView1;
		AllLinkageId[1] = R.id.linkageHScrollView2;
		AllLinkageId[2] = R.id.linkageHScrollView3;
		AllLinkageId[3] = R.id.linkageHScrollViewAVR;
		AllLinkageId[4] = R.id.linkageHScrollViewAVL;
		AllLinkageId[5] = R.id.linkageHScrollViewAVF;
		AllLinkageId[6] = R.id.linkageHScrollViewV1;
		AllLinkageId[7] = R.id.linkageHScrollViewV2;
		AllLinkageId[8] = R.id.linkageHScrollViewV3;
		AllLinkageId[9] = R.id.linkageHScrollViewV4;
		AllLinkageId[10] = R.id.linkageHScrollViewV5;
		AllLinkageId[11] = R.id.linkageHScrollViewV6;
		AllLinkageId[12] = R.id.linkageHScrollViewSelected;

		AllLinkageHSView = new LinkageHScrollView[ALL_VIEW];
		// Scroll bars are hidden on every window, and each window reports to this object, which
		// then scrolls the other twelve.
		for (int i = 0; i < AllLinkageHSView.length; i++)
		{
			AllLinkageHSView[i] = (LinkageHScrollView) context.findViewById(AllLinkageId[i]);
			AllLinkageHSView[i].setHorizontalScrollBarEnabled(false);
			AllLinkageHSView[i].setOnScrollViewListener(this);
		}

		mLayout341 = context.findViewById(R.id.layout341);
		mLayout341BG = context.findViewById(R.id.layout341BG);
		Cardiograph341ViewStaticVSelected = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewSelected);
		Cardiograph341ViewStatic1 = (Cardiograph341ViewStatic) context.findViewById(R.id.static341View1);
		Cardiograph341ViewStatic2 = (Cardiograph341ViewStatic) context.findViewById(R.id.static341View2);
		Cardiograph341ViewStatic3 = (Cardiograph341ViewStatic) context.findViewById(R.id.static341View3);
		Cardiograph341ViewStaticAVR = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewAVR);
		Cardiograph341ViewStaticAVL = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewAVL);
		Cardiograph341ViewStaticAVF = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewAVF);
		Cardiograph341ViewStaticV1 = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewV1);
		Cardiograph341ViewStaticV2 = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewV2);
		Cardiograph341ViewStaticV3 = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewV3);
		Cardiograph341ViewStaticV4 = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewV4);
		Cardiograph341ViewStaticV5 = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewV5);
		Cardiograph341ViewStaticV6 = (Cardiograph341ViewStatic) context.findViewById(R.id.static341ViewV6);
		Cardiograph341ViewStaticBG1 = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view3411BG);
		Cardiograph341ViewStaticBG2 = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view3412BG);
		Cardiograph341ViewStaticBG3 = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view3413BG);
		Cardiograph341ViewStaticBGAVR = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341AVRBG);
		Cardiograph341ViewStaticBGAVL = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341AVLBG);
		Cardiograph341ViewStaticBGAVF = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341AVFBG);
		Cardiograph341ViewStaticBGV1 = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341V1BG);
		Cardiograph341ViewStaticBGV2 = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341V2BG);
		Cardiograph341ViewStaticBGV3 = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341V3BG);
		Cardiograph341ViewStaticBGV4 = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341V4BG);
		Cardiograph341ViewStaticBGV5 = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341V5BG);
		Cardiograph341ViewStaticBGV6 = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341V6BG);
		Cardiograph341ViewStaticVBGSelected = (Cardiograph341ViewStaticBG) context.findViewById(R.id.view341SelectedBG);

	}

	/**
	 * Looks up the compared record's 12/18-lead strip views.
	 */
	private void initial12Second(Activity context)
	{
		mCardiograph12ViewSecond = (Cardiograph12ViewStatic) context.findViewById(R.id.playback12ViewStaticSecond);
		mCardiograph12ViewBGSecond = (Cardiograph12ViewStaticBG) context.findViewById(R.id.card12BGSecond);

		// All 18 slots are filled whatever the compared lead count is, whereas the first record's
		// array fills only 12 slots unless it has 18 leads.
		mControlViewID12Second = new int[18];
		mControlViewID12Second[0] = R.id.extraControlView1Second;
		mControlViewID12Second[1] = R.id.extraControlView2Second;
		mControlViewID12Second[2] = R.id.extraControlView3Second;
		mControlViewID12Second[3] = R.id.extraControlViewavrSecond;
		mControlViewID12Second[4] = R.id.extraControlViewavlSecond;
		mControlViewID12Second[5] = R.id.extraControlViewavfSecond;
		mControlViewID12Second[6] = R.id.extraControlViewv1Second;
		mControlViewID12Second[7] = R.id.extraControlViewv2Second;
		mControlViewID12Second[8] = R.id.extraControlViewv3Second;
		mControlViewID12Second[9] = R.id.extraControlViewv4Second;
		mControlViewID12Second[10] = R.id.extraControlViewv5Second;
		mControlViewID12Second[11] = R.id.extraControlViewv6Second;
		mControlViewID12Second[12] = R.id.extraControlViewV3RSecond;
		mControlViewID12Second[13] = R.id.extraControlViewV4RSecond;
		mControlViewID12Second[14] = R.id.extraControlViewV5RSecond;
		mControlViewID12Second[15] = R.id.extraControlViewV7Second;
		mControlViewID12Second[16] = R.id.extraControlViewV8Second;
		mControlViewID12Second[17] = R.id.extraControlViewV9Second;

		mLinkageHS12Second = (LinkageHScrollView) context.findViewById(R.id.xScrollView12Second);
	}

	/**
	 * Looks up the first record's 12/18-lead strip and its per-lead control views.
	 */
	private void initial12ViewId(Activity context)
	{
		mCardiograph12View = (Cardiograph12ViewStatic) context.findViewById(R.id.playback12ViewStatic);
		mCardiograph12ViewStaticBG = (Cardiograph12ViewStaticBG) context.findViewById(R.id.card12BG);

		mControlViewID12 = new int[18];
		mControlViewID12[0] = R.id.extraControlView1;
		mControlViewID12[1] = R.id.extraControlView2;
		mControlViewID12[2] = R.id.extraControlView3;
		mControlViewID12[3] = R.id.extraControlViewavr;
		mControlViewID12[4] = R.id.extraControlViewavl;
		mControlViewID12[5] = R.id.extraControlViewavf;
		mControlViewID12[6] = R.id.extraControlViewv1;
		mControlViewID12[7] = R.id.extraControlViewv2;
		mControlViewID12[8] = R.id.extraControlViewv3;
		mControlViewID12[9] = R.id.extraControlViewv4;
		mControlViewID12[10] = R.id.extraControlViewv5;
		mControlViewID12[11] = R.id.extraControlViewv6;
		// Slots 12–17 are filled only for 18 leads. With 12 leads they stay 0 and those control
		// views keep their layout visibility.
		if (mLeadCount_default == 18) {
		mControlViewID12[12] = R.id.extraControlViewV3R;
		mControlViewID12[13] = R.id.extraControlViewV4R;
		mControlViewID12[14] = R.id.extraControlViewV5R;
		mControlViewID12[15] = R.id.extraControlViewV7;
		mControlViewID12[16] = R.id.extraControlViewV8;
		mControlViewID12[17] = R.id.extraControlViewV9;
			// The six extra lead rows are made visible only in the 18-lead case.
			for (int i = 12; i < 18; i++) {
				context.findViewById(mControlViewID12[i]).setVisibility(View.VISIBLE);
			}
		}

		mLinkageHS12 = (LinkageHScrollView) context.findViewById(R.id.xScrollView12);
	}
	
	/**
	 * 从SD卡中传入第二次心率数据
	 * 
	 * @param filePath 第二次上传的心率数据文件
	 * @param gridWidth 走纸速度(mm/s)
	 * */
	private void get_AnalysisSecondDataFromSDCard(String filePath, float gridWidth)
	{
		// A null path reuses the last stored path. A non-null path replaces the stored one, so
		// later calls with null reload the same file.
		if (filePath == null)
		{
			filePath = mSecondFilePath;
		} else
		{
			mSecondFilePath = filePath;
		}
		// Overwrites the shared paper speed. The caller passes mUnit back in, so the value does
		// not change.
		mUnit = gridWidth;
		
		if (filePath != null)
		{
			// Loads the compared record with the compared lead count. PlayBackTools fills
			// mSecondLostPackageIndex while it reads.
			mSecondListEffectivePoint = mPlaybackTools.getSecondPointFromSDFileLeadsWithoutHeader(filePath, gridWidth, mSmallGridWidth, mSecondLostPackageIndex, mLeadCount_compared);
			// Records of 75 packets or fewer get their scaling rows from the getOriginMaxMin*
			// methods; longer records use getMaxMin*. The 18-lead variants are chosen when the
			// compared count is 18.
			if (mSecondListEffectivePoint.size()<=75)
			{
				mSecondCard12MaxMinArrays = mLeadCount_compared == 18 ? mPlaybackTools.getOriginMaxMin18Leads(mSecondListEffectivePoint) : mPlaybackTools.getOriginMaxMin12(mSecondListEffectivePoint);
			} else
			{
				mSecondCard12MaxMinArrays = mLeadCount_compared == 18 ? mPlaybackTools.getMaxMin18Leads(mSecondListEffectivePoint) : mPlaybackTools.getMaxMin12(mSecondListEffectivePoint);
			}
			// The width parameter comes from PlayBackTools after the load, so it must be read
			// after the points are parsed.
			mSecondViewWidthParam = mPlaybackTools.getSecondScreenWidthParam();
			mSecondMaxDistance = mPlaybackTools.getMaxDistanceOfEachArray(mSecondCard12MaxMinArrays);
			// Builds the merged compare-mode array. mLeadsMaxMinArrays must already hold the first
			// record's rows, which is why the first file is always loaded before this method runs.
			mResultOfDealFirstArray = setDealArray(mLeadsMaxMinArrays, mSecondCard12MaxMinArrays);
		}
	}
	/**
	 * Loads the first record and sets up every derived value its views need: paper speed, grid
	 * size, points, scaling rows, width parameter and max distance.
	 */
	private void get_AnalysisDataFromSDCard(String filePath, float gridWidth,float smallGridWidth, Activity activity, int leadCount){
		if (filePath == null)
		{
			filePath = mFilePath;
		} else
		{
			mFilePath = filePath;
		}
		
		mUnit = gridWidth;
		// Speeds of 0 or less fall back to 25. The raw gridWidth, not this corrected value, is
		// passed to the tools below.
		if (mUnit<=0)mUnit = 25;

        mSmallGridWidth = smallGridWidth;
        // Without a usable grid width, one is derived from the screen height. For example, 1920px
        // / 250 = 7.68, which rounds to 8.
        if (mSmallGridWidth<=0)
        {
        	DisplayMetrics dm = new DisplayMetrics();  
		      activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		      mSmallGridWidth = Math.round(dm.heightPixels/250f);
        }
        // Screens shorter than 125px round to 0, so a final fallback of 10 keeps the size
        // positive.
        if (mSmallGridWidth<=0)mSmallGridWidth = 10f;
        Log.i("blb","small grid width:"+mSmallGridWidth);
		if (filePath != null)
		{
			// Replaces the point list with a new one from the tools. PlayBackTools fills
			// mLostPackageIndex during the read.
			mListEffectivePoint = mPlaybackTools.getPointFromSDFileLeadsWithoutHeader(filePath, gridWidth, mSmallGridWidth, mLostPackageIndex, leadCount);
			Log.i("blb","-----mListEffectivePoint size:"+mListEffectivePoint.size());
			// Scaling rows are recomputed only for 12 or 18 leads. Any other count keeps the rows
			// from the previous load, which is null on the first load.
			if (leadCount == 12)
			{
				if (mListEffectivePoint.size()<=75)
				{
					mLeadsMaxMinArrays = mPlaybackTools.getOriginMaxMin12(mListEffectivePoint);
				} else
				{
					mLeadsMaxMinArrays = mPlaybackTools.getMaxMin12(mListEffectivePoint);
				}
			}
			else if (leadCount == 18)
			{
				if (mListEffectivePoint.size()<=75)
				{
					mLeadsMaxMinArrays = mPlaybackTools.getOriginMaxMin18Leads(mListEffectivePoint);
				} else
				{
					mLeadsMaxMinArrays = mPlaybackTools.getMaxMin18Leads(mListEffectivePoint);
				}
			}
			// Width parameter and max distance are read after the points and scaling rows are set;
			// the max distance is derived from the new rows.
			mViewWidthParam = mPlaybackTools.getScreenWidthParam();
			mMaxDistance = mPlaybackTools.getMaxDistanceOfEachArray(mLeadsMaxMinArrays);
		}
	}
	
	/**
	 * Posts redraws to all three handlers without reloading data. Compare mode still sends SINGLE
	 * to the grid, because the grid is only drawn for the first record.
	 */
	public void refreshView(boolean isTwoWaves){
		if(isTwoWaves){
			mHandler12.sendEmptyMessage(HANDLER_12_COMPARE);
			mHandler26.sendEmptyMessage(HANDLER_26_COMPARE);
			mHandler341.sendEmptyMessage(HANDLER_341_SINGLE);
		}
		else{
			mHandler12.sendEmptyMessage(HANDLER_12_SINGLE);
			mHandler26.sendEmptyMessage(HANDLER_26_SINGLE);
			mHandler341.sendEmptyMessage(HANDLER_341_SINGLE);
		}
	}

	/**
	 * Scrolls every first-record grid window except the one that moved to the same (x, y). This
	 * keeps all 13 lead windows showing the same time span.
	 */
	@Override
	public void onScrollChanged(LinkageHScrollView scrollView, int x, int y, int oldx, int oldy){
		for (int i=0;i<ALL_VIEW;i++)
		{
			if (AllLinkageHSView[i] != scrollView)
			{
				AllLinkageHSView[i].scrollTo(x, y);
			}
		}
	}
	
	/**
	 * Merges two scaling arrays. Each result row i takes columns 0 and 1 from the second record
	 * and column 2 from the first. For example, first[i] = {5, −5, 3} and second[i] = {8, −2, 4}
	 * give {8, −2, 3}. The row count follows `second`, so `first` needs at least as many rows.
	 */
	private float[][] setDealArray(float[][] first,float[][] second){
		float[][] mResultOfDealArray;
		int[] dimension = new int[] { second.length, 3 };
		mResultOfDealArray = (float[][]) Array.newInstance(float.class, dimension);
		for (int i = 0; i < second.length; i++)
		{
			mResultOfDealArray[i][0] = second[i][0];
			mResultOfDealArray[i][1] = second[i][1];
			mResultOfDealArray[i][2] = first[i][2];
		}
		return mResultOfDealArray;
	}
	/**
	 * Turns a downloaded file into a digest object. A .bin file is returned with no header and a
	 * check flag of false. A .kcf file is unzipped with the password, and its .bin is checked
	 * against the MD5 in its XML header. A missing file or any other extension returns null.
	 */
	public HeartRateBin_DigestInfo getAbsolutePathFromDownloadFile(File f,String passWord) throws NullPointerException{
		if (f != null && f.exists())
		{
			if (f.getName().endsWith(".bin"))
			{
				return new HeartRateBin_DigestInfo(f.getAbsolutePath(), null, false);
			} else if (f.getName().endsWith(".kcf"))
			{
				// Extracts next to the archive into a folder named after the file minus its last
				// four characters. For example, /d/rec.kcf extracts into /d/rec/.
				File unZipFile = new File(f.getParent()+"/"+f.getName().substring(0,f.getName().length()-4)+"/");
				if (!unZipFile.exists())
				{
					unZipFile.mkdirs();
				}
				File binFilePath = null;
				File xmlPath = null;
				try
				{
					// A ZipException (for example a wrong password) is caught below and returns
					// null.
					CompressUtils.unZip(f, unZipFile.getAbsolutePath()+"/", passWord);
					File[] files = unZipFile.listFiles();
					// If several .bin or .xml files are present, the last one listed wins for each
					// type.
					for (int i = 0; i < files.length; i++)
					{
						if (files[i].getName().endsWith(".bin"))
						{
							binFilePath = files[i];
						}
						if (files[i].getName().endsWith(".xml"))
						{
							xmlPath = files[i];
						}
					}
				} catch (ZipException e)
				{
					e.printStackTrace();
					return null;
				}
				// If the archive held no .bin or .xml, the path is still null here. Dereferencing
				// it throws the NullPointerException the signature declares.
				String binFileName = binFilePath.getAbsolutePath();
				UserDigestInfo info = genXMLHeaderFromXmlFile(xmlPath.getAbsolutePath());
				HeartRateBin_DigestInfo digestHeartRateBinInfo = new HeartRateBin_DigestInfo(binFileName, info, true);
				//对比md5是否一致
				digestHeartRateBinInfo.setCheckFileResult(info.getFileInfo_BinFileMD5().equalsIgnoreCase(getBinFileMd5String(binFileName)));
				return digestHeartRateBinInfo;
			}
		}
		return null;
	}
	/**
	 * Hashes the whole file with MD5 and returns 32 lower-case hex digits. It returns null if the
	 * file is missing or any exception occurs while reading.
	 */
	private String getBinFileMd5String(String binName)
	{
		String value = null;
		File file = new File(binName);
		
		if (!file.exists())
		{
			return null;
		}
		MessageDigest digest = null;
		byte[] byteArrays = new byte[1024];
		try
		{
			digest = MessageDigest.getInstance("MD5");
			FileInputStream in=new java.io.FileInputStream(file);
			int length = 0;  
		    // Reads in 1024-byte chunks and feeds only the bytes actually read, so a short final
		    // chunk is hashed correctly.
		    while((length = in.read(byteArrays,0,1024))!=-1) {  
		    	digest.update(byteArrays, 0, length);  
		    }  
			in.close();
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		// The signum 1 makes the digest a positive number. %032x restores the leading zeros that
		// BigInteger drops; a digest starting 0x0a gives "0a…" rather than "a…".
		BigInteger bi = new BigInteger(1, digest.digest());
		value = String.format("%032x", bi);
		return value;
	}
	/**
	 * Parses the archive's XML header into a UserDigestInfo, one named section at a time. For each
	 * child element whose name matches a known field, the first child node's value is taken, which
	 * is the element's text. An empty element yields its own node value, which DOM defines as null
	 * for elements.
	 */
	private UserDigestInfo genXMLHeaderFromXmlFile(String xmlPath){
		Log.i("blb", "------- if file exist:"+new File(xmlPath).exists());
		UserDigestInfo info = new UserDigestInfo();
		Document doc = null;
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(xmlPath);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			//禁止解析外部实体
			try
			{
				// Turns off external general and parameter entities before building the parser. If
				// the factory rejects either feature, the error is only printed and parsing
				// continues.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e)
			{
				e.printStackTrace();
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(in);
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (in != null)
			{
				try
				{
					in.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		Element root = doc.getDocumentElement();
		//FileInfo----------
		NodeList nodeHeader = root.getElementsByTagName("FileInfo");
		// Only the first FileInfo element is read. If the section is absent, item(0) is null and
		// the next line throws; the same holds for every section below.
		Element element = (Element)nodeHeader.item(0);
		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			// Only element children are considered. Whitespace text nodes between tags are
			// skipped, and name matching ignores case.
			if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE){
				if ("FileVersion".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setFileInfo_Version(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setFileInfo_Version(nodeList.item(i).getNodeValue());
					}
				}else if ("HeartFileName".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setFileInfo_HeartFileName(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setFileInfo_HeartFileName(nodeList.item(i).getNodeValue());
					}
				}else if ("BinFileMD5".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setFileInfo_BinFileMD5(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setFileInfo_BinFileMD5(nodeList.item(i).getNodeValue());
					}
					Log.i("blb","----------file info HeartFileName:"+info.getFileInfo_BinFileMD5());
				}
			}
		}
		//MemberInfo-----------
		nodeHeader = root.getElementsByTagName("MemberInfo");
		// MemberInfo: the member id, name, sex, birth date, race and pacemaker values are copied
		// as raw strings.
		element = (Element)nodeHeader.item(0);
		nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE){
				if ("MemberID".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setMemberInfo_Id(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setMemberInfo_Id(nodeList.item(i).getNodeValue());
					}
					Log.i("blb","----------member id:"+nodeList.item(i).getNodeValue()+", has child:"+nodeList.item(i).hasChildNodes());
				}else if ("Name".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					Log.i("blb","----------member name:"+nodeList.item(i).getNodeValue()+", has child:"+nodeList.item(i).hasChildNodes());
					if (nodeList.item(i).hasChildNodes())
					{
						info.setMemberInfo_Name(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setMemberInfo_Name(nodeList.item(i).getNodeValue());
					}
				}else if ("Sex".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setMemberInfo_Sex(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setMemberInfo_Sex(nodeList.item(i).getNodeValue());
					}
				}else if ("BirthDate".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setMemberInfo_BirthDate(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setMemberInfo_BirthDate(nodeList.item(i).getNodeValue());
					}
				}else if ("Race".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setMemberInfo_Race(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setMemberInfo_Race(nodeList.item(i).getNodeValue());
					}
				}else if ("Pacemaker".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setMemberInfo_Pacemaker(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setMemberInfo_Pacemaker(nodeList.item(i).getNodeValue());
					}
				}
			}
		}
		
		//DataTransmissionTerminalInfo---------
		nodeHeader = root.getElementsByTagName("DataTransmissionTerminalInfo");
		// DataTransmissionTerminalInfo: terminal and app descriptors, the two PTN values and the
		// data length, all kept as strings.
		element = (Element)nodeHeader.item(0);
		nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE){
				if ("TerminalManufacturer".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDTTI_TerminalManufacturer(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDTTI_TerminalManufacturer(nodeList.item(i).getNodeValue());
					}
				}else if ("TerminalType".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDTTI_TerminalType(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDTTI_TerminalType(nodeList.item(i).getNodeValue());
					}
				}else if ("TerminalOS".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDTTI_TerminalOS(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDTTI_TerminalOS(nodeList.item(i).getNodeValue());
					}
				}else if ("TerminalOSVersion".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDTTI_TerminalOSVersion(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDTTI_TerminalOSVersion(nodeList.item(i).getNodeValue());
					}
				}else if ("TerminalAPPName".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDTTI_TerminalAPPName(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDTTI_TerminalAPPName(nodeList.item(i).getNodeValue());
					}
				}else if ("TerminalAPPVersion".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDTTI_TerminalAPPVersion(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDTTI_TerminalAPPVersion(nodeList.item(i).getNodeValue());
					}
				}else if ("TerminalDataProcessVersion".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDTTI_TerminalDataProcessVersion(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDTTI_TerminalDataProcessVersion(nodeList.item(i).getNodeValue());
					}
				}else if ("DataSourcePTN".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDTTI_DataSourcePTN(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDTTI_DataSourcePTN(nodeList.item(i).getNodeValue());
					}
				}else if ("DataReceivedPTN".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDTTI_DataReceivedPTN(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDTTI_DataReceivedPTN(nodeList.item(i).getNodeValue());
					}
				}else if ("DataLength".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDTTI_DataLength(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDTTI_DataLength(nodeList.item(i).getNodeValue());
					}
				}
			}
		}
		
		//DataAcquisitionDeviceInfo------------
		nodeHeader = root.getElementsByTagName("DataAcquisitionDeviceInfo");
		// DataAcquisitionDeviceInfo: device manufacturer, type, versions, SN, MAC and the
		// acquisition data type.
		element = (Element)nodeHeader.item(0);
		nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE){
				if ("DeviceManufacturer".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDADI_DeviceManufacturer(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDADI_DeviceManufacturer(nodeList.item(i).getNodeValue());
					}
				}else if ("DeviceType".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDADI_DeviceType(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDADI_DeviceType(nodeList.item(i).getNodeValue());
					}
				}else if ("DeviceHardwareVersion".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDADI_DeviceHardwareVersion(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDADI_DeviceHardwareVersion(nodeList.item(i).getNodeValue());
					}
				}else if ("DeviceSoftwareVersion".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDADI_DeviceSoftwareVersion(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDADI_DeviceSoftwareVersion(nodeList.item(i).getNodeValue());
					}
				}else if ("DeviceSN".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDADI_DeviceSN(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDADI_DeviceSN(nodeList.item(i).getNodeValue());
					}
				}else if ("DeviceMAC".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDADI_DeviceMAC(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDADI_DeviceMAC(nodeList.item(i).getNodeValue());
					}
				}else if ("AcquisitionDataType".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setDADI_AcquisitionDataType(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setDADI_AcquisitionDataType(nodeList.item(i).getNodeValue());
					}
				}
			}
		}
		
		//Waveform------------
		nodeHeader = root.getElementsByTagName("Waveform");
		// Waveform: sampling frequency and gain, gather start and end, lead count, and lead order,
		// storage type, names and type, all as strings without parsing.
		element = (Element)nodeHeader.item(0);
		nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE){
				if ("SamplingFreq".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setWaveform_SamplingFreq(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setWaveform_SamplingFreq(nodeList.item(i).getNodeValue());
					}
				}else if ("SamplingGain".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setWaveform_SamplingGain(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setWaveform_SamplingGain(nodeList.item(i).getNodeValue());
					}
				}else if ("GatherTimeStart".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setWaveform_GatherTimeStart(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setWaveform_GatherTimeStart(nodeList.item(i).getNodeValue());
					}
				}else if ("GatherTimeEnd".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setWaveform_GatherTimeEnd(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setWaveform_GatherTimeEnd(nodeList.item(i).getNodeValue());
					}
				}else if ("StorageLeadCount".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setWaveform_StorageLeadCount(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setWaveform_StorageLeadCount(nodeList.item(i).getNodeValue());
					}
				}else if ("LeadOrderType".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setWaveform_LeadOrderType(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setWaveform_LeadOrderType(nodeList.item(i).getNodeValue());
					}
				}else if ("LeadStorageType".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setWaveform_LeadStorageType(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setWaveform_LeadStorageType(nodeList.item(i).getNodeValue());
					}
				}else if ("LeadNames".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setWaveform_LeadNames(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setWaveform_LeadNames(nodeList.item(i).getNodeValue());
					}
				}else if ("LeadType".equalsIgnoreCase(nodeList.item(i).getNodeName()))
				{
					if (nodeList.item(i).hasChildNodes())
					{
						info.setWaveform_LeadType(nodeList.item(i).getFirstChild().getNodeValue());
					}else
					{
						info.setWaveform_LeadType(nodeList.item(i).getNodeValue());
					}
				}
			}
		}
		
		//ParsingInfo-------------
		nodeHeader = root.getElementsByTagName("ParsingInfo");
		// ParsingInfo tests for children first and then matches the name, unlike the sections
		// above, but each field gets the same value either way.
		element = (Element)nodeHeader.item(0);
		nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE){
				if (nodeList.item(i).hasChildNodes())
				{
					if ("PRInt".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_PRInt(nodeList.item(i).getFirstChild().getNodeValue());
					}else if ("QRSInt".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_QRSInt(nodeList.item(i).getFirstChild().getNodeValue());
					}else if ("QTInt".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_QTInt(nodeList.item(i).getFirstChild().getNodeValue());
					}else if ("QTCInt".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_QTCInt(nodeList.item(i).getFirstChild().getNodeValue());
					}else if ("PRTAxis".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_PRTAxis(nodeList.item(i).getFirstChild().getNodeValue());
					}else if ("HeartRate".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_HeartRate(nodeList.item(i).getFirstChild().getNodeValue());
					}else if ("AvgHeartRate".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_AvgHeartRate(nodeList.item(i).getFirstChild().getNodeValue());
					}
				}else {
					if ("PRInt".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_PRInt(nodeList.item(i).getNodeValue());
					}else if ("QRSInt".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_QRSInt(nodeList.item(i).getNodeValue());
					}else if ("QTInt".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_QTInt(nodeList.item(i).getNodeValue());
					}else if ("QTCInt".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_QTCInt(nodeList.item(i).getNodeValue());
					}else if ("PRTAxis".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_PRTAxis(nodeList.item(i).getNodeValue());
					}else if ("HeartRate".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_HeartRate(nodeList.item(i).getNodeValue());
					}else if ("AvgHeartRate".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setParsingInfo_AvgHeartRate(nodeList.item(i).getNodeValue());
					}
				}
			}
		}
		
		//DataEvaluationInfo----------
		nodeHeader = root.getElementsByTagName("DataEvaluationInfo");
		// DataEvaluationInfo uses the same children-first structure for the evaluation and
		// verification fields.
		element = (Element)nodeHeader.item(0);
		nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			if (nodeList.item(i).getNodeType() == Node.ELEMENT_NODE){
				if (nodeList.item(i).hasChildNodes())
				{
					if ("EvaluationResult".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setDEI_EvaluationResult(nodeList.item(i).getFirstChild().getNodeValue());
					}else if ("EvaluationTime".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setDEI_EvaluationTime(nodeList.item(i).getFirstChild().getNodeValue());
					}else if ("EvaluationDoctorID".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setDEI_EvaluationDoctorID(nodeList.item(i).getFirstChild().getNodeValue());
					}else if ("VerifyResult".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setDEI_VerifyResult(nodeList.item(i).getFirstChild().getNodeValue());
					}else if ("VerifyTime".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setDEI_VerifyTime(nodeList.item(i).getFirstChild().getNodeValue());
					}else if ("VerifyDoctorID".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setDEI_VerifyDoctorID(nodeList.item(i).getFirstChild().getNodeValue());
					}
				}else {
					if ("EvaluationResult".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setDEI_EvaluationResult(nodeList.item(i).getNodeValue());
					}else if ("EvaluationTime".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setDEI_EvaluationTime(nodeList.item(i).getNodeValue());
					}else if ("EvaluationDoctorID".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setDEI_EvaluationDoctorID(nodeList.item(i).getNodeValue());
					}else if ("VerifyResult".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setDEI_VerifyResult(nodeList.item(i).getNodeValue());
					}else if ("VerifyTime".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setDEI_VerifyTime(nodeList.item(i).getNodeValue());
					}else if ("VerifyDoctorID".equalsIgnoreCase(nodeList.item(i).getNodeName()))
					{
						info.setDEI_VerifyDoctorID(nodeList.item(i).getNodeValue());
					}
				}
			}
		}
		// Fields whose tags are absent keep whatever UserDigestInfo's constructor gave them.
		return info;
	}

	/**
	 * @param  firstPath 传入第一次波形数据
	 * @param  secondPath 传入第二次波形数据
	 * @param  isTwoWaves 是否是单个波形或者比较
	 * @param  speedUnit 走纸速度(mm/s)
	 * @param  calibrationScale 定标系数
	 * @param  isBaseLine 是否使用基线滤波
	 * @param  isFreLine 是否使用50Hz工频滤波
	 * @param  isEMGFilte 肌电滤波,0关闭,1为25Hz,2为35Hz
	 * @param  isBandPass 是否使用带通滤波
	 * @param  smallGridWidth 背景方格的小块宽度
	 * @param  activity 视图挂载父布局的上下文
	 * @exception Exception 传入的文件不存在
	 * */
    public void get_AnalysisData_Notify(String firstPath, String secondPath, boolean isTwoWaves, float speedUnit, float calibrationScale,boolean isBaseLine,boolean isFreLine,int isEMGFilte,boolean isBandPass,float smallGridWidth,Activity activity) throws Exception
    {
		//设置基线滤波,50Hz工频滤波,肌电滤波
		mBaseLineSwitch = isBaseLine;
		// Short entry point. It does not touch the lead models, scales or compared lead count, so
		// values from an earlier call of the full overload stay in effect.
		mFreLineSwitch = isFreLine;
		mMuscleLineSwitch = isEMGFilte;
		mBandPassFilter = isBandPass;
        // Band-pass overrides the other three filters: they are switched off both in PlayBackTools
        // and in the footer state.
        if (mBandPassFilter)
        {
    		mBaseLineSwitch = false;
    		mFreLineSwitch = false;
    		mMuscleLineSwitch = 0;
        }
		// The filter settings reach PlayBackTools before either file is loaded.
		mPlaybackTools.setBaseFilter(mBaseLineSwitch);
		mPlaybackTools.setFreFilter(mFreLineSwitch);
		mPlaybackTools.setMuscleFilter(mMuscleLineSwitch);
		mPlaybackTools.setBandPassFilter(mBandPassFilter);
		
		// A missing first file throws before any data field changes. A missing second file throws
		// after the first record has already been replaced.
		if (firstPath == null || !new File(firstPath).exists())
		{
			throw new Exception("first bin file not found exception");
		}
		// The first record is loaded with the default lead count set by initial().
		get_AnalysisDataFromSDCard(firstPath, speedUnit, smallGridWidth, activity, mLeadCount_default);
		if (isTwoWaves)
		{
			if (secondPath == null || !new File(secondPath).exists())
			{
				throw new Exception("second bin file not found exception");
			}
			// mUnit is passed here after the first load has applied its fallback of 25 for values
			// of 0 or less.
			get_AnalysisSecondDataFromSDCard(secondPath, mUnit);
		}
		// Set only after both loads succeed, so a thrown exception leaves the previous calibration
		// and mode in place.
		mCalibrationScale = calibrationScale;
		mComparisonStatus = isTwoWaves;
		// Shows or hides the compared views and posts redraws for all three layouts.
		notifyViewStatus();
    }

    public void get_AnalysisData_Notify(String firstPath, String secondPath, boolean isTwoWaves, float speedUnit, float calibrationScale,boolean isBaseLine,boolean isFreLine,int isEMGFilte,boolean isBandPass,float smallGridWidth,Activity activity,int defaultLeadModel,int comparedLeadModel) throws Exception
    {
    	// Defaults both scale strings to "1/320" and uses the default lead count for both records.
    	get_AnalysisData_Notify(firstPath, secondPath, isTwoWaves, speedUnit, calibrationScale, isBaseLine, isFreLine, isEMGFilte, isBandPass, smallGridWidth, activity, defaultLeadModel, comparedLeadModel, "1/320", "1/320", mLeadCount_default);
    }

    public void get_AnalysisData_Notify(String firstPath, String secondPath, boolean isTwoWaves, float speedUnit, float calibrationScale,boolean isBaseLine,boolean isFreLine,int isEMGFilte,boolean isBandPass,float smallGridWidth,Activity activity,int defaultLeadModel,int comparedLeadModel,String scaleDefault,String scaleCompared) throws Exception
    {
    	// Uses the default lead count as the lead count for both records.
    	get_AnalysisData_Notify(firstPath, secondPath, isTwoWaves, speedUnit, calibrationScale, isBaseLine, isFreLine, isEMGFilte, isBandPass, smallGridWidth, activity, defaultLeadModel, comparedLeadModel, scaleDefault, scaleCompared, mLeadCount_default);
    }
	/**
	 * @param  firstPath 传入第一次波形数据
	 * @param  secondPath 传入第二次波形数据
	 * @param  isTwoWaves 是否是单个波形或者比较
	 * @param  speedUnit 走纸速度(mm/s)
	 * @param  calibrationScale 定标系数
	 * @param  isBaseLine 是否使用基线滤波
	 * @param  isFreLine 是否使用50Hz工频滤波
	 * @param  isEMGFilte 肌电滤波,0关闭,1为25Hz,2为35Hz
	 * @param  isBandPass 是否使用带通滤波
	 * @param  smallGridWidth 背景方格的小块宽度
	 * @param  activity 视图挂载父布局的上下文
	 * @param  defaultLeadModel  第一次导联模式,
	 * 		   -1   无模式
	 * 			1   改良模式
	 * 			2   wilson模式
	 * @param  comparedLeadModel 比较波形的导联模式
	 * @param  scaleDefault 默认波形的系数,"1/320"或"400/32767"
	 * @param  scaleCompared 比较波形的系数,"1/320"或"400/32767"
	 * @param  leadCount 导联数，12/18
	 * @exception Exception 传入的文件不存在
	 * */
    public void get_AnalysisData_Notify(String firstPath, String secondPath, boolean isTwoWaves, float speedUnit, float calibrationScale,boolean isBaseLine,boolean isFreLine,int isEMGFilte,boolean isBandPass,float smallGridWidth,Activity activity,int defaultLeadModel,int comparedLeadModel,String scaleDefault,String scaleCompared,int leadCount) throws Exception
    {
		//设置基线滤波,50Hz工频滤波,肌电滤波
		mBaseLineSwitch = isBaseLine;
		// Full entry point. Both records are loaded with the same leadCount, which is also stored
		// as the compared record's count.
		mFreLineSwitch = isFreLine;
		mMuscleLineSwitch = isEMGFilte;
		mBandPassFilter = isBandPass;
		mLeadCount_compared = leadCount;
        // The band-pass override is applied before the values are sent to PlayBackTools.
        if (mBandPassFilter)
        {
    		mBaseLineSwitch = false;
    		mFreLineSwitch = false;
    		mMuscleLineSwitch = 0;
        }
		
		// Stored for setLeadModel(), which each redraw calls.
		mLeadModelDefault = defaultLeadModel;
		mLeadModelCompared = comparedLeadModel;
		
		// Only the two known strings change the scale. An empty, null or unknown string keeps the
		// previous value. For example, "1/320" gives 0.03125F and "400/32767" gives 0.12207403F.
		if (!TextUtils.isEmpty(scaleDefault))
		{
			if (scaleDefault.equals("1/320"))
			{
				mInitialScale_default = 0.03125F;
			}else if ("400/32767".equals(scaleDefault))
			{
				mInitialScale_default = 0.12207403F;
			}
		}
		
		if (!TextUtils.isEmpty(scaleCompared))
		{
			if ("1/320".equals(scaleCompared))
			{
				mInitialScale_compared = 0.03125F;
			}else if ("400/32767".equals(scaleCompared))
			{
				mInitialScale_compared = 0.12207403F;
			}
		}
		// PlayBackTools receives the filters after the override and before any file is read.
		mPlaybackTools.setBaseFilter(mBaseLineSwitch);
		mPlaybackTools.setFreFilter(mFreLineSwitch);
		mPlaybackTools.setMuscleFilter(mMuscleLineSwitch);
		mPlaybackTools.setBandPassFilter(mBandPassFilter);
		
		if (firstPath == null || !new File(firstPath).exists())
		{
			throw new Exception("first bin file not found exception");
		}
		// The first file is read with the caller's leadCount, not with the count given to
		// initial().
		get_AnalysisDataFromSDCard(firstPath, speedUnit, smallGridWidth, activity, leadCount);
		if (isTwoWaves)
		{
			if (secondPath == null || !new File(secondPath).exists())
			{
				throw new Exception("second bin file not found exception");
			}
			get_AnalysisSecondDataFromSDCard(secondPath, mUnit);
		}
		mCalibrationScale = calibrationScale;
		mComparisonStatus = isTwoWaves;
		notifyViewStatus();
    }
	/**
	 * Mirrors the first record's visible layout onto the compared record, then posts redraws for
	 * all three layouts. The redraws run later on the handler's Looper, after this method has set
	 * the backgrounds.
	 */
	private void notifyViewStatus()
	{
		if (mComparisonStatus)
		{
			// Layouts are tested in order: strip, page one, page two, grid. The first one found
			// visible decides what the second root shows.
			if (mLinkageHS12.getVisibility() == View.VISIBLE)
			{
				mSecondRootView.setVisibility(View.VISIBLE);
				mLinkageHS12Second.setVisibility(View.VISIBLE);
				mCardiograph12ViewBGSecond.setVisibility(View.VISIBLE);
				m261LinkageSHViewSecond.setVisibility(View.INVISIBLE);
				mTop261BGSecond.setVisibility(View.INVISIBLE);
				m262LinkageSHViewSecond.setVisibility(View.INVISIBLE);
				mBottom262BGSecond.setVisibility(View.INVISIBLE);
				mLayout341BGSecond.setVisibility(View.INVISIBLE);
				mLayout341Second.setVisibility(View.INVISIBLE);
			} else if (m261LinkageSHView.getVisibility() == View.VISIBLE)
			{
				mSecondRootView.setVisibility(View.VISIBLE);
				mLayout341Second.setVisibility(View.INVISIBLE);
				mLayout341BGSecond.setVisibility(View.INVISIBLE);
				mLinkageHS12Second.setVisibility(View.INVISIBLE);
				mCardiograph12ViewBGSecond.setVisibility(View.INVISIBLE);
				m261LinkageSHViewSecond.setVisibility(View.VISIBLE);
				mTop261BGSecond.setVisibility(View.VISIBLE);
				m262LinkageSHViewSecond.setVisibility(View.INVISIBLE);
				mBottom262BGSecond.setVisibility(View.INVISIBLE);
			} else if (m262LinkageSHView.getVisibility() == View.VISIBLE)
			{
				mSecondRootView.setVisibility(View.VISIBLE);
				mLayout341Second.setVisibility(View.INVISIBLE);
				mLayout341BGSecond.setVisibility(View.INVISIBLE);
				mLinkageHS12Second.setVisibility(View.INVISIBLE);
				mCardiograph12ViewBGSecond.setVisibility(View.INVISIBLE);
				m261LinkageSHViewSecond.setVisibility(View.INVISIBLE);
				mTop261BGSecond.setVisibility(View.INVISIBLE);
				m262LinkageSHViewSecond.setVisibility(View.VISIBLE);
				mBottom262BGSecond.setVisibility(View.VISIBLE);
			} else if (mLayout341.getVisibility() == View.VISIBLE)
			{
				mSecondRootView.setVisibility(View.GONE);
			}
			mHandler12.sendEmptyMessage(HANDLER_12_COMPARE);
			mHandler26.sendEmptyMessage(HANDLER_26_COMPARE);
			mHandler341.sendEmptyMessage(HANDLER_341_SINGLE);
			// In comparison mode the filter footer is hidden, so refreshViewOfFilter_Speed() stops
			// updating it.
			mFilterTextInfo.setVisibility(View.INVISIBLE);
		} else
		{
			mSecondRootView.setVisibility(View.GONE);
			mHandler12.sendEmptyMessage(HANDLER_12_SINGLE);
			mHandler26.sendEmptyMessage(HANDLER_26_SINGLE);
			mHandler341.sendEmptyMessage(HANDLER_341_SINGLE);
			mFilterTextInfo.setVisibility(View.VISIBLE);
		}
		setSplitViewBG();
	}
	//显示选择打印区域的置顶文字以及当前小窗口的指示
	public boolean startSetPrintArea(){
		// Print-area selection can start only with a single record and the 12-lead strip showing.
		// The return value tells the caller whether the notice and marker were shown.
		if (!mComparisonStatus)
		{
			if (mLinkageHS12.getVisibility() == View.VISIBLE)
			{
				mPrintAreaTvNotice.setVisibility(View.VISIBLE);
				mPrintLineSignal.setVisibility(View.VISIBLE);
				return true;
			}
		}
		return false;
	}
	//取消选择打印区域
	public void cancelSetPrintArea(){
		// Hides the notice and marker without reading any scroll position.
		mPrintAreaTvNotice.setVisibility(View.GONE);
		mPrintLineSignal.setVisibility(View.GONE);
	}
	//确认选择打印区域,返回scrollview当前位置换算后的结果
	public float confirmPrintArea(){
		mPrintAreaTvNotice.setVisibility(View.GONE);
		mPrintLineSignal.setVisibility(View.GONE);
		// Converts the strip's scroll offset into paper units and rounds to one decimal. For
		// example, scrollX 3780 with mUnit 25 and grid 10 gives 3780 / 250 = 15.12, ×10 rounds to
		// 151, which returns 15.1.
		int scrollX = mLinkageHS12.getScrollX();
		float num = (Math.round((scrollX/(mUnit*mSmallGridWidth))*10))/10f;
		Log.i("blb scroll num result", "scroll result:"+mLinkageHS12.getScrollX()+", "+mCardiograph12View.getMeasuredWidth()+", result:"+num);
		return num;
	}
	/**
	 * 初始化布局文件一些配置
	 * */
	private void initialPropertiesOfSetPrintArea(Activity context){
		// Both views must exist before startSetPrintArea, cancelSetPrintArea or confirmPrintArea
		// run; show26CardView and show341CardView call cancelSetPrintArea.
		mPrintAreaTvNotice = (TextView) context.findViewById(R.id.wr_select_print_area_start);
		mPrintLineSignal = (View) context.findViewById(R.id.wr_select_print_area);
	}
	/**
	 * @return 组装出指定格式的filter信息
	 * */
	private CharSequence getFilterText(){
        // Builds the four-part filter line. Each "OFF" value is painted red; active filters stay
        // in the default colour. The start offsets are taken after each label, so a span covers
        // exactly the value text.
        StringBuilder builder = new StringBuilder("");
        builder.append("工频|");
        // The end offset is set only in the OFF branch, and the span below is applied only when
        // the filter is off, so a span always has a valid end. For example, the first label has 3
        // characters, so an OFF value spans offsets 3 to 6.
        int freStart = builder.length();
        int freEnd = 0;
        if (mFreLineSwitch)
        {
        	builder.append("50Hz");
        }else {
			builder.append("OFF");
			freEnd = builder.length();
		}
        builder.append(",基线|");
        int baseStart = builder.length();
        int baseEnd = 0;
        if (mBaseLineSwitch)
        {
        	builder.append("0.5Hz");
        }else {
        	builder.append("OFF");
        	baseEnd = builder.length();
		}
        builder.append(",肌电|");
        int emgStart = builder.length();
        int emgEnd = 0;
        if (mMuscleLineSwitch==0)
        {
        	builder.append("OFF");
        	emgEnd = builder.length();
		}else if (mMuscleLineSwitch==1)
		{
			builder.append("25Hz");
		}else if (mMuscleLineSwitch==2)
		{
			builder.append("35Hz");
		}
        builder.append(",带通|");
        int passStart = builder.length();
        int passEnd = 0;
        if (mBandPassFilter)
        {
        	builder.append("0.5-35Hz");
        }else {
        	builder.append("OFF");
        	passEnd = builder.length();
		}
        // Wraps the plain text so colour spans can be attached without changing the characters.
        SpannableStringBuilder stlyBuilder = new SpannableStringBuilder(builder);
        if (!mFreLineSwitch)
        {
			ForegroundColorSpan spanOfFre = new ForegroundColorSpan(Color.RED);
			stlyBuilder.setSpan(spanOfFre, freStart,freEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
        if (!mBaseLineSwitch)
        {
			ForegroundColorSpan spanOfBase = new ForegroundColorSpan(Color.RED);
			stlyBuilder.setSpan(spanOfBase, baseStart,baseEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
        if (mMuscleLineSwitch==0)
        {
        	ForegroundColorSpan spanOfMuscle = new ForegroundColorSpan(Color.RED);
			stlyBuilder.setSpan(spanOfMuscle, emgStart,emgEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
        if (!mBandPassFilter)
        {
			ForegroundColorSpan spanOfBandPass = new ForegroundColorSpan(Color.RED);
			stlyBuilder.setSpan(spanOfBandPass, passStart,passEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return stlyBuilder;
	}
	private CharSequence getSensitivityText(int value){
		// Formats the sensitivity reported by a background view as "<value>mm/mv". Every value
		// other than 10 is painted red, for example "20mm/mv".
		StringBuilder builder = new StringBuilder("");
		builder.append(value+"mm/mv");
		SpannableStringBuilder stylBuilder = new SpannableStringBuilder(builder);
		if (value!=10)
		{
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			stylBuilder.setSpan(span, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return stylBuilder;
	}
	private CharSequence getSpeedText(float speed){
		StringBuilder builder = new StringBuilder("");
		String str = "";
		// Speeds whose string form ends in "0" (25.0 becomes "25.0") are written without decimals,
		// as "25mm/s". 12.5 keeps its decimal as "12.5mm/s". The text is built from mUnit, the
		// value this method is called with.
		if ((str+speed).endsWith("0"))
		{
			builder.append((int)mUnit+"mm/s");
		}else {
			builder.append(mUnit+"mm/s");
		}
		SpannableStringBuilder stylBuilder = new SpannableStringBuilder(builder);
		// Every speed other than 25 is painted red.
		if (speed!=25)
		{
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
			stylBuilder.setSpan(span, 0, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return stylBuilder;
	}
	/**
	 * 刷新左下角的信息提示textview
	 * */
	private void refreshViewOfFilter_Speed(){
		// The filter line is rebuilt only while its label is visible, which is never in comparison
		// mode. The speed label is always refreshed.
		if (mFilterTextInfo.getVisibility() == View.VISIBLE)
		{
			mFilterTextInfo.setText(getFilterText());
			mFilterTextInfo.setTextSize(mSmallGridWidth);
		}
		mSpeedTextInfo.setTextSize(mSmallGridWidth);
		mSpeedTextInfo.setText(getSpeedText(mUnit));
	}
	/**
	 * @param sGridColor 大格子颜色
	 * @param gridColor 小格子颜色
	 * @param mWaveColor 波形颜色
	 * @param backgroundColor 波形图的背景颜色
	 * @param mLeadFallColor 导联脱落时候,文字区域的背景颜色
	 * @param mFilterTextColor 底部的滤波信息
	 * @param mSensitivityTextColor 定标信息
	 * @param mSpeedTextColor 走纸速度信息
	 * */
	public void setStyleOfColor(String sGridColor,String gridColor,String mWaveColor,String backgroundColor,String mLeadFallColor,String mFilterTextColor,String mSensitivityTextColor,String mSpeedTextColor){
		// Stores the colours in GlobalResource and applies them to every strip view and the first
		// record's grid views. Color.parseColor throws IllegalArgumentException for strings it
		// cannot parse, which stops the remaining label updates.
		GlobalResource.setsGridColor(sGridColor);
		GlobalResource.setGridColor(gridColor);
		GlobalResource.setLineColor(mWaveColor);
		GlobalResource.setBackgroundColor(backgroundColor);
		GlobalResource.setLeadFallColor(mLeadFallColor);
		GlobalResource.setFilterTextBgColor(mFilterTextColor);
		GlobalResource.setCalibrationTextColor(mSensitivityTextColor);
		GlobalResource.setPaperSpeedTextColor(mSpeedTextColor);
		// The wave colour is also stored as the colour for other text, which the print-area notice
		// uses below.
		GlobalResource.setOtherTextColor(mWaveColor);
		mCardiograph12View.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		mCardiograph12ViewSecond.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		cardiograph26ViewStatic1.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		mCardiograph26ViewStatic1Second.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		cardiograph26ViewStatic2.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		mCardiograph26ViewStatic2Second.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		Cardiograph341ViewStaticVSelected.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		Cardiograph341ViewStatic1.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		Cardiograph341ViewStatic2.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		Cardiograph341ViewStatic3.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		Cardiograph341ViewStaticAVR.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		Cardiograph341ViewStaticAVL.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		Cardiograph341ViewStaticAVF.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		Cardiograph341ViewStaticV1.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		Cardiograph341ViewStaticV2.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		Cardiograph341ViewStaticV3.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		Cardiograph341ViewStaticV4.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		Cardiograph341ViewStaticV5.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		Cardiograph341ViewStaticV6.setStyleOfLines(sGridColor, gridColor, mWaveColor, backgroundColor);
		
		// Background views only get the lead-fall colour. Their grid colours come from
		// GlobalResource.
		mCardiograph12ViewStaticBG.setStyleOfColor(mLeadFallColor);
		mCardiograph12ViewBGSecond.setStyleOfColor(mLeadFallColor);
		cardiograph261ViewStaticBG.setStyleOfColor(mLeadFallColor);
		mCardiograph261ViewStaticBGSecond.setStyleOfColor(mLeadFallColor);
		cardiograph262ViewStaticBG.setStyleOfColor(mLeadFallColor);
		mCardiograph262ViewStaticBGSecond.setStyleOfColor(mLeadFallColor);
		
		Cardiograph341ViewStaticVBGSelected.setStyleOfColor(mLeadFallColor);
		Cardiograph341ViewStaticBG1.setStyleOfColor(mLeadFallColor);
		Cardiograph341ViewStaticBG2.setStyleOfColor(mLeadFallColor);
		Cardiograph341ViewStaticBG3.setStyleOfColor(mLeadFallColor);
		Cardiograph341ViewStaticBGAVR.setStyleOfColor(mLeadFallColor);
		Cardiograph341ViewStaticBGAVL.setStyleOfColor(mLeadFallColor);
		Cardiograph341ViewStaticBGAVF.setStyleOfColor(mLeadFallColor);
		Cardiograph341ViewStaticBGV1.setStyleOfColor(mLeadFallColor);
		Cardiograph341ViewStaticBGV2.setStyleOfColor(mLeadFallColor);
		Cardiograph341ViewStaticBGV3.setStyleOfColor(mLeadFallColor);
		Cardiograph341ViewStaticBGV4.setStyleOfColor(mLeadFallColor);
		Cardiograph341ViewStaticBGV5.setStyleOfColor(mLeadFallColor);
		Cardiograph341ViewStaticBGV6.setStyleOfColor(mLeadFallColor);
		
		
		mSpeedTextInfo.setTextColor(Color.parseColor(mSpeedTextColor));
		mFilterTextInfo.setTextColor(Color.parseColor(mFilterTextColor));
		mSensitivityTextInfo.setTextColor(Color.parseColor(mSensitivityTextColor));
		if (mPrintAreaTvNotice!=null)
		{
			// The notice is recoloured only when the stored background is exactly "#ffffff" (lower
			// case). Otherwise it keeps its layout colour.
			if ("#ffffff".equals(GlobalResource.getBackgroundColor()))
			{
				mPrintAreaTvNotice.setTextColor(Color.parseColor(GlobalResource.getOtherTextColor()));
			}
		}
	}
	
	public void destory()
	{
		// Drops pending grid redraws, then clears and releases the twelve lead lists. Only the
		// grid handler is drained, so queued strip and 6+6 messages can still run.
		mHandler341.removeCallbacksAndMessages(null);
		oneGuidePoints.clear();
		twoGuidePoints.clear();
		threeGuidePoints.clear();
		avrGuidePoints.clear();
		avlGuidePoints.clear();
		avfGuidePoints.clear();
		v1GuidePoints.clear();
		v2GuidePoints.clear();
		v3GuidePoints.clear();
		v4GuidePoints.clear();
		v5GuidePoints.clear();
		v6GuidePoints.clear();
		// After this point a grid redraw would meet null lists, so show341CardView or refreshView
		// must not be called on this instance again.
		oneGuidePoints = null;
		twoGuidePoints = null;
		threeGuidePoints = null;
		avrGuidePoints = null;
		avlGuidePoints = null;
		avfGuidePoints = null;
		v1GuidePoints = null;
		v2GuidePoints = null;
		v3GuidePoints = null;
		v4GuidePoints = null;
		v5GuidePoints = null;
		v6GuidePoints = null;
	}
	private void setLeadModel()
	{
		// Both labels are brought to the front so the waveform views drawn later do not cover
		// them.
		mTvLeadModelDefault.bringToFront();
		mTvLeadModelCompared.bringToFront();
		// -1 and any value other than 1 or 2 leave the label's previous text and colour unchanged.
		if (mLeadModelDefault != -1)
		{
			if (mLeadModelDefault == 1)
			{
				//改良
				mTvLeadModelDefault.setText("Mason-Likar 改良导联体系");
				mTvLeadModelDefault.setTextColor(Color.parseColor("#319CFF"));
			} else if (mLeadModelDefault == 2)
			{
				//wilson
				mTvLeadModelDefault.setText("Wilson 导联体系");
				mTvLeadModelDefault.setTextColor(Color.parseColor("#FF2E00"));
			}
		}
		if (mLeadModelCompared != -1)
		{
			if (mLeadModelCompared == 1)
			{
				//改良
				mTvLeadModelCompared.setText("Mason-Likar 改良导联体系");
				mTvLeadModelCompared.setTextColor(Color.parseColor("#319CFF"));
			} else if (mLeadModelCompared == 2)
			{
				//wilson
				mTvLeadModelCompared.setText("Wilson 导联体系");
				mTvLeadModelCompared.setTextColor(Color.parseColor("#FF2E00"));
			}
		}
	}
	/***
	 * 获取当前工具的版本号
	 */
	public String getPlaybackInformation()
	{
		// Returns the fixed version string of this playback component.
		return PLAYBACK_VERSION;
	}
}
