package com.renretro.figures.common.overlay;

import com.renretro.figures.common.boxes.ElementBox;
import com.renretro.figures.common.controller.ControllerEvent;
import com.renretro.figures.common.drawing.util.IScaledGraphics;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.drawing.util.Zoom;
import com.renretro.figures.common.messages.PaintOblongFiguresMessage;
import com.renretro.figures.common.messages.RefreshOblongLayoutMessage;

/**
 * Shows an element with text overflow - positions the rectangle horizontally
 * centered at the top of the origin; if this doesn't fit, it shifts to stay
 * on-screen.
 */
public class WholeElementBoxOverlay extends Overlay {

	/**
	 * Zoom of the respective context around the origin of the overlay to be so
	 * large the text fits in.
	 */
	private Zoom zoom;

	/**
	 * Layout context of the overlay.
	 */
	private final LayoutContext layoutContext;

	/**
	 * The original activeBox within its originating context, used for watching
	 * movemements and cancelling the overlay.
	 */
	private final Oblong activeBox;

	/**
	 * Constructor.
	 * 
	 * @param elementBox
	 *            the box
	 * @param activeBox
	 *            field
	 */
	public WholeElementBoxOverlay(ElementBox elementBox, Oblong activeBox) {
		super(elementBox);
		this.activeBox = activeBox;
		// This layout context is taken from the root and invalidated, so the overlay runs its own
		// layout instead of reusing an earlier one.
		layoutContext = elementBox.figureRoot.getOverlayLayoutContext();
		layoutContext.invalidate();
	}

	@Override
	public ElementBox getOwner() {
		return (ElementBox) super.getOwner();
	}

	@Override
	public void paint(IScaledGraphics scaledGraphics, int width, int height) {
		// Layout and placement are recomputed only when startPainting returns false. Otherwise the
		// zoom from an earlier paint is reused.
		if (!layoutContext.startPainting()) {
			Oblong originalBoundsOnScreen = scaledGraphics.getZoom().diagramToScreen(
					getOwner().getBoundingOblong(scaledGraphics.getLayoutContext()));
			// The zoom is anchored at the origin and uses the diagram's font name and base, so the
			// element is laid out independently of the diagram's scale.
			zoom = new Zoom(Position.ORIGIN, scaledGraphics.getZoom().getFontName(), scaledGraphics
					.getZoom().getFontBase());
			layoutContext.startLayout();
			// Leaf sizes must be computed before the layout phase uses them.
			getOwner().handleMessage(
					new RefreshOblongLayoutMessage(RefreshOblongLayoutMessage.Phase.LEAF_SIZES, zoom,
							this.layoutContext));
			getOwner().handleMessage(
					new RefreshOblongLayoutMessage(RefreshOblongLayoutMessage.Phase.LAYOUT, zoom,
							this.layoutContext));
			layoutContext.finishLayout();

			double neutralWidth = getOwner().getBoundingOblong(layoutContext).getWidth();
			// The box is centred horizontally on the original top centre. For example, a top
			// centre of (300,80) and a width of 120 give a top-left of (240,80).
			Oblong newBoundsOnScreen = new Oblong(originalBoundsOnScreen.getCenterTop().offset(
					new Size(-neutralWidth / 2, 0)), getOwner().getBoundingOblong(layoutContext)
					.size());

			// move overlay to screen
			if (newBoundsOnScreen.getRight() > width) {
				// Each overflow check shifts the box to leave a 5 pixel margin. For example, a
				// right edge of 820 on a width of 800 shifts it left by 25, ending at 795. Left is
				// checked after right, so a box wider than the screen ends with its left edge at
				// 5.
				newBoundsOnScreen = newBoundsOnScreen.shiftLeft(newBoundsOnScreen.getRight() + 5
						- width);
			}
			if (newBoundsOnScreen.getLeft() < 0) {
				newBoundsOnScreen = newBoundsOnScreen.shiftRight(5 - newBoundsOnScreen.getLeft());
			}
			if (newBoundsOnScreen.getBottom() > height) {
				newBoundsOnScreen = newBoundsOnScreen.shiftUp(newBoundsOnScreen.getBottom() + 5
						- height);
			}
			if (newBoundsOnScreen.getTop() < 0) {
				newBoundsOnScreen = newBoundsOnScreen.shiftDown(5 - newBoundsOnScreen.getTop());
			}
			// The zoom is re-targeted so the laid-out top-left lands on the chosen screen
			// position.
			zoom = zoom.zoomByScreenTo(getOwner().getBoundingOblong(layoutContext).getTopLeft()
					.offsetFrom(newBoundsOnScreen.getTopLeft()));
		}

		layoutContext.startPainting();

		IScaledGraphics rezoomedScaledGraphics = scaledGraphics.rezoomed(zoom, layoutContext);
		rezoomedScaledGraphics.lowlight(getOwner().getBoundingOblong(this.layoutContext));
		getOwner().handleMessage(
				new PaintOblongFiguresMessage(rezoomedScaledGraphics, getOwner()
						.isIncludedInSelection(), false));

		layoutContext.finishPainting();
	}

	@Override
	public void handleControllerEvent(ControllerEvent event) {
		// Events are ignored until the first paint has computed a zoom.
		if (zoom == null) {
			return;
		}
		// Events inside the original box keep the overlay. Any event outside it removes the
		// overlay.
		if (activeBox.contains(event.getDiagramPosition())) {
			return;
		}

		getOwner().figureRoot.setOverlay(null, 0);
	}

}
