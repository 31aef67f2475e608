/*
 * Links a field to the box of the class named by its type. The factory returns null for a null
 * field, a primitive raw type, a contained type with no class box in message.allClassBoxes, a type
 * the style helper rejects, or a hidden remote class. isInvolution is worked out on first use and
 * cached, and the head stub adds the one-to-many star when the type reference is many-valued.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.boxes.ClassBox;
import com.renretro.figures.common.boxes.ElementBox;
import com.renretro.figures.common.boxes.OblongFigure;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.RefreshAssociationsMessage;
import com.renretro.figures.common.root.OblongFigureFilter;
import com.renretro.filters.common.display.ILineStyle;
import com.renretro.filters.common.model.AssociationType;
import com.renretro.model.common.members.IModelField;

import java.util.ArrayList;
import java.util.List;

public class FieldLine extends Association {


    /**
     * A null value means the involution check has not run yet. Once set, it is never recomputed,
     * even if boxes move between owners.
     */
    private Boolean isInvolution;
    private final IModelField modelField;

    public static FieldLine createFieldLine(IModelField modelField, RefreshAssociationsMessage message,
                                     ElementBox owner) {
        if ( modelField == null)
            return null;

    /*****  Check for primitive fields ---  */
        if (modelField.getTypeReference().getRawType().isPrimitive()) {
            return null;
        }


        // The class box is looked up by the type reference's contained type. A type with no box
        // yields no line.
        final ClassBox remoteClassBox = message.allClassBoxes.get(modelField.getTypeReference().getContainedType());
        if (remoteClassBox == null) {
            return null;
        }

        //***** check the style filter ---

        ILineStyle lineStyle = owner.figureRoot.getStyleHelper().
                getLineStyle(modelField, remoteClassBox.getModelElement(), AssociationType.FIELD);
        if (lineStyle == null) {
            return null;
        }
//***** check the visibility of the remote class ---
        if (remoteClassBox.isHidden()) {
            return null;
        }

        return new FieldLine(owner, remoteClassBox, lineStyle, modelField);
    }




    private FieldLine(final ElementBox owner, final ClassBox fieldType, final ILineStyle lineStyle,
                      final IModelField field) {
        super(owner, fieldType, lineStyle);
        this.modelField = field;
    }



    protected boolean isOneToMany() {
        return modelField.getTypeReference().isMany();
    }




    @Override
    public boolean isInvolution() {

        if (this.isInvolution == null) {
            final OblongFigureFilter filter = new OblongFigureFilter() {
                @Override
                public boolean isIncluded(OblongFigure f) {
                    return f == FieldLine.this.getRemoteElementBox();
                }
            };

            // Checks first whether the remote box is found by findOwner from this line's owner. If
            // it is, the line is an involution.
            OblongFigure foundReferent = getOwner().findOwner(filter, true);
            if (foundReferent != null) {
                isInvolution = true;
            }
            else {
                List<OblongFigure> foundChildren = new ArrayList<>();
                // Otherwise searches the children of the figure that ClassBox.OUTERMOST_OWNER
                // selects. Any match makes the line an involution.
                OblongFigure outermostOwner = getOwner().findOwner(ClassBox.OUTERMOST_OWNER, true);
                outermostOwner.findChildren(filter, foundChildren);
                isInvolution = !foundChildren.isEmpty();
            }
        }
        return isInvolution;
    }



    @Override
    LinePart createHeadStub(StraightLine line) {
        // Draws the star when the type reference is many-valued, the same test that isOneToMany
        // uses.
        return new FieldHeadStub(this, line, modelField.getTypeReference().isMany());
    }



    @Override
    LinePart createTailStub(StraightLine line, LinePart predecessor) {
        return new FieldTailStub(this, line, predecessor);
    }

    @Override
    public String getTooltipDescription() {
        // Any exception while building the text gives a null tooltip.
        try {
            return modelField.getFieldLineTooltipDescription();
        }
        catch (Exception e) {

            return null;
        }

    }
}
