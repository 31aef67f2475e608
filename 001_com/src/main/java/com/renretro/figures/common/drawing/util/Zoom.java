/*
 * Holds one immutable zoom state and maps lengths, points, lines and rectangles between diagram
 * coordinates and screen pixels. A zoom state is the screen top-left in diagram space and a notch
 * index, with a font name and base size. The notch sets the scale, and changing the font base size
 * changes which scale a notch means. The zoom and pan operations (fit, drag band, wheel in and
 * out, scroll, make visible, font change) each return a new Zoom, or this one when nothing
 * changes. getStateString and reconstitute write and read the state as seven "$"-separated fields.
 */
package com.renretro.figures.common.drawing.util;

import com.renretro.figures.common.util.Rounder;
import com.renretro.model.common.util.Log;

/**
 * Mapper between diagram size and screen size
 */
public class Zoom {

    /**
     * Each notch past the font-stepped ones multiplies the previous notch's scale by 0.85, so two
     * such notches give 0.85 × 0.85 = 0.7225 of the last stepped scale.
     */
    private static final double ZOOM_STEP = 0.15;

    /**
     * Zero is the largest magnification, and higher values zoom further out; scale and the font
     * size are both derived from it.
     */
    public final Integer notch;

    /**
     * This is the position in diagram space that the upper left screen pixel
     * appears to be placed.
     */
    private final Position screenTopLeft;

    /**
     * Screen pixels per diagram unit, computed once from notch and fontBase when the object is
     * built.
     */
    private final double scale;

    /**
     * Since the zoom keeps track of the the top-left point on the screen (as shown in diagram coordinates)
     * the diagram is most likely not centered. This field keeps the top-left point, in diagram space,
     * of an unscaled view that shares the centre of the current view.
     */
    private final Position neutralTopLeft;

    private final String fontName;

    /**
     * Point size of the font at full scale; it also sets how many notches step the font height,
     * namely fontBase - 4 with a floor of zero.
     */
    private final int fontBase;





    /**
     * Starts at notch 0 with the unscaled-view anchor equal to the screen top-left; that matches
     * because notch 0 has scale 1.0 whenever fontBase is above 4.
     */
    public Zoom(Position screenTopLeft, String fontName, int fontBase) {
        this(screenTopLeft, screenTopLeft, fontName, fontBase, 0);
    }


    /**
     * Zoom from scratch
     */
    private Zoom(Position screenTopLeft, Position neutralTopLeft, String fontName, int fontBase, int notch) {
        this.fontBase = fontBase;
        scale = notchToScale(notch);
        this.screenTopLeft = screenTopLeft;
        this.neutralTopLeft = neutralTopLeft;
        this.fontName = fontName;
        this.notch = notch;
    }

    /**
     * Walks the notches in order, so both loops must use the same formulas as scaleToNotch. With
     * fontBase 12, notches 0 to 7 give 12/12 down to 5/12, notch 8 gives 5/12 × 0.85 ≈ 0.354, and
     * notch 9 about 0.301. With fontBase 4 or less the first loop is skipped, so notch 0 gives
     * 0.85. A notch below 0 or above 49 logs a warning and falls back to 1.0.
     */
    private double notchToScale(int notch) {
        // the first notches step the font height one point at a time; beyond them each notch scales by a fixed factor
        double thisScale = 1.0;
        for (int trialNotch =0; trialNotch < getNumberOfFontHeightSteppedNotches(); trialNotch++) {
            thisScale = (fontBase - (double)trialNotch ) / fontBase;
            if (trialNotch == notch) return thisScale;
        }
        for (int runnerNotch =getNumberOfFontHeightSteppedNotches(); runnerNotch < 50; runnerNotch++) {
            thisScale = thisScale * (1.0 - ZOOM_STEP);
            if (runnerNotch == notch) return thisScale;
        }

        Log.warning("was not able to find scale for notch " + notch);
        return 1.0;
    }

