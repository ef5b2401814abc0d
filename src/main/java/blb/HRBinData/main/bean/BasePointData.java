/*
 * Splits one flat array of interleaved multi-lead samples into a short array and a Point list per
 * lead. The constructor only sizes these per-lead buffers. A subclass must then call assignDataSet
 * once; it de-interleaves the first twelve leads, passes each sample through ignore300mvDCVoltage,
 * builds a Point at an x position derived from the sample index, and hands each finished list to
 * Douglas.compress. The getters return the internal arrays and lists themselves, so callers share
 * state with this object. Subclasses fix the lead count and define how the per-lead arrays are
 * packed into a 2D array.
 */
package blb.HRBinData.main.bean;

import blb.HRBinData.main.algorithm.Douglas;
import blb.HRBinData.main.algorithm.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 由各导联基础数据组成的数据类
 */
public abstract class BasePointData {

    /**
     * 有效数据长度
     */
    protected int EFFECTIVE_LENGTH;
    /**
     * 有效导联数目
     */
    protected int LEAD_FALL_COUNT;
    /**
     * 坐标轴刻度长度
     */
    protected float mAxisStride;
    /**
     * 有效原始数据
     */
    protected short[] mEffectiveData;
    /**
     * 第一导联的数据
     */
    protected short[] mOneGuideDataSet;
    /**
     * Point form of the first lead, filled in step with mOneGuideDataSet by assignDataSet; each
     * lead list below pairs with its array the same way.
     */
    protected List<Point> mOneGuideData;
    /**
     * 第二导联数据
     */
    protected short[] mTwoGuideDataSet;
    protected List<Point> mTwoGuideData;
    /**
     * 第三导联数据
     */
    protected short[] mThreeGuideDataSet;
    protected List<Point> mThreeGuideData;
    /**
     * 第四导联数据
     */
    protected short[] mAVRGuideDataSet;
    protected List<Point> mAVRGuideData;
    /**
     * 第五导联数据
     */
    protected short[] mAVLGuideDataSet;
    protected List<Point> mAVLGuideData;
    /**
     * 第六导联数据
     */
    protected short[] mAVFGuideDataSet;
    protected List<Point> mAVFGuideData;
    /**
     * 第七导联数据
     */
    protected short[] mV1DataSet;
    protected List<Point> mV1GuideData;
    /**
     * 第八导联数据
     */
    protected short[] mV2DataSet;
    protected List<Point> mV2GuideData;
    /**
     * 第九导联数据
     */
    protected short[] mV3DataSet;
    protected List<Point> mV3GuideData;
    /**
     * 第十导联数据
     */
    protected short[] mV4DataSet;
    protected List<Point> mV4GuideData;
    /**
     * 第十一导联数据
     */
    protected short[] mV5DataSet;
    protected List<Point> mV5GuideData;
    /**
     * 第十二导联数据
     */
    protected short[] mV6DataSet;
    protected List<Point> mV6GuideData;

    /**
     * A null effectiveData throws NullPointerException and a leadFallCount of 0 throws
     * ArithmeticException at the division below; the per-lead arrays and lists allocated here stay
     * all-zero and empty until assignDataSet runs.
     */
    public BasePointData(short[] effectiveData, float axisOriginX, float axisStride, int leadFallCount) {
        super();
        this.mEffectiveData = effectiveData;
        this.mAxisStride = axisStride;
        this.LEAD_FALL_COUNT = leadFallCount;

        // Integer division gives the sample count per lead and drops any incomplete trailing
        // frame: 25 values with 12 leads give 2 samples per lead, and the 25th value is never
        // read.
        this.EFFECTIVE_LENGTH = effectiveData.length / LEAD_FALL_COUNT;

        // All lead arrays get the same length EFFECTIVE_LENGTH, so index i in any lead refers to
        // the same frame of the input.
        mOneGuideDataSet = new short[EFFECTIVE_LENGTH];
        mOneGuideData = new ArrayList<>();

        mTwoGuideDataSet = new short[EFFECTIVE_LENGTH];
        mTwoGuideData = new ArrayList<>();

        mThreeGuideDataSet = new short[EFFECTIVE_LENGTH];
        mThreeGuideData = new ArrayList<>();

        mAVRGuideDataSet = new short[EFFECTIVE_LENGTH];
        mAVRGuideData = new ArrayList<>();

        mAVLGuideDataSet = new short[EFFECTIVE_LENGTH];
        mAVLGuideData = new ArrayList<>();

        mAVFGuideDataSet = new short[EFFECTIVE_LENGTH];
        mAVFGuideData = new ArrayList<>();

        mV1DataSet = new short[EFFECTIVE_LENGTH];
        mV1GuideData = new ArrayList<>();

        mV2DataSet = new short[EFFECTIVE_LENGTH];
        mV2GuideData = new ArrayList<>();

        mV3DataSet = new short[EFFECTIVE_LENGTH];
        mV3GuideData = new ArrayList<>();

        mV4DataSet = new short[EFFECTIVE_LENGTH];
        mV4GuideData = new ArrayList<>();

        mV5DataSet = new short[EFFECTIVE_LENGTH];
        mV5GuideData = new ArrayList<>();

        mV6DataSet = new short[EFFECTIVE_LENGTH];
        mV6GuideData = new ArrayList<>();

    }

