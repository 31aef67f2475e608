/*
 * Represents an immutable 2D point whose arithmetic returns new instances and whose differences
 * are given as Vector values. Equality goes through NumberUtil.isEqual for each coordinate rather
 * than through exact comparison.
 */
package com.renretro.figures.common.drawing.util;

import com.renretro.figures.common.root.DisplayStyleResolver;
import com.renretro.figures.common.route.EdgeRouter;
import com.renretro.figures.common.util.NumberUtil;
import com.renretro.model.common.util.Log;

@SuppressWarnings("ALL")
public final class Point {

    public static final Point ORIGIN = new Point(0.0D, 0.0D);

    private final double x;
    private final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return this.x;
    }

    public double getY() {
        return this.y;
    }

    public Vector toVector() {
        return new Vector(this.x, this.y);
    }

    public Point translate(Vector offset) {
        return new Point(this.x + offset.getX(), this.y + offset.getY());
    }

    public Point offset(double dx, double dy) {
        return new Point(this.x + dx, this.y + dy);
    }

    /**
     * Gives this minus other, pointing from other to this, which is the reverse of the
     * Vector(from, to) constructor; e.g. (5,5) to (2,1) gives (3,4).
     */
    public Vector vectorTo(Point other) {
        return new Vector(this.x - other.x, this.y - other.y);
    }

    public double distanceTo(Point other) {
        return distance(this.x, this.y, other.x, other.y);
    }

    /**
     * Euclidean distance, e.g. (0,0) to (3,4) is 5.
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    public String toString() {
        // Coordinates are cut to int before being joined with decoded separators.
        int x = (int)this.x;
        int y = (int)this.y;
        return EdgeRouter.decode("") + x + DisplayStyleResolver.decode("") + y + EdgeRouter.decode("");
    }

    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        } else if(!(obj instanceof Point)) {
            return false;
        } else {
            return NumberUtil.isEqual(this.x, ((Point)obj).x) && NumberUtil.isEqual(this.y, ((Point)obj).y);
        }
    }

    public int hashCode() {
        Log.warning(DisplayStyleResolver.decode(""));
        return super.hashCode();
    }
}
