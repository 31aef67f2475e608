/*
 * Runs the browser-side diagram viewer. It fetches one diagram's data from a service, builds a
 * top-level class box for each stored class position, and paints them onto a diagram canvas with
 * an overlay canvas stacked above it, beside a toolbar and an overview box. Every change to zoom,
 * selection, overlay or layout only sets dirty flags and calls redraw, whose timer repaints
 * whichever canvases the flags mark. Controller events go first to selected boxes and then to the
 * rest, each pass running from the end of the box list; an event that no box consumes then acts on
 * the selection. Until the service answers, zoom, selection, the box list and the controller are
 * null, so most methods depend on the load having finished.
 */
package com.renretro.viewer.client.diagram;

import com.renretro.figures.common.arrange.AutoArrange;
import com.renretro.figures.common.boxes.ClassBox;
import com.renretro.figures.common.boxes.OblongFigure;
import com.renretro.figures.common.controller.CancelEvent;
import com.renretro.figures.common.controller.ControllerEvent;
import com.renretro.figures.common.controller.DragFinishEvent;
import com.renretro.figures.common.controller.DragStartEvent;
import com.renretro.figures.common.controller.MouseDownEvent;
import com.renretro.figures.common.controller.MouseHoverEvent;
import com.renretro.figures.common.controller.MouseUpNoDragEvent;
import com.renretro.figures.common.controller.PopupEvent;
import com.renretro.figures.common.controller.SelectionBandingEvent;
import com.renretro.figures.common.drawing.util.IScaledGraphics;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.drawing.util.Zoom;
import com.renretro.figures.common.lines.Association;
import com.renretro.figures.common.messages.CollectAssociationsMessage;
import com.renretro.figures.common.messages.OblongFigureMessage;
import com.renretro.figures.common.messages.PaintAssociationsMessage;
import com.renretro.figures.common.messages.PaintOblongFiguresMessage;
import com.renretro.figures.common.messages.RefreshAssociationsMessage;
import com.renretro.figures.common.messages.RefreshOblongLayoutMessage;
import com.renretro.figures.common.messages.RefreshSelectionCachesMessage;
import com.renretro.figures.common.overlay.Overlay;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.figures.common.root.OblongFigureFilter;
import com.renretro.figures.common.root.StyleHelper;
import com.renretro.figures.common.route.RouteMaster;
import com.renretro.figures.common.selection.DiagramSelection;
import com.renretro.figures.common.selection.SelectionHelper;
import com.renretro.figures.common.util.IDraggedClassDelegate;
import com.renretro.filters.common.model.IModelElementFilter;
import com.renretro.filters.common.registry.DisplayStyleRegistry;
import com.renretro.filters.common.text.IParsingTrace;
import com.renretro.filters.common.util.WildcardMatcher;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelType;
import com.renretro.model.common.serialized.SerializedIcon;
import com.renretro.model.common.util.Log;
import com.renretro.model.common.util.PrimitiveRGB;
import com.renretro.viewer.client.diagram.controls.DiagramPanelToolbar;
import com.renretro.viewer.client.diagram.controls.FilterScriptEditor;
import com.renretro.viewer.client.diagram.controls.OverviewBox;
import com.renretro.viewer.shared.DiagramData;
import com.renretro.viewer.shared.DiagramStemNames;
import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.canvas.dom.client.TextMetrics;
import com.google.gwt.event.logical.shared.ResizeEvent;
import com.google.gwt.event.logical.shared.ResizeHandler;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimplePanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Acts as the figure root for every class box: boxes call back into it for zoom, selection,
 * styles, text and icon measurement, overlays and layout contexts.
 */
public class DiagramPanel extends AbsolutePanel implements IFigureRoot {
    /**
     * Pixels taken off the window size when sizing the panel; a 1280x800 window gives a 1260x780
     * panel. getVisibleOblong trims the visible area by the same amount.
     */
    public static final int NO_SCROLL_MARGIN = 20;
    /**
     * Top-level boxes in z-order. handleMessage hands out controller events from the end of the
     * list backwards. refreshZedOrder swaps an enclosing box ahead of the boxes it contains, so
     * contained boxes get events first.
     */
    private List<ClassBox> classBoxes;
    private DisplayStyleRegistry displayStyleRegistry;
    private StyleHelper styleHelper;
    private Zoom zoom;
    private Overlay overlay;
    private DiagramSelection selection;
    /**
     * Set by every change that needs the base canvas cleared and repainted; the timer clears it
     * after painting and then marks the overlay dirty.
     */
    private boolean diagramCanvasDirty;
    private boolean overlayCanvasDirty;
    /**
     * While set, the next diagram paint first sends RefreshSelectionCachesMessage, so boxes paint
     * with the current selection.
     */
    private boolean selectionChanged;
    /**
     * When set, the next redraw waits 1000 ms instead of 1 ms. applyFilterScript sets it again so
     * re-layout after a new script gets the same delay.
     */
    private boolean firstDraw;
    /**
     * Set during retrieval of DiagramData; true if this has an evaluation license.
     */
    private boolean isEvaluation;
    /**
     * Holds null until the service callback stores it. The timer reads its iconMap, which is why
     * the resize handler checks it before redrawing.
     */
    private DiagramData diagramData;
    /**
     * Supplies the layout context for a zoom. invalidateAll is called wherever positions, filters
     * or drag results change, so layout is recomputed before the next paint.
     */
    private final LayoutContextSet layoutContextSet = new LayoutContextSet(this);
    private final LayoutContext overlayLayoutContext = new LayoutContext("DiagramPanelOverlay", this, false);
    /**
     * Starts true, so the first timer run lays the diagram out and replaces the initial zoom with
     * one that fits the diagram bounds into the window.
     */
    private boolean zoomToFit = true;
    /**
     * Both full canvases are 2000x2000 at the panel origin, whatever the window size. The overlay
     * is added second, so it lies on top and getTopmostWidget returns it.
     */
    private final Canvas diagramCanvas;
    private final Canvas overlayCanvas;
    private Controller controller;
    private final DiagramPanelToolbar toolbar;
    private final OverviewBox overviewBox;
    private final FilterScriptEditor filterScriptEditor;
    private final SimplePanel loadingSimplePanel;