    /**
     * A zoom one notch further out than the one that fits the diagram bounds on the screen,
     * centred on the diagram bounds.
     * @param diagramBounds
     * @param screenSize
     */
    public Zoom getFitZoom(Oblong diagramBounds, Size screenSize) {
        double widthScaleFactor = screenSize.getWidth() / diagramBounds.getWidth();
        double heightScaleFactor = screenSize.getHeight() / diagramBounds.getHeight();

        int notch = scaleToNotch(Math.min(1.0, Math.min(widthScaleFactor, heightScaleFactor)))+ 1;
        // The neutral anchor subtracts half the screen size unscaled, because it describes a view
        // at scale 1.0.
        double neutralX = diagramBounds.getCenter().getX() - screenSize.getWidth() / 2;
        double neutralY = diagramBounds.getCenter().getY() - screenSize.getHeight() / 2;

        Position neutralTopLeft = new Position(neutralX, neutralY);
        double scaleFactor = notchToScale(notch);

        // At the new scale the screen covers screen size / scale diagram units, e.g. 800 / (5/12)
        // = 1920 wide.
        double screenWidthOnDiagram = screenSize.getWidth() / scaleFactor;
        double screenHeightOnDiagram = screenSize.getHeight() / scaleFactor;
        double screenX = diagramBounds.getCenter().getX() - screenWidthOnDiagram / 2;
        double screenY = diagramBounds.getCenter().getY() - screenHeightOnDiagram / 2;

        Position screenTopLeft = new Position(screenX, screenY);
        return new Zoom(screenTopLeft, neutralTopLeft, fontName, fontBase, notch);
    }

    /**
     * Returns the smallest notch whose scale is at or below the requested one, so the result never
     * magnifies more than asked. Any request of 1.0 or more gives notch 0. With fontBase 12, a
     * request of 0.7 skips 0.75 and stops at 8/12, which is notch 4.
     */
    private int scaleToNotch(double scale) {
        double thisScale = 1.0;
        for (int notch =0; notch < getNumberOfFontHeightSteppedNotches(); notch++) {
            thisScale = (fontBase - (double)notch ) / fontBase;
            if (thisScale <= scale) return notch;
        }
        // This repeats notchToScale's first geometric step, so runnerNotch and thisScale describe
        // the same notch when the loop begins.
        thisScale = thisScale * (1.0 - ZOOM_STEP);
        int runnerNotch = getNumberOfFontHeightSteppedNotches();
        while (thisScale > scale) {
            thisScale = thisScale * (1.0 - ZOOM_STEP);
            runnerNotch +=1;
        }
        return runnerNotch;
    }

    /**
     * The field order here must match the indexes read back in reconstitute; the font name is
     * written last.
     */
    public String getStateString() {
        return Double.toString(screenTopLeft.getX()) + "$" +
               Double.toString(screenTopLeft.getY()) + "$" +
               Double.toString(neutralTopLeft.getX()) + "$" +
               Double.toString(neutralTopLeft.getY()) + "$" +
               notch + "$" + fontBase + "$" + fontName;
    }

    /**
     * Only a number that fails to parse is caught. On that failure it returns a default state at
     * the origin with fontBase 8 and notch 5, which traces to 0.625 × 0.85 × 0.85 ≈ 0.452 scale.
     */
    public static Zoom reconstitute(String stateString) {
        try {
            String[] split = stateString.split("\\$");
            double screenX = Double.parseDouble(split[0]);
            double screenY = Double.parseDouble(split[1]);
            double neutralX = Double.parseDouble(split[2]);
            double neutralY = Double.parseDouble(split[3]);
            int notch = Integer.parseInt(split[4]);
            int fontBase = Integer.parseInt(split[5]);
            String fontName = split[6];
            return new Zoom(new Position(screenX, screenY), new Position(neutralX, neutralY), fontName, fontBase, notch);
        } catch (NumberFormatException exception) {
            Log.error(exception, "while reconstituting a zoom from " + stateString, 212);
            return new Zoom(Position.ORIGIN, Position.ORIGIN, "Ariel", 8, 5);
        }
    }

    /**
     * Finds the view centre from the scaled top-left, then subtracts half the unscaled screen.
     * Example: top-left (0,0), screen 800×600 and scale 0.5 cover 1600×1200 diagram units, so the
     * centre is (800,600) and the result is (400,300).
     */
    private static Position findNeutralTopLeft(Position topLeftOnDiagram, Size screenSize, double scale) {
        double screenWidthOnDiagram = screenToDiagram(scale, screenSize.getWidth());
        double screenHeightOnDiagram = screenToDiagram(scale, screenSize.getHeight());
        double centerXOnDiagram = topLeftOnDiagram.getX() + screenWidthOnDiagram / 2;
        double centerYOnDiagram = topLeftOnDiagram.getY() + screenHeightOnDiagram / 2;
        double neutralX = centerXOnDiagram - screenSize.getWidth() / 2;
        double neutralY = centerYOnDiagram - screenSize.getHeight() / 2;
        return new Position(neutralX, neutralY);
    }



