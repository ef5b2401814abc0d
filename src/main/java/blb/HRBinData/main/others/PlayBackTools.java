package blb.HRBinData.main.others;

import blb.HRBinData.main.algorithm.ECGFilter;
import blb.HRBinData.main.algorithm.Point;
import blb.HRBinData.main.algorithm.ZHPFilter;
import blb.HRBinData.main.bean.BasePointData;
import blb.HRBinData.main.bean.EffectivePointData;
import blb.HRBinData.main.bean.EffectivePointData18;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a recording (.bin) and keeps the parsed leads of the shown file and of the compared one.
 *
 * The .bin format (a .kcf carries one with its .xml digest, see NotifyChange):
 * - no header; the metadata, when there is any, lives in the .kcf's .xml;
 * - signed 16-bit samples, little-endian, interleaved by frame: sample i of lead k is the
 *   (leads * i + k)-th value;
 * - lead order I, II, III, aVR, aVL, aVF, V1..V6, and for 18 leads then V3R, V4R, V5R, V7, V8, V9;
 * - 500 frames per second; the caller gives the amplitude ("1/320" or "400/32767" mV per LSB);
 * - data travels in packages of 16 frames; a package lost on the way is written as 16 frames
 *   whose every sample is -32768. It is reported by its package number (frame / 16) and read as 0.
 * The leads are filtered as set (band-pass alone, or baseline / 50 Hz / EMG), then cut into
 * EffectivePointData of one second each, with x in pixels along the whole recording.
 */
public class PlayBackTools {
    private static final int FREQUENCY = 500;
    private static final int PACKAGE_FRAMES = 16;
    private static final int CHUNK_FRAMES = 500;

    private static PlayBackTools sInstance;

    private boolean mBaseFilter;
    private boolean mFreFilter;
    private int mMuscleFilter;
    private boolean mBandPassFilter;

    private short[][] mLeads = new short[0][];
    private short[][] mSecondLeads = new short[0][];
    private float mScreenWidthParam;
    private float mSecondScreenWidthParam;

    public static synchronized PlayBackTools getInstance() {
        if (sInstance == null) {
            sInstance = new PlayBackTools();
        }
        return sInstance;
    }

    public void setBaseFilter(boolean on) {
        mBaseFilter = on;
    }

    public void setFreFilter(boolean on) {
        mFreFilter = on;
    }

    public void setMuscleFilter(int muscle) {
        mMuscleFilter = muscle;
    }

    public void setBandPassFilter(boolean on) {
        mBandPassFilter = on;
    }

    /**
     * @param unit             paper speed in mm/s (small grids per second)
     * @param sGridWidth       small grid width in pixels
     * @param lostPackageIndex cleared, then filled with the numbers of the lost packages
     * @param leadCount        12 or 18
     */
    public List<BasePointData> getPointFromSDFileLeadsWithoutHeader(String path, float unit, float sGridWidth,
                                                                     List<Integer> lostPackageIndex, int leadCount) {
        short[] data = readFile(path, leadCount, lostPackageIndex);
        mLeads = split(data, leadCount);
        mScreenWidthParam = data.length / leadCount;
        return toPointData(data, unit, sGridWidth, leadCount);
    }

    public List<BasePointData> getSecondPointFromSDFileLeadsWithoutHeader(String path, float unit, float sGridWidth,
                                                                           List<Integer> lostPackageIndex, int leadCount) {
        short[] data = readFile(path, leadCount, lostPackageIndex);
        mSecondLeads = split(data, leadCount);
        mSecondScreenWidthParam = data.length / leadCount;
        return toPointData(data, unit, sGridWidth, leadCount);
    }

    /** Samples per lead of the shown file. */
    public float getScreenWidthParam() {
        return mScreenWidthParam;
    }

    public float getSecondScreenWidthParam() {
        return mSecondScreenWidthParam;
    }

    /** A copy of one filtered lead of the shown file, in raw counts. */
    public short[] getTargetSourceData(int lead) {
        return mLeads[lead].clone();
    }

    public short[] getSecondTargetSourceData(int lead) {
        return mSecondLeads[lead].clone();
    }

    /** [lead] = {max, min, kept points} over the whole recording. */
    public float[][] getOriginMaxMin12(List<BasePointData> list) {
        return maxMin(list, 12, false);
    }

    /** As getOriginMaxMin12, but max and min are the medians of the one-second maxima and minima. */
    public float[][] getMaxMin12(List<BasePointData> list) {
        return maxMin(list, 12, true);
    }

    public float[][] getOriginMaxMin18Leads(List<BasePointData> list) {
        return maxMin(list, 18, false);
    }

    public float[][] getMaxMin18Leads(List<BasePointData> list) {
        return maxMin(list, 18, true);
    }

