/*
 * Shows a member box as a floating copy that stays inside the drawing area. While the shared
 * session is not paused, draw lays the model out in that session, centres it on the box, clamps it
 * to bgcWidth and bgcHeight, and stores the resulting anchor. Every draw then attaches the model
 * at that anchor and dispatches its lines. onEvent clears the overlay on a click outside the box.
 */
package com.renretro.figures.common.overlay;

import com.renretro.figures.common.boxes.ElementPhase;
import com.renretro.figures.common.boxes.MemberBox;
import com.renretro.figures.common.controller.AbstractController;
import com.renretro.figures.common.drawing.util.Bounds;
import com.renretro.figures.common.drawing.util.Element;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.drawing.util.Session;
import com.renretro.figures.common.drawing.util.Vector;
import com.renretro.figures.common.drawing.util.Viewport;
import com.renretro.figures.common.messages.ElementMessage;
import com.renretro.figures.common.messages.LineMessage;

public class ClampedOverlay extends Overlay {

	private Viewport			anchor;
	private final Session	view;
	private final Bounds		bounds;

	@Override
	public MemberBox getModel() {
		return (MemberBox) super.getModel();
	}

	@Override
	public void draw(Element element, int bgcWidth, int bgcHeight) {

		// The layout pass runs only when pause() reports false; otherwise the anchor stored by an
		// earlier draw is reused.
		if (false == view.pause()) {

			Bounds boxBounds = element.getViewport().toLocalRect(getModel().boundsIn(element.getSession()));

			anchor = new Viewport(Point.ORIGIN, element.getViewport().getLabel(), element.getViewport().getSteps());
			view.start();
			getModel().dispatch(new ElementMessage(ElementPhase.START, anchor, view));
			getModel().dispatch(new ElementMessage(ElementPhase.END, anchor, view));
			view.complete();

			final double width = getModel().boundsIn(view).getWidth();

			// Left edge is half the laid-out width left of the box centre, so a centre x of 200
			// and a width of 80 give a left of 160. The top is placed at the box's vertical
			// centre.
			Bounds scheduledBounds = new Bounds(boxBounds.getCenter().translate(new Vector(-(width / 2), 0)), getModel()
					.boundsIn(view).getSize());

			// Edges are clamped with a 5-unit margin: with bgcWidth 400 and right 420, the copy
			// shifts left by 25 and ends at 395. Right is checked before left, so a copy wider
			// than the area ends aligned to the left margin; likewise, top wins over bottom.
			if (scheduledBounds.getRight() > bgcWidth)
				scheduledBounds = scheduledBounds.shiftLeft(scheduledBounds.getRight() + 5 - bgcWidth);

			if (scheduledBounds.getLeft() < 0)
				scheduledBounds = scheduledBounds.shiftRight(5 - scheduledBounds.getLeft());

			if (scheduledBounds.getBottom() > bgcHeight)
				scheduledBounds = scheduledBounds.shiftUp(scheduledBounds.getBottom() + 5 - bgcHeight);

			if (scheduledBounds.getTop() < 0)
				scheduledBounds = scheduledBounds.shiftDown(5 - scheduledBounds.getTop());

			anchor = anchor.fitTo(getModel().boundsIn(view).getTopLeft().vectorTo(scheduledBounds.getTopLeft()));

		}

		view.pause();

		final Element connectionGroup = element.attach(anchor, view);
		connectionGroup.setBounds(getModel().boundsIn(view));
		getModel().dispatch(new LineMessage(connectionGroup, getModel().getLines(), false));

		view.finish();

	}
	
	@Override
	public void onEvent(AbstractController selectionController) {
		
		// ensure we have been drawn at least once
		if(anchor==null)
			return;

		final Point point = selectionController.getSource();
		if (bounds.contains(point)) {
			return;
		}

		// A click inside the box bounds given to the constructor keeps the overlay; any other
		// click passes null with zero delay.
		getModel().context.showOverlay(null, 0);
	}

	public ClampedOverlay(MemberBox box, Bounds boxBounds) {
		super(box);
		this.bounds = boxBounds;
		this.view = box.context.getViewport();
		this.view.cancel();

	}

}
