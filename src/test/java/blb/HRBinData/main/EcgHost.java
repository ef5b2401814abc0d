/*
 * Builds a Robolectric activity whose content is a full-size frame inside a root frame, hands both
 * ids and the lead count to NotifyChange.initial, then drains the main looper. show passes one
 * recording path, plus an optional second one, to get_AnalysisData_Notify with fixed display
 * arguments. write, idle and draw are static helpers the tests use to put bytes in a temp file,
 * let queued main-thread work run and render a view to a bitmap.
 */
package blb.HRBinData.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import blb.HRBinData.main.start.NotifyChange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.robolectric.Robolectric;

/** A screen that mounts the ECG player the way the task screens do, for the library's tests. */
public class EcgHost {
    /**
     * Ids set on the root and inner frames and passed to initial together with the activity.
     */
    private static final int ROOT = 0x7f0f0001;
    private static final int BOX = 0x7f0f0002;

    public final Activity activity;
    public final NotifyChange notifyChange = new NotifyChange(Looper.getMainLooper());

    public EcgHost(int leadCount) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(ROOT);
        FrameLayout box = new FrameLayout(activity);
        box.setId(BOX);
        root.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        notifyChange.initial(activity, ROOT, BOX, leadCount);
        // Runs what initial left queued on the main looper before the constructor returns.
        idle();
    }

    /** Reads and draws a recording (second != null: compared with it), as the task screens call it. */
    public void show(String first, String second) throws Exception {
        // The third argument is true exactly when a second recording is given. The 25 pairs with
        // the "25mm/s" label that NotifyChangeTest asserts.
        notifyChange.get_AnalysisData_Notify(first, second, second != null, 25, 0, false, false, 0, false, -1,
                activity, -1, -1, "1/320", "1/320");
        idle();
    }

    public static File write(String name, byte[] data) throws IOException {
        // Each call makes a fresh temp directory, so each file written here sits alone in its
        // directory and names never collide.
        File file = new File(Files.createTempDirectory("ecg").toFile(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    public static void idle() {
        // Advances the paused main looper by 50 ms, running tasks that fall due in that window,
        // delayed ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The view as drawn. */
    public static Bitmap draw(View view) {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
