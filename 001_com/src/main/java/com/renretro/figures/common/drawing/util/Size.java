package com.renretro.figures.common.drawing.util;

import com.renretro.model.common.util.Log;

/**
 * Immutable. Width and height may be negative, so a Size also serves as an offset vector between
 * Positions.
 */
public final class Size {

    public static final Size ZERO_OFFSET = new Size(0, 0);

    /**
     * Immutable horizontal length.
     */
    private final double width;

    /**
     * Immutable vertical length.
     */
    private final double height;

    /**
     * Make a Size from a width and a height.
     * 
     * @param width  The horizontal length.
     * @param height The vertical length.
     */
    public Size(double width, double height) {

        this.width = width;
        this.height = height;
    }

    /**
     * Allow the creation of a Size from two Positions.
     * 
     * @param source      The starting point end of the Size.
     * @param destination The end point of the Size.
     */
    public Size(Position source, Position destination) {

        // Destination minus source, so a destination above or left of the source gives negative
        // components.
        this.width = destination.getX() - source.getX();
        this.height = destination.getY() - source.getY();
    }

    /**
     * Horizontal length accessor. This'll be the x value for the offset Point if we
     * typecast.
     * 
     * @return The horizontal length of this Size.
     */
    public double getWidth() {
        return this.width;
    }

    /**
     * Vertical length accessor. This'll be the y value for the offset Point if we
     * typecast.
     * 
     * @return The vertical length of this Size.
     */
    public double getHeight() {
        return this.height;
    }

    /**
     * Return a String representation of this Size, with the dimensions truncated
     * to integers.
     * 
     * @return A String representation of this size in the format [Size(width,
     *         height)]
     */
    @Override
    public String toString() {
        return "Size(" + (int) width + ", " + (int) height + ")";
    }

    /**
     * If we are not otherwise greater, return a Size with the minimum dimensions
     * passed in.
     * 
     * @param minWidth  The minimum horizontal length.
     * @param minHeight The minimum vertical length.
     * @return The old Size if it had dimensions above those passed, else a Size
     *         with dimensions as passed in.
     */
    public Size applyMinimum(double minWidth, double minHeight) {
        // Each dimension is raised to its own minimum independently: Size(5,20) with minimum
        // (10,10) gives Size(10,20). Returns this same instance when both already meet their
        // minimums.
        if (this.width >= minWidth) {
            if (this.height >= minHeight) {
                return this;
            }
        }
        minWidth = (minWidth > this.width) ? minWidth : this.width;
        minHeight = (minHeight > this.height) ? minHeight : this.height;
        return new Size(minWidth, minHeight);
    }

    public Size applyMinimum(Size other) {
        return this.applyMinimum(other.getWidth(), other.getHeight());
    }

    /**
     * Apply a minimum width to the supplied Size.
     * 
     * @param minWidth The minimum horizontal length.
     * @return The old Size if it had dimensions above those passed, else a Size
     *         with dimensions as passed in.
     */
    public Size applyMinimumWidth(double minWidth) {
        if (this.width >= minWidth) {
            return this;
        }
        return new Size(minWidth, this.height);
    }

    /**
     * Apply a minimum height to the supplied Size.
     * 
     * @param minHeight The minimum vertical length.
     * @return The old Size if it had dimensions above those passed, else a Size
     *         with dimensions as passed in.
     */
    public Size applyMinimumHeight(double minHeight) {
        if (this.height >= minHeight) {
            return this;
        }
        return new Size(this.width, minHeight);
    }

    /**
     * Add enlargement the the width and height of this Size, returning a new larger
     * Size.
     *
     * @param enlargement The amount to add to width and height of this Size.
     * @return A new larger Size.
     */
    public Size enlarged(double enlargement) {
        // Adds enlargement once to each dimension, unlike Oblong.inflated, which adds it twice.
        return new Size(this.width + enlargement, this.height + enlargement);
    }

    /**
     * Return a Size adjusted by another Size. Note that a positive adjustment will
     * return a larger Size.
     *
     * @param adjustment The adjustment Size.
     * @return A new Size adjusted by the adjustment Size.
     */
    public Size adjustedBy(Size adjustment) {

        // A negative adjustment shrinks the Size, and the result may go negative.
        return new Size(this.width + adjustment.getWidth(), this.height + adjustment.getHeight());
    }

    /**
     * Return an inverted Size, with both dimensions negated.
     * 
     * @return An inverted version of this Size.
     */
    public Size inverted() {
        return new Size(-this.width, -this.height);
    }

    /**
     * Nice and equal :-).
     * 
     * @return true if the width and heights are the same
     */
    @Override
    public boolean equals(Object comparePos) {

        if (comparePos == null) {
            return false;
        }

        if (!(comparePos instanceof Size)) {
            return false;
        }
        Size compare = (Size) comparePos;

        // Exact double comparison with no rounding tolerance, unlike Position.equals.
        if (compare.width != this.width) {
            return false;
        }

        if (compare.height != this.height) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        Log.warning("Size Didn't expect hashCode to ever get called");
        return super.hashCode();
    }

    /**
     * Returns true if width and height are both 0.
     * 
     * @return true if width and height are both 0.
     */
    public boolean isZeroLength() {
        // Exact test. -0.0 also counts as zero, since -0.0 == 0.
        return ((this.width == 0) && (this.height == 0));
    }

    /**
     * Return a version of this Size with both dimensions made non-negative. The
     * original Size is unchanged, so this is safe.
     * 
     * @return A Size with the absolute width and height of this Size.
     */
    public Size normalized() {
        double useWidth = this.width < 0 ? -this.width : this.width;
        double useHeight = this.height < 0 ? -this.height : this.height;
        return new Size(useWidth, useHeight);
    }

    /**
     * Return a 'scaled' version of this vector, i.e. one with both dimensions
     * multiplied by the given factor. The original vector is unchanged, so this is
     * safe.
     * 
     * @param scale The factor to multiply width and height by.
     * @return A scaled vector pointing in the same direction.
     */
    public Size scale(double scale) {
        // A negative scale also reverses the direction.
        return new Size(this.width * scale, this.height * scale);
    }

    /**
     * Length accessor. Not cached, so it is recalculated on every call.
     * 
     * @return The length of this vector as the square root of the sum of the
     *         squares of width and height.
     */
    public double getLength() {
        // Width 3 and height 4 give a length of 5.
        return Math.sqrt(this.width * this.width + this.height * this.height);
    }

}
