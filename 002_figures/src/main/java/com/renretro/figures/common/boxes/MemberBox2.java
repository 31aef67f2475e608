/*
 * Box that draws a single model member. Its size comes from the context's style for the member,
 * with the height optionally taken from an attached TextBox. Both sizing and painting switch to a
 * scaled form when the viewport percent is below 75. Painting hands the member drawing to the
 * canvas, then lays a translucent white fill over it when the box was built with a shadow.
 * memberFilter lets tree searches pick out MemberBox2 instances.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.Session;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.drawing.util.Viewport;
import com.renretro.figures.common.messages.ElementMessage;
import com.renretro.figures.common.messages.LineMessage;
import com.renretro.figures.common.root.BoxFilter;
import com.renretro.figures.common.root.DiagramContext;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.util.PrimitiveRGB;

public class MemberBox2 extends Box
{
	public final IModelMember member;

    public static BoxFilter memberFilter = new BoxFilter() {
        public boolean matches( Box box )
        {
            if( box instanceof MemberBox2 )
            {
                return true;
            }
            return false;
        }
    };

	private final double scale;

	private final boolean hasShadow;

	private final boolean highlighted;

    private TextBox sizeAdjuster;


    @Override
    PrimitiveRGB getBackgroundColor()
    {
        if( highlighted )
        {
            return PrimitiveRGB.WHITE;

        }
        return null;
    }


    public void setSizeAdjuster( TextBox adjuster )
    {
        sizeAdjuster = adjuster;
    }


    @Override
    Size computeSize( ElementMessage message )
    {
        double height;
        Size size = context.getStyle( member );
        height = size.getHeight();
        // When a size adjuster was set through setSizeAdjuster, its height replaces the style
        // height while the style width is kept.
        if( sizeAdjuster != null )
        {
            height = sizeAdjuster.getHeight( message );
        }
        size = new Size( size.getWidth(), height );
        if( isCompact( message.frame, message.target ))
        {
            return viewport.translate( size.scaled( scale ) );
        }
        return viewport.translate( size );
    }

	MemberBox2( Box owner, int flags, DiagramContext canvas, IModelMember member, boolean reduce, boolean highlight,
			boolean shadow )
	{
		super( owner, flags, canvas, null );
		this.member = member;
        highlighted = highlight;
		hasShadow = shadow;
		// reduce gives a factor of 2.0, used only when isCompact holds; in every other case
		// drawing and sizing use 1.0.
		scale = reduce ? 2.0 : 1.0;
	}

	@Override
	void paint( LineMessage message )
	{
		double drawScale = 1.0;
		if( isCompact( message.canvas.getViewport(), message.canvas.getElement() ) )
		{
			drawScale = scale;
		}
		message.canvas.drawBox( member, viewport.fromLocalRect( getBounds( message.canvas
				.getElement() ) ), drawScale );
		if( hasShadow )
		{
			message.canvas.fillRect( getBounds( message.target ), PrimitiveRGB.WHITE,
					0xDC );
		}
	}

	private static boolean isCompact( Viewport frame, Session session )
	{
		if( frame.getPercent() < 75 )
		{
			return true;
		}
		return false;
	}
}