    /**
     * Adjust the aspect ratio of the zoom box drawn by the user
     * @param dragStartPoint
     * @param eventPoint
     * @param screenSize
     * @return a point that matches screenSize's aspect ratio
     */
    private static Position correctAspectRatio(Position dragStartPoint, Position eventPoint, Size screenSize) {
        if (screenSize.getWidth() == 0.0 || screenSize.getHeight() == 0.0) return eventPoint;

        Size dragSize = new Size(dragStartPoint, eventPoint);
        if (dragSize.getWidth() * screenSize.getHeight() > dragSize.getHeight() * screenSize.getWidth()) {
            return dragStartPoint.offset(new Size(dragSize.getWidth(), dragSize.getWidth() * screenSize.getHeight() / screenSize.getWidth()));
        } else {
            return dragStartPoint.offset(new Size(dragSize.getHeight() * screenSize.getWidth() / screenSize.getHeight(), dragSize.getHeight()));
        }
    }

    @Override
    public String toString() {
        return "Zoom (scale = " + scale + ", screenTopLeft = " + screenTopLeft + ", neutralTopLeft = " + neutralTopLeft + ", notch = " + notch +")";
    }

    /**
     *
     * @param screenBand the zoom band drawn by the user, in screen cordinates
     * @return a new {@link Zoom} instance that results from the given zoom band
     */
    public Zoom dragZoom(Oblong screenBand, Size screenSize) {
        Position eventPoint = correctAspectRatio(screenBand.getTopLeft(), screenBand.getBottomRight(), screenSize);
        // normalized() is applied before reading the width, so a band dragged up or left measures
        // by its size rather than by a signed offset.
        double widthOnDiagram = screenToDiagram(screenBand.getTopLeft().offsetFrom(eventPoint).normalized().getWidth());

        int notch = this.scaleToNotch(screenSize.getWidth() / widthOnDiagram);
        double scale = notchToScale(notch);

        Position topLeftOnDiagram =  screenToDiagram(screenBand.getTopLeft());
        Position neutralTopLeft = findNeutralTopLeft(topLeftOnDiagram, screenSize, scale);

        return new Zoom(topLeftOnDiagram, neutralTopLeft, fontName, fontBase, notch);
    }



    /**
     * Zoom to the first notch, keeping fixedCentreOnDiagram at the same position on the screen.
     * @param fixedCentreOnDiagram
     * @param screenSize
     */
    public Zoom zoomTo(Position fixedCentreOnDiagram, Size screenSize) {
        Size existingOffsetFromTopLeftToFixedCentreOnDiagram = fixedCentreOnDiagram.offsetFrom(screenTopLeft);
        Size existingScreenSizeOnDiagram = screenToDiagram(screenSize);
        Size newScreenSizeOnDiagram = new Size(screenToDiagram(1.0, screenSize.getWidth()), screenToDiagram(1.0, screenSize.getHeight()));
        double xOffset = newScreenSizeOnDiagram.getWidth() * existingOffsetFromTopLeftToFixedCentreOnDiagram.getWidth() / existingScreenSizeOnDiagram.getWidth();
        double yOffset = newScreenSizeOnDiagram.getHeight() * existingOffsetFromTopLeftToFixedCentreOnDiagram.getHeight() / existingScreenSizeOnDiagram.getHeight();
        Position topLeft = fixedCentreOnDiagram.offset(-xOffset, -yOffset);
        Position neutralTopLeft = findNeutralTopLeft(topLeft, screenSize, 1.0);
        return new Zoom(topLeft, neutralTopLeft, fontName, fontBase, 0);
    }



    /**
     * Pans so the left screen edge lands on the given diagram x, shifting the neutral anchor by
     * the same amount so it stays tied to the view centre.
     */
    public Zoom zoomHorizontallyTo(double xDiagramLocation) {
        Size offsetSize = new Size(xDiagramLocation - screenTopLeft.getX(), 0.0);
        Position neutralWithOffset = neutralTopLeft;
        if (neutralTopLeft != null) {
            neutralWithOffset = neutralTopLeft.offset(offsetSize);
        }
        return new Zoom(screenTopLeft.offset(offsetSize), neutralWithOffset, fontName, fontBase, notch);
    }

