/*
 * Horizontal rule inside a TypeBox. It reserves a zero-width slot as tall as its stroke height
 * plus 15, and paints a line across the parent's full width at its own vertical center.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.Bounds;
import com.renretro.figures.common.drawing.util.Element;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.messages.ElementMessage;
import com.renretro.figures.common.messages.LineMessage;
import com.renretro.figures.common.root.DiagramContext;
import com.renretro.model.common.util.PrimitiveRGB;

class SeparatorBox extends Box
{
	private final PrimitiveRGB color;

	private final int height;

	@Override
	void paint( LineMessage message )
	{
	    // The endpoints come from the parent's bounds mapped out of the parent's local
	    // coordinates, so the line spans the whole parent even though this box reports zero width.
	    Bounds parentbounds = owner.viewport.fromLocalRect( owner.getBounds( message.target ) );
		double midy = getBounds( message.canvas.getElement() ).getCenter().getY();
		message.canvas.moveTo( new Point( parentbounds.getX(), midy ) );
		message.canvas.lineTo( new Point( parentbounds.getRight(), midy ) );
		message.canvas.drawStroke( height, false, color, Element.MAX_CHANNEL, false, false );
	}

	SeparatorBox( TypeBox parent, DiagramContext context, PrimitiveRGB color, int height )
	{
		super( parent, 0, context, null );
		this.color = color;
		this.height = height;
	}

	@Override
	public Size computeSize( ElementMessage message )
	{
		return new Size( 0, height + 15 );
	}
}
