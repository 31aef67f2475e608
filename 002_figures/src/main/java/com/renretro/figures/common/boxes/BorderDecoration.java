/*
 * Draws and measures a padded border around a Box. paddedSize and sizeWithPadding grow a size by
 * the padding on both sides, while insetBounds and unpad shrink bounds inward. paint strokes the
 * outline in the box's outline color, and fills the whole box with that color when the box is an
 * outlined TypeBox2 whose member is selected. Every method shares the padding fixed at
 * construction.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.Bounds;
import com.renretro.figures.common.drawing.util.Element;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.drawing.util.Viewport;
import com.renretro.figures.common.messages.LineMessage;
import com.renretro.figures.common.util.NumberUtil;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.util.PrimitiveRGB;

class BorderDecoration
{
	private final Box box;

	public final double padding;

	Bounds insetBounds( Bounds bounds, Viewport frame )
	{
		Bounds thisbounds = frame.toLocalRect( bounds );
		double inset = frame.toPixels( padding );
		// The inset is clamped to at least one pixel, so a zero or sub-pixel padding still pulls
		// the rectangle in. For example, an inset of 0.4 becomes 1, and a 100-wide rectangle ends
		// up 98 wide.
		if( inset < 1 )
		{
			inset = 1;
		}
		double bx = thisbounds.getX() + inset;
		double by = thisbounds.getY() + inset;
		double width = thisbounds.getWidth() - ( 2.0 * inset );
		double height = thisbounds.getHeight() - ( 2.0 * inset );
		return new Bounds( bx, by, width, height );

	}

	Size paddedSize( double w, double h )
	{
		return new Size( padding + w + padding, padding + h + padding );
	}

	void paint( LineMessage message )
	{
		Bounds thisbounds = box.getBounds( message.target );
		PrimitiveRGB color = box.getOutlineColor();
		// Nothing is drawn when padding is zero, there is no outline color, or there are no bounds
		// for this target. In those cases the selection fill below is skipped as well.
		if( ( padding == 0.0 ) || ( color == null ) || ( thisbounds == null ) )
		{
			return;
		}
		message.canvas.drawBorder( thisbounds, NumberUtil.round( padding ), color, Element.MAX_CHANNEL );

		if( ( box.isOutlined() ) && ( box instanceof TypeBox2 ) )
		{
			if( box.context.getSelectionState().isSelected(
					(IModelMember)( (TypeBox2)box ).getMember() ) )
			{
				message.canvas.fillBounds( thisbounds, color );
			}
		}
	}

	Size sizeWithPadding( Size size )
	{
		return paddedSize( size.getWidth(), size.getHeight() );
	}

	BorderDecoration( Box box, double padding )
	{
		this.box = box;
		this.padding = padding;
	}

    public Bounds unpad( Bounds bounds )
    {
        return bounds.expand( -padding );
    }

    void paintLabel( Element element )
    {
        element.outline( box.getBounds( element.getElement() ), box.getOutlineColor() );
    }
}