    /**
     * Vertical counterpart of zoomHorizontallyTo, moving the top screen edge to the given diagram
     * y.
     */
    public Zoom zoomVerticallyTo(double yDiagramLocation) {
        Size offsetSize = new Size(0.0, yDiagramLocation - screenTopLeft.getY());
        Position neutralWithOffset = neutralTopLeft;
        if (neutralTopLeft != null) {
            neutralWithOffset = neutralTopLeft.offset(offsetSize);
        }
        return new Zoom(screenTopLeft.offset(offsetSize), neutralWithOffset, fontName, fontBase, notch);
    }



    /**
     * We zoom out. If mousePositionOnScreen is not null, we keep the point under the mouse pointer
     * fixed with respect to the display. If it is null, we zoom relative to the center of the
     * view
     * @param screenSize
     * @param mousePositionOnScreen
     */
    public Zoom zoomOut(Size screenSize, Position mousePositionOnScreen) {
        int nextNotchOut = notch +1;
        double nextScaleOut = notchToScale(nextNotchOut);
        double newScreenWidthOnDiagram = screenToDiagram(nextScaleOut, screenSize.getWidth());
        double newScreenHeightOnDiagram = screenToDiagram(nextScaleOut, screenSize.getHeight());
        double widthDifference = screenToDiagram(screenSize.getWidth()) - newScreenWidthOnDiagram;
        double heightDifference = screenToDiagram(screenSize.getHeight()) - newScreenHeightOnDiagram;
        if (mousePositionOnScreen == null) {
            // Without a mouse point the centre is kept. The new view is larger on the diagram, so
            // the differences are negative and the top-left moves up-left by half of each. The
            // centre is unchanged, so the neutral anchor is reused.
            Position topLeft = screenToDiagram(Position.ORIGIN).offset(widthDifference / 2,heightDifference /2 );
            return new Zoom(topLeft, neutralTopLeft, fontName, fontBase, nextNotchOut);
        }

        Position mousePositionOnDiagram = screenToDiagram(mousePositionOnScreen);
        // The mouse keeps its screen pixel when the new top-left sits its screen offset, divided
        // by the new scale, before it on the diagram.
        Size newMouseOffset = new Size(mousePositionOnScreen.getX() / nextScaleOut, mousePositionOnScreen.getY() / nextScaleOut);
        Position topLeft = mousePositionOnDiagram.offset(-newMouseOffset.getWidth(), -newMouseOffset.getHeight());
        Position newNeutralTopLeft = findNeutralTopLeft(topLeft, screenSize, nextScaleOut);
        return new Zoom(topLeft, newNeutralTopLeft, fontName, fontBase, nextNotchOut);
    }

    /**
     * We zoom in, unless already at the maximum zoom. If the mousePositionOnScreen is not null,
     * we keep the diagram position under the mouse pointer fixed on the same screen
     * position. If it is null, we zoom relative to the center of the view.
     * @param screenSize
     * @param mousePositionOnScreen
     */
    public Zoom zoomIn(Size screenSize, Position mousePositionOnScreen) {
        if (notch ==0) {
            Log.error("asked to zoom in beyond maximum zoom", 0x2A);
            return this;
        }
        int nextNotchIn = notch - 1;
        double nextScaleIn = notchToScale(nextNotchIn);
        double newScreenWidthOnDiagram = screenToDiagram(nextScaleIn, screenSize.getWidth());
        double newScreenHeightOnDiagram = screenToDiagram(nextScaleIn, screenSize.getHeight());
        double widthDifference = screenToDiagram(screenSize.getWidth()) - newScreenWidthOnDiagram;
        double heightDifference = screenToDiagram(screenSize.getHeight()) - newScreenHeightOnDiagram;
        if (mousePositionOnScreen == null) {
            Position topLeft = screenToDiagram(Position.ORIGIN).offset(widthDifference / 2,heightDifference /2 );
            return new Zoom(topLeft, neutralTopLeft, fontName, fontBase, nextNotchIn);
        }

        Position mousePositionOnDiagram = screenToDiagram(mousePositionOnScreen);
        // Example with fontBase 12 going from notch 6 (0.5) to notch 5 (7/12): a mouse at screen
        // (70,35) over diagram (140,70) gives offset (120,60), so the top-left becomes (20,10).
        Size newMouseOffset = new Size(mousePositionOnScreen.getX() / nextScaleIn, mousePositionOnScreen.getY() / nextScaleIn);
        Position topLeft = mousePositionOnDiagram.offset(-newMouseOffset.getWidth(), -newMouseOffset.getHeight());
        Position newNeutralTopLeft = findNeutralTopLeft(topLeft, screenSize, nextScaleIn);
        return new Zoom(topLeft, newNeutralTopLeft, fontName, fontBase, nextNotchIn);
    }