    /**
     * 获取每个导联的数据坐标点
     *
     * @param axisOriginX 横坐标起点
     */
    protected void assignDataSet(float axisOriginX) {

        // Lead k's sample i sits at index LEAD_FALL_COUNT * i + k in the interleaved input; this
        // loop uses k = 0, so with 12 leads sample 3 of the first lead is read from index 36. The
        // lists are appended to and never cleared, so a second call would add a duplicate set of
        // points after the first.
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mOneGuideDataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i]);
            // x advances by mAxisStride per sample from axisOriginX, so stride 0.5 and origin 10
            // put sample 4 at x = 12.0; y is the adjusted sample and i keeps the original sample
            // index.
            Point point = new Point(i * mAxisStride + axisOriginX, mOneGuideDataSet[i], i);
            mOneGuideData.add(point);
        }
        // Douglas gets the whole list, and compress gets its first and last points; if
        // EFFECTIVE_LENGTH is 0 the list is empty and get(0) throws IndexOutOfBoundsException.
        Douglas oneDouglas = new Douglas(mOneGuideData);
        oneDouglas.compress(mOneGuideData.get(0), mOneGuideData.get(mOneGuideData.size() - 1));

        // Same steps as above for offset 1; the blocks below repeat them with offsets 2 to 11,
        // matching the row order used by getDataFromPackage in the subclasses.
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mTwoGuideDataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 1]);
            Point point = new Point(i * mAxisStride + axisOriginX, mTwoGuideDataSet[i], i);
            mTwoGuideData.add(point);
        }
        Douglas twoDouglas = new Douglas(mTwoGuideData);
        twoDouglas.compress(mTwoGuideData.get(0), mTwoGuideData.get(mTwoGuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mThreeGuideDataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 2]);
            Point point = new Point(i * mAxisStride + axisOriginX, mThreeGuideDataSet[i], i);
            mThreeGuideData.add(point);
        }
        Douglas threeDouglas = new Douglas(mThreeGuideData);
        threeDouglas.compress(mThreeGuideData.get(0), mThreeGuideData.get(mThreeGuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mAVRGuideDataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 3]);
            Point point = new Point(i * mAxisStride + axisOriginX, mAVRGuideDataSet[i], i);
            mAVRGuideData.add(point);
        }
        Douglas avrDouglas = new Douglas(mAVRGuideData);
        avrDouglas.compress(mAVRGuideData.get(0), mAVRGuideData.get(mAVRGuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mAVLGuideDataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 4]);
            Point point = new Point(i * mAxisStride + axisOriginX, mAVLGuideDataSet[i], i);
            mAVLGuideData.add(point);
        }
        Douglas avlDouglas = new Douglas(mAVLGuideData);
        avlDouglas.compress(mAVLGuideData.get(0), mAVLGuideData.get(mAVLGuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mAVFGuideDataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 5]);
            Point point = new Point(i * mAxisStride + axisOriginX, mAVFGuideDataSet[i], i);
            mAVFGuideData.add(point);
        }
        Douglas avfDouglas = new Douglas(mAVFGuideData);
        avfDouglas.compress(mAVFGuideData.get(0), mAVFGuideData.get(mAVFGuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV1DataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 6]);
            Point point = new Point(i * mAxisStride + axisOriginX, mV1DataSet[i], i);
            mV1GuideData.add(point);
        }
        Douglas v1Douglas = new Douglas(mV1GuideData);
        v1Douglas.compress(mV1GuideData.get(0), mV1GuideData.get(mV1GuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV2DataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 7]);
            Point point = new Point(i * mAxisStride + axisOriginX, mV2DataSet[i], i);
            mV2GuideData.add(point);
        }
        Douglas v2Douglas = new Douglas(mV2GuideData);
        v2Douglas.compress(mV2GuideData.get(0), mV2GuideData.get(mV2GuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV3DataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 8]);
            Point point = new Point(i * mAxisStride + axisOriginX, mV3DataSet[i], i);
            mV3GuideData.add(point);
        }
        Douglas v3Douglas = new Douglas(mV3GuideData);
        v3Douglas.compress(mV3GuideData.get(0), mV3GuideData.get(mV3GuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV4DataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 9]);
            Point point = new Point(i * mAxisStride + axisOriginX, mV4DataSet[i], i);
            mV4GuideData.add(point);
        }
        Douglas v4Douglas = new Douglas(mV4GuideData);
        v4Douglas.compress(mV4GuideData.get(0), mV4GuideData.get(mV4GuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV5DataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 10]);
            Point point = new Point(i * mAxisStride + axisOriginX, mV5DataSet[i], i);
            mV5GuideData.add(point);
        }
        Douglas v5Douglas = new Douglas(mV5GuideData);
        v5Douglas.compress(mV5GuideData.get(0), mV5GuideData.get(mV5GuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV6DataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 11]);
            Point point = new Point(i * mAxisStride + axisOriginX, mV6DataSet[i], i);
            mV6GuideData.add(point);
        }
        Douglas v6Douglas = new Douglas(mV6GuideData);
        v6Douglas.compress(mV6GuideData.get(0), mV6GuideData.get(mV6GuideData.size() - 1));
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes are seen by this object and by
     * later calls.
     */
    public List<Point> getOneGuideData() {
        return mOneGuideData;
    }

    public List<Point> getTwoGuideData() {
        return mTwoGuideData;
    }

    public List<Point> getThreeGuideData() {
        return mThreeGuideData;
    }

    public List<Point> getAVRGuideData() {
        return mAVRGuideData;
    }

    public List<Point> getAVLGuideData() {
        return mAVLGuideData;
    }

    public List<Point> getAVFGuideData() {
        return mAVFGuideData;
    }

    public List<Point> getV1GuideData() {
        return mV1GuideData;
    }

    public List<Point> getV2GuideData() {
        return mV2GuideData;
    }

    public List<Point> getV3GuideData() {
        return mV3GuideData;
    }

    public List<Point> getV4GuideData() {
        return mV4GuideData;
    }

    public List<Point> getV5GuideData() {
        return mV5GuideData;
    }

    public List<Point> getV6GuideData() {
        return mV6GuideData;
    }

    /**
     * Returns the internal array itself; the subclasses' getDataFromPackage places these same
     * arrays in its rows.
     */
    public short[] getOneGuideDataSet() {
        return mOneGuideDataSet;
    }

    public short[] getTwoGuideDataSet() {
        return mTwoGuideDataSet;
    }

    public short[] getThreeGuideDataSet() {
        return mThreeGuideDataSet;
    }

    public short[] getAVRGuideDataSet() {
        return mAVRGuideDataSet;
    }

    public short[] getAVLGuideDataSet() {
        return mAVLGuideDataSet;
    }

    public short[] getAVFGuideDataSet() {
        return mAVFGuideDataSet;
    }

    public short[] getV1DataSet() {
        return mV1DataSet;
    }

    public short[] getV2DataSet() {
        return mV2DataSet;
    }

    public short[] getV3DataSet() {
        return mV3DataSet;
    }

    public short[] getV4DataSet() {
        return mV4DataSet;
    }

    public short[] getV5DataSet() {
        return mV5DataSet;
    }

    public short[] getV6DataSet() {
        return mV6DataSet;
    }

    /**
     * Packs the per-lead arrays into one row per lead; the subclasses return LEAD_FALL_COUNT rows
     * in the same order as the input offsets.
     */
    public abstract short[][] getDataFromPackage();

    /**
     * 大于18000或者大于7500小于18000
     * 小于-18000或者大于-18000小于-7500
     * 的数据减去相应的偏移量
     *
     * @param data 原始数据
     * @return 处理后的数据
     */
    short ignore300mvDCVoltage(short data) {
        // Widening to int keeps the comparisons and arithmetic free of short overflow. Values from
        // -7500 to 7500 inclusive match no branch and are returned unchanged. Outside that band
        // the value is shifted toward zero: 20000 becomes -4575, 9000 becomes 800, -9000 becomes
        // -800 and -20000 becomes 4575.
        int receiveData = data;
        // The largest input, 32767, minus 24575 gives 8192, so the cast back to short cannot wrap.
        if (receiveData > 18000) {
            receiveData = receiveData - 24575;
            data = (short) receiveData;
        } else if (receiveData > 7500 && receiveData <= 18000) {
            receiveData = receiveData - 8200;
            data = (short) receiveData;
        } else if (receiveData < -18000) {
            receiveData = receiveData + 24575;
            data = (short) receiveData;
        } else if (receiveData >= -18000 && receiveData < -7500) {
            receiveData = receiveData + 8200;
            data = (short) receiveData;
        }
        return data;
    }
}
