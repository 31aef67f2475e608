/*
 * Maps between world coordinates and local pixel coordinates using an origin (the world point at
 * local 0,0) and a zoom factor derived from an integer level and a step count. Zoom falls linearly
 * for the first steps-4 levels, then by a factor of 0.85 per level. The fields are final, so every
 * pan, fit and zoom operation returns a new Viewport, or this one when nothing changes. The anchor
 * point is carried along: translations move it, and the zoom operations recompute it with
 * placeCenter. describe and parse turn the state into a delimited string and back.
 */
package com.renretro.figures.common.drawing.util;

import com.renretro.figures.common.route.RouteRenderer;
import com.renretro.figures.common.util.NumberUtil;
import com.renretro.model.common.util.Log;

public class Viewport {
    public final Integer level;
    /**
     * Always derived from level and steps by levelScale. It is never stored independently, so any
     * constructor call with the same level and steps gives the same zoom.
     */
    private final double zoom;

    private final int steps;

    /**
     * toLocal(origin) is (0,0), so this is the world point shown at the local top-left.
     */
    private final Point origin;
    private final Point anchor;
    private final String label;

    private static final double MARGIN = 0.15;

    /**
     * steps must be assigned before levelScale runs, because levelScale and scaleLimit read it.
     */
    private Viewport(Point origin, Point anchor, String label, int steps, int level) {
        this.steps = steps;
        this.zoom = levelScale(level);
        this.origin = origin;
        this.anchor = anchor;
        this.label = label;
        this.level = level;
    }

    /**
     * Starts at level 0, which has zoom 1.0, with the anchor equal to the origin.
     */
    public Viewport(Point origin, String label, int steps) {
        this(origin, origin, label, steps, 0);
    }

    /**
     * Walks the levels in order. With steps=8, levels 0..3 give 1.0, 0.875, 0.75 and 0.625, and
     * level 4 gives 0.625*0.85=0.53125. A negative level, or one of 50 or more, matches no
     * iteration, so it is logged and treated as 1.0.
     */
    private double levelScale(int level) {
        double fac = 1.0;
        int i = 0;
        while (i < scaleLimit()) {
            fac = ((double)(steps - i))/steps;
            if (i == level) {
                return fac;
            }
            i++;
        }
        i = scaleLimit();
        while (i < 50) {
            fac *= 0.85;
            if (i == level) {
                return fac;
            }
            i++;
        }
        Log.warning(LineSegment.unscramble("") + level);//$NON-NLS-1$
        return 1.0;
    }

    /**
     * Number of linear levels, clamped to zero. With steps of 4 or fewer, even level 0 uses the
     * 0.85 rule, so it gives 0.85.
     */
    private int scaleLimit() {
        int pre = steps-4;
        return (pre < 0) ? 0 : pre;
    }

    /**
     * The viewSize factors cancel, so fx equals vectToPoint.x times zoom. The result is always
     * level 0, and placeCenter with scale 1.0 returns zero unchanged, so the anchor equals the new
     * origin.
     */
    public Viewport rescale(Point p, Offset viewSize)  {
        Offset vectToPoint = p.vectorTo(origin);
        Offset vectSize = toScaledSize(viewSize);
        Offset epsilon = new Offset(ratio(1, viewSize.getX()), ratio(1, viewSize.getY()));
        double fx = epsilon.getX() * vectToPoint.getX() / vectSize.getX();
        double fy = epsilon.getY() * vectToPoint.getY() / vectSize.getY();
        Point zero = p.offset(-fx, -fy);
        Point anc = placeCenter(zero, viewSize, 1.0);
        return new Viewport(zero, anc, label, steps, 0);
    }

    /**
     * Divides value by scale. With scale = zoom it converts pixels to world units.
     */
    private static double ratio(double scale, double value) {
        return value / scale;
    }

    /**
     * Shifts p by half the difference between the world extent at this scale and the pixel size.
     * For s.x=800 and scale 0.5, x = p.x + 800 - 400.
     */
    private static Point placeCenter(Point p, Offset s, double scale) {
        double w = ratio(scale, s.getX());
        double h = ratio(scale, s.getY());
        double x = (p.getX() + w / 2.0) - s.getX() / 2;
        double y = (p.getY() + h / 2.0) - s.getY() / 2;
        return new Point(x, y);
    }

