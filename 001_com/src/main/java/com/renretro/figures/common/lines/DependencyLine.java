/*
 * Links a class box to a class box it depends on. The factory returns null when the style helper
 * gives no DEPENDENCY style or when the remote class is hidden. The style check runs first. The
 * line uses a plain tail stub and an arrow head stub, and the tooltip names both classes.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.boxes.ClassBox;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.filters.common.display.ILineStyle;
import com.renretro.filters.common.model.AssociationType;
import com.renretro.model.common.members.IModelMember;

public class DependencyLine extends Association {





    /*
     * Factory method returns null if this does not match style filters or the remote class is hidden
     */
    public static DependencyLine createDependencyLine(ClassBox owner, ClassBox remoteClassBox) {
        ILineStyle lineStyle = owner.figureRoot.getStyleHelper().
                getLineStyle(owner.getModelElement(), remoteClassBox.getModelElement(),
                        AssociationType.DEPENDENCY);
        if (lineStyle == null) {
            return null;
        }
        if (remoteClassBox.isHidden()) {
            return null;
        }

        return new DependencyLine(owner, remoteClassBox, lineStyle);
    }


    private DependencyLine(final ClassBox owner, final ClassBox remoteClass, final ILineStyle lineStyle) {
        super(owner, remoteClass, lineStyle);
    }



    /**
     * Narrows the return type to DependencyHeadStub, which draws the open arrowhead.
     */
    @Override
    DependencyHeadStub createHeadStub(StraightLine line) {
        return new DependencyHeadStub(this, line);
    }



    @Override
    DependencyTailStub createTailStub(StraightLine line, LinePart predecessor) {
        return new DependencyTailStub(this, line, predecessor);
    }

    @Override
    public String getTooltipDescription() {
        // For example, the tooltip reads "Order", then "depends upon", then "Customer", each on
        // its own line. It is "unresolved" when the owner has no model element, and null if
        // building the text throws.
        try {
            IModelMember source = owner.getModelElement();
            if (source == null) {
                return "unresolved";
            }
            return source.getElementName() +
                    "\n   depends upon\n" +
                    getRemoteElementBox().getModelElement().getElementName();
        }
        catch (Exception e) {
            return null;
        }

    }
}
