/*
 * Wraps the ClassBox of a nested type in a horizontal figure, passing null as the ClassBox's last
 * argument, and fixes that single child at once.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.model.common.members.IModelType;

class InnerClassHousing extends OblongFigure {

    InnerClassHousing(final OblongFigure owner, final IFigureRoot figureRoot, final IModelType thisMember) {
        super(owner, 5, figureRoot, Axis.HORIZONTAL);

        addChild(new ClassBox(this, figureRoot, thisMember, null));

        lockDownChildren();
    }

}