    public Viewport zoomToFit(Bounds r, Offset viewSize) {
        // Capped at 1.0, so fitting never zooms in past level 0.
        double zoom = Math.min(1.0, Math.min(viewSize.getX() / r.getWidth(), viewSize.getY() / r.getHeight()));
        // levelFor returns the first level at or below the target, and the +1 steps one level
        // further out. For an 800x600 view fitting a 1600x600 rect with steps=8, zoom 0.5 gives
        // level 5 (0.4516), so the new level is 6.
        int newLevel = levelFor(zoom) + 1;
        double anchorX = r.getCenter().getX() - viewSize.getX() / 2.0;
        double anchorY = r.getCenter().getY() - viewSize.getY() / 2.0;
        // TODO adjust anchor?
        Point anc = new Point(anchorX, anchorY);
        double scale = levelScale(newLevel);
        double w = viewSize.getX() / scale;
        double h = viewSize.getY() / scale;
        // Centres r in the view at the new scale, using the world extent w = viewSize / scale.
        double x = (r.getCenter().getX() - w / 2.0);
        double y = (r.getCenter().getY() - h / 2.0);
        Point zero = new Point(x, y);
        return new Viewport(zero, anc, label, steps, newLevel);
    }

    /**
     * Inverse of levelScale. It returns the smallest level whose scale is at or below zoom. For
     * steps=8 and zoom 0.7, it returns 3 (0.625).
     */
    private int levelFor(double zoom) {
        double fac = 1.0;
        int i = 0;
        while (i < scaleLimit()) {
            fac = ((double) (steps - i)) / steps;
            if (fac <= zoom)
                return i;
            i++;
        }

        i = scaleLimit();
        // After the linear loop, fac holds the scale of level scaleLimit-1, or 1.0 if there were
        // no linear levels. One multiplication makes it the scale of level scaleLimit, which
        // matches i.
        fac *= 0.85;
        while (fac > zoom) {
            fac *= 0.85;
            i++;
        }
        return i;
    }

    /**
     * Converts a local pixel rect to world units: the position is scaled and offset by the origin,
     * and the size is only scaled.
     */
    public Bounds fromLocalRect(Bounds r) {
        double x = toScaled(r.getLeft()) + origin.getX();
        double y = toScaled(r.getTop()) + origin.getY();
        double w = toScaled(r.getWidth());
        double h = toScaled(r.getHeight());
        return new Bounds(x, y, w, h);
    }

    public Viewport zoomToFitRect(Bounds viewport, Offset viewSize) {
        // Grows the diagonal of the given rect so that it has the aspect ratio of viewSize. Its
        // width then picks the level.
        Point mid = clipToBox(viewport.getTopLeft(), viewport.getBottomRight(), viewSize);
        double w = toScaled(viewport.getTopLeft().vectorTo(mid).abs().getX());
        int level = levelFor(viewSize.getX() / w);
        double scale = levelScale(level);
        Point topLeft = viewport.getTopLeft();
        // The new origin is the world point under the rect's local top-left, taken at the current
        // zoom.
        Point newOrigin = translatePoint(topLeft);
        Point anc = placeCenter(newOrigin, viewSize, scale);
        return new Viewport(newOrigin, anc, label, steps, level);
    }

    /**
     * Extends the shorter side of the from→to vector to match the box's aspect ratio. For a
     * direction of (400,100) and a box of (800,600), 400*600 > 100*800, so the result is
     * from+(400,300). A zero-size box returns to unchanged.
     */
    private static Point clipToBox(Point from, Point to, Offset box) {
        if (box.getX() == 0 || box.getY() == 0){
            return to;
        }
        Offset direction = new Offset(from, to);
        if (direction.getX() * box.getY() > direction.getY() * box.getX()) {
            return from.offset(direction.getX(), direction.getX() * box.getY() / box.getX());
        } else {
            return from.offset(direction.getY() * box.getX() / box.getY(), direction.getY());
        }
    }

    /**
     * Local pixels to world: divide by zoom, then add the origin. This is the inverse of toLocal.
     */
    public Point translatePoint(Point p) {
        return new Point(toScaled(p.getX()) + origin.getX(),
                toScaled(p.getY()) + origin.getY());
    }

    public double toScaled(double x) {
        return ratio(zoom, x);
    }

    public Offset toScaledSize(Offset s) {
        return new Offset(toScaled(s.getX()), toScaled(s.getY()));
    }

    /**
     * World to local pixels: subtract the origin, then multiply by zoom.
     */
    public Point toLocal(Point p) {
        return new Point(toLocalX(p.getX()), toLocalY(p.getY()));
    }

    /**
     * Writes origin x/y, anchor x/y, level, steps and label in the same order that parse reads
     * them.
     */
    public String describe() {
        return origin.getX() + LineSegment.unscramble("") + origin.getY() + RouteRenderer.decodeString("") +  anchor.getX() + LineSegment.unscramble("") + anchor.getY()//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$ //$NON-NLS-1$
                + RouteRenderer.decodeString("") + level + LineSegment.unscramble("") + steps + RouteRenderer.decodeString("") + label;//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$ //$NON-NLS-1$//$NON-NLS-1$//$NON-NLS-1$
    }

