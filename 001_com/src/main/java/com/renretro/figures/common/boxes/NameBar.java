/*
 * A vertical bar holding a class title and an optional stereotype line beneath it. On mouse moves
 * it shows the type's fully qualified name as an overlay while the pointer is inside the bar and
 * the zoom percentage is at least the root's overlay threshold. It clears that overlay when the
 * pointer leaves, but only if the overlay is still its own.
 */
package com.renretro.figures.common.boxes;

import com.renretro.figures.common.controller.MouseMoveEvent;
import com.renretro.figures.common.messages.OblongFigureMessage;
import com.renretro.figures.common.overlay.Overlay;
import com.renretro.figures.common.overlay.PlainTextOverlay;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.filters.common.display.TextStyle;
import com.renretro.filters.common.display.TypeDisplayStyle;
import com.renretro.model.common.members.IModelType;

class NameBar extends OblongFigure {

    private final TypeDisplayStyle classDisplayStyle;
    private final IModelType modelType;

    NameBar(ClassTitleBar owner, IFigureRoot figureRoot, IModelType modelType, TypeDisplayStyle classDisplayStyle, String stereotype) {
        super(owner, 0, figureRoot, Axis.VERTICAL);

        this.classDisplayStyle = classDisplayStyle;
        this.modelType = modelType;

        TextStyle nameTextStyle = this.classDisplayStyle.nameTextStyle;

        addChild(new ClassTitle(this, figureRoot, modelType, nameTextStyle));

        if (stereotype != null) {
            // For a stereotype "entity" the line reads "<< entity >>"; a null stereotype adds no
            // line.
            addChild(new FixedText(this, 5, figureRoot, "<< " + stereotype + " >>", false, this.classDisplayStyle.otherTextStyle, false));
        }

        lockDownChildren();
    }

    @Override
    void handleMessageInternal(final OblongFigureMessage message) {
        if (message instanceof MouseMoveEvent) {
            final Overlay overlay = figureRoot.getOverlay();
            if (getBoundingOblong(message.layoutContext).contains(((MouseMoveEvent) message).getDiagramPosition())) {
                // Returning here stops the overlay from being rebuilt on every move inside the
                // bar.
                if (overlay != null && overlay.getOwner() == this) return;
                if (figureRoot.getCurrentZoom().getPercentageMagnification() < figureRoot.getOverlayThreshold()) return;
                figureRoot.setOverlay(new PlainTextOverlay(this, modelType.getFullyQualifiedName()), 250);
                // The event is marked consumed only when a new overlay is set.
                message.consumed = true;
            } else if (overlay != null && overlay.getOwner() == this) {
                figureRoot.setOverlay(null, 0);
            }
        }
        // Every message, consumed or not, is still passed on to the base handler.
        super.handleMessageInternal(message);
    }

}
