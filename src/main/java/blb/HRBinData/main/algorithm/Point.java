package blb.HRBinData.main.algorithm;

/**
 * One sample of a lead as drawn: x in pixels, y in raw counts, index the sample number in its
 * package of points, or -1 once Douglas has dropped it.
 */
public class Point {
    private float x;
    private float y;
    private int index;

    public Point(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