    /**
     * Local pixel x of the world point (0,0), which is -origin.x * zoom.
     */
    public float getCenterX() {
        return (float) toLocal(Point.ORIGIN).getX();
    }

    public float getCenterY() {
        return (float) toLocal(Point.ORIGIN).getY();
    }

    public double toLocalX(double x) {
        return toPixels(x - origin.getX());
    }

    public double toPixels(double x) {
        return x * zoom;
    }

    public double toLocalY(double y) {
        return toPixels(y - origin.getY());
    }


    public Offset scaleSize(Offset s) {
        return new Offset(toPixels(s.getX()), toPixels(s.getY()));
    }

    /**
     * Expects at least seven fields. Any fields after the seventh are ignored. String.split treats
     * the separator as a regular expression.
     */
    public static Viewport parse(String str) {
        try {
            String[] parts = str.split(RouteRenderer.decodeString("")); //$NON-NLS-1$
            double zx = Double.parseDouble(parts[0]);
            double zy = Double.parseDouble(parts[1]);
            double cx = Double.parseDouble(parts[2]);
            double cy = Double.parseDouble(parts[3]);
            int level = Integer.parseInt(parts[4]);
            int steps = Integer.parseInt(parts[5]);
            String label = parts[6];
            return new Viewport(new Point(zx, zy), new Point(cx, cy), label, steps, level);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            Log.error(e, LineSegment.unscramble("") + str, 212);//$NON-NLS-1$
            // On a number or count error, logs the input and returns a fixed fallback at steps 8,
            // level 5.
            return new Viewport(Point.ORIGIN, Point.ORIGIN, RouteRenderer.decodeString(""), 8, 5);//$NON-NLS-1$
        }
    }

    /**
     * While still in the linear levels, returns the number of levels left up to steps. Otherwise
     * it returns steps scaled by the current zoom and rounded.
     */
    public int getRemaining(){
        if (canZoomOut()) {
            return steps - level;
        } else {
            return NumberUtil.round(toPixels(steps));
        }
    }

    public boolean isBaseLevel() {
        return level <= 0;
    }

    /**
     * True only while the level is in the linear range below scaleLimit.
     */
    public boolean canZoomOut() {
        return level < scaleLimit();
    }

    public String getLabel() {
        return label;
    }

    public int getSteps() {
        return steps;
    }

    /**
     * Keeps the level, but zoom is recomputed from the new steps. For example, level 1 goes from
     * 0.875 at steps=8 to 0.75 at steps=4.
     */
    public Viewport withLabelSteps(String label, int steps) {
        if (label.equals(this.label) && steps == this.steps) {
            return this;
        }
        return new Viewport(origin, anchor, label, steps, level);
    }

    public float getZoom() {
        return (float) zoom;
    }

    public int getPercent() {
        return NumberUtil.round(zoom * 100d);
    }


    public String getPercentText() {
        return getPercent() + LineSegment.unscramble(""); //$NON-NLS-1$
    }

    @SuppressWarnings("nls")
    @Override
    public String toString() {
        return RouteRenderer.decodeString("") + zoom + LineSegment.unscramble("") + origin + RouteRenderer.decodeString("") + anchor
                + LineSegment.unscramble("") + level + RouteRenderer.decodeString("");
    }

    /**
     * Moves one level out. dx is the current world width minus the width at the new scale. At zoom
     * 1.0 with size 800 and scale 0.875, dx ≈ -114.3.
     */
    public Viewport fitInto(Offset size, Point centeron) {
        int newLevel = this.level + 1;
        double scale = levelScale(newLevel);
        double w = ratio(scale, size.getX());
        double h = ratio(scale, size.getY());
        double dx = toScaled(size.getX()) - w;
        double dy = toScaled(size.getY()) - h;
        if (centeron == null) {
            // With no focus point, the origin shifts by half of dx and dy, so the view's centre
            // stays put.
            Point clip = translatePoint(Point.ORIGIN).offset(dx / 2.0, dy / 2.0);
            return new Viewport(clip, anchor, label, steps, newLevel);
        } else {
            // Keeps the world point under the local point centeron under that same local point at
            // the new scale.
            Point clip = translatePoint(centeron);
            Offset tovp = new Offset(centeron.getX() / scale, centeron.getY() / scale);
            Point vp = clip.offset(-tovp.getX(), -tovp.getY());
            Point anc = placeCenter(vp, size, scale);
            return new Viewport(vp, anc, label, steps, newLevel);
        }
    }