    /** The largest max - min among the leads. */
    public float getMaxDistanceOfEachArray(float[][] maxMin) {
        float distance = 0;
        for (float[] lead : maxMin) {
            distance = Math.max(distance, lead[0] - lead[1]);
        }
        return distance;
    }

    private short[] readFile(String path, int leadCount, List<Integer> lostPackageIndex) {
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(bytes);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + path, e);
        }
        int frames = bytes.length / 2 / leadCount;
        short[] data = new short[frames * leadCount];
        for (int i = 0; i < data.length; i++) {
            data[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        lostPackageIndex.clear();
        int packageValues = PACKAGE_FRAMES * leadCount;
        for (int p = 0; (p + 1) * packageValues <= data.length; p++) {
            boolean lost = true;
            for (int i = p * packageValues; i < (p + 1) * packageValues && lost; i++) {
                lost = data[i] == Short.MIN_VALUE;
            }
            if (lost) {
                lostPackageIndex.add(p);
                Arrays.fill(data, p * packageValues, (p + 1) * packageValues, (short) 0);
            }
        }
        if (mBandPassFilter) {
            new ZHPFilter().filter(data, leadCount);
        } else if (mBaseFilter || mFreFilter || mMuscleFilter != 0) {
            ECGFilter filter = new ECGFilter(mBaseFilter, mFreFilter, mMuscleFilter);
            filter.Init();
            filter.FilterRealTime(data, frames, leadCount);
        }
        return data;
    }

    private static short[][] split(short[] data, int leadCount) {
        short[][] leads = new short[leadCount][data.length / leadCount];
        for (int i = 0; i < leads[0].length; i++) {
            for (int k = 0; k < leadCount; k++) {
                leads[k][i] = data[i * leadCount + k];
            }
        }
        return leads;
    }

    private static List<BasePointData> toPointData(short[] data, float unit, float sGridWidth, int leadCount) {
        float stride = sGridWidth * unit / FREQUENCY;
        int frames = data.length / leadCount;
        List<BasePointData> list = new ArrayList<>();
        for (int start = 0; start < frames; start += CHUNK_FRAMES) {
            short[] chunk = Arrays.copyOfRange(data, start * leadCount, Math.min(start + CHUNK_FRAMES, frames) * leadCount);
            list.add(leadCount == 18 ? new EffectivePointData18(chunk, start * stride, stride)
                    : new EffectivePointData(chunk, start * stride, stride));
        }
        return list;
    }

    private static float[][] maxMin(List<BasePointData> list, int leadCount, boolean median) {
        float[][] result = new float[leadCount][3];
        float[][] max = new float[leadCount][list.size()];
        float[][] min = new float[leadCount][list.size()];
        for (int c = 0; c < list.size(); c++) {
            short[][] rows = list.get(c).getDataFromPackage();
            for (int k = 0; k < leadCount; k++) {
                max[k][c] = Short.MIN_VALUE;
                min[k][c] = Short.MAX_VALUE;
                for (short v : rows[k]) {
                    max[k][c] = Math.max(max[k][c], v);
                    min[k][c] = Math.min(min[k][c], v);
                }
                for (Point point : getGuideData(list.get(c), k)) {
                    if (point.getIndex() != -1) {
                        result[k][2]++;
                    }
                }
            }
        }
        for (int k = 0; k < leadCount; k++) {
            Arrays.sort(max[k]);
            Arrays.sort(min[k]);
            int n = list.size();
            result[k][0] = median ? max[k][n / 2] : max[k][n - 1];
            result[k][1] = median ? min[k][n / 2] : min[k][0];
        }
        return result;
    }

    /** The points of one lead (0..17, in file order) of a package of points. */
    public static List<Point> getGuideData(BasePointData data, int lead) {
        switch (lead) {
            case 0: return data.getOneGuideData();
            case 1: return data.getTwoGuideData();
            case 2: return data.getThreeGuideData();
            case 3: return data.getAVRGuideData();
            case 4: return data.getAVLGuideData();
            case 5: return data.getAVFGuideData();
            case 6: return data.getV1GuideData();
            case 7: return data.getV2GuideData();
            case 8: return data.getV3GuideData();
            case 9: return data.getV4GuideData();
            case 10: return data.getV5GuideData();
            case 11: return data.getV6GuideData();
            case 12: return ((EffectivePointData18) data).getV3RGuideData();
            case 13: return ((EffectivePointData18) data).getV4RGuideData();
            case 14: return ((EffectivePointData18) data).getV5RGuideData();
            case 15: return ((EffectivePointData18) data).getV7GuideData();
            case 16: return ((EffectivePointData18) data).getV8GuideData();
            default: return ((EffectivePointData18) data).getV9GuideData();
        }
    }
}
