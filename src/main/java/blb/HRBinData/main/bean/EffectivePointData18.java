/*
 * Eighteen-lead form: reads frames 18 values wide, with the base class handling the first twelve
 * leads and this class six more at offsets 12 to 17. Each extra lead gets the same treatment as
 * the base leads: ignore300mvDCVoltage, a Point list on the shared x scale, and a Douglas.compress
 * call with its end points. getDataFromPackage returns eighteen rows, the base twelve followed by
 * the six extra, each row being the stored array itself.
 */
package blb.HRBinData.main.bean;

import blb.HRBinData.main.algorithm.Douglas;
import blb.HRBinData.main.algorithm.Point;

import java.util.ArrayList;
import java.util.List;

public class EffectivePointData18 extends BasePointData {

    /**
     * Extra lead buffers, sized to EFFECTIVE_LENGTH in the constructor and filled only by the
     * overriding assignDataSet.
     */
    private short[] mV3RGuideDataSet;
    private List<Point> mV3RGuideData;

    private short[] mV4RGuideDataSet;
    private List<Point> mV4RGuideData;

    private short[] mV5RGuideDataSet;
    private List<Point> mV5RGuideData;

    private short[] mV7GuideDataSet;
    private List<Point> mV7GuideData;

    private short[] mV8GuideDataSet;
    private List<Point> mV8GuideData;

    private short[] mV9GuideDataSet;
    private List<Point> mV9GuideData;

    public EffectivePointData18(short[] effectiveData, float axisOriginX, float axisStride) {
        // The base constructor runs first and only allocates, so these six fields are still null
        // at that point. assignDataSet is called at the end of this constructor because the
        // override below writes into them and needs them to exist.
        super(effectiveData, axisOriginX, axisStride, 18);
        mV3RGuideDataSet = new short[EFFECTIVE_LENGTH];
        mV3RGuideData = new ArrayList<>();
        mV4RGuideDataSet = new short[EFFECTIVE_LENGTH];
        mV4RGuideData = new ArrayList<>();
        mV5RGuideDataSet = new short[EFFECTIVE_LENGTH];
        mV5RGuideData = new ArrayList<>();
        mV7GuideDataSet = new short[EFFECTIVE_LENGTH];
        mV7GuideData = new ArrayList<>();
        mV8GuideDataSet = new short[EFFECTIVE_LENGTH];
        mV8GuideData = new ArrayList<>();
        mV9GuideDataSet = new short[EFFECTIVE_LENGTH];
        mV9GuideData = new ArrayList<>();
        assignDataSet(axisOriginX);
    }

