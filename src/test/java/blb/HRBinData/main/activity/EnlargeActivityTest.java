/*
 * Checks that clicking the view extraControlViewavr on the 12-lead card starts EnlargeActivity
 * with the expected extras, and that the enlarged view's width follows the sample count, speed and
 * grid size. It also checks that a two-finger spread widens that view and that the print button
 * writes an image file. Native graphics on a large landscape mdpi screen give real pixel sizes.
 */
package blb.HRBinData.main.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import blb.HRBinData.main.EcgHost;
import blb.HRBinData.main.R;
import blb.HRBinData.main.views.EnlargeView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.EcgGenerator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class EnlargeActivityTest {

    @Test
    public void tappedLeadOpensEnlargedAndSavesAsImage() throws Exception {
        EcgHost host = new EcgHost(12);
        // A 12-lead, 10 s file, shown without a comparison recording; its lPIndex extra is
        // expected to hold EcgGenerator.LOST_PACKAGE.
        host.show(EcgHost.write("ecg.bin", EcgGenerator.bin(12, 10, true)).getPath(), null);
        host.notifyChange.show12CardView();
        EcgHost.idle();
        host.activity.findViewById(R.id.extraControlViewavr).performClick();

        Intent intent = shadowOf(host.activity.getApplication()).getNextStartedActivity();
        assertEquals(EnlargeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("signalInt", -1));
        assertEquals(Collections.singletonList(EcgGenerator.LOST_PACKAGE), intent.getIntegerArrayListExtra("lPIndex"));

        EnlargeActivity enlarge = Robolectric.buildActivity(EnlargeActivity.class, intent).setup().get();
        EcgHost.idle();
        EnlargeView view = enlarge.findViewById(R.id.enLargeView);
        // Three small grid widths form the unit the expected width is built from.
        float grid = 3 * intent.getFloatExtra("smallGridWidth", 0);
        // Expected width: 25 times 4999/500 (the span of 5000 samples at 500 per second) times the
        // grid unit, rounded up. With a unit of 6 px that is 25 × 9.998 × 6 = 1499.7, so 1500.
        assertEquals((int) Math.ceil(25f * 4999 / 500 * grid), view.getLayoutParams().width);

        int width = view.getLayoutParams().width;
        // Fingers go down 100 px apart and the gesture ends with them 200 px apart.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN, 100));
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_CANCEL, 200));
        EcgHost.idle();
        // Doubling the finger gap is expected to scale the width by 2.4, with 1% of the old width
        // as tolerance: 1500 becomes 3600 ± 15.
        assertEquals((int) Math.ceil(25f * 4999 / 500 * grid * 2.4f), view.getLayoutParams().width, width / 100);

        enlarge.findViewById(R.id.printView).performClick();
        // 600 ms of main-looper time lets the save's queued work finish before the file is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        File saved = new File(Environment.getExternalStorageDirectory(), "doctor/heartrate.jpg");
        byte[] image = Files.readAllBytes(saved.toPath());
        // The file named heartrate.jpg is checked for the PNG signature, whose bytes 1 to 3 spell
        // "PNG".
        assertEquals("PNG", new String(image, 1, 3, StandardCharsets.US_ASCII));
    }

    /** Two fingers the given distance apart. */
    private static MotionEvent pinch(int action, float distance) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            properties[i].id = i;
            coords[i].x = 300 + i * distance;
            coords[i].y = 300;
        }
        // Pointer index 1 is packed into the action bits so POINTER_DOWN refers to the second
        // finger. The pointers sit on one row at x=300 and x=300+distance, so distance is the
        // finger gap.
        return MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0);
    }
}