    public DiagramPanel(String url) {
        // The stem name taken from the URL selects which diagram the service returns.
        String diagramStemName = DiagramStemNames.extractStemNameFromUrl(url);
        firstDraw = true;
        setSize((Window.getClientWidth() - NO_SCROLL_MARGIN) + "px", (Window.getClientHeight() - NO_SCROLL_MARGIN) + "px");
        diagramCanvas = createCanvas(0, 0, 2000, 2000);
        overlayCanvas = createCanvas(0, 0, 2000, 2000);
        // The overview box draws on its own 200x200 canvas at (0,50), just below the toolbar
        // position. It listens to the toolbar's expansion state.
        overviewBox = new OverviewBox(createCanvas(0, 50, 200, 200), this, 0, 50);
        filterScriptEditor = new FilterScriptEditor(this);
        toolbar = new DiagramPanelToolbar(this);
        add(toolbar, 0, 0);
        toolbar.addExpansionStateListener(overviewBox);
        // All setup that needs the diagram happens in the success callback. On failure only an
        // alert is shown, and the panel keeps its loading image.
        DiagramService.Util.getInstance().getDiagramData(diagramStemName, new AsyncCallback<DiagramData>() {
            public void onFailure(Throwable caught) {
                Window.alert(caught.getMessage());
            }

            @Override
            public void onSuccess(DiagramData diagramData) {
                // The order matters: logging is wired before the data checks can log, and
                // interpretDiagramData builds styles, zoom, selection and boxes before the
                // Controller is created over them.
                setUpLogger();
                ViewerSideTests.checkDiagramData(diagramData);
                DiagramPanel.this.diagramData = diagramData;
                interpretDiagramData();
                controller = new Controller(DiagramPanel.this);

                // An optional "selection" query parameter selects matching top-level boxes; for
                // example, ?selection=Foo* selects every box whose element name matches.
                // selectByFilter only assigns the field, which works here because selectionChanged
                // is already set and redraw follows.
                String selectionPattern = Window.Location.getParameter("selection");
                if (selectionPattern != null)
                    selectByFilter(selectionPattern);

                // This first redraw still has firstDraw set, so it runs after 1000 ms while the
                // loading image shows.
                diagramCanvasDirty = true;
                redraw();
            }
        });
        Window.addResizeHandler(new ResizeHandler() {
            public void onResize(ResizeEvent event) {
                // The canvases keep their fixed 2000x2000 size; only the panel is resized, and the
                // next paint marks it dirty.
                setSize((Window.getClientWidth() - NO_SCROLL_MARGIN) + "px", (Window.getClientHeight() - NO_SCROLL_MARGIN) + "px");
                diagramCanvasDirty = true;
                // Before the diagram data has arrived there is nothing to draw, and the first
                // drawing keeps its delay.
                if (diagramData != null)
                    redraw();
            }
        });
        loadingSimplePanel = new SimplePanel();
        // Centres the 64x64 loading box; in a 1280x800 window it sits at (608,368). Each timer run
        // hides it.
        add(loadingSimplePanel, Window.getClientWidth() / 2 - 32, Window.getClientHeight() / 2 - 32);
        loadingSimplePanel.setSize("64px", "64px");
        Image loadingImage = new Image("img/loader.gif");
        loadingSimplePanel.setWidget(loadingImage);
    }