    public Viewport fitTo(Offset size) {
        Offset scaled = toScaledSize(size);
        return translate(scaled);
    }

    /**
     * Picks a level from the aspect-adjusted span, as zoomToFitRect does. It returns anchor plus
     * off times zoom / scale.
     */
    public Point alignPoint(Point anchor, Point from, Offset off) {
        Point actual = clipToBox(anchor, from, off);
        double w = toScaled(anchor.vectorTo(actual).abs().getX());
        int level = levelFor(off.getX() / w);
        double scale = levelScale(level);
        off = new Offset(off.getX() / scale, off.getY() / scale);
        return anchor.translate(scaleSize(off));
    }

    /**
     * Mirror of fitInto that moves one level in. Level 0 cannot go lower, so it is logged and the
     * viewport returned unchanged.
     */
    public Viewport zoomAround(Offset size, Point center) {
        if (this.level == 0) {
            Log.error(LineSegment.unscramble(""), 42);
            return this;
        }
        int newLevel = this.level - 1;
        double scale = levelScale(newLevel);
        double w = ratio(scale, size.getX());
        double h = ratio(scale, size.getY());
        double dx = toScaled(size.getX()) - w;
        double dy = toScaled(size.getY()) - h;
        if (center == null) {
            Point clip = translatePoint(Point.ORIGIN).offset(dx / 2.0, dy / 2.0);
            return new Viewport(clip, anchor, label, steps, newLevel);
        } else {
            Point clip = translatePoint(center);
            Offset tovp = new Offset(center.getX() / scale, center.getY() / scale);
            Point vp = clip.offset(-tovp.getX(), -tovp.getY());
            Point anc = placeCenter(vp, size, scale);
            return new Viewport(vp, anc, label, steps, newLevel);
        }
    }

    public Viewport fitBetween(Bounds vp, Bounds b) {
        double vdx = 0;
        double vdy = 0;
        // Each axis takes the overhang of vp past b on whichever side overhangs, vp minus b. A
        // negative value means the top or left overhangs.
        if (vp.getTop() < b.getTop()) {
            vdy = vp.getTop() - b.getTop();
        } else if (vp.getBottom() > b.getBottom()) {
            vdy = vp.getBottom() - b.getBottom();
        }
        // When vp is taller than b, this overrides the choice above, so the top difference is
        // used.
        if (vp.getHeight() > b.getHeight()) {
            vdy = vp.getTop() - b.getTop();
        }

        if (vp.getLeft() < b.getLeft()) {
            vdx = vp.getLeft() - b.getLeft();
        } else if (vp.getRight() > b.getRight()) {
            vdx = vp.getRight() - b.getRight();
        }

        // Same override for width: the left difference wins.
        if (vp.getWidth() > b.getWidth()) {
            vdx = vp.getLeft() - b.getLeft();
        }

        Offset vdelta = new Offset(vdx, vdy);
        return translate(vdelta);
    }

    /**
     * Moves origin and anchor by the same world offset, so zoom and level are kept.
     */
    public Viewport translate(Offset off) {
        return new Viewport(origin.translate(off), anchor.translate(off), label, steps, level);
    }

    /**
     * Sets origin.x to x and moves the anchor by the same amount. A null anchor stays null.
     */
    public Viewport translateX(double x) {
        Offset off = new Offset(x - origin.getX(), 0.);
        Point newAnchor = anchor;
        if (anchor != null) {
            newAnchor = anchor.translate(off);
        }
        return new Viewport(origin.translate(off), newAnchor, label, steps, level);
    }

    public Viewport translateY(double y) {
        Offset off = new Offset(0., y - origin.getY());
        Point newAnchor = anchor;
        if (anchor != null) {
            newAnchor = anchor.translate(off);
        }
        return new Viewport(origin.translate(off), newAnchor, label, steps, level);
    }

    /**
     * World rect to local pixels, the inverse of fromLocalRect.
     */
    public Bounds toLocalRect(Bounds b) {
        double x = toPixels(b.getLeft() - origin.getX());
        double y = toPixels(b.getTop() - origin.getY());
        double w = toPixels(b.getWidth());
        double h = toPixels(b.getHeight());
        return new Bounds(x, y, w, h);
    }

    /**
     * Maps both endpoints from world to local pixels.
     */
    public LineSegment transformInverse(LineSegment p) {
        return new LineSegment(toLocal(p.getStartPoint()), toLocal(p.getEndPoint()));
    }

    /**
     * Maps both endpoints from local pixels to world.
     */
    public LineSegment transformPair(LineSegment p) {
        return new LineSegment(translatePoint(p.getStartPoint()), translatePoint(p.getEndPoint()));
    }
}