    /**
     * The offset is scaled only and not shifted by the top-left, because it is a distance and not
     * a position.
     */
    public Zoom zoomByScreenTo(Size screenOffset) {
         return zoomByDiagramTo(screenToDiagram(screenOffset));
    }

    /**
     * Moves both anchors by the same diagram distance while keeping the notch, so the view pans
     * without rescaling.
     */
    public Zoom zoomByDiagramTo(Size diagramOffset) {
         return new Zoom(screenTopLeft.offset(diagramOffset), neutralTopLeft.offset(diagramOffset), fontName, fontBase, notch);
    }

    /**
     * Keeps the notch, so a new base size can change the scale. Notch 2 is 10/12 ≈ 0.833 with
     * fontBase 12 but 8/10 = 0.8 with fontBase 10.
     */
    public Zoom changeFont(String newFontName, int fontBase) {
        if (newFontName.equals(fontName) && fontBase == this.fontBase) {
            return this;
        }
        return new Zoom(screenTopLeft, neutralTopLeft, newFontName, fontBase, notch);
    }

    public double diagramToScreen(double toScale) {
        return toScale * scale;
    }

    public Size diagramToScreen(Size toScale) {
        return new Size(diagramToScreen(toScale.getWidth()), diagramToScreen(toScale.getHeight()));
    }

    /**
     * The screen top-left is subtracted before scaling, so that diagram point maps to pixel 0.
     */
    public double diagramToScreenXPosition(double xPosition) {
        return diagramToScreen(xPosition -  screenTopLeft.getX());
    }

    public double diagramToScreenYPosition(double yPosition) {
        return diagramToScreen(yPosition -  screenTopLeft.getY());
    }
    public Position diagramToScreen(Position toScale) {
        return new Position(diagramToScreenXPosition(toScale.getX()), diagramToScreenYPosition(toScale.getY()));
    }

    public Oblong diagramToScreen(Oblong toScale) {
        double left = diagramToScreen(toScale.getLeft()- screenTopLeft.getX());
        double top = diagramToScreen(toScale.getTop()- screenTopLeft.getY());
        double width = diagramToScreen(toScale.getWidth());
        double height = diagramToScreen(toScale.getHeight());
        return new Oblong(left, top, width, height);
    }

    public double screenToDiagram(double toScale) {
        return screenToDiagram(scale, toScale);
    }

    private static double screenToDiagram(double scale, double toScale) {
        return toScale / scale;
    }

    public Size screenToDiagram(Size toScale) {
        return new Size(screenToDiagram(toScale.getWidth()), screenToDiagram(toScale.getHeight()));
    }

    /**
     * Exact inverse of diagramToScreen(Position): scale down first, then add the screen top-left.
     */
    public Position screenToDiagram(Position toScale) {
        double x = screenToDiagram(toScale.getX()) + screenTopLeft.getX();
        double y = screenToDiagram(toScale.getY()) + screenTopLeft.getY();
        return new Position(x,y);
    }

    public Oblong screenToDiagram(Oblong toScale) {
        double left = screenToDiagram(toScale.getLeft()) +  screenTopLeft.getX();
        double top = screenToDiagram(toScale.getTop()) + screenTopLeft.getY();
        double width = screenToDiagram(toScale.getWidth());
        double height = screenToDiagram(toScale.getHeight());
        return new Oblong(left,top,width,height);
    }

    /**
     * Scale 5/12 gives 41.67 before it goes to Rounder.doubleToInt.
     */
    public int getPercentageMagnification() {
        // convert the scale value to a sensible percentage, rounding to the correct place
        return Rounder.doubleToInt(scale * 100);
    }

    public String getPercentageMagnificationString() {
        return getPercentageMagnification() + "%";
    }

