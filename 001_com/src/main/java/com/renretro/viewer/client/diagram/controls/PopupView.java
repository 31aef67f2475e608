package com.renretro.viewer.client.diagram.controls;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseMoveEvent;
import com.google.gwt.event.dom.client.MouseMoveHandler;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Implementation of non-auto-closing popup window.
 * <br><br>
 * 
 * <p>
 * The popup is removed when its close image is clicked.
 * 
 */
public class PopupView extends PopupPanel {

    /**
     * Creates and shows the popup around the given widget.
     * If center is true the popup is centered, otherwise it is shown
     * at the given x and y position.
     */
    public PopupView(Widget widget, int x, int y, boolean center) {
        
     // Setup DOM structure
        HorizontalPanel horizontalPanel = new HorizontalPanel();
        // Empty spacer that pushes the close image to the right edge; it starts at 299px until the
        // widget's width is known.
        HorizontalPanel spacer = new HorizontalPanel();
        spacer.setWidth("299px");
        VerticalPanel verticalPanel = new VerticalPanel();
        
        // Add close img
        final Image close = new Image("img/x-close.gif");
        close.setSize("10px", "10px");
        close.setStyleName("point");
        
        horizontalPanel.add(spacer);
        horizontalPanel.add(close);

        verticalPanel.add(horizontalPanel);
        verticalPanel.add(widget);
        add(verticalPanel);
        
        setStyleName("invisibleListBox");
        
        if (center) {
            // center() also shows the popup, so no separate show() call is needed here.
            center();
        } else {
        // Move the point
            setPopupPosition(x, y);
            show();  
        }
        // Add close handler
        close.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The popup does not auto-hide, so this handler is the only way it closes.
                removeFromParent();
            }
        });
        
        // keep the spacer as wide as the widget so the close image stays at its right edge
        MouseMoveHandler spacerWidthHandler = new MouseMoveHandler() {
            @Override
            public void onMouseMove(MouseMoveEvent event) {
                // Example: a widget 300px wide gives a 290px spacer, leaving 10px for the close
                // image.
                spacer.setWidth(widget.getOffsetWidth() - 10 + "px");
            }
        };
        // The width is only corrected once the mouse moves over the widget.
        widget.addDomHandler(spacerWidthHandler, MouseMoveEvent.getType());
    }
}
