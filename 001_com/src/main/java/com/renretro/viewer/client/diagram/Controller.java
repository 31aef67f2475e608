/*
 * Turns the DOM mouse, key, focus and wheel events of the owner's topmost widget into a state
 * machine and into figure-level controller messages for the owning DiagramPanel. A press picks the
 * gesture (popup, hand scroll, drag zoom, selection band, or a drag of whatever the owner
 * consumed), moves advance it, and the release finishes it. The press anchors, handStartZoom and
 * state are shared by these handlers, so each release or move reads what the matching press
 * stored. Keys drive find mode, class navigation, cancel and arrow messages, and paintDragLayer
 * draws the band or zoom rectangle of the current gesture onto an overlay canvas.
 */
package com.renretro.viewer.client.diagram;

import com.renretro.figures.common.boxes.Text;
import com.renretro.figures.common.controller.CancelEvent;
import com.renretro.figures.common.controller.DragContinueEvent;
import com.renretro.figures.common.controller.DragFinishEvent;
import com.renretro.figures.common.controller.DragStartEvent;
import com.renretro.figures.common.controller.FindMatchingTextEvent;
import com.renretro.figures.common.controller.FocusGainedEvent;
import com.renretro.figures.common.controller.KeyControllerEvent;
import com.renretro.figures.common.controller.MouseHoverEvent;
import com.renretro.figures.common.controller.MouseUpNoDragEvent;
import com.renretro.figures.common.controller.PopupEvent;
import com.renretro.figures.common.controller.SelectionBandingEvent;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.drawing.util.Zoom;
import com.renretro.viewer.client.Viewer;
import com.google.gwt.canvas.client.Canvas;
import com.google.gwt.canvas.dom.client.Context2d;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ContextMenuEvent;
import com.google.gwt.event.dom.client.ContextMenuHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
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
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.List;

