/*
 * Opens the measurement editor with the record's fetched measure_para JSON in the avg_heart_rate
 * extra. It edits three fields and saves. It then decodes the returned JSON back into
 * MeasureParaBean.DataBean to check both edited and untouched values.
 */
package com.fenririo.axddoctor.taskList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenririo.axddoctor.R;
import com.fenririo.axddoctor.StandIn;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetMeasureParaActivityTest {

    @Test
    public void editedMeasurementsAreSavedWithAllThreeAxes() throws Exception {
        Application app = Screens.login("1001");
        // The values get_measure_para gives for the record, as the assess screen passes them on.
        String fetched = StandIn.state().record("3001").get("measure_para").toString();
        SetMeasureParaActivity screen = Robolectric.buildActivity(SetMeasureParaActivity.class, new Intent(app, SetMeasureParaActivity.class)
                .putExtra("avg_heart_rate", fetched).putExtra("ecg_id", "3001").putExtra("task_type", "7")).setup().get();
        // The PRT axis is split into three fields, so et_prt1 and et_prt3 hold its first and last
        // parts.
        assertEquals("45", text(screen, R.id.et_prt1));
        assertEquals("38", text(screen, R.id.et_prt3));
        assertEquals("2.770", text(screen, R.id.et_rv5_sv1_and));

        ((EditText) screen.findViewById(R.id.et_heart)).setText("75");
        ((EditText) screen.findViewById(R.id.et_prt3)).setText("40");
        ((EditText) screen.findViewById(R.id.et_rv5_sv1_or2)).setText("1.00");
        // The derived field is recomputed as soon as the SV1 field changes, before any save: 2.770
        // becomes 2.850.
        assertEquals("2.850", text(screen, R.id.et_rv5_sv1_and));
        Screens.click(screen.findViewById(R.id.btn_save));

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        MeasureParaBean.DataBean saved = new Gson().fromJson(shadowOf(screen).getResultIntent().getStringExtra("avg_heart_rate"),
                MeasureParaBean.DataBean.class);
        assertEquals("75", saved.getAvgHeartRate());
        // Edited P and T around the untouched middle value give 45-60-40, joined back in the same
        // order.
        assertEquals("45-60-40", saved.getPRTAxis());
        assertEquals("1.00", saved.getSV1());
        // MinHR was not edited and keeps its fetched value.
        assertEquals("68", saved.getMinHR());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
