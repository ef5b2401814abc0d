/*
 * Twelve-lead form: fixes the interleave width at 12, fills all lead arrays and point lists during
 * construction, and packs them as a 12-row array.
 */
package blb.HRBinData.main.bean;

public class EffectivePointData extends BasePointData {

    private int mOneGuideEffectiveCount;

    public EffectivePointData(short[] effectiveData, float axisOriginX, float axisStride) {
        super(effectiveData, axisOriginX, axisStride, 12);
        assignDataSet(axisOriginX);
    }

    @Override
    public short[][] getDataFromPackage() {
        // Each row is replaced by the stored lead array itself, so writing into the returned rows
        // changes this object's data.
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
        return data;
    }
}