    /**
     * Each call schedules its own timer. Because a run clears the dirty flags, a later run with no
     * new changes repaints neither canvas, but it still repaints the drag layer and the overview
     * box.
     */
    public void redraw() {
        // The actual redraw is deferred into a Timer.
        Timer timer = new Timer() {
            public void run() {
                // The first layout, at the current zoom, only supplies the diagram bounds. The
                // fitted zoom then forces diagramCanvasDirty so the same run paints the new view.
                if (zoomToFit) {
                    refreshFullLayout(zoom, layoutContextSet.getLayoutContext(zoom));
                    zoom = zoom.getFitZoom(layoutContextSet.getLayoutContext(zoom).getBounds(), new Size(Window.getClientWidth(), Window.getClientHeight()));
                    diagramCanvasDirty = true;
                    zoomToFit = false;
                }
                if (diagramCanvasDirty) {
                    // The whole coordinate space is cleared, not just the visible window, because
                    // the canvas is larger than the panel.
                    diagramCanvas.getContext2d().clearRect(0, 0, diagramCanvas.getCoordinateSpaceWidth(), diagramCanvas.getCoordinateSpaceHeight());
                    LayoutContext layoutContext = layoutContextSet.getLayoutContext(zoom);
                    IScaledGraphics scaledGraphics = new ViewerScaledGraphics(diagramCanvas, diagramData.iconMap, zoom, layoutContext, PrimitiveRGB.WHITE);
                    // When startPainting reports false, the layout for this zoom is rebuilt and
                    // painting is started again on the fresh layout.
                    if (!layoutContext.startPainting())
                        refreshFullLayout(zoom, layoutContext);
                    layoutContext.startPainting();
                    if (selectionChanged) {
                        // Update the selection caches before painting.
                        handleMessage(new RefreshSelectionCachesMessage());
                        selectionChanged = false;
                    }
                    // Drawn first, so figures paint over the watermark. Its text size is measured
                    // with a bias of 20 above the zoom's font size.
                    if (isEvaluation)
                        scaledGraphics.drawWatermark("Evaluation", layoutContext.getBounds(), measureString("Evaluation", 20, false, false, zoom));
                    // Associations are painted before boxes, so boxes cover line ends. The second
                    // pass, with the first flag set, runs only when something is selected and
                    // paints over the first.
                    handleMessage(new PaintAssociationsMessage(scaledGraphics, false, false, false));
                    handleMessage(new PaintOblongFiguresMessage(scaledGraphics, false, false));
                    if (!selection.isEmpty()) {
                        handleMessage(new PaintAssociationsMessage(scaledGraphics, true, false, false));
                        handleMessage(new PaintOblongFiguresMessage(scaledGraphics, true, false));
                    }
                    layoutContext.finishPainting();
                    diagramCanvasDirty = false;
                    // The overlay has to be repainted as well.
                    overlayCanvasDirty = true;
                }
                if (overlayCanvasDirty) {
                    overlayCanvas.getContext2d().clearRect(0, 0, overlayCanvas.getCoordinateSpaceWidth(), overlayCanvas.getCoordinateSpaceHeight());
                    // With no overlay set, the overlay canvas is left cleared.
                    if (overlay != null) {
                        IScaledGraphics scaledGraphics = new ViewerScaledGraphics(overlayCanvas, diagramData.iconMap, zoom, layoutContextSet.getLayoutContext(zoom), PrimitiveRGB.WHITE);
                        overlay.paint(scaledGraphics, overlayCanvas.getCoordinateSpaceWidth(), overlayCanvas.getCoordinateSpaceHeight());
                    }
                    overlayCanvasDirty = false;
                }
                // Initially the wait box is visible, but once we are up and running it can disappear.
                loadingSimplePanel.setVisible(false);
                // Before the data arrives there is no controller, so the drag layer is skipped.
                if (controller != null)
                    controller.paintDragLayer(overlayCanvas);
                overviewBox.paint(diagramData.iconMap);
            }
        };
        // The timer run must not start before the loading image has had time to show, because the
        // first layout can take long.
        if (firstDraw) {
            // Postpone heavy layout work so the loading animation can show.
            firstDraw = false;
            timer.schedule(1000);
        } else {
            // Slightly delay the actual drawing call to give the UI thread a chance to yield.
            timer.schedule(1);
        }
    }

    public void setCursor(String cursorName) {
        // Set on the page body, so the cursor applies over every widget, not only the canvases.
        RootPanel.getBodyElement().getStyle().setProperty("cursor", cursorName);
    }

    /**
     * Moves a single top-level selection one box back in list order, wrapping from the first box
     * to the last. For example, with 5 boxes and box 0 selected, box 4 is selected. With nothing
     * selected it starts at the last box. Multiple selections and member selections are left
     * unchanged.
     */
    public void goToPreviousClass() {
        if (selection.size() > 1)
            return;
        if (selection.isSingleMemberSelection())
            return;
        IModelType oldType = (IModelType) selection.getFirstElement();
        ClassBox newClassBox = classBoxes.get(classBoxes.size() - 1);
        if (!selection.isEmpty() && !classBoxes.get(0).getModelElement().equals(oldType)) {
            newClassBox = classBoxes.get(findClassBoxIndex(oldType) - 1);
        }
        selection = SelectionHelper.createTopLevelSelection(newClassBox.getModelElement());
        scrollToVisible(newClassBox.getBoundingOblong(layoutContextSet.getLayoutContext(zoom)));
        selectionChanged = true;
        diagramCanvasDirty = true;
        redraw();
    }

