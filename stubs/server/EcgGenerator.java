package server;

import net.lingala.zip4j.io.outputstream.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stands in for the ECG recordings that the real backend serves (the devices' uploads). It writes
 * them in the format that blb.HRBinData.main.others.PlayBackTools reads (see its header comment):
 * - .bin: no header; frames of signed 16-bit little-endian samples, one per lead, in the order
 *   I, II, III, aVR, aVL, aVF, V1..V6 (then V3R, V4R, V5R, V7, V8, V9 for 18 leads); 500 Hz;
 *   1 LSB = 1/320 mV. A lost package is 16 frames whose every sample is -32768.
 * - .kcf: a zip with password 60604866 holding ecg.bin and ecg.xml (the digest, with the
 *   bin's MD5 in FileInfo/BinFileMD5).
 * The signal is a plain synthetic beat at 75 bpm, scaled per lead (limb leads follow Einthoven).
 */
public class EcgGenerator {

    public static final String PASSWORD = "60604866";
    /** Package number written as lost when lostPackage is asked for. */
    public static final int LOST_PACKAGE = 50;

    private static final int RATE = 500;
    private static final float COUNTS_PER_MV = 320f;
    // Lead I and II gains; the other limb leads are derived from them.
    private static final float GAIN_I = 0.6f, GAIN_II = 1.0f;
    private static final float[] GAIN_CHEST = {-0.6f, -0.3f, 0.5f, 1.1f, 1.0f, 0.8f, -0.4f, -0.3f, -0.2f, 0.6f, 0.5f, 0.4f};
    private static final String[] NAMES = {"I", "II", "III", "aVR", "aVL", "aVF", "V1", "V2", "V3", "V4", "V5", "V6",
            "V3R", "V4R", "V5R", "V7", "V8", "V9"};

    public static byte[] bin(int leads, int seconds, boolean lostPackage) {
        float[] gains = new float[leads];
        gains[0] = GAIN_I;
        gains[1] = GAIN_II;
        gains[2] = GAIN_II - GAIN_I;
        gains[3] = -(GAIN_I + GAIN_II) / 2;
        gains[4] = GAIN_I - GAIN_II / 2;
        gains[5] = GAIN_II - GAIN_I / 2;
        for (int k = 6; k < leads; k++) {
            gains[k] = GAIN_CHEST[k - 6];
        }
        int frames = RATE * seconds;
        byte[] out = new byte[frames * leads * 2];
        for (int i = 0; i < frames; i++) {
            float beat = beat((i % (RATE * 4 / 5)) / (float) RATE);
            boolean lost = lostPackage && i / 16 == LOST_PACKAGE;
            for (int k = 0; k < leads; k++) {
                int v = lost ? Short.MIN_VALUE : Math.round(gains[k] * beat * COUNTS_PER_MV);
                int at = (i * leads + k) * 2;
                out[at] = (byte) v;
                out[at + 1] = (byte) (v >> 8);
            }
        }
        return out;
    }

    public static byte[] kcf(int leads, int seconds) {
        byte[] bin = bin(leads, seconds, false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes, PASSWORD.toCharArray())) {
            put(zip, "ecg.bin", bin);
            put(zip, "ecg.xml", xml(leads, seconds, md5(bin)).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** One beat in mV at t seconds after its start: P, Q, R, S and T as Gaussian bumps. */
    private static float beat(float t) {
        return bump(t, 0.12f, 0.025f, 0.15f) + bump(t, 0.21f, 0.008f, -0.1f) + bump(t, 0.23f, 0.01f, 1.2f)
                + bump(t, 0.25f, 0.008f, -0.25f) + bump(t, 0.45f, 0.04f, 0.3f);
    }

    private static float bump(float t, float at, float width, float mv) {
        float d = (t - at) / width;
        return (float) (mv * Math.exp(-d * d / 2));
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        ZipParameters p = new ZipParameters();
        p.setFileNameInZip(name);
        p.setLastModifiedFileTime(946684800000L);
        p.setEncryptFiles(true);
        p.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        zip.putNextEntry(p);
        zip.write(data);
        zip.closeEntry();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String xml(int leads, int seconds, String md5) {
        StringBuilder names = new StringBuilder();
        for (int k = 0; k < leads; k++) {
            names.append(k == 0 ? "" : ",").append(NAMES[k]);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<HeartRateDigest>\n"
                + "<FileInfo><FileVersion>1.0</FileVersion><HeartFileName>ecg.bin</HeartFileName><BinFileMD5>" + md5 + "</BinFileMD5></FileInfo>\n"
                + "<MemberInfo><MemberID>1</MemberID><Name>Test</Name><Sex>1</Sex><BirthDate>1970-01-01</BirthDate><Race/><Pacemaker>0</Pacemaker></MemberInfo>\n"
                + "<DataTransmissionTerminalInfo><TerminalManufacturer/><TerminalType/><TerminalOS/><TerminalOSVersion/><TerminalAPPName/>"
                + "<TerminalAPPVersion/><TerminalDataProcessVersion/><DataSourcePTN/><DataReceivedPTN/><DataLength>" + seconds * RATE * leads * 2 + "</DataLength></DataTransmissionTerminalInfo>\n"
                + "<DataAcquisitionDeviceInfo><DeviceManufacturer/><DeviceType/><DeviceHardwareVersion/><DeviceSoftwareVersion/><DeviceSN/>"
                + "<DeviceMAC/><AcquisitionDataType/></DataAcquisitionDeviceInfo>\n"
                + "<Waveform><SamplingFreq>" + RATE + "</SamplingFreq><SamplingGain>1/320</SamplingGain><GatherTimeStart/><GatherTimeEnd/>"
                + "<StorageLeadCount>" + leads + "</StorageLeadCount><LeadOrderType/><LeadStorageType/><LeadNames>" + names + "</LeadNames><LeadType/></Waveform>\n"
                + "<ParsingInfo><PRInt/><QRSInt/><QTInt/><QTCInt/><PRTAxis/><HeartRate>75</HeartRate><AvgHeartRate>75</AvgHeartRate></ParsingInfo>\n"
                + "<DataEvaluationInfo><EvaluationResult/><EvaluationTime/><EvaluationDoctorID/><VerifyResult/><VerifyTime/><VerifyDoctorID/></DataEvaluationInfo>\n"
                + "</HeartRateDigest>\n";
    }
}
