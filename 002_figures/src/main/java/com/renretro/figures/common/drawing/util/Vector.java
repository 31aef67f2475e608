/*
 * Represents an immutable 2D vector used for offsets and sizes, such as Bounds.getSize and the
 * Bounds moves. Every operation returns a new instance, except the atLeast and max methods, which
 * return this instance when no component has to change. Equality is exact on both components.
 */
package com.renretro.figures.common.drawing.util;

import com.renretro.figures.common.route.EdgeRouter;
import com.renretro.figures.common.route.StringDecoder;
import com.renretro.model.common.util.Log;

@SuppressWarnings("ALL")
public final class Vector {

    /**
     * Zero vector.
     */
    public static final Vector ZERO = new Vector(0.0, 0.0);
    /**
     * The X component.
     */
    private final double x;
    /**
     * The Y component.
     */
    private final double y;

    /**
     * @param x double
     * @param y double
     */
    public Vector(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * @param from Point
     * @param to   Point
     */
    public Vector(Point from, Point to) {
        // Points from from to to, e.g. (1,1) to (4,5) gives (3,4).
        this.x = to.getX() - from.getX();
        this.y = to.getY() - from.getY();
    }

    /**
     * @return double
     */
    public double getX() {
        return this.x;
    }

    /**
     * @return double
     */
    public double getY() {
        return this.y;
    }

    /**
     * @param v2 Vector
     * @return Vector
     */
    public Vector add(Vector v2) {
        return new Vector(this.x + v2.getX(), this.y + v2.getY());
    }

    /**
     * @param amount double
     * @return Vector
     */
    public Vector addScalar(double amount) {
        // Adds the same amount to both components, e.g. (3,4) plus 2 gives (5,6).
        return new Vector(this.x + amount, this.y + amount);
    }

    /**
     * @return Vector
     */
    public Vector negate() {
        return new Vector(-this.x, -this.y);
    }

    /**
     * @param scale double
     * @return Vector
     */
    public Vector scale(double scale) {
        return new Vector(this.x * scale, this.y * scale);
    }

    /**
     * @return Vector
     */
    public Vector abs() {
        double x = this.x;
        if(x < 0.0) {
            x = -x;
        }

        double y = this.y;
        if(y < 0.0) {
            y = -y;
        }

        return new Vector(x, y);
    }

    public Vector atLeastX(double min) {
        // Raises only x to the minimum and keeps y as is.
        return this.x >= min ? this : new Vector(min, this.y);
    }

    public Vector atLeastY(double min) {
        return this.y >= min ? this : new Vector(this.x, min);
    }

    /**
     * @param inc Vector
     * @return Vector
     */
    public Vector maxWith(Vector inc) {
        // Component-wise maximum with another vector, done through maxComponents.
        return this.maxComponents(inc.getX(), inc.getY());
    }

    /**
     * @param minX double
     * @param minY double
     * @return Vector
     */
    public Vector maxComponents(double minX, double minY) {
        // Both branches set newX to the larger of x and minX, and the following test sets newY to
        // the larger of y and minY, so the result is a component-wise maximum, e.g. (3,8) with
        // minimums (5,6) gives (5,8).
        if(this.x >= minX && this.y >= minY) {
            return this;
        } else {
            double newX;
            double newY;
            if(minX > this.x) {
                newX = minX;
                newY = minY;
            } else {
                newX = this.x;
                newY = minY;
            }

            if(newY > this.y) {
                newY = minY;
            } else {
                newY = this.y;
            }

            return new Vector(newX, newY);
        }
    }

    /**
     * @return double
     */
    public double length() {
        // Euclidean length, e.g. (3,4) gives 5.
        return Math.sqrt(this.x * this.x + this.y * this.y);
    }

    public boolean isZero() {
        // Exact comparison, so a tiny nonzero component counts as nonzero.
        return this.x == 0.0 && this.y == 0.0;
    }

    /**
     * @param obj Object
     * @return boolean
     */
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        } else if(!(obj instanceof Vector)) {
            return false;
        } else {
            Vector o = (Vector)obj;
            // Uses the == operator on doubles, so -0.0 and 0.0 compare equal and NaN never equals
            // itself.
            if(this.x != o.x) {
                return false;
            } else return this.y == o.y;
        }
    }

    /**
     * @return int
     */
    public int hashCode() {
        Log.warning(StringDecoder.decode(""));
        return super.hashCode();
    }

    /**
     * @return String
     */
    public String toString() {
        // Components are cut to int before being joined with decoded separators.
        int x = (int)this.x;
        int y = (int)this.y;
        return EdgeRouter.decode("") + x + StringDecoder.decode("") + y + EdgeRouter.decode("");
    }
}