    /**
     * Mirror of goToPreviousClass: selects the next box in list order and wraps from the last to
     * index 0. With nothing selected it starts at box 0.
     */
    public void goToNextClass() {
        if (selection.size() > 1)
            return;
        if (selection.isSingleMemberSelection())
            return;
        IModelType oldType = (IModelType) selection.getFirstElement();
        ClassBox newClassBox = classBoxes.get(0);
        if (!selection.isEmpty() && !classBoxes.get(classBoxes.size() - 1).getModelElement().equals(oldType)) {
            newClassBox = classBoxes.get(findClassBoxIndex(oldType) + 1);
        }
        selection = SelectionHelper.createTopLevelSelection(newClassBox.getModelElement());
        scrollToVisible(newClassBox.getBoundingOblong(layoutContextSet.getLayoutContext(zoom)));
        selectionChanged = true;
        diagramCanvasDirty = true;
        redraw();
    }

    /**
     * Linear search by equals on the box's model element; returns -1 when no top-level box shows
     * the type.
     */
    private int findClassBoxIndex(IModelType type) {
        for (int index = 0; index < classBoxes.size(); index++)
            if (classBoxes.get(index).getModelElement().equals(type))
                return index;
        return -1;
    }

    /**
     * Runs once per load, before the Controller exists. Every diagram filter is injected into a
     * fresh style registry, the filter script is applied, and boxes are built from the stored
     * positions.
     */
    private void interpretDiagramData() {
        displayStyleRegistry = new DisplayStyleRegistry();
        for (IModelElementFilter modelElementFilter : diagramData.filters)
            displayStyleRegistry.injectPart(modelElementFilter);
        styleHelper = new StyleHelper(displayStyleRegistry);
        // The initial zoom has its origin at (0,0) at level 10; the first timer run replaces it
        // with the fit zoom.
        zoom = new Zoom(new Position(0, 0), "Unused Font Parameter", 10);
        selection = DiagramSelection.EMPTY;
        selectionChanged = true;
        styleHelper.setFilterScript(diagramData.filterScript);
        // Only the exact grade string "evaluation" turns the watermark on.
        isEvaluation = "evaluation".equals(diagramData.licenseGrade);

        classBoxes = new ArrayList<ClassBox>();
        for (DiagramData.ClassPosition classPosition : diagramData.classPositions)
            classBoxes.add(new ClassBox(null, this, classPosition.topLevelType, new Size(classPosition.xPosition, classPosition.yPosition)));

        // Associations are rebuilt in a fixed phase order: CLEAR drops old lines, then field,
        // method and inheritance lines, then dependencies. applyFilterScript repeats the same
        // sequence.
        handleMessage(new RefreshAssociationsMessage(RefreshAssociationsMessage.Phase.CLEAR, this));
        handleMessage(new RefreshAssociationsMessage(RefreshAssociationsMessage.Phase.FIELDS_METHODS_AND_INHERITANCE, this));
        handleMessage(new RefreshAssociationsMessage(RefreshAssociationsMessage.Phase.DEPENDENCY, this));
    }

    public void toggleOverview() {
        overviewBox.toggleVisible();
        diagramCanvasDirty = true;
        redraw();
    }

    public FilterScriptEditor getFilterScriptEditor() {
        return filterScriptEditor;
    }

    public Canvas getOverlayCanvas() {
        return overlayCanvas;
    }

    @Override
    public Zoom getCurrentZoom() {
        return zoom;
    }

    @Override
    public Overlay getOverlay() {
        return overlay;
    }

    public DiagramData getDiagramData() {
        return diagramData;
    }

