package com.fenririo.axddoctor.taskList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;
import android.widget.TextView;

import blb.HRBinData.main.others.PlayBackTools;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.StandIn;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.State;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class QingDanActivityTest {

    @Test
    public void openingATaskGrabsItAndDrawsItsEcg() throws Exception {
        Application app = Screens.login("1001");
        JsonObject task = StandIn.start().tasks.addTask("3001", 7, "C01");
        byte[] bin = StandIn.state().ecgBytes(StandIn.state().record("3001"));
        QingDanActivity screen = Screens.open(app, task);
        // Lead I as the library reads it from the downloaded file: 12 interleaved little-endian samples a frame.
        Screens.waitFor(() -> PlayBackTools.getInstance().getTargetSourceData(0) != null
                && PlayBackTools.getInstance().getTargetSourceData(0)[7] == (short) ((bin[2 * 12 * 7] & 0xff) | (bin[2 * 12 * 7 + 1] << 8)));

        assertEquals("2", State.s(task, "task_status"));
        assertEquals("1001", State.s(task, "receive_doctor_id"));
        assertEquals("Mason-Likar 改良导联体系", ((TextView) screen.findViewById(R.id.tv_lead_model)).getText().toString());
        File file = new File(Environment.getExternalStorageDirectory(), "ECGDownLoad/3001.bin");
        assertArrayEquals(bin, Files.readAllBytes(file.toPath()));
    }
}
