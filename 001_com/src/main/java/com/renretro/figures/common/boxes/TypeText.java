/*
 * Shows a model type reference as fixed text and gives it hover and popup behaviour. The
 * constructor builds the label from the reference's display name, adds an optional ", " separator,
 * and passes a flag that is true when either the raw or the contained type is deprecated. On hover
 * inside its bounds, at or above the overlay zoom threshold, it installs an overlay showing the
 * fully qualified name. When the mouse moves outside its bounds, it removes that overlay only if
 * this figure owns it. Inside its bounds, it also answers popup requests.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.controller.MouseHoverEvent;
import com.renretro.figures.common.controller.MouseMoveEvent;
import com.renretro.figures.common.controller.PopupEvent;
import com.renretro.figures.common.messages.OblongFigureMessage;
import com.renretro.figures.common.overlay.Overlay;
import com.renretro.figures.common.overlay.PlainTextOverlay;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.filters.common.display.TextStyle;
import com.renretro.model.common.members.ModelTypeReference;

public class TypeText extends FixedText {

   
    /**
     * Kept so the hover overlay can always show the fully qualified name, even when the label was
     * built with short names.
     */
    public final ModelTypeReference modelTypeReference;
	
    TypeText(OblongFigure owner,
            IFigureRoot figureRoot,
    		ModelTypeReference typeRef,       
    		TextStyle textStyle,
    		boolean showFullyQualifiedNames,
            boolean addTrailingComma,
            boolean hideOnZoom) {
        super(owner, 0, figureRoot,
                typeRef.createDisplayName(showFullyQualifiedNames)+createTrailingComma(addTrailingComma),
                typeRef.getRawType().isDeprecated() || typeRef.getContainedType().isDeprecated(),
                textStyle, hideOnZoom);
        modelTypeReference = typeRef;
    }

    
    /**
     * Gives the separator appended to the label: ", " when a comma is requested, otherwise an
     * empty suffix.
     */
    private static String createTrailingComma(boolean addComma) {
    	if (addComma) {
    		return ", ";
    	}
    	
    	return "";
    }

    @Override
    void handleMessageInternal(final OblongFigureMessage message) {
        if (message instanceof MouseHoverEvent) {

            final Overlay overlay = figureRoot.getOverlay();

            if (getBoundingOblong(message.layoutContext).contains(((MouseHoverEvent) message).getDiagramPosition())) {
                // This figure's overlay is already up, so it is not rebuilt on every hover.
                if (overlay != null && overlay.getOwner() == this) {
                    return;
                }
                // When zoomed in below the threshold, no overlay appears and the hover is left
                // unconsumed.
                if (figureRoot.getCurrentZoom().getPercentageMagnification() < figureRoot
                        .getOverlayThreshold()) {
                    return;
                }
                // No overlay yet or overlay is owned by someone else.
                
                Overlay textOverlay = new PlainTextOverlay(this, modelTypeReference.createDisplayName(true));
                figureRoot.setOverlay(textOverlay, 250);
                message.consumed = true;
            }

        } else if (message instanceof MouseMoveEvent) {

            final Overlay overlay = figureRoot.getOverlay();
            // Leaving the bounds clears only this figure's own overlay, so an overlay owned by
            // another figure stays.
            if (!getBoundingOblong(message.layoutContext).contains(((MouseMoveEvent) message).getDiagramPosition())) {
                if (overlay != null) {
                    if (overlay.getOwner() == this) {
                        figureRoot.setOverlay(null, 0);
                    }
                }
            }

        } else if (message instanceof PopupEvent) {
            if (getBoundingOblong(message.layoutContext).contains(((PopupEvent)message).getDiagramPosition())) {
                ((PopupEvent) message).throwback(this);
                message.consumed = true;
            }
        }

        // Reached by every message except hovers that returned early above, so those skip the
        // superclass handling.
        super.handleMessageInternal(message);
    }
}
