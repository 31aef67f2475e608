package com.renretro.viewer.client.diagram.controls;

import com.renretro.figures.common.drawing.util.IScaledGraphics;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.drawing.util.Zoom;
import com.renretro.figures.common.messages.PaintAssociationsMessage;
import com.renretro.figures.common.messages.PaintOblongFiguresMessage;
import com.renretro.model.common.serialized.SerializedIcon;
import com.renretro.model.common.util.PrimitiveRGB;
import com.renretro.viewer.client.diagram.DiagramPanel;
import com.renretro.viewer.client.diagram.ViewerScaledGraphics;
import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;
import com.google.gwt.event.dom.client.MouseWheelEvent;
import com.google.gwt.event.dom.client.MouseWheelHandler;

import java.util.Map;

/**
 * Canvas used to paint the diagram overview box.
 * <br><br>
 * Its purpose is to show which part of the diagram is currently visible.
 * <p>
 * This class paints a small diagram drawing using its own layout context,
 * separate from the main diagram layout.
 * <p>
 * Class handles events in order to be able to scroll large diagrams visually
 * by dragging the highlighted box.
 * <br>When mouse scrolling is used on the overview box, event is forwarded
 * to diagram panel.
 * 
 */
public class OverviewBox implements Toolbar.ToolbarExpansionStateListener, MouseDownHandler, 
MouseUpHandler, MouseMoveHandler, MouseWheelHandler,  MouseOutHandler  {

    final Canvas canvas;
    private final DiagramPanel owner;

    private final PrimitiveRGB canvasColor = new PrimitiveRGB(230, 230, 250 );
    private final int left;
    private final int top;
    private Oblong box;
    private final LayoutContext layoutContext;
    private Zoom currentZoom;
    private boolean visible; //it means that box is hidden or shown
    private boolean showingHandCursor;
    private boolean dragging;



    public OverviewBox(Canvas canvas, DiagramPanel owner, int left, int top) {
        this.canvas = canvas;
        this.owner = owner;
        this.left = left;
        this.top = top;
        
        this.layoutContext = new LayoutContext("overview", owner, false);       

        visible = true;
        showingHandCursor = false;
        dragging = false;

        // Register listeners for all events relevant for dragging diagram by using mouse
        canvas.addDomHandler(this, MouseDownEvent.getType());
        canvas.addDomHandler(this, MouseMoveEvent.getType());
        canvas.addDomHandler(this, MouseUpEvent.getType());
        canvas.addDomHandler(this, MouseWheelEvent.getType());
        canvas.addDomHandler(this, MouseOutEvent.getType());

    }


    /**
     * Fully paints and updates current state of overview box.
     * @param iconMap icons used for painting
     */
    public void paint(Map<Integer, SerializedIcon> iconMap) {
        clear();
        Size canvasSize = new Size(canvas.getCoordinateSpaceWidth(), canvas.getCoordinateSpaceHeight());
        // startPainting is called only to decide whether the layout must be rebuilt; when it
        // reports false, the layout and fit zoom are recomputed, otherwise the zoom from the last
        // rebuild is reused. currentZoom is assigned only in this branch.
        if (!layoutContext.startPainting()) {
            // The layout is built at a fixed neutral zoom, and the canvas scale is derived from it
            // below.
            Zoom neutralZoomForLayout = new Zoom(Position.ORIGIN, "Unused font name", 5);
            owner.refreshFullLayout(neutralZoomForLayout, layoutContext);
            // Scales the laid-out diagram bounds so the whole diagram fits the canvas size.
            currentZoom = neutralZoomForLayout.getFitZoom(layoutContext.getBounds(), canvasSize);
        }

        // Called again unconditionally, because the call above may have been followed by a
        // rebuild; finishPainting closes this pass.
        layoutContext.startPainting();
        IScaledGraphics scaledGraphics = new ViewerScaledGraphics(canvas, iconMap,
                currentZoom, layoutContext, canvasColor);
        //paint in two steps: associations first, then oblong figures
        owner.handleMessage(new PaintAssociationsMessage(scaledGraphics, false, true, false));
        // Oblong figures are painted after associations so they are drawn on top of the
        // association lines.
        owner.handleMessage(new PaintOblongFiguresMessage(scaledGraphics, false, false));
        layoutContext.finishPainting();

        // The main diagram's visible area, in overview canvas coordinates; the mouse handlers
        // hit-test against it. It stays null until the first paint.
        box = currentZoom.diagramToScreen(owner.getVisibleOblong());
        highlightBox();
    }



    /**
     * Requires box to be set, so it is only called at the end of paint. The fill uses 0.25 alpha
     * so the diagram shows through, and alpha is reset to 1 before the opaque 2px outline.
     */
    private void highlightBox() {
        Context2d context = canvas.getContext2d();

        context.setGlobalAlpha(0.25); 
        PrimitiveRGB boxRed = new PrimitiveRGB(255, 100, 100 );
        context.setStrokeStyle(boxRed.toCSSString());
        context.setFillStyle(boxRed.toCSSString());
        context.fillRect(box.getLeft(), box.getTop(), box.getWidth(), box.getHeight());
        context.setGlobalAlpha(1.0);

        context.setStrokeStyle(boxRed.toCSSString());
        context.setLineWidth(2.0);
        context.strokeRect(box.getLeft(), box.getTop(), box.getWidth(), box.getHeight());
    }


    private void clear() {
        Context2d context = canvas.getContext2d();

        // Forces an opaque background whatever alpha was left on the shared context.
        context.setGlobalAlpha(1.0);

        context.setStrokeStyle(canvasColor.toCSSString());
        context.setFillStyle(canvasColor.toCSSString());
        context.fillRect(0, 0, canvas.getOffsetWidth(), canvas.getOffsetHeight());

        PrimitiveRGB borderColor = new PrimitiveRGB(100, 100, 100 );
        context.setStrokeStyle(borderColor.toCSSString());
        context.setLineWidth(3);
        context.strokeRect(0, 0, canvas.getOffsetWidth(), canvas.getOffsetHeight());

    }


    /**
     * Toggles visibility of overview box by adding it to or removing it
     * from the owner panel.
     */
    public void toggleVisible() {
        // visible starts true, so the first call removes the canvas.
        visible = !visible;
        if (visible)
            owner.add(canvas, left, top);
        else
            owner.remove(canvas);
    }

    // ToolbarExpansionStateListener implementation
    @Override
    public void toolbarExpanded(ClickHandler clickHandler) {
        // Restores the canvas only if the user has not hidden it with toggleVisible.
        if (visible)
        owner.add(canvas, left, top);
    }

    // ToolbarExpansionStateListener implementation
    @Override
    public void toolbarCollapsed(Toolbar.ButtonModel buttonModel) {
        // visible is left unchanged, so expanding the toolbar brings back the previous state.
        owner.remove(canvas);
    }

    // MouseDownHandler implementation

    @Override
    public void onMouseDown(MouseDownEvent event) {
        // A drag starts on any press inside the canvas, not only inside the highlighted box.
        dragging = true;
    }

    // MouseMoveHandler implementation
    @Override
    public void onMouseMove(MouseMoveEvent event) {
        // Before the first paint there is no box to hit-test or zoom to convert with.
        if (box == null) {
            clearHandCursor();
            return;
        }

        // Coordinates are relative to the canvas, the same space box was converted into.
        Position screenPosition = new Position(event.getX(), event.getY());  
        if (box.contains(screenPosition)) 
            setHandCursor();
        else 
            clearHandCursor();
        
        // Maps the pointer back to diagram coordinates with the same zoom used for painting.
        if (dragging)
            owner.getController().externalDrag(currentZoom.screenToDiagram(screenPosition));
    }

    // MouseUpHandler implementation
    @Override
    public void onMouseUp(MouseUpEvent event) {
        if (dragging)
            owner.getController().externalDragFinished();
        
        dragging = false;
    }

    // MouseOutHandler implementation
    @Override
    public void onMouseOut(MouseOutEvent event) {
        // Leaving the canvas also ends the drag, so a release outside it cannot leave dragging
        // set. The controller is told only if a drag was in progress.
        if (dragging)
            owner.getController().externalDragFinished();
        
        dragging = false;
    }



    /**
     * The flag avoids resetting the style on every move; setStyleName replaces all style names on
     * the canvas.
     */
    private void setHandCursor() {
        if (showingHandCursor)
            return;
        canvas.setStyleName("handCursor");
        showingHandCursor = true;
    }


    private void clearHandCursor() {
        if (!showingHandCursor)
            return;
        canvas.setStyleName("defaultCursor");
        showingHandCursor  = false;
    }


    @Override
    public void onMouseWheel(MouseWheelEvent event) {
        owner.getController().onMouseWheel(event);
    }


    /**
     * Marks the overview layout invalid, for the rebuild check at the start of paint.
     */
    public void invalidateLayout() {
        layoutContext.invalidate();
    }
}