    public String getFontName() {
        return fontName;
    }

    /**
     * @param dragStartPoint screen position when user pressed mouse button
     * @param eventPoint screen position when user moved mouse
     * @param screenSize
     * @return the nearest zoom fix of dragStartPoint, proximate to eventPont. dragStartPoint will be the zoom origin
     */
    public Position findNearestZoomFix(Position dragStartPoint, Position eventPoint, Size screenSize) {
        eventPoint = correctAspectRatio(dragStartPoint, eventPoint, screenSize);
        double widthOnDiagram = screenToDiagram(dragStartPoint.offsetFrom(eventPoint).normalized().getWidth());
        int notch = this.scaleToNotch(screenSize.getWidth() / widthOnDiagram);
        double scale = notchToScale(notch);

        Size newSizeOnDiagram = new Size(screenSize.getWidth() / scale, screenSize.getHeight() / scale);
        Size newSizeOnScreen = diagramToScreen(newSizeOnDiagram);
        return dragStartPoint.offset(newSizeOnScreen);
    }

    public boolean isMaximum() {
        return notch <= 0;
    }

    public StraightLine diagramToScreen(StraightLine line) {
        return new StraightLine(diagramToScreen(line.getHead()),diagramToScreen(line.getTail()));
    }

    public StraightLine screenToDiagram(StraightLine line) {
        return new StraightLine(screenToDiagram(line.getHead()),screenToDiagram(line.getTail()));
    }

    /**
     * In the stepped range the size is exact, e.g. fontBase 12 at notch 3 gives 9, which equals 12
     * × 0.75. Beyond it the size is rounded from fontBase × scale.
     */
    public int getUnbiasedFontSize() {
        if (isFontHeightGoverned()) {
            // fixed screen height font
            return fontBase - notch;
        } else {
            // font is zoomed - normal case
            return Rounder.doubleToInt(diagramToScreen(fontBase));
        }
    }

    public boolean isFontHeightGoverned() {
        return notch < getNumberOfFontHeightSteppedNotches();
    }

    /**
     * With fontBase 12 this gives 8 stepped notches, taking the font from 12 down to 5 points.
     */
    private int getNumberOfFontHeightSteppedNotches() {
        int result =fontBase - 4;
        if (result < 0) result = 0;
        return result;
    }

    /**
     * Works from the visible rectangle passed in rather than from this zoom's own screen size. An
     * oblong below the view shifts down by its overhang: a view bottom of 600 with an oblong
     * bottom of 700 gives vShift 100. An oblong taller or wider than the view overrides that and
     * aligns its top or left edge instead.
     */
    public Zoom zoomToVisible(Oblong oblong, Oblong screenOnDiagram) {
        double vShift = 0.0;
        double hShift = 0.0;
        if (oblong.getTop() < screenOnDiagram.getTop()) {
            vShift = oblong.getTop() - screenOnDiagram.getTop();
        } else if (oblong.getBottom() > screenOnDiagram.getBottom()) {
            vShift = oblong.getBottom() - screenOnDiagram.getBottom();
        }
        if (oblong.getHeight() > screenOnDiagram.getHeight()) {
            vShift = oblong.getTop() - screenOnDiagram.getTop();
        }
        if (oblong.getLeft() < screenOnDiagram.getLeft()) {
            hShift = oblong.getLeft() - screenOnDiagram.getLeft();
        } else if (oblong.getRight() > screenOnDiagram.getRight()) {
            hShift = oblong.getRight() - screenOnDiagram.getRight();
        }
        if (oblong.getWidth() > screenOnDiagram.getWidth()) {
            hShift = oblong.getLeft() - screenOnDiagram.getLeft();
        }

        Size diagramOffset = new Size(hShift, vShift);

        return new Zoom(screenTopLeft.offset(diagramOffset), neutralTopLeft.offset(diagramOffset), fontName, fontBase, notch);
    }

    public int getFontBase() {
        return fontBase;
    }

    public float getScale() {
        return (float)scale;
    }

    /**
     * Pixel position of the diagram origin, which is -screenTopLeft.x × scale.
     */
    public float getOffsetX() {
        return (float)diagramToScreen(Position.ORIGIN).getX();
    }

    public float getOffsetY() {
        return (float)diagramToScreen(Position.ORIGIN).getY();
    }

}
