/*
 * Drives NotifyChange through EcgHost with files from EcgGenerator and checks decoded lead samples
 * against the raw bytes. It also checks that a password-zipped kcf opens and that one whose bin
 * fails its MD5 is refused. Further tests count the red traces drawn in each card layout, check
 * linked scrolling of two compared recordings, and test a 50 Hz mains filter. Samples are read
 * back from the PlayBackTools singleton after the recording is shown.
 */
package blb.HRBinData.main.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import blb.HRBinData.main.EcgHost;
import blb.HRBinData.main.R;
import blb.HRBinData.main.bean.HeartRateBin_DigestInfo;
import blb.HRBinData.main.exception.BinFileNotCorrectException;
import blb.HRBinData.main.others.PlayBackTools;
import blb.HRBinData.main.views.LinkageHScrollView;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.EcgGenerator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NotifyChangeTest {

    @Test
    public void readsEachLeadOfTwelveAndEighteenLeadFiles() throws Exception {
        for (int leads : new int[]{12, 18}) {
            // 10 s per file: each lead is expected to hold 5000 samples, 500 per second.
            byte[] bin = EcgGenerator.bin(leads, 10, true);
            EcgHost host = new EcgHost(leads);
            host.show(EcgHost.write("ecg.bin", bin).getPath(), null);
            for (int k = 0; k < leads; k++) {
                short[] lead = PlayBackTools.getInstance().getTargetSourceData(k);
                assertEquals(5000, lead.length);
                for (int i = 0; i < lead.length; i++) {
                    // Samples are interleaved, so sample i of lead k is the 16-bit little-endian
                    // word at index leads·i + k. With 12 leads, lead 3 sample 2 starts at byte
                    // 2·(24+3) = 54.
                    int at = 2 * (leads * i + k);
                    // Samples come 16 to a packet, and each sample of packet LOST_PACKAGE is
                    // expected as 0. The low byte is masked with 0xff so its sign cannot spread,
                    // while the high byte keeps its sign.
                    short expected = i / 16 == EcgGenerator.LOST_PACKAGE ? 0 : (short) ((bin[at] & 0xff) | (bin[at + 1] << 8));
                    assertEquals("lead " + k + " sample " + i, expected, lead[i]);
                }
            }
        }
    }

    @Test
    public void opensKcfAndRefusesOneWhoseMd5DoesNotMatch() throws Exception {
        // A bin whose MD5 starts with 0 must pass the check too.
        int seconds = 1;
        // The length grows until the bin's MD5, written as 32 hex digits, starts with 0. This
        // covers a hex form whose leading zero BigInteger's own toString(16) would drop.
        while (!hex(MessageDigest.getInstance("MD5").digest(EcgGenerator.bin(12, seconds, false))).startsWith("0")) {
            seconds++;
        }
        NotifyChange notifyChange = new EcgHost(12).notifyChange;
        File kcf = EcgHost.write("rec.kcf", EcgGenerator.kcf(12, seconds));
        // The kcf is expected to unpack beside itself into a folder named after it, rec/ecg.bin
        // next to rec.kcf.
        HeartRateBin_DigestInfo info = notifyChange.getAbsolutePathFromDownloadFile(kcf, "60604866");
        assertEquals(new File(kcf.getParent(), "rec/ecg.bin").getPath(), info.getHeartRateBinFileAbsPath());
        assertTrue(info.getUserDigestInfo().getFileInfo_BinFileMD5().startsWith("0"));

        File unpacked = new File(kcf.getParent(), "rec/ecg.bin");
        byte[] bin = Files.readAllBytes(unpacked.toPath());
        // One bit of the unpacked bin is flipped and the bin is zipped again with the same ecg.xml
        // and password, so only the bin's content differs from the good kcf.
        bin[100] ^= 1;
        Files.write(unpacked.toPath(), bin);
        ZipParameters p = new ZipParameters();
        p.setEncryptFiles(true);
        p.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
        File bad = new File(kcf.getParent(), "bad.kcf");
        new ZipFile(bad, "60604866".toCharArray()).addFiles(java.util.Arrays.asList(unpacked, new File(kcf.getParent(), "rec/ecg.xml")), p);
        try {
            // Either opening the file or reading the bin path from the result must throw
            // BinFileNotCorrectException.
            notifyChange.getAbsolutePathFromDownloadFile(bad, "60604866").getHeartRateBinFileAbsPath();
            fail("a bin that does not match its MD5 was accepted");
        } catch (BinFileNotCorrectException expected) {
        }
    }

    @Test
    public void drawsEachLayout() throws Exception {
        EcgHost host = new EcgHost(18);
        // #ff0000 is the only red among these colours, so the red pixels counted later come from
        // it.
        host.notifyChange.setStyleOfColor("#101010", "#202020", "#ff0000", "#000000", "#ffffff", "#ffffff", "#ffffff", "#ffffff");
        host.show(EcgHost.write("ecg.bin", EcgGenerator.bin(18, 10, false)).getPath(), null);
        host.notifyChange.show12CardView();
        EcgHost.idle();
        // The 12 card is expected to draw all 18 leads of this file, one trace each.
        assertEquals(18, tracesAtBaseline(host, R.id.playback12ViewStatic));
        assertEquals("25mm/s", ((TextView) host.activity.findViewById(R.id.horizontalSpeedInfo)).getText().toString());
        host.notifyChange.show26CardView();
        EcgHost.idle();
        // The 26 layout shows 6 traces per view. nextPage261 must make the second scroll view
        // visible with another 6.
        assertEquals(6, tracesAtBaseline(host, R.id.playback261ViewStatic));
        host.activity.findViewById(R.id.nextPage261).performClick();
        EcgHost.idle();
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.xScrollView262).getVisibility());
        assertEquals(6, tracesAtBaseline(host, R.id.playback262ViewStatic));
        host.notifyChange.show341CardView();
        EcgHost.idle();
        // Each single view of the 341 layout holds one trace.
        for (int id : new int[]{R.id.static341View1, R.id.static341ViewAVF, R.id.static341ViewV6, R.id.static341ViewSelected}) {
            assertEquals(1, tracesAtBaseline(host, id));
        }
    }

    @Test
    public void comparedRecordingsScrollTogetherWhenLocked() throws Exception {
        EcgHost host = new EcgHost(18);
        String first = EcgHost.write("a.bin", EcgGenerator.bin(18, 20, false)).getPath();
        // Recordings of 20 s and 18 s, so their lengths differ.
        host.show(first, EcgHost.write("b.bin", EcgGenerator.bin(18, 18, false)).getPath());
        host.notifyChange.show12CardView();
        EcgHost.idle();
        LinkageHScrollView one = host.activity.findViewById(R.id.xScrollView12);
        LinkageHScrollView two = host.activity.findViewById(R.id.xScrollView12Second);
        assertEquals(View.VISIBLE, host.activity.findViewById(R.id.compareView2).getVisibility());
        // While locked, scrolling the first view must move the second to the same x. Once
        // unlocked, the second stays at 50 when the first moves to 20.
        host.notifyChange.lockViewAction(true);
        one.scrollTo(50, 0);
        assertEquals(50, two.getScrollX());
        host.notifyChange.lockViewAction(false);
        one.scrollTo(20, 0);
        assertEquals(50, two.getScrollX());
    }

    @Test
    public void mainsFilterTakesOut50Hz() throws Exception {
        byte[] bin = new byte[2 * 12 * 5000];
        for (int i = 0; i < bin.length / 2; i++) {
            // A 50 Hz sine of amplitude 320 at 500 samples per second, the same in all 12 leads of
            // a frame (i / 12 is the frame index), so one cycle spans 10 frames.
            int v = (int) Math.round(320 * Math.sin(2 * Math.PI * 50 * (i / 12) / 500.0));
            bin[2 * i] = (byte) v;
            bin[2 * i + 1] = (byte) (v >> 8);
        }
        EcgHost host = new EcgHost(12);
        // The seventh argument is true here, where EcgHost.show passes false; it is the only
        // argument that differs.
        host.notifyChange.get_AnalysisData_Notify(EcgHost.write("hum.bin", bin).getPath(), null, false, 25, 0, false, true,
                0, false, -1, host.activity, -1, -1, "1/320", "1/320");
        short[] lead = PlayBackTools.getInstance().getTargetSourceData(0);
        // The first 1000 samples (2 s) are skipped while the filter settles. After that, every
        // sample must stay under 32, a tenth of the input amplitude.
        for (int i = 1000; i < lead.length; i++) {
            assertTrue("sample " + i + " = " + lead[i], Math.abs(lead[i]) < 32);
        }
    }

    /** Red traces crossing the column of a flat stretch of the beat (sample 350). */
    private static int tracesAtBaseline(EcgHost host, int viewId) {
        View view = host.activity.findViewById(viewId);
        Bitmap bitmap = EcgHost.draw(view);
        // Sample 350 of 5000 mapped onto the view width; on a 1000 px view that is column 70.
        int x = Math.round(350 * view.getWidth() / 5000f);
        int traces = 0;
        boolean inTrace = false;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            int c = bitmap.getPixel(x, y);
            boolean red = Color.red(c) > 128 && Color.green(c) < 64 && Color.blue(c) < 64;
            // A run of red pixels is counted once, on its first row, so a trace several pixels
            // thick still counts as one.
            if (red && !inTrace) {
                traces++;
            }
            inTrace = red;
        }
        return traces;
    }

    private static String hex(byte[] digest) {
        // %032x pads to 32 digits, keeping leading zeros that the number itself drops.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
