package blb.HRBinData.main.algorithm;

/**
 * Causal ECG filters for 500 Hz frame-interleaved samples, run in place: baseline (0.5 Hz
 * high-pass), mains (50 Hz notch) and EMG (25 or 35 Hz low-pass), each a second-order section.
 * Init() clears the filter state, so the next call starts a new recording.
 */
public class ECGFilter {
    private static final double FS = 500;
    private boolean mBaseLine;
    private boolean mFreLine;
    private int mMuscle;
    private double[][] mCoefficients;
    private double[][][] mState;

    /** The usual real-time set: baseline and 50 Hz on, EMG off. */
    public ECGFilter() {
        this(true, true, 0);
    }

    /**
     * @param muscle 0 off, 1 for 25 Hz, 2 for 35 Hz
     */
    public ECGFilter(boolean baseLine, boolean freLine, int muscle) {
        this.mBaseLine = baseLine;
        this.mFreLine = freLine;
        this.mMuscle = muscle;
    }

    public void Init() {
        int n = 0;
        double[][] c = new double[3][];
        if (mBaseLine) {
            c[n++] = biquad(0.5, Math.sqrt(0.5), 0);
        }
        if (mFreLine) {
            c[n++] = biquad(50, 10, 1);
        }
        if (mMuscle == 1 || mMuscle == 2) {
            c[n++] = biquad(mMuscle == 1 ? 25 : 35, Math.sqrt(0.5), 2);
        }
        mCoefficients = new double[n][];
        System.arraycopy(c, 0, mCoefficients, 0, n);
        mState = null;
    }

    /**
     * @param data     interleaved samples, sample i of channel k at i * channels + k
     * @param length   samples per channel
     * @param channels channels per frame
     */
    public short[] FilterRealTime(short[] data, int length, int channels) {
        if (mCoefficients == null) {
            Init();
        }
        if (mState == null || (mState.length > 0 && mState[0].length != channels)) {
            mState = new double[mCoefficients.length][channels][2];
        }
        for (int i = 0; i < length; i++) {
            for (int k = 0; k < channels; k++) {
                double v = data[i * channels + k];
                for (int s = 0; s < mCoefficients.length; s++) {
                    double[] b = mCoefficients[s];
                    double[] z = mState[s][k];
                    double out = b[0] * v + z[0];
                    z[0] = b[1] * v - b[3] * out + z[1];
                    z[1] = b[2] * v - b[4] * out;
                    v = out;
                }
                data[i * channels + k] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
            }
        }
        return data;
    }

    /**
     * Second-order section {b0, b1, b2, a1, a2}, normalised by a0.
     *
     * @param type 0 high-pass, 1 notch, 2 low-pass
     */
    private static double[] biquad(double f0, double q, int type) {
        double w = 2 * Math.PI * f0 / FS;
        double cos = Math.cos(w);
        double alpha = Math.sin(w) / (2 * q);
        double a0 = 1 + alpha;
        double b0, b1, b2;
        if (type == 0) {
            b0 = (1 + cos) / 2;
            b1 = -(1 + cos);
            b2 = b0;
        } else if (type == 1) {
            b0 = 1;
            b1 = -2 * cos;
            b2 = 1;
        } else {
            b0 = (1 - cos) / 2;
            b1 = 1 - cos;
            b2 = b0;
        }
        return new double[]{b0 / a0, b1 / a0, b2 / a0, -2 * cos / a0, (1 - alpha) / a0};
    }
}
