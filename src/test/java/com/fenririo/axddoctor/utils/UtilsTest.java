/*
 * Plain JUnit checks of the text and time helpers, with no Robolectric.
 */
package com.fenririo.axddoctor.utils;

import static org.junit.Assert.assertEquals;

import com.fenririo.axddoctor.utils.date.DateUtil;
import com.fenririo.axddoctor.utils.network.ProjectUtil;
import com.fenririo.axddoctor.utils.stringUtil.StringUtils;

import org.junit.Test;

/** The text rules that the task list and the screens rest on. */
public class UtilsTest {

    @Test
    public void joinedSocketPushesAreSplitOnePerLine() {
        // Two objects run together, the first holding a nested object, come back one per line,
        // each ending in a newline.
        String joined = "{\"type\":\"add_e_task\",\"data\":{\"a\":1}}{\"type\":\"reduce_e_task\"}";
        assertEquals("{\"type\":\"add_e_task\",\"data\":{\"a\":1}}\n{\"type\":\"reduce_e_task\"}\n",
                ProjectUtil.handleStickPage(joined));
    }

    @Test
    public void escapedNamesFromPushesAreDecoded() {
        assertEquals("张三 A", StringUtils.unicodeDecode("\\u5f20\\u4e09 A"));
    }

    @Test
    public void timesDropSecondsAndDurationsReadAsHoursMinutesSeconds() {
        assertEquals("2026-12-17 10:30", StringUtils.getNewTime("2026-12-17 10:30:45"));
        // 3725 s is 1 h, 2 min, 5 s. Zero parts still show once there are hours, but leading hours
        // or minutes that are zero are dropped.
        assertEquals("1时2分5秒", DateUtil.timeConversion(3725));
        assertEquals("1时0分0秒", DateUtil.timeConversion(3600));
        assertEquals("2分5秒", DateUtil.timeConversion(125));
        assertEquals("59秒", DateUtil.timeConversion(59));
    }

    @Test
    public void qrsParameterIsTheMiddleOfThree() {
        // The middle of three hyphen-separated parts is returned; one part alone gives an empty
        // string.
        assertEquals("104", StringUtils.fixQRSMeasureParams("00000-104-0"));
        assertEquals("", StringUtils.fixQRSMeasureParams("104"));
    }
}
