package blb.HRBinData.main.algorithm;

import java.util.List;

/**
 * Douglas-Peucker simplification of one lead's points, in place: every point that lies within
 * TOLERANCE raw counts (vertically) of the chord between the points kept around it is marked with
 * index -1, and the views skip those. The first and last points are always kept.
 */
public class Douglas {
    private static final float TOLERANCE = 2f;
    private List<Point> mPoints;

    public Douglas(List<Point> points) {
        this.mPoints = points;
    }

    public void compress(Point first, Point last) {
        compress(mPoints.indexOf(first), mPoints.lastIndexOf(last));
    }

    private void compress(int from, int to) {
        if (to - from < 2) {
            return;
        }
        Point a = mPoints.get(from);
        Point b = mPoints.get(to);
        float slope = (b.getY() - a.getY()) / (b.getX() - a.getX());
        int farthest = from;
        float maxDistance = 0;
        for (int i = from + 1; i < to; i++) {
            Point p = mPoints.get(i);
            float distance = Math.abs(p.getY() - (a.getY() + slope * (p.getX() - a.getX())));
            if (distance > maxDistance) {
                maxDistance = distance;
                farthest = i;
            }
        }
        if (maxDistance <= TOLERANCE) {
            for (int i = from + 1; i < to; i++) {
                mPoints.get(i).setIndex(-1);
            }
        } else {
            compress(from, farthest);
            compress(farthest, to);
        }
    }
}