    /**
     * Only marks the overlay dirty; it appears on whichever redraw runs next. The two-argument
     * form redraws at once.
     */
    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
        overlayCanvasDirty = true;
    }

    @Override
    public void setOverlay(Overlay overlay, long delay) {
        this.overlay = overlay;
        overlayCanvasDirty = true;
        redraw();
    }

    @Override
    public void zoomTo(Position absoluteTopLeft) {
        // The new zoom is at level 10, with its top-left 100 units above and to the left of the
        // given point, so that point is not flush with the window edge.
        setZoom(new Zoom(absoluteTopLeft.offset(-100, -100), zoom.getFontName(), 10));
    }

    @Override
    public void setSelection(DiagramSelection newDiagramSelection) {
        selection = newDiagramSelection;
        selectionChanged = true;
        diagramCanvasDirty = true;
        redraw();
    }

    @Override
    public StyleHelper getStyleHelper() {
        return styleHelper;
    }

    @Override
    public int getOverlayThreshold() {
        return 75;
    }

    @Override
    public void scrollToVisible(Oblong oblong) {
        Oblong visibleDiagramOblong = zoom.screenToDiagram(new Oblong(new Position(0, 0), new Position(Window.getClientWidth(), Window.getClientHeight())));
        if (visibleDiagramOblong.contains(oblong))
            return;
        setZoom(zoom.zoomToVisible(oblong, visibleDiagramOblong));
    }

    @Override
    public DiagramSelection getSelection() {
        return selection;
    }

    @Override
    public long getLastRefresh() {
        return 0;
    }

    @Override
    public void doubleClickedOn(IModelMember modelElement) {

    }

    @Override
    public IDraggedClassDelegate createDraggedClassDelegate(final ClassBox classBox) {
        return new IDraggedClassDelegate() {
            @Override
            public void handleControllerEvent(ControllerEvent event) {
                if (event instanceof MouseUpNoDragEvent) {
                    MouseUpNoDragEvent mouseUpNoDragEvent = (MouseUpNoDragEvent) event;
                    if (classBox.getBoundingOblong(layoutContextSet.getLayoutContext(zoom)).contains(mouseUpNoDragEvent.getDiagramPosition())) {
                        DiagramSelection currentSelection = getSelection();
                        if (mouseUpNoDragEvent.withControlKey && !currentSelection.isSingleMemberSelection() && classBox.owner == null) {
                            if (currentSelection.contains(classBox.getModelElement()))
                                setSelection(currentSelection.without(classBox.getModelElement()));
                            else
                                setSelection(currentSelection.with(classBox.getModelElement()));
                            redraw();
                        }
                        event.consumed = true;
                    }
                } else if (event instanceof DragStartEvent) {
                    // A drag that starts on an unselected box drags that box alone.
                    DragStartEvent dragStartEvent = (DragStartEvent) event;
                    // changingSelection is set by checkForSelectionResetRequired when a drag
                    // without control starts on an unselected box. The new selection then holds
                    // only this box.
                    if (dragStartEvent.changingSelection && classBox.owner == null
                            && classBox.getBoundingOblong(getLayoutContext()).contains(dragStartEvent.getDiagramPosition())) {
                        setSelection(SelectionHelper.createTopLevelSelection(classBox.getModelElement()));
                        event.consumed = true;
                    }
                } else if (event instanceof DragFinishEvent) {
                    // On release, every selected top-level box moves by the drag's offset.
                    DragFinishEvent dragFinishEvent = (DragFinishEvent) event;
                    if (classBox.owner == null && getSelection().contains(classBox.getModelElement())) {
                        // The finish event is not consumed, so every selected top-level box's
                        // delegate applies the same offset. For example, a drag from (100,100) to
                        // (130,90) moves each of them by (30,-10).
                        classBox.adjustOffsetFromOwner(dragFinishEvent.getDiagramPosition().offsetFrom(dragFinishEvent.diagramStartPosition));
                        overviewBox.invalidateLayout();
                        // Invalidates all layout contexts and redraws, so routes are replanned
                        // around the moved boxes.
                        paintAutoArrangeProgress();
                    }
                }
            }
        };
    }

    @Override
    public DisplayStyleRegistry getDisplayStyleRegistry() {
        return displayStyleRegistry;
    }

    /**
     * Controller events go to boxes one at a time until one consumes them, and unconsumed ones
     * then act on the panel. Every other message goes to all top-level boxes with no consumption
     * check.
     */
    public void handleMessage(OblongFigureMessage message) {
        if (message instanceof ControllerEvent) {
            if (message instanceof MouseHoverEvent)
                if (!layoutContextSet.getLayoutContext(zoom).isLaidOut())
                    // Ignore hovering until the layout is complete
                    return;
            // Runs before any box sees the event, so a DragStartEvent already carries
            // changingSelection when delegates handle it.
            checkForSelectionResetRequired((ControllerEvent) message);
            // Two backward passes: selected boxes first, so a click on overlapping boxes reaches
            // the selected one, and then unselected boxes. Both passes stop at the first consumer.
            int last = classBoxes.size() - 1;
            // First let the selectees get their events
            for (int index = last; index >= 0; index--)
                if (message.consumed)
                    break;
                else if (classBoxes.get(index).isIncludedInSelection())
                    classBoxes.get(index).handleMessage(message);
            // Now we can give the non-selectees their events
            for (int index = last; index >= 0; index--)
                if (message.consumed)
                    break;
                else if (!classBoxes.get(index).isIncludedInSelection())
                    classBoxes.get(index).handleMessage(message);
            // Checked whether or not a box consumed the event; it invalidates every layout context
            // and both canvases.
            if (((ControllerEvent) message).isInvalidateDiagramLayoutAndRedrawRequired()) {
                overlayCanvasDirty = true;
                diagramCanvasDirty = true;
                layoutContextSet.invalidateAll();
                redraw();
            }
            if (message.consumed)
                return;
            if (message instanceof MouseDownEvent) {
                if (((MouseDownEvent) message).withControlKey) {
                    // With the control key held, the selection is kept.
                } else {
                    // The user clicked on the background area: reset the selection.
                    setSelection(DiagramSelection.EMPTY);
                }
            } else if (message instanceof SelectionBandingEvent) {
                // Banding catches every top-level box whose bounds intersect the band, even
                // partly. The caught types go through invertStatesOf on the current selection.
                List<ClassBox> caughtClasses = findCaughtClasses((SelectionBandingEvent) message);
                setSelection(getSelection().invertStatesOf(SelectionHelper.collectTypesOf(caughtClasses)));
            } else if (message instanceof PopupEvent) {
                ((PopupEvent) message).popupMenuBuilder.buildFor(this);
            } else if (message instanceof CancelEvent) {
                // Cancel first removes an open overlay, so a second cancel is needed to clear the
                // selection.
                if (overlay != null)
                    setOverlay(null, 0);
                else
                    setSelection(DiagramSelection.EMPTY);
            }
        } else
            for (ClassBox classBox : classBoxes)
                classBox.handleMessage(message);
    }

    /**
     * Tests top-level boxes only; nested figures are not checked separately.
     */
    public List<ClassBox> findCaughtClasses(SelectionBandingEvent event) {
        List<ClassBox> caughtClasses = new ArrayList<ClassBox>();
        for (ClassBox classBox : classBoxes)
            if (classBox.getBoundingOblong(layoutContextSet.getLayoutContext(zoom)).intersects(event.oblong))
                caughtClasses.add(classBox);
        return caughtClasses;
    }

    /**
     * Acts only on drag starts without the control key. It flags a selection change when the
     * pointer is over unselected boxes only.
     */
    private void checkForSelectionResetRequired(ControllerEvent event) {
        // Check if we are dragging an un-selected element when the selection is multi-select.
        // If so, we need to reset the selection, as we will not be dragging all of the selected elements.
        if (!(event instanceof DragStartEvent))
            return;
        DragStartEvent dragStartEvent = (DragStartEvent) event;
        if (dragStartEvent.withControlKey)
            return;
        boolean hitSelectee = false;
        boolean hitNonSelectee = false;
        for (ClassBox classBox : classBoxes) {
            if (classBox.getBoundingOblong(layoutContextSet.getLayoutContext(zoom)).contains(event.getDiagramPosition()))
                if (classBox.isIncludedInSelection())
                    hitSelectee = true;
                else
                    hitNonSelectee = true;
        }
        // A selected box under the pointer wins even when unselected boxes overlap it there, so
        // the existing selection is dragged.
        if (hitSelectee)
            // There is a selected figure under the mouse cursor, so we just drag it as usual.
            ;
        else if (hitNonSelectee)
            // We will set the selection to just this item to indicate properly what will be dragged
            dragStartEvent.changingSelection = true;
    }

    /**
     * The order matters: leaf sizes must be known before layout places boxes, z-order is fixed
     * once the bounds are final, and routes are planned last around the final positions.
     */
    public void refreshFullLayout(Zoom zoom, LayoutContext layoutContext) {
        layoutContext.startLayout();
        handleMessage(new RefreshOblongLayoutMessage(RefreshOblongLayoutMessage.Phase.LEAF_SIZES, zoom, layoutContext));
        handleMessage(new RefreshOblongLayoutMessage(RefreshOblongLayoutMessage.Phase.LAYOUT, zoom, layoutContext));
        // Each refreshZedOrder call swaps at most one pair. The loop repeats until a full scan
        // finds nothing to swap.
        boolean notFinishedZed = true;
        while (notFinishedZed)
            notFinishedZed = refreshZedOrder();
        new RouteMaster(this, layoutContext).plan();
        layoutContext.finishLayout();
    }

    /**
     * Compares the box at focusIndex with each earlier box. If its bounds strictly contain an
     * earlier box's bounds, the two swap places and the enclosing box moves earlier. For example,
     * [A, B] with B enclosing A becomes [B, A]. Equal bounds are skipped, so identical boxes never
     * swap back and forth.
     */
    private boolean checkZed(int focusIndex) {
        ClassBox focusFigure = classBoxes.get(focusIndex);
        for (int index = 0; index < focusIndex; index++)
            if (focusIndex != index) {
                ClassBox thisFigure = classBoxes.get(index);
                if (!focusFigure.getBoundingOblong(layoutContextSet.getLayoutContext(zoom)).equals(thisFigure.getBoundingOblong(layoutContextSet.getLayoutContext(zoom))))
                    if (focusFigure.getBoundingOblong(layoutContextSet.getLayoutContext(zoom)).contains(thisFigure.getBoundingOblong(layoutContextSet.getLayoutContext(zoom)))) {
                        classBoxes.set(focusIndex, thisFigure);
                        classBoxes.set(index, focusFigure);
                        return true;
                    }
            }
        return false;
    }

    private boolean refreshZedOrder() {
        int listSize = classBoxes.size();
        for (int index = 0; index < listSize; index++)
            if (checkZed(index))
                return true;
        return false;
    }

    @Override
    public List<OblongFigure> findOblongFigures(OblongFigureFilter filter) {
        List<OblongFigure> result = new ArrayList<OblongFigure>();
        for (ClassBox thisClassBox : classBoxes) {
            if (filter.isIncluded(thisClassBox))
                result.add(thisClassBox);
            thisClassBox.findChildren(filter, result);
        }
        return result;
    }

    @Override
    public List<ClassBox> getTopLevelClassBoxes() {
        // Returns the field itself, so callers see later z-order swaps and any change they make
        // affects the panel.
        return classBoxes;
    }

    public boolean hitsAnyClassBox(Position mouseLocationOnDiagram) {
        // Uses the top-level bounding oblongs at the current zoom's layout.
        for (ClassBox classBox : classBoxes)
            if (classBox.getBoundingOblong(layoutContextSet.getLayoutContext(zoom)).contains(mouseLocationOnDiagram))
                return true;
        return false;
    }

    public void zoomIn() {
        if (zoom.isMaximum())
            return;
        // A no-op at maximum zoom. The window size is passed to zoomIn along with a null second
        // argument.
        setZoom(zoom.zoomIn(new Size(Window.getClientWidth(), Window.getClientHeight()), null));
    }

    public void zoomOut() {
        if (!canZoomOutFurther())
            return;
        setZoom(zoom.zoomOut(new Size(Window.getClientWidth(), Window.getClientHeight()), null));
    }

    public void dragZoom(Oblong draggedOblong) {
        // Uses the canvas coordinate size (2000x2000), not the window size, as the screen size for
        // the dragged rectangle.
        Size screenSize = new Size(diagramCanvas.getCoordinateSpaceWidth(), diagramCanvas.getCoordinateSpaceHeight());
        setZoom(zoom.dragZoom(draggedOblong, screenSize));
    }

    public void setZoom(Zoom newZoom) {
        zoom = newZoom;
        diagramCanvasDirty = true;
        redraw();
    }

    public Canvas getTopmostWidget() {
        return overlayCanvas;
    }

    public void zoomToFit() {
        // Fitting is deferred to the timer because the diagram bounds exist only after a layout at
        // the current zoom.
        zoomToFit = true;
        redraw();
    }

    @Override
    public void zoomToShow(Oblong diagramOblong) {
        setZoom(zoom.getFitZoom(diagramOblong, new Size(Window.getClientWidth(), Window.getClientHeight())));
    }

    public void autoArrange(boolean fullMode) {
        // Wrappers and groups are always set up. Grid placement runs only in full mode, before
        // improvement and normalize(100). This method itself only invalidates the overview layout.
        AutoArrange autoArrange = new AutoArrange(this, classBoxes.toArray(new ClassBox[0]), layoutContextSet.getLayoutContext(zoom));
        autoArrange.setupWrappers();
        autoArrange.setupGroups();

        if (fullMode) {
            autoArrange.setupGrid();
            autoArrange.arrangeGrid(null);
        }
        autoArrange.improveArrangement(null);
        autoArrange.normalize(100);
        overviewBox.invalidateLayout();
    }

    @Override
    public void paintAutoArrangeProgress() {
        diagramCanvasDirty = true;
        layoutContextSet.invalidateAll();
        redraw();
    }

    public Controller getController() {
        return controller;
    }

    public void setOverlayCanvasDirty() {
        overlayCanvasDirty = true;
    }

    public boolean canZoomOutFurther() {
        // Zooming out stops once the screen covers three times the diagram bounds.
        Size screenSizeOnDiagram = zoom.screenToDiagram(new Size(Window.getClientWidth(), Window.getClientHeight()));
        if (zoom.isFontHeightGoverned())
            return true;
        if (screenSizeOnDiagram.getWidth() < 3 * layoutContextSet.getLayoutContext(zoom).getBounds().getWidth())
            return true;
        if (screenSizeOnDiagram.getHeight() < 3 * layoutContextSet.getLayoutContext(zoom).getBounds().getHeight())
            return true;
        return false;
    }

    public IParsingTrace applyFilterScript(String text) {
        // Parses and applies the new script, refreshes each box to the model, rebuilds
        // associations and invalidates all layout. firstDraw is set so the redraw waits 1000 ms.
        // On any exception it logs and returns null, so callers must handle a null trace.
        try {
            IParsingTrace parsingTrace = styleHelper.setFilterScript(text);
            for (ClassBox classBox : classBoxes)
                classBox.refreshToModel();
            // Rebuild all associations for the new filter script.
            handleMessage(new RefreshAssociationsMessage(RefreshAssociationsMessage.Phase.CLEAR, this));
            handleMessage(new RefreshAssociationsMessage(RefreshAssociationsMessage.Phase.FIELDS_METHODS_AND_INHERITANCE, this));
            handleMessage(new RefreshAssociationsMessage(RefreshAssociationsMessage.Phase.DEPENDENCY, this));
            overviewBox.invalidateLayout();
            diagramCanvasDirty = true;
            layoutContextSet.invalidateAll();
            firstDraw = true;
            redraw();
            return parsingTrace;
        } catch (Exception exception) {
            Log.error(exception, "while applying the filter script", 131);
            return null;
        }
    }

    public LayoutContext getLayoutContext() {
        return layoutContextSet.getLayoutContext(zoom);
    }

    @Override
    public Size measureDecoratedImage(IModelMember modelElement) {
        try {
            // Any failure during lookup, such as an icon id missing from iconMap, gives the 22x16
            // default below.
            SerializedIcon serializedIcon = diagramData.iconMap.get(modelElement.getSerializedIconId());
            return new Size(serializedIcon.width, serializedIcon.height);
        } catch (Exception exception) {
            // Fall back to a default icon size.
            return new Size(22, 16);
        }
    }

    @Override
    public Size measureString(String text, int bias, boolean bold, boolean italic, Zoom zoom) {
        // The font size is the zoom's unbiased size plus the bias; for example, 12 + 20 gives
        // "32px sans-serif", or "bold italic 32px sans-serif" with both flags set. Only the width
        // is measured; the height is taken as the font size, and the pair is converted to diagram
        // units. A size of zero or less gives a zero size.
        int fontSize = zoom.getUnbiasedFontSize() + bias;
        if (fontSize > 0) {
            String style = "";
            if (bold)
                style = "bold ";
            if (italic)
                style += "italic ";
            Context2d context = diagramCanvas.getContext2d();
            // Sets the font on the diagram canvas's own context, and later painting with that
            // context starts from this font.
            context.setFont(style + fontSize + "px sans-serif");
            TextMetrics textMetrics = context.measureText(text);
            return zoom.screenToDiagram(new Size(textMetrics.getWidth(), fontSize));
        } else {
            return Size.ZERO_OFFSET;
        }
    }

    @Override
    public LayoutContext getOverlayLayoutContext() {
        return overlayLayoutContext;
    }

    @Override
    public String getFindText() {
        // Delegates to the controller, which exists only after the data has loaded.
        return controller.getFindText();
    }

    public void invalidateBufferAndRedraw() {
        // Repaints without invalidating layout, unlike paintAutoArrangeProgress.
        diagramCanvasDirty = true;
        redraw();
    }

    public void setStatusMessage(String message) {
    }

    @Override
    public Set<Association> findAssociations() {
        // The collect message is broadcast to every top-level box, and the associations they add
        // are read back from it.
        CollectAssociationsMessage message = new CollectAssociationsMessage();
        handleMessage(message);
        return message.ownedAssociations;
    }

    @Override
    public boolean isUML() {
        return false;
    }

    @Override
    public String getMemberOrder() {
        return "alphabetical";
    }

    public Oblong getVisibleOblong() {
        // The window minus the scroll margin, converted to diagram coordinates at the current
        // zoom.
        Oblong screenOblong = new Oblong(0, 0, Window.getClientWidth() - NO_SCROLL_MARGIN, Window.getClientHeight() - NO_SCROLL_MARGIN);
        return zoom.screenToDiagram(screenOblong);
    }

    @Override
    public String getProperty(String name) {
        // Currently this does not play a role in the online mode
        return null;
    }

    @Override
    public boolean hideInternalCallLines() {
        // Hard-coded in the viewer
        return true;
    }

    @Override
    public boolean hideInternalMethodLines() {
        // Hard-coded in the viewer
        return true;
    }

    /**
     * Wire the model's Log to the client's logger.
     */
    private static void setUpLogger() {
        // Warnings map to WARNING, both error forms map to SEVERE, and debug maps to INFO; the
        // parameter id is dropped. It runs on each successful load before the data checks.
        final Logger logger = Logger.getLogger("uml-viewer");
        final Log.LogDelegate delegate = new Log.LogDelegate() {
            @Override
            public void warning(String message) {
                logger.log(Level.WARNING, message);
            }
            @Override
            public void error(Throwable e, String message, int parameterId) {
                logger.log(Level.SEVERE, message, e);
            }
            @Override
            public void error(String message, int parameterId) {
                logger.log(Level.SEVERE, message);
            }
            @Override
            public void debug(String message) {
                logger.log(Level.INFO, message);
            }
        };
        Log.setDelegate(delegate);
        Log.debug("Logging is enabled");
    }

    private Canvas createCanvas(int left, int top, int width, int height) {
        // CSS size and coordinate space are set to the same numbers, so one canvas unit is one
        // screen pixel. With no canvas support it alerts and throws, which aborts the constructor.
        Canvas result = Canvas.createIfSupported();
        if (result == null) {
            Window.alert("Sorry, your browser doesn't support the HTML5 Canvas element");
            throw new RuntimeException("Sorry, your browser doesn't support the HTML5 Canvas element");
        }
        result.setWidth(width + "px");
        result.setCoordinateSpaceWidth(width);
        result.setHeight(height + "px");
        result.setCoordinateSpaceHeight(height);
        add(result, left, top);
        return result;
    }

    private void selectByFilter(String pattern) {
        // Matches the wildcard against each top-level box's element name. It assigns the selection
        // directly without marking caches or redrawing, so the caller must arrange both.
        List<IModelType> selectedTypes = new ArrayList<IModelType>();
        for (ClassBox classBox : classBoxes)
            if (WildcardMatcher.matches(pattern, classBox.getModelElement().getElementName()))
                selectedTypes.add(classBox.getModelElement());
        selection = SelectionHelper.createTopLevelSelection(selectedTypes);
    }
}
