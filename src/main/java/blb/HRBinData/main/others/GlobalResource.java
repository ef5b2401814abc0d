/*
 * Process-wide colour settings kept in static fields, so every view reads the same theme until it
 * is changed or cleared. A setter takes effect only when a view next reads the value, for example
 * on its next draw.
 */
package blb.HRBinData.main.others;

/**
 * The colour theme set through NotifyChange.setStyleOfColor ("#rrggbb" strings), read by the
 * enlarged view. Null means the view keeps its own colour.
 */
public class GlobalResource {
    private static String sGridColor;
    private static String gridColor;
    private static String lineColor;
    private static String backgroundColor;
    private static String leadFallColor;
    private static String filterTextBgColor;
    private static String calibrationTextColor;
    private static String paperSpeedTextColor;
    private static String otherTextColor;

    /**
     * Resets all nine fields to null, which makes every reader fall back to its own colour. After
     * this call, getBackgroundColor no longer equals "#ffffff", so Cardiograph261ViewStatic draws
     * its second labels and marks in its non-white colours again.
     */
    public static void clearSource() {
        sGridColor = null;
        gridColor = null;
        lineColor = null;
        backgroundColor = null;
        leadFallColor = null;
        filterTextBgColor = null;
        calibrationTextColor = null;
        paperSpeedTextColor = null;
        otherTextColor = null;
    }

    public static String getsGridColor() {
        return sGridColor;
    }

    public static void setsGridColor(String color) {
        sGridColor = color;
    }

    public static String getGridColor() {
        return gridColor;
    }

    public static void setGridColor(String color) {
        gridColor = color;
    }

    public static String getLineColor() {
        return lineColor;
    }

    public static void setLineColor(String color) {
        lineColor = color;
    }

    /**
     * Cardiograph261ViewStatic compares this by exact string equality, so "#FFFFFF" or "#fff" do
     * not count as a white background there.
     */
    public static String getBackgroundColor() {
        return backgroundColor;
    }

    public static void setBackgroundColor(String color) {
        backgroundColor = color;
    }

    public static String getLeadFallColor() {
        return leadFallColor;
    }

    public static void setLeadFallColor(String color) {
        leadFallColor = color;
    }

    public static void setFilterTextBgColor(String color) {
        filterTextBgColor = color;
    }

    public static void setCalibrationTextColor(String color) {
        calibrationTextColor = color;
    }

    public static String getPaperSpeedTextColor() {
        return paperSpeedTextColor;
    }

    public static void setPaperSpeedTextColor(String color) {
        paperSpeedTextColor = color;
    }

    public static String getOtherTextColor() {
        return otherTextColor;
    }

    public static void setOtherTextColor(String color) {
        otherTextColor = color;
    }
}
