/*
 * Builds a member header row from child boxes: a name TextBox, a separating TextBox and a
 * TypeReferenceBox. Each child is added only when the context's resolver settings allow it, in
 * name-first or type-first order, and the row is laid out once at the end.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.util.NumberUtil;
import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.model.TypeDisplayLevel;
import com.renretro.model.common.members.ModelTypeReference;

class MemberHeaderBox extends Box
{
    MemberHeaderBox( MethodSignatureBox parent, String name, ModelTypeReference type, boolean showNameFirst,
            FieldOrMethodDisplayStyle style, boolean inset )
    {
        super( parent, 0, parent.context, BoxFilters.MEMBER );
        boolean showname = context.getResolver().showsMemberName();
        boolean showtype = context.getResolver().typeDisplayLevel() != TypeDisplayLevel.OMIT;
        // The separator appears only when both name and type are shown, so a lone name or a lone
        // type has no extra text beside it.
        boolean showother = showname && showtype;
        // Qualified type names are requested only at the QUALIFIED level; any other level that is
        // not OMIT shows the type box unqualified.
        boolean showqualifiers = context.getResolver().typeDisplayLevel() == TypeDisplayLevel.QUALIFIED;
        // In both orders the inset marker goes to whichever child ends the row. The name gets the
        // decoded suffix when it comes last, and the type box gets inset when it comes last.
        if( showNameFirst )
        {
            if( showname )
            {
                TextBox namebox = new TextBox( this, 0, context,
                        name + ( ( inset && !showtype ) ? NumberUtil.decode( "" ) : "" ),
                        false, style.nameTextStyle, true );
                addChild( namebox );
            }
            if( showother )
            {
                TextBox spacebox = new TextBox( this, 0, context, NumberUtil.decode( "" ), false,
                        style.otherTextStyle, true );
                addChild( spacebox );
            }
            if( showtype )
            {
                TypeReferenceBox typebox = new TypeReferenceBox( this, context, type,
                        style.typeTextStyle, showqualifiers, inset, false );
                addChild( typebox );
            }
        }
        else
        {
            if( showtype )
            {
                TypeReferenceBox typebox = new TypeReferenceBox( this, context, type,
                        style.typeTextStyle, showqualifiers, ( inset && !showname ), false );
                addChild( typebox );
            }
            if( showother )
            {
                TextBox space = new TextBox( this, 0, context, NumberUtil.decode( "" ), false,
                        style.otherTextStyle, true );
                addChild( space );
            }
            if( showname )
            {
                TextBox namebox = new TextBox( this, 0, context, name + ( inset ? NumberUtil.decode( "" ) : "" ),
                        false, style.nameTextStyle, true );
                addChild( namebox );
            }
        }
        layout();

    }
}
