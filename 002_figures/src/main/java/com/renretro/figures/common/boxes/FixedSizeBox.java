/*
 * A Box whose computeSize ignores the message and always returns the Size given at construction;
 * it is created with flags 0 and the MEMBER filter.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.messages.ElementMessage;
import com.renretro.figures.common.root.DiagramContext;

public class FixedSizeBox extends Box
{

    private final Size fixedSize;

    FixedSizeBox( Box parent, DiagramContext context, Size size )
    {
        super( parent, 0, context, BoxFilters.MEMBER );
        this.fixedSize = size;
    }

    @Override
    Size computeSize( ElementMessage message )
    {
        return fixedSize;
    }
}