public class Controller
        implements
            MouseDownHandler,
            MouseUpHandler,
            FocusHandler,
            KeyDownHandler,
            KeyPressHandler,
            MouseMoveHandler,
            MouseOutHandler,
            MouseWheelHandler {
    /**
     * The controller's mode. Most handlers branch on it, and the ARMED states wait for the next
     * press to start their gesture.
     */
    private enum State {
        DRAG_ZOOM_ARMED,
        DRAG_ZOOMING,
        DRAGGING,
        HAND_SCROLL_ARMED,
        HAND_SCROLLING,
        ONE_OFF_HAND_SCROLLING,
        IDLE,
        BUSY,
        SELECTION_BANDING,
        DRAG_CANCELLED,
        FIND,
        EXTERNAL_SCROLLING
    }

    /**
     * True only after a plain press that reaches the owner, until the release, a mouse out or
     * focusLost. It decides whether a move is a plain move or a drag.
     */
    private boolean buttonIsDown;
    /**
     * Latest screen point of a selection band. It stays null until the first move past the dead
     * zone and is cleared on release.
     */
    private Position dragCurrent;
    /**
     * Drag-zoom end point after snapping by findNearestZoomFix. paintDragLayer draws nothing while
     * it is null.
     */
    private Position dragQuantized;
    /**
     * Diagram coordinates of the press, passed to the drag-continue, drag-finish and banding
     * events.
     */
    private Position dragStartOnDiagram;
    /**
     * Screen anchor of the current gesture, used for the move dead zone, pan offsets and the drawn
     * rectangles; null between gestures.
     */
    private Position dragStartOnScreen;
    private Position mouseLocationOnDiagram;
    private Position mouseLocationOnScreen;
    private final DiagramPanel owner;
    private State state = State.IDLE;

    // for one off hand scroll: initial
    private Zoom handStartZoom;

    // for hovering
    private double currentXForHover;
    private double currentYForHover;

    /**
     * Typed search text; null outside find, and "" once the first key of a search has been
     * handled.
     */
    private String findString;
    /**
     * Matches reported by the owner for findString; findCursor indexes the one being shown.
     */
    private List<Text> findMatches;
    private int findCursor;

    /**
     * Registers this object for eight DOM event types on the owner's topmost widget, and
     * suppresses the browser's context menu on the whole root panel, leaving right clicks to the
     * PopupEvent sent from onMouseDown.
     */
    public Controller(DiagramPanel owner) {
        this.owner = owner;
        
        this.owner.getTopmostWidget().addDomHandler(this, MouseDownEvent.getType());
        this.owner.getTopmostWidget().addDomHandler(this, MouseUpEvent.getType());
        this.owner.getTopmostWidget().addDomHandler(this, FocusEvent.getType());
        this.owner.getTopmostWidget().addDomHandler(this, KeyDownEvent.getType());
        this.owner.getTopmostWidget().addDomHandler(this, KeyPressEvent.getType());
        this.owner.getTopmostWidget().addDomHandler(this, MouseMoveEvent.getType());
        this.owner.getTopmostWidget().addDomHandler(this, MouseOutEvent.getType());
        this.owner.getTopmostWidget().addDomHandler(this, MouseWheelEvent.getType());
        RootPanel.get().addDomHandler(
                new ContextMenuHandler() {
                    @Override
                    public void onContextMenu(ContextMenuEvent event) {
                        event.preventDefault();  // prevent default context menu
                        event.stopPropagation();
                    }
                }, ContextMenuEvent.getType());
    }

    /**
     * The next press anchors a drag zoom instead of a selection; the default cursor is restored.
     */
    public void armDragZoom() {
        this.state = State.DRAG_ZOOM_ARMED;
        this.owner.setStyleName(null);
    }

    public void armPointer() {
        this.state = State.IDLE;
        this.owner.setStyleName(null);
    }

    /**
     * Shows the pan cursor; a release during the pan returns to this state, so each press pans
     * until something resets the state.
     */
    public void armHandScroll() {
        this.state = State.HAND_SCROLL_ARMED;
        this.owner.setStyleName("gwt-PanCursor");
    }

    /**
     * Clears the find fields, then acts by state. Example: Escape during a selection band sets
     * DRAG_CANCELLED, later moves are ignored, and the release just returns to IDLE without
     * sending a SelectionBandingEvent.
     */
    void cancel() {
        this.findString = null;
        this.findMatches = null;
        this.findCursor = 0;
        if (this.state == State.DRAG_ZOOMING
                || this.state == State.SELECTION_BANDING
                || this.state == State.DRAGGING) {
            // The gesture is only marked cancelled here; the release clears the mark.
            this.state = State.DRAG_CANCELLED;
            this.owner.redraw();
        } else if (this.state == State.HAND_SCROLL_ARMED
                || this.state == State.HAND_SCROLLING) {
            // Leaving pan mode sends nothing to the owner.
            this.state = State.IDLE;
        } else if (this.state == State.FIND || this.state == State.IDLE) {
            this.state = State.IDLE;
            // The owner's cancel drops the overlay, or else the selection.
            this.owner.handleMessage(new CancelEvent());
            this.owner.invalidateBufferAndRedraw();
        } else {
            // The remaining states (armed drag zoom, one-off or external pan, busy, already
            // cancelled) also tell the owner, but with only the plain redraw path.
            this.owner.handleMessage(new CancelEvent());
            this.state = State.IDLE;
        }

        // Drops the pan cursor whatever the state was.
        this.owner.setStyleName(null);
    }

    /**
     * Forgetting the button stops later moves from being taken as drags of a press whose release
     * was never seen.
     */
    public void focusLost(FocusEvent event) {
        this.buttonIsDown = false;
    }

    Position getMouseLocationOnDiagram() {
        return this.mouseLocationOnDiagram;
    }

    public Position getMouseLocationOnScreen() {
        return this.mouseLocationOnScreen;
    }

    /**
     * Middle-button releases are ignored, like middle-button presses.
     */
    @Override
    public void onMouseUp(MouseUpEvent event) {
        if (event.getNativeButton() == NativeEvent.BUTTON_MIDDLE) {
            return;
        }

        mouseUp(new Position(event.getClientX(), event.getClientY()), event.isControlKeyDown());
        // The anchors are cleared only after mouseUp, which reads them; the next move then has no
        // dead zone.
        this.dragStartOnScreen = null;
        this.dragStartOnDiagram = null;
        this.dragCurrent = null;
    }

    /**
     * Ends the gesture the press began. Every branch ends in IDLE except the armed pan, which goes
     * back to HAND_SCROLL_ARMED.
     */
    private void mouseUp(Position position, boolean withControlKey) {
        this.buttonIsDown = false;
        if (this.state == State.DRAG_CANCELLED) {
            this.state = State.IDLE;
        } else if (this.state == State.HAND_SCROLLING) {
            // Offsets under 5 pixels leave the zoom unchanged; a release 3 pixels right of the
            // press is below 5, while one 6 pixels away applies the pan.
            Size scrollSize = this.dragStartOnScreen.offsetFrom(position);
            if (scrollSize.getLength() >= 5) {
                Zoom newZoom = this.handStartZoom.zoomByScreenTo(scrollSize);
                this.owner.setZoom(newZoom);
            }
            // TODO if not changed, respond to left as if would when IDLE
            this.state = State.HAND_SCROLL_ARMED;
        } else if (this.state == State.ONE_OFF_HAND_SCROLLING) {
            // A one-off pan applies its final offset with no minimum, then restores the default
            // cursor set on the press.
            Size scrollSize = this.dragStartOnScreen.offsetFrom(position);
            Zoom newZoom = this.handStartZoom.zoomByScreenTo(scrollSize);
            this.owner.setZoom(newZoom);
            this.state = State.IDLE;
            this.owner.setStyleName(null);
        } else if (this.state == State.DRAG_ZOOMING) {
            // The zoom rectangle runs from the press to the raw release point.
            this.owner.dragZoom(new Oblong(this.dragStartOnScreen, position));
            this.state = State.IDLE;
        } else if (this.state == State.SELECTION_BANDING) {
            // The band runs from the diagram press point to the release point, with the control
            // flag passed on.
            this.owner.handleMessage(new SelectionBandingEvent(position,
                    this.owner.getCurrentZoom(), withControlKey, this.dragStartOnDiagram,
                    this.owner.getLayoutContext()));
            // in case we didn't intersect
            this.owner.redraw();
            this.state = State.IDLE;
        } else {
            // Any other state, such as IDLE after a consumed press or DRAGGING, ends as a drag
            // finish or as a click, and the state becomes IDLE.
            this.mouseLocationOnScreen = position;
            this.mouseLocationOnDiagram = this.owner.getCurrentZoom().screenToDiagram(position);
            if (this.state == State.DRAGGING) {
                this.owner.handleMessage(new DragFinishEvent(position, this.owner.getCurrentZoom(),
                        withControlKey, this.dragStartOnDiagram, this.owner.getLayoutContext()));
            } else {
                // has not started dragging - treat as click
                this.owner.handleMessage(new MouseUpNoDragEvent(position, this.owner
                        .getCurrentZoom(), withControlKey, this.owner.getLayoutContext()));
            }
            this.state = State.IDLE;
        }
    }

    /**
     * Leaving the widget drops the hover overlay and forgets the button, so a release outside the
     * widget is not waited for; errors go to Viewer.showStack instead of out of the handler.
     */
    @Override
    public void onMouseOut(MouseOutEvent event) {
        try {
            this.owner.setOverlay(null);
            this.owner.redraw();
            this.buttonIsDown = false;
        } catch (Throwable exception) {
            Viewer.showStack(exception);
        }
    }

    @Override
    public void onMouseMove(final MouseMoveEvent event) {
        // Each move schedules its own 250 ms timer holding the coordinates of that moment.
        // Example: moves to (10,10) then (12,10) within 250 ms; the first timer sees 12 ≠ 10 and
        // returns, and the second reports a hover at (12,10).
        this.currentXForHover = event.getClientX();
        this.currentYForHover = event.getClientY();
        Timer timer = new Timer() {
            final double storedX = Controller.this.currentXForHover;
            final double storedY = Controller.this.currentYForHover;
            private final boolean wasControlKeyDown = event.isControlKeyDown();

            @Override
            public void run() {
                if (Controller.this.currentXForHover != this.storedX) {
                    return;
                }
                if (Controller.this.currentYForHover != this.storedY) {
                    return;
                }
                try {
                    Position screenPosition = new Position(Controller.this.currentXForHover,
                            Controller.this.currentYForHover);
                    // Hover messages are sent only when idle, but the redraw happens in every
                    // state.
                    if (Controller.this.state == State.IDLE) {
                        Controller.this.owner.handleMessage(new MouseHoverEvent(screenPosition,
                                Controller.this.owner.getCurrentZoom(), this.wasControlKeyDown,
                                Controller.this.owner
                                        .hitsAnyClassBox(Controller.this.mouseLocationOnDiagram),
                                Controller.this.owner.getLayoutContext()));
                    }
                    Controller.this.owner.redraw();
                } catch (Throwable exception) {
                    Viewer.showStack(exception);
                }
            }
        };
        timer.schedule(250);
        try {
            Position position = new Position(event.getClientX(), event.getClientY());
            // Dead zone: moves within 4 pixels of the press are dropped before any position
            // update. A press at (100,100) and a move to (102,102), about 2.83 away, is ignored.
            if (this.dragStartOnScreen != null) {
                if (this.dragStartOnScreen.distanceFrom(position) < 4) {
                    return;
                }
            }
            this.mouseLocationOnScreen = position;
            this.mouseLocationOnDiagram = this.owner.getCurrentZoom().screenToDiagram(position);
            // A cancelled gesture swallows moves until the release.
            if (this.state == State.DRAG_CANCELLED) {
                return;
            } else if (this.state == State.SELECTION_BANDING) {
                // Only records the point; paintDragLayer draws the band from it.
                this.dragCurrent = position;
                this.owner.redraw();
                return;
            } else if (this.state == State.DRAG_ZOOMING) {
                // Snaps the end point against the window size and redraws only when the snapped
                // point changes, so small jitter within one snap costs no redraw.
                Position quantizedPosition = this.owner.getCurrentZoom().findNearestZoomFix(
                        this.dragStartOnScreen,
                        position,
                        new Size(Window.getClientWidth(), Window.getClientHeight()));
                if (quantizedPosition.equals(this.dragQuantized)) {
                    return;
                }
                this.dragQuantized = quantizedPosition;
                this.owner.redraw();
                return;
            } else if (this.state == State.HAND_SCROLLING
                    || this.state == State.ONE_OFF_HAND_SCROLLING) {
                // The pan is recomputed from handStartZoom and the total offset, not the previous
                // move.
                Size scrollSize = this.dragStartOnScreen.offsetFrom(position);
                Zoom newZoom = this.handStartZoom.zoomByScreenTo(scrollSize);
                this.owner.setZoom(newZoom);
                return;
            }

            // With no button down the move goes to the owner as the figures-level MouseMoveEvent,
            // written out in full because GWT's class of the same name is imported.
            if (!this.buttonIsDown) {
                this.owner.handleMessage(new com.renretro.figures.common.controller.MouseMoveEvent(
                        position, this.owner.getCurrentZoom(), event.isControlKeyDown(),
                        this.owner.getLayoutContext()));
            } else {
                // An IDLE state with the button down means the owner consumed the press, since
                // unconsumed presses start banding or a drag zoom. The first move past the dead
                // zone starts a drag unless Shift is held.
                if (this.state == State.IDLE && !event.isShiftKeyDown()) {
                    this.state = State.DRAGGING;
                    this.owner.setOverlay(null);
                    this.owner.handleMessage(new DragStartEvent(position,
                            this.owner.getCurrentZoom(), event.isControlKeyDown(),
                            this.owner.getLayoutContext()));
                }
                // Also runs on the move that started the drag, so that move continues it at once.
                if (this.state == State.DRAGGING) {
                    this.owner.handleMessage(new DragContinueEvent(position, this.owner
                            .getCurrentZoom(), event.isControlKeyDown(),
                            this.dragStartOnDiagram, this.dragStartOnScreen, this.owner
                                    .getLayoutContext()));
                }
                // Covers arming a drag zoom while the button is already held: the current point
                // becomes the anchor.
                if (this.state == State.DRAG_ZOOM_ARMED) {
                    this.dragStartOnScreen = position;
                    this.state = State.DRAG_ZOOMING;
                }
            }
        } catch (Throwable exception) {
            Viewer.showStack(exception);
        }
    }

    @Override
    public void onKeyPress(KeyPressEvent event) {
        // Key presses supply only the typed character, so the key code is -1 and only the
        // letter/digit branch can apply. This runs in any state.
        // '+' and '-' zoom, as the tooltips of the Zoom In and Zoom out buttons say.
        if (event.getCharCode() == '+') {
            this.owner.zoomIn();
            return;
        }
        if (event.getCharCode() == '-') {
            this.owner.zoomOut();
            return;
        }
        // Other characters go to find handling even outside FIND; a letter or digit there builds a
        // search without switching the state to FIND.
        handleFindKeyDown(null, event.getCharCode());
    }

    @Override
    public void onKeyDown(KeyDownEvent event) {
        // In find mode, unmodified keys are find keys, so the arrows cycle matches instead of
        // changing class and Escape ends the search there instead of calling cancel().
        if (this.state == State.FIND && !event.isAnyModifierKeyDown()) {
            handleFindKeyDown(event, '\uffff');
        } else if (event.isLeftArrow()) {
            this.owner.goToPreviousClass();
        } else if (event.isRightArrow()) {
            this.owner.goToNextClass();
        } else if (event.getNativeKeyCode() == KeyCodes.KEY_ESCAPE) {
            // Escape outside find mode goes to cancel().
            cancel();
        } else if (event.isDownArrow()) {
            this.owner.handleMessage(new KeyControllerEvent(KeyControllerEvent.Key.ARROW_DOWN,
                    this.owner.getLayoutContext()));
        } else if (event.isUpArrow()) {
            this.owner.handleMessage(new KeyControllerEvent(KeyControllerEvent.Key.ARROW_UP,
                    this.owner.getLayoutContext()));
        }
    }

    /**
     * Changes the search and then refreshes the view. Each change of text asks the owner for
     * matches through a FindMatchingTextEvent, resets the cursor to the first match, updates the
     * status message and zooms to the current match.
     */
    private void handleFindKeyDown(KeyDownEvent keyDownEvent, char character) {
        // Key presses give no key code, so -1 fails every key-code test below.
        int keyCode = (keyDownEvent != null) ? keyDownEvent.getNativeKeyCode() : -1;
        // Escape and Enter both end the search, report "Cancelled" and return to IDLE.
        if (keyCode == KeyCodes.KEY_ESCAPE || keyCode == KeyCodes.KEY_ENTER) {
            this.findString = null;
            this.findMatches = null;
            this.findCursor = 0;
            this.state = State.IDLE;
            this.owner.invalidateBufferAndRedraw();
            this.owner.setStatusMessage("Cancelled");
            return;
        }
        if (this.findString == null) {
            this.findString = "";
        }
        // Wraps forward: with 3 matches, cursor 2 becomes 3, which is ≥ 3, so it goes back to 0.
        if (keyCode == KeyCodes.KEY_RIGHT && !this.findString.isEmpty() && this.findMatches != null
                && !this.findMatches.isEmpty()) {
            this.findCursor++;
            if (this.findCursor >= this.findMatches.size()) {
                this.findCursor = 0;
            }
        } else if (keyCode == KeyCodes.KEY_LEFT && !this.findString.isEmpty()
                && this.findMatches != null && !this.findMatches.isEmpty()) {
            // Wraps back: cursor 0 becomes -1 and then size - 1.
            this.findCursor--;
            if (this.findCursor < 0) {
                this.findCursor = this.findMatches.size() - 1;
            }
        } else if (keyCode == KeyCodes.KEY_BACKSPACE && !this.findString.isEmpty()) {
            // Removes the last character and searches again; an emptied string is still sent to
            // the owner.
            this.findString = this.findString.substring(0, this.findString.length() - 1);
            FindMatchingTextEvent event = new FindMatchingTextEvent(this.findString);
            this.owner.handleMessage(event);

            // Read after handleMessage returns, so it holds whatever the owner set on the event
            // during the call.
            this.findMatches = event.matches;
            this.findCursor = 0;
        } else if (Character.isLetter(character) || Character.isDigit(character)) {
            this.findString = this.findString + character;
            FindMatchingTextEvent event = new FindMatchingTextEvent(this.findString);
            this.owner.handleMessage(event);

            this.findMatches = event.matches;
            this.findCursor = 0;
        } else {
            // Other keys leave the status and the view as they are.
            return;
        }
        // An emptied search shows the prompt again; otherwise the text and count are shown, such
        // as 'ab' (matched 3).
        if (this.findString.isEmpty()) {
            this.owner.setStatusMessage("Find...");
        } else {
            this.owner.setStatusMessage("'" + this.findString + "' (matched " + this.findMatches.size() + ")");
        }

        // The bounds check skips the zoom when there are no matches, where cursor 0 is not a valid
        // index.
        if (this.findMatches != null && this.findCursor >= 0
                && this.findCursor < this.findMatches.size()) {
            this.owner.zoomToShow(this.findMatches.get(this.findCursor).getBoundingOblong(
                    this.owner.getLayoutContext()));
        }

        this.owner.invalidateBufferAndRedraw();
    }

    @Override
    public void onFocus(FocusEvent event) {
        // Focus drops any hover overlay before the owner is told; a failure is both logged and
        // shown.
        try {
            this.owner.setOverlay(null);
            this.owner.handleMessage(new FocusGainedEvent());
        } catch (Throwable exception) {
            GWT.log("onFocus", exception);
            Viewer.showStack(exception);
        }
    }

    @Override
    public void onMouseDown(MouseDownEvent event) {
        // Middle-button presses are ignored, like their releases.
        if (event.getNativeButton() == NativeEvent.BUTTON_MIDDLE) {
            return;
        }
        Position position = new Position(event.getClientX(), event.getClientY());
        // The pointer position is updated before every branch, right clicks included.
        this.mouseLocationOnScreen = position;
        this.mouseLocationOnDiagram = this.owner.getCurrentZoom().screenToDiagram(position);

        // A right click builds a popup at the click point, but only from IDLE or the armed pan,
        // and it never touches the drag state.
        if (event.getNativeButton() == NativeEvent.BUTTON_RIGHT) {
            try {
                if (this.state != State.IDLE && this.state != State.HAND_SCROLL_ARMED) {
                    return;
                }
                this.owner.handleMessage(new PopupEvent(position, this.owner.getCurrentZoom(),
                        new PopupMenuBuilder(this.owner, position), this.owner.getLayoutContext()));
            } catch (Exception exception) {
                Viewer.showStack(exception);
            }

            return;
        }

        // Alt+Shift starts a pan from any state, overriding armed modes; its release returns to
        // IDLE.
        if (event.isAltKeyDown() && event.isShiftKeyDown()) {
            this.dragStartOnScreen = position;
            this.handStartZoom = this.owner.getCurrentZoom();
            this.state = State.ONE_OFF_HAND_SCROLLING;
            this.owner.setStyleName("gwt-PanCursor");
            return;
        }

        if (this.state == State.HAND_SCROLL_ARMED) {
            this.dragStartOnScreen = position;
            this.handStartZoom = this.owner.getCurrentZoom();
            this.state = State.HAND_SCROLLING;
            return;
        }

        // The button flag is not set, so moves go straight to the drag-zoom branch.
        if (this.state == State.DRAG_ZOOM_ARMED) {
            this.dragStartOnScreen = position;
            this.state = State.DRAG_ZOOMING;
            return;
        }

        // Only plain presses reach this line; every earlier branch has returned.
        this.buttonIsDown = true;
        // Set even when the owner consumes the press; the drag, finish and banding events read it,
        // and the moves' dead zone is measured from the screen start.
        this.dragStartOnDiagram = this.mouseLocationOnDiagram;
        this.dragStartOnScreen = position;
        com.renretro.figures.common.controller.MouseDownEvent mouseDownEvent =
                new com.renretro.figures.common.controller.MouseDownEvent(position, this.owner.getCurrentZoom(),
                event.isControlKeyDown(), this.owner.getLayoutContext());
        this.owner.handleMessage(mouseDownEvent);
        // An unconsumed press starts a drag zoom with Shift or a selection band without it. A
        // consumed press stays IDLE and becomes a drag on the first move past the dead zone.
        if (!mouseDownEvent.consumed) {
            if (event.isShiftKeyDown()) {
                this.state = State.DRAG_ZOOMING;
            } else {
                this.state = State.SELECTION_BANDING;
            }

            this.owner.redraw();
        }
    }

    @Override
    public void onMouseWheel(MouseWheelEvent event) {
        // Any wheel event drops to IDLE pointer mode, even mid-gesture, then calls zoomIn once for
        // north and zoomOut once otherwise.
        this.state = State.IDLE;
        this.owner.setStyleName(null);
        if (event.isNorth()) {
            this.owner.zoomIn();
        } else {
            this.owner.zoomOut();
        }
    }

    /**
     * Draws only during a selection band or a drag zoom, each time clearing the whole overlay
     * first; in other states it leaves the canvas untouched. The outline is drawn at alpha 0.45
     * and the fill at 0.1.
     */
    public void paintDragLayer(Canvas overlayCanvas) {
        Context2d context = overlayCanvas.getContext2d();
        if (this.state == State.SELECTION_BANDING) {
            // No band is drawn until the first move past the dead zone sets dragCurrent.
            if (this.dragCurrent != null) {
                overlayCanvas.getContext2d().clearRect(0,
                        0,
                        overlayCanvas.getCoordinateSpaceWidth(),
                        overlayCanvas.getCoordinateSpaceHeight());

                // The band spans the screen press point and the current pointer point.
                Oblong dragOblong = new Oblong(this.dragStartOnScreen, this.dragCurrent);
                context.setGlobalAlpha(0.45);
                context.setStrokeStyle("rgb(0, 100, 100)");
                context.setFillStyle("rgb(0, 100, 100)");
                context.setLineWidth(2);
                context.strokeRect(dragOblong.getLeft(),
                        dragOblong.getTop(),
                        dragOblong.getWidth(),
                        dragOblong.getHeight());
                context.setGlobalAlpha(0.1);
                context.fillRect(dragOblong.getLeft(),
                        dragOblong.getTop(),
                        dragOblong.getWidth(),
                        dragOblong.getHeight());
            }
            return;
        }
        if (this.state == State.DRAG_ZOOMING) {
            // The rectangle needs both the anchor and a snapped point, and only a move sets the
            // snapped one.
            if (this.dragStartOnScreen == null) {
                return;
            }
            if (this.dragQuantized == null) {
                return;
            }
            overlayCanvas.getContext2d().clearRect(0,
                    0,
                    overlayCanvas.getCoordinateSpaceWidth(),
                    overlayCanvas.getCoordinateSpaceHeight());

            // The preview uses the snapped corner, showing the zoom that findNearestZoomFix
            // picked.
            Oblong quantizedOblong = new Oblong(this.dragStartOnScreen, this.dragQuantized);
            context.setGlobalAlpha(0.45);
            context.setStrokeStyle("rgb(100, 100, 0)");
            context.setFillStyle("rgb(100, 100, 0)");
            context.setLineWidth(2);
            context.strokeRect(quantizedOblong.getLeft(),
                    quantizedOblong.getTop(),
                    quantizedOblong.getWidth(),
                    quantizedOblong.getHeight());
            context.setGlobalAlpha(0.1);
            context.fillRect(quantizedOblong.getLeft(),
                    quantizedOblong.getTop(),
                    quantizedOblong.getWidth(),
                    quantizedOblong.getHeight());
        }
    }

    /**
     * Starts an empty search (findString null until the first key) and focuses the widget so key
     * events reach this controller.
     */
    public void startFind() {
        this.state = State.FIND;
        this.owner.setStatusMessage("Find...");
        this.findString = null;
        this.findMatches = null;
        this.findCursor = 0;
        this.owner.getTopmostWidget().setFocus(true);
    }

    /**
     * Null outside FIND, and also in FIND before the first key is handled.
     */
    public String getFindText() {
        if (state == State.FIND) {
            return this.findString;
        }
        
        return null;
    }

    /**
     * Any magnification change reported by the owner resets to IDLE and clears the status, which
     * ends find mode or an armed mode.
     */
    public void ownerZoomMagnificationChanged() {
        this.state = State.IDLE;
        this.owner.setStatusMessage(null);
    }

    /**
     * A pan driven by diagram positions from outside. The first call records the screen anchor and
     * start zoom; later calls map the position through handStartZoom, not the current zoom, so the
     * anchor stays fixed while the view moves.
     */
    public void externalDrag(Position diagramPosition) {
        if (this.state != State.EXTERNAL_SCROLLING) {
            this.owner.setOverlay(null);
            state = State.EXTERNAL_SCROLLING;
            this.dragStartOnScreen = this.owner.getCurrentZoom().diagramToScreen(diagramPosition);
            this.handStartZoom = this.owner.getCurrentZoom();
        } else {
            Size scrollSize = this.handStartZoom.diagramToScreen(diagramPosition).offsetFrom(
                    this.dragStartOnScreen);
            Zoom newZoom = this.handStartZoom.zoomByScreenTo(scrollSize);
            this.owner.setZoom(newZoom);
        }
    }

    /**
     * The next externalDrag records a new anchor, since the state is no longer EXTERNAL_SCROLLING.
     */
    public void externalDragFinished() {
        this.state = State.IDLE;
    }
}
