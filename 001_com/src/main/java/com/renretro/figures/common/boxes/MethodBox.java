/*
 * Builds one row of child figures for a method: icon, optional return type, name, parameters and,
 * when shown, exceptions. In non-UML mode the return type comes before the name; in UML mode it
 * comes after the parameters behind a separator. The icon, name and non-UML return type are bound
 * to columns shared through the enclosing MembersBox, so rows line up across methods. The box also
 * produces association lines: a MethodLine with a tooltip and arrow directions for each type the
 * method references, and a CallLine to the MethodBox of each called method found in the diagram.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.lines.Association;
import com.renretro.figures.common.lines.CallLine;
import com.renretro.figures.common.lines.MethodLine;
import com.renretro.figures.common.messages.RefreshAssociationsMessage;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.figures.common.root.OblongFigureFilter;
import com.renretro.filters.common.display.FieldOrMethodDisplayStyle;
import com.renretro.filters.common.display.TextStyle;
import com.renretro.filters.common.model.TypeDisplayLevel;
import com.renretro.model.common.members.IModelMethod;
import com.renretro.model.common.members.ModelTypeReference;
import com.renretro.model.common.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A {@link MethodBox} shows a single method with its icon, return type, name,
 * parameters and exceptions.
 */
public class MethodBox extends ElementBox {

    /**
     * Stays null when no display style was given, and getNameTitle then returns null.
     */
    private FixedText nameTitle;

    MethodBox(Division owner, IModelMethod method, FieldOrMethodDisplayStyle memberDisplayStyle) {
        super(owner, owner.figureRoot, method, Axis.HORIZONTAL);

        // Without a style the constructor stops before adding any child, so the row shows nothing
        // for this method.
        if (memberDisplayStyle == null) {
            Log.error("Not able to find a method display style for " + method.getElementName(), 0x19);
            return;
        }
        
        // The owner Division's own owner must be a MembersBox for the casts below; each element is
        // added to a shared column and also told about that column so its width can follow the
        // widest entry.
        ElementIcon memberIcon = new ElementIcon(this, 1, figureRoot, method, false, false, false);
        
        ((MembersBox) owner.owner).iconsColumn.add(memberIcon);
        memberIcon.setColumn(((MembersBox) owner.owner).iconsColumn);

        addChild(memberIcon);

        boolean isUML = figureRoot.isUML();

        // Non-UML order gives rows such as "int size(..)"; UML order, at the end of the
        // constructor, gives "size(..) : int".
        if (!isUML) setupReturnType(memberDisplayStyle, owner, figureRoot, isUML);

        TextStyle nameTextStyle = memberDisplayStyle.nameTextStyle;

        addChild(new Spacer(this, figureRoot, new Size(5, 0)));
        
        // Deprecated methods are drawn struck through, and hideOnZoom is false, so the name keeps
        // its space at every zoom.
        nameTitle = new FixedText(this, 0, figureRoot, method.getElementName(), method.isDeprecated(), nameTextStyle, false);
        
        ((MembersBox) owner.owner).namesColumn.add(nameTitle);
        nameTitle.setColumn(((MembersBox) owner.owner).namesColumn);
        
        addChild(nameTitle);

        addChild(new Spacer(this, figureRoot, new Size(5, 0)));

        addChild(new ParametersBox(this, method, memberDisplayStyle));
        // Exceptions appear only when signature types are not set to OMIT and the method throws
        // something.
        if (figureRoot.getStyleHelper().showsTypesInSignatures() != TypeDisplayLevel.OMIT && method.throwsAnyExceptions()) addChild(new ExceptionsBox(this, figureRoot, method, memberDisplayStyle));

        if (isUML) setupReturnType(memberDisplayStyle, owner, figureRoot, isUML);
        
        // The icon takes its height from the name text.
        memberIcon.setHeightDeterminingText(nameTitle);

        lockDownChildren();
    }

    /**
     * Builds a three-line tooltip: the declaring type and method name, the relation words, then
     * the referenced type's name. For a method Cart.add with one Item parameter referencing a
     * single Item, the result is "Cart.add(..)", then "   accepts one", then "Item".
     */
    static String buildTooltip(IModelMethod modelMethod, ModelTypeReference remoteTypeReference) {
        StringBuilder result = new StringBuilder();
        result.append(modelMethod.getDeclaringType().getElementName());
        result.append(".");
        result.append(modelMethod.getElementName());
        // Only the emptiness of the parameter names matters; any count above zero shows "(..)".
        if (modelMethod.getParameterNames().isEmpty()) result.append("( )");
        else result.append("(..)");

        result.append('\n').append("  ");

        if (modelMethod.getReturnTypeReference() != null && modelMethod.getReturnTypeReference().getContainedType().equals(remoteTypeReference.getContainedType())) result.append(" returns");

        boolean accepts = false;
        // Matching continues over all parameters, but "accepts" is added once; several words can
        // combine, such as " returns accepts".
        for (ModelTypeReference parameterTypeReference : modelMethod.getParameterTypeReferences()) {
            if (parameterTypeReference.getContainedType().equals(remoteTypeReference.getContainedType())) accepts = true;
        }
        if (accepts) result.append(" accepts");

        if (modelMethod.getExceptionTypes().contains(remoteTypeReference.getContainedType())) result.append(" throws");

        if (remoteTypeReference.isMany()) result.append(" many");
        else result.append(" one");

        result.append('\n' + remoteTypeReference.getContainedType().getParameterizedName(false));

        return result.toString();
    }

