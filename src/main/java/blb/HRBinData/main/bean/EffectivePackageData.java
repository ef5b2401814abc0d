package blb.HRBinData.main.bean;

/**
 * One package of the 8 stored channels (I, II, V1..V6), PACKAGE_LENGTH samples each.
 */
public class EffectivePackageData {
    private static final int CHANNELS = 8;
    private short[][] mData;

    public EffectivePackageData(short[][] data) {
        this.mData = data;
    }

    public short[][] getDataFromPackage() {
        return mData;
    }

    /**
     * Rows of channels to one frame-interleaved array: sample i of channel k at i * rows + k.
     */
    public static short[] transformTwoDimensArrayToOneDimenArray(short[][] data) {
        short[] out = new short[data.length * data[0].length];
        for (int k = 0; k < data.length; k++) {
            for (int i = 0; i < data[k].length; i++) {
                out[i * data.length + k] = data[k][i];
            }
        }
        return out;
    }

    /**
     * The inverse of transformTwoDimensArrayToOneDimenArray for the 8 stored channels.
     */
    public static short[][] transformOneDimenArrayToTwoDimensArray(short[] data) {
        short[][] out = new short[CHANNELS][data.length / CHANNELS];
        for (int i = 0; i < out[0].length; i++) {
            for (int k = 0; k < CHANNELS; k++) {
                out[k][i] = data[i * CHANNELS + k];
            }
        }
        return out;
    }
}
