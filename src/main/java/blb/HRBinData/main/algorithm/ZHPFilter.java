/*
 * Applies a 10th-order IIR filter twice to each channel of interleaved 16-bit samples, once
 * forward and once over the time-reversed result. This forward-backward scheme cancels the phase
 * delay of a single pass. For each channel, filter copies the samples into a double buffer and
 * runs the difference equation with two 10-entry histories that are cleared before each pass. It
 * then reverses the data back, rounds toward zero into the caller's array, and logs up to the
 * first 200 values before and after filtering.
 */
package blb.HRBinData.main.algorithm;

import android.util.Log;

/*
 * 心电的滤波
 */
public class ZHPFilter {
    //10阶IIR滤波
    //IIR滤波的分子系数
    private static double b_IIR[] = {0.000255117218, 0, -0.001275586092, 0,
            0.002551172184, 0, -0.002551172184, 0,
            0.001275586092, 0, -0.000255117218
    };
    //IIR滤波的分母系数
    private static double a_IIR[] = {1.0, -8.587996466814, 33.248111341613, -76.436727269376,
            115.590125194878, -120.16617550298, 86.984401581015, -43.295430838324,
            14.181788043946, -2.760595197254, 0.242499113296
    };

    public ZHPFilter() {
    }

    /**
     * Sample k of channel i is at k*ChannelsNum+i. dataSize uses integer division, so with length
     * 10 and 3 channels it is 3 and index 9 is never touched; a ChannelsNum of 0 throws
     * ArithmeticException. The input array is modified in place and returned.
     */
    public short[] filter(short[] input, int ChannelsNum) {
        Log.i("blb", "zhp filter in");
        double[] input1;
        double[] output1;
        // ring1 holds the previous 10 inputs (ring1[0] is x[k-1]) and ring2 the previous 10
        // outputs.
        double[] ring1 = new double[10];
        double[] ring2 = new double[10];
        int dataSize = input.length / ChannelsNum;
        input1 = new double[dataSize];
        output1 = new double[dataSize];
        int j;
        for (int i = 0; i < ChannelsNum; i++) {  //导联循环
            for (int k = 0; k < dataSize; k++) {  //将所在导联的数拷贝到一个double类型数组中
                input1[k] = (double) input[k * ChannelsNum + i];
            }
            // filterString reads at most the first 200 samples of the channel.
            Log.i("blb","filter from string:" + filterString(input1,0,Math.min(200, dataSize)));
            //初始化环形动态数组
            for (j = 0; j < 10; j++) {
                // Clearing both histories makes every channel start from zero state, so no value
                // carries over from the previous channel.
                ring1[j] = 0;
                ring2[j] = 0;
            }


            for (int k = 0; k < dataSize; k++) {  //k为数据编号
                // y[k] = b0·x[k] + Σ b_n·x[k-n] − Σ a_n·y[k-n] for n = 1..10.
                output1[k] = b_IIR[0] * input1[k] + b_IIR[1] * ring1[0] + b_IIR[2] * ring1[1] + b_IIR[3] * ring1[2] + b_IIR[4] * ring1[3] +
                        b_IIR[5] * ring1[4] + b_IIR[6] * ring1[5] + b_IIR[7] * ring1[6] + b_IIR[8] * ring1[7] + b_IIR[9] * ring1[8] + b_IIR[10] * ring1[9] -
                        a_IIR[1] * ring2[0] - a_IIR[2] * ring2[1] - a_IIR[3] * ring2[2] - a_IIR[4] * ring2[3] - a_IIR[5] * ring2[4] - a_IIR[6] * ring2[5] -
                        a_IIR[7] * ring2[6] - a_IIR[8] * ring2[7] - a_IIR[9] * ring2[8] - a_IIR[10] * ring2[9];

                // a_IIR[0] is 1.0, so this keeps the general difference-equation form without
                // changing the value.
                output1[k] = output1[k] / a_IIR[0]; // Divide by leading denominator coefficient

                for (j = 9; j >= 1; j--) {
                    // Shifting from the top down moves each value one place older; the oldest, at
                    // index 9, is dropped before the new value goes into index 0.
                    ring2[j] = ring2[j - 1];  // shift the y array

                }
                ring2[0] = output1[k];

                for (j = 9; j >= 1; j--) {
                    ring1[j] = ring1[j - 1];  // shift the x array

                }
                ring1[0] = input1[k];
            }

            //颠倒数据
            for (j = 0; j < dataSize; j++) {
                // Reversing the first pass output lets the second pass run backward in time.
                input1[j] = output1[dataSize - 1 - j];
            }


            //初始化环形动态数组
            for (j = 0; j < 10; j++) {
                ring1[j] = 0;
                ring2[j] = 0;
            }

            for (int k = 0; k < dataSize; k++) {  //k为数据编号
                output1[k] = b_IIR[0] * input1[k] + b_IIR[1] * ring1[0] + b_IIR[2] * ring1[1] + b_IIR[3] * ring1[2] + b_IIR[4] * ring1[3] +
                        b_IIR[5] * ring1[4] + b_IIR[6] * ring1[5] + b_IIR[7] * ring1[6] + b_IIR[8] * ring1[7] + b_IIR[9] * ring1[8] + b_IIR[10] * ring1[9] -
                        a_IIR[1] * ring2[0] - a_IIR[2] * ring2[1] - a_IIR[3] * ring2[2] - a_IIR[4] * ring2[3] - a_IIR[5] * ring2[4] - a_IIR[6] * ring2[5] -
                        a_IIR[7] * ring2[6] - a_IIR[8] * ring2[7] - a_IIR[9] * ring2[8] - a_IIR[10] * ring2[9];

                output1[k] = output1[k] / a_IIR[0]; // Divide by leading denominator coefficient

                for (j = 9; j >= 1; j--) {
                    ring2[j] = ring2[j - 1];  // shift the y array

                }
                ring2[0] = output1[k];

                for (j = 9; j >= 1; j--) {
                    ring1[j] = ring1[j - 1];  // shift the x array

                }
                ring1[0] = input1[k];
                //滤波结果写回 input1
                input1[k] = output1[k];

            }

            //颠倒回来
            double[] out = new double[dataSize];
            System.arraycopy(input1, 0, out, 0, dataSize);
            for (int k = 0; k < dataSize; k++) {
                out[k] = input1[dataSize - 1 - k];
            }
            //赋值回原来的数组
            for (int k = 0; k < dataSize; k++) {
                // The cast drops the fractional part toward zero, e.g. -3.7 becomes -3.
                input[k * ChannelsNum + i] = (short) out[k];
            }


            for (int k = 0; k < dataSize; k++) {  //将所在导联的数拷贝到一个double类型数组中
                // Reads the written channel back from the short array so the log shows the stored
                // values.
                input1[k] = (double) input[k * ChannelsNum + i];
            }
            Log.i("blb","filter result string:" + filterString(input1,0,Math.min(200, dataSize)));
        }

        return input;
    }


    /**
     * Joins srcList[offset] up to srcList[offset+len-1], each followed by a comma; a len of 0
     * gives an empty string.
     */
    private String filterString(double[] srcList,int offset,int len){
        String text = "";
        for(int i=offset;i<offset + len;i++){
            text += srcList[i] +",";
        }
        return text;
    }
}