    @Override
    protected void assignDataSet(float axisOriginX) {
        // Fills offsets 0 to 11 first; the loops below use the same x formula and
        // EFFECTIVE_LENGTH, so point i of any lead sits at the same x.
        super.assignDataSet(axisOriginX);
        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            // With 18 leads, sample 2 of this lead is read from index 18 * 2 + 12 = 48; the loops
            // below step the offset up to 17, the last value of each frame.
            mV3RGuideDataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 12]);
            Point point = new Point(i * mAxisStride + axisOriginX, mV3RGuideDataSet[i], i);
            mV3RGuideData.add(point);
        }
        // As in the base loops, an EFFECTIVE_LENGTH of 0 leaves the list empty and get(0) throws
        // IndexOutOfBoundsException.
        Douglas v3rDouglas = new Douglas(mV3RGuideData);
        v3rDouglas.compress(mV3RGuideData.get(0), mV3RGuideData.get(mV3RGuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV4RGuideDataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 13]);
            Point point = new Point(i * mAxisStride + axisOriginX, mV4RGuideDataSet[i], i);
            mV4RGuideData.add(point);
        }
        Douglas v4rDouglas = new Douglas(mV4RGuideData);
        v4rDouglas.compress(mV4RGuideData.get(0), mV4RGuideData.get(mV4RGuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV5RGuideDataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 14]);
            Point point = new Point(i * mAxisStride + axisOriginX, mV5RGuideDataSet[i], i);
            mV5RGuideData.add(point);
        }
        Douglas v5rDouglas = new Douglas(mV5RGuideData);
        v5rDouglas.compress(mV5RGuideData.get(0), mV5RGuideData.get(mV5RGuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV7GuideDataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 15]);
            Point point = new Point(i * mAxisStride + axisOriginX, mV7GuideDataSet[i], i);
            mV7GuideData.add(point);
        }
        Douglas v7Douglas = new Douglas(mV7GuideData);
        v7Douglas.compress(mV7GuideData.get(0), mV7GuideData.get(mV7GuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV8GuideDataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 16]);
            Point point = new Point(i * mAxisStride + axisOriginX, mV8GuideDataSet[i], i);
            mV8GuideData.add(point);
        }
        Douglas v8Douglas = new Douglas(mV8GuideData);
        v8Douglas.compress(mV8GuideData.get(0), mV8GuideData.get(mV8GuideData.size() - 1));

        for (int i = 0; i < EFFECTIVE_LENGTH; i++) {
            mV9GuideDataSet[i] = ignore300mvDCVoltage(mEffectiveData[LEAD_FALL_COUNT * i + 17]);
            Point point = new Point(i * mAxisStride + axisOriginX, mV9GuideDataSet[i], i);
            mV9GuideData.add(point);
        }
        Douglas v9Douglas = new Douglas(mV9GuideData);
        v9Douglas.compress(mV9GuideData.get(0), mV9GuideData.get(mV9GuideData.size() - 1));
    }

    @Override
    public short[][] getDataFromPackage() {
        // Rows 0 to 11 follow the base lead order and rows 12 to 17 follow the extra leads in
        // input offset order; each row is the stored array, not a copy.
        short[][] data = new short[LEAD_FALL_COUNT][getOneGuideDataSet().length];
        data[0] = getOneGuideDataSet();
        data[1] = getTwoGuideDataSet();
        data[2] = getThreeGuideDataSet();
        data[3] = getAVRGuideDataSet();
        data[4] = getAVLGuideDataSet();
        data[5] = getAVFGuideDataSet();
        data[6] = getV1DataSet();
        data[7] = getV2DataSet();
        data[8] = getV3DataSet();
        data[9] = getV4DataSet();
        data[10] = getV5DataSet();
        data[11] = getV6DataSet();
        data[12] = getV3RGuideDataSet();
        data[13] = getV4RGuideDataSet();
        data[14] = getV5RGuideDataSet();
        data[15] = getV7GuideDataSet();
        data[16] = getV8GuideDataSet();
        data[17] = getV9GuideDataSet();
        return data;
    }

    /**
     * Returns the live list, so a caller sees and can change this object's points.
     */
    public List<Point> getV3RGuideData() {
        return mV3RGuideData;
    }

    public List<Point> getV4RGuideData() {
        return mV4RGuideData;
    }

    public List<Point> getV5RGuideData() {
        return mV5RGuideData;
    }

    public List<Point> getV7GuideData() {
        return mV7GuideData;
    }

    public List<Point> getV8GuideData() {
        return mV8GuideData;
    }

    public List<Point> getV9GuideData() {
        return mV9GuideData;
    }

    /**
     * Returns the internal array, the same one placed in row 12 by getDataFromPackage.
     */
    public short[] getV3RGuideDataSet() {
        return mV3RGuideDataSet;
    }

    public short[] getV4RGuideDataSet() {
        return mV4RGuideDataSet;
    }

    public short[] getV5RGuideDataSet() {
        return mV5RGuideDataSet;
    }

    public short[] getV7GuideDataSet() {
        return mV7GuideDataSet;
    }

    public short[] getV8GuideDataSet() {
        return mV8GuideDataSet;
    }

    public short[] getV9GuideDataSet() {
        return mV9GuideDataSet;
    }

}