    /**
     * The head arrow stays forward only when the referenced type is the return type or a thrown
     * type; any other reference reverses it.
     */
    static boolean isMethodLineHeadArrowReversed(IModelMethod modelMethod, ModelTypeReference typeReference) {
        if (modelMethod.getReturnTypeReference() != null && modelMethod.getReturnTypeReference().getContainedType().equals(typeReference.getContainedType())) return false;

        if (modelMethod.getExceptionTypes().contains(typeReference.getContainedType())) return false;

        return true;
    }

    /**
     * The tail arrow is reversed as soon as any parameter has the referenced type.
     */
    static boolean isMethodLineTailArrowReversed(IModelMethod modelMethod, ModelTypeReference typeReference) {
        for (ModelTypeReference parameterTypeReference : modelMethod.getParameterTypeReferences()) {
            if (parameterTypeReference.getContainedType().equals(typeReference.getContainedType())) return true;
        }
        return false;
    }

    @Override
    public IModelMethod getModelElement() {
        return (IModelMethod) super.getModelElement();
    }
    
    
    
    @Override
    FixedText getNameTitle() {
        return nameTitle;
    }

    /**
     * Called once from the constructor, either before the name (non-UML) or after parameters and
     * exceptions (UML), and adds nothing when signature types are set to OMIT.
     */
    private void setupReturnType(FieldOrMethodDisplayStyle displayStyle, Division owner, IFigureRoot figureRoot, boolean isUML) {
        if (displayStyle == null) return;
        if (figureRoot.getStyleHelper().showsTypesInSignatures() == TypeDisplayLevel.OMIT) return;

        ModelTypeReference returnTypeReference = getModelElement().getReturnTypeReference();

        // In UML mode a " : " separator precedes a return type, and a single space is added when
        // there is none.
        if (isUML) {
            if (returnTypeReference == null) {
                addChild(new FixedText(this, 0, figureRoot, " ", false, displayStyle.otherTextStyle, false));
            }
            else {
                addChild(new FixedText(this, 0, figureRoot, " : ", false, displayStyle.otherTextStyle, false));
            }
        }

        if (returnTypeReference != null) {
            // Only QUALIFIED gives fully qualified names; any other level not already returned on
            // uses short names.
            boolean fullyQualify = figureRoot.getStyleHelper().showsTypesInSignatures() == TypeDisplayLevel.QUALIFIED;
            TypeText returnTypeText = new TypeText(this, figureRoot, returnTypeReference, displayStyle.typeTextStyle, fullyQualify, false, false);
            
            ((MembersBox) owner.owner).typesColumn.add(returnTypeText);
            // The type is always added to the shared column's list but is bound to it only in
            // non-UML mode, where the column sits before the name.
            if (!isUML) returnTypeText.setColumn(((MembersBox) owner.owner).typesColumn);
            
            addChild(returnTypeText);
        }
        else if (!isUML) {
            // Without a return type a non-UML row still needs an entry bound to the types column,
            // so names stay aligned with rows that have one; this placeholder is bound to the
            // column but not added to its list.
            FixedText constructorReturnPlaceHolder = new FixedText(this, 0, figureRoot, " ", false, displayStyle.otherTextStyle, false);
            
            constructorReturnPlaceHolder.setColumn(((MembersBox) owner.owner).typesColumn);
            addChild(constructorReturnPlaceHolder);
        }
    }

    @Override
    void refreshPrimaryAssociations(RefreshAssociationsMessage message, Set<Association> associations) {
        for (ModelTypeReference typeReference : getModelElement().getAllTypeReferences()) {
            // createMethodLine may return null, and such references add no line.
            MethodLine methodLine = MethodLine.createMethodLine(this, message, typeReference.getContainedType(), buildTooltip(getModelElement(), typeReference), isMethodLineTailArrowReversed(getModelElement(), typeReference), isMethodLineHeadArrowReversed(getModelElement(), typeReference));
            if (methodLine != null) associations.add(methodLine);
        }

        for (final IModelMethod calledMethod : getModelElement().getCalledMethods()) {
            // Called methods whose declaring type has no box in the diagram are skipped.
            ClassBox classBox = message.allClassBoxes.get(calledMethod.getDeclaringType());
            if (classBox == null) continue;

            List<OblongFigure> results = new ArrayList<OblongFigure>();
            OblongFigureFilter filter = new OblongFigureFilter() {
                @Override
                public boolean isIncluded(OblongFigure candidate) {
                    if (!(candidate instanceof MethodBox)) return false;
                    return ((MethodBox) candidate).getModelElement().equals(calledMethod);
                }
            };
            // Searches the class box's children through the filter for the MethodBox showing the
            // called method, and the first match is used.
            classBox.findChildren(filter, results);
            if (results.isEmpty()) continue;

            // The existing associations set is passed in as well as receiving the new line.
            CallLine callLine = CallLine.createCallLine(this, message, (MethodBox) results.get(0), associations);
            if (callLine != null) associations.add(callLine);
        }
    }

}
