/*
 * Links a calling method's box to the box of the method it calls. The factory returns null when
 * the style helper gives no CALL style, or when internal call lines are hidden and both methods
 * share the same declaring type. The constructor builds the tooltip once from both methods'
 * declaring types, names and parameter lists. Both ends are drawn with method stubs.
 */
package com.renretro.figures.common.lines;

import com.renretro.figures.common.boxes.MethodBox;
import com.renretro.figures.common.drawing.util.StraightLine;
import com.renretro.figures.common.messages.RefreshAssociationsMessage;
import com.renretro.filters.common.display.ILineStyle;
import com.renretro.filters.common.model.AssociationType;

import java.util.Set;

public class CallLine extends Association {
    private final String tooltip;

    /*
     * Factory method returns null if the style filter rejects the call or internal call lines are hidden
     */
    static public CallLine createCallLine(MethodBox owner, RefreshAssociationsMessage message,
                                                  MethodBox remoteMethodBox, Set<Association> associations) {
        //***** check the style filter ---

        ILineStyle lineStyle = owner.figureRoot.getStyleHelper().
                getLineStyle(owner.getModelElement(), remoteMethodBox.getModelElement(),
                        AssociationType.CALL);
        if (lineStyle == null) {
            return null;
        }
        // The nested checks mean the declaring types are compared only when hiding internal call
        // lines is switched on.
        if (owner.figureRoot.hideInternalCallLines())
            if (owner.getModelElement().getDeclaringType().equals(remoteMethodBox.getModelElement().getDeclaringType()))
                return null;
        return new CallLine(owner, remoteMethodBox, lineStyle);
    }
    
    private CallLine(final MethodBox owner, final MethodBox remoteElementBox, final ILineStyle lineStyle) {
        super(owner, remoteElementBox, lineStyle);
        String ownerDeclarerName = owner.getModelElement().getDeclaringType().getElementName();
        String callingMethodName = owner.getModelElement().getElementName();
        // The parameter list is shown only as "( )" when empty and "(..)" otherwise. For example,
        // a call from A.run with no parameters to B.save with parameters reads "A.run( )", then
        // "calls" on its own line, then "B.save(..)".
        String callingMethodParenthesis = owner.getModelElement().getParameterNames().isEmpty() ? "( )" : "(..)";
        String calledDeclarerName = remoteElementBox.getModelElement().getDeclaringType().getElementName();
        String calledMethodName = remoteElementBox.getModelElement().getElementName();
        String calledMethodParenthesis = remoteElementBox.getModelElement().getParameterNames().isEmpty() ? "( )" : "(..)";
        this.tooltip = ownerDeclarerName + "." + callingMethodName + callingMethodParenthesis +
                "\n\tcalls\n" + calledDeclarerName + "." + calledMethodName + calledMethodParenthesis;
    }


    @Override
    LinePart createHeadStub(StraightLine line) {
        // The same false flag is passed to both method stubs.
        return new MethodHeadStub(this, line, false);
    }


    @Override
    LinePart createTailStub(StraightLine line, LinePart predecessor) {
        return new MethodTailStub(this, line, predecessor, false);
    }

    @Override
    public String getTooltipDescription() {
        return tooltip;
    }
}
