/*
 * Shows a type's name through a TypeLabelBox, with an optional extra label built around the given
 * name. Pointer toggles show or hide an overlay carrying the type's fully qualified name.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.controller.ToggleController;
import com.renretro.figures.common.drawing.util.Bounds;
import com.renretro.figures.common.messages.Message;
import com.renretro.figures.common.overlay.BoxLabelOverlay;
import com.renretro.figures.common.overlay.Overlay;
import com.renretro.figures.common.root.DiagramContext;
import com.renretro.figures.common.route.RouteStrings;
import com.renretro.figures.common.util.StringUtil;
import com.renretro.filters.common.display.TypeDisplayStyle;
import com.renretro.model.common.members.IModelType;

class TypeNameBox extends Box
{
	private final TypeDisplayStyle style;

	private final IModelType type;

	@Override
	void handleMessage( Message message )
	{
		if( message instanceof ToggleController )
		{
			Overlay overlay = context.getOverlay();
			Bounds bounds = getBounds( message.target );
			boolean active = bounds.contains(
					( (ToggleController)message ).getPoint(  ) );
			// Inside the bounds, nothing happens if this box's overlay is already up, or if the
			// layout percent is below the context's box count. Otherwise the overlay is shown with
			// a 250 delay and the message is marked handled.
			if( active )
			{
				if( ( overlay != null ) && ( overlay.getModel() == this ) )
				{
					return;
				}
				if( context.getLayout().getPercent() < context.getBoxCount() )
				{
					return;
				}
				BoxLabelOverlay lay = new BoxLabelOverlay( this, type.getFullyQualifiedName() );
				context.showOverlay( lay , 250L);
				message.handled = true;
			}
			else
			{
				// Outside the bounds, the overlay is cleared only when it belongs to this box, so
				// another box's overlay stays up.
				if( ( overlay != null ) && ( overlay.getModel() == this ) )
				{
					context.showOverlay( null, 0L );
				}
			}
		}
		super.handleMessage( message );
	}

	TypeNameBox( TypeHeaderBox parent, DiagramContext canvas, IModelType type,
			TypeDisplayStyle style, String name )
	{
		super( parent, 0, canvas, BoxFilters.TYPE );
		this.style = style;
		this.type = type;
		
		TypeLabelBox namebox = new TypeLabelBox( this, canvas, type, this.style.nameTextStyle);
		
		addChild( namebox );
		
        if( name != null )
        {
            TextBox textbox = new TextBox( this, 5, canvas,
                    RouteStrings.decode( "" ) + name + StringUtil.decode( "" ), false,
                    this.style.otherTextStyle, false );
            addChild( textbox );
        }
		layout();
	}
}
