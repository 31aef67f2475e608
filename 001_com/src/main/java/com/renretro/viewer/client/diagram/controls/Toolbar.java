/*
 * Builds a horizontal bar of clickable image buttons from button models and appends a collapse
 * button at the end. Clicking any button calls its model's click method. The collapse button hides
 * the button row, adds a single expand image, and tells listeners the toolbar collapsed. Clicking
 * the expand image removes that image, shows the row again and tells listeners it expanded.
 */
package com.renretro.viewer.client.diagram.controls;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal bar of action buttons.
 * <p>
 * A collapse button is appended to the given buttons. When collapsed, the
 * toolbar is shown as a single expand button that, if clicked, shows the
 * full toolbar again. Registered listeners are notified of both events.
 * 
 */
class Toolbar extends HorizontalPanel {


    /**
     * Listeners are called in the order they were added, once per collapse or expand.
     */
    private final List<ToolbarExpansionStateListener> expansionStateListeners;
    /**
     * Holds every button image, including the collapse one. It is hidden while collapsed but never
     * removed.
     */
    private final HorizontalPanel horizontalPanel;


    public Toolbar( List<ButtonModel> buttonModels ) {

        // The collapse model is added to the caller's own list, so that list must support add. It
        // becomes the last button.
        buttonModels.add( createCollapseButtonModel() );

        horizontalPanel = new HorizontalPanel();
        horizontalPanel.setStyleName("toolbar");
        horizontalPanel.setSpacing(10);

        for( int i = 0; i < buttonModels.size(); i++ ) {
            // The click handler captures this copy of the index. At click time it looks the model
            // up in buttonModels, the same list object passed in.
            final int buttonIndex = i;
            final Image image = new Image( buttonModels.get(i).getImagePath() );
            horizontalPanel.add( image );
            image.setTitle( buttonModels.get(i).getTooltipText() );
            image.setStyleName("point");
            image.addMouseOverHandler( new MouseOverHandler() {
                @Override
                public void onMouseOver(MouseOverEvent event) {
                    image.addStyleName( "rollover" );
                }
            });
            image.addMouseOutHandler( new MouseOutHandler() {
                @Override
                public void onMouseOut( MouseOutEvent event) {
                    image.removeStyleName( "rollover" );
                }
            });
            image.addClickHandler( new ClickHandler() {
                @Override
                public void onClick( ClickEvent event ) {
                    buttonModels.get( buttonIndex ).click();
                }
            });
        }

        add( horizontalPanel );

        // The list is created after the buttons are built. Their handlers read it only when
        // clicked, which happens after the constructor has finished.
        expansionStateListeners = new ArrayList<ToolbarExpansionStateListener>();


    }


    public void addExpansionStateListener(ToolbarExpansionStateListener listener) {
        expansionStateListeners.add(listener);
    }


    /**
     * Hides the button row rather than removing it, so its images and handlers are kept. Each
     * collapse builds a new expand panel, and that panel's own click handler removes it.
     */
    private void collapse() {
        horizontalPanel.setVisible(false);
        final HorizontalPanel hpnlToolBarButton = new HorizontalPanel();
        hpnlToolBarButton.setSpacing(8);
        hpnlToolBarButton.setStyleName("toolbar");
        final Image expandImage = new Image("img/ActionExpand.png");
        hpnlToolBarButton.add(expandImage);
        expandImage.addMouseOverHandler(new MouseOverHandler() {
            @Override
            public void onMouseOver( MouseOverEvent event ) {
                expandImage.addStyleName("rollover");
            }
        });
        expandImage.addMouseOutHandler( new MouseOutHandler() {
            @Override
            public void onMouseOut( MouseOutEvent event) {
                expandImage.removeStyleName("rollover");
            }
        });

        add(hpnlToolBarButton);
        expandImage.setStyleName("point");
        expandImage.setTitle("toolbar");

        expandImage.addClickHandler( new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The expand panel is removed before the row is shown again, so the toolbar never
                // shows both at once.
                remove(hpnlToolBarButton);
                horizontalPanel.setVisible(true);
                // Inside this anonymous handler, this is the expand image's click handler, not the
                // Toolbar. That handler is what listeners receive.
                for (ToolbarExpansionStateListener listener : expansionStateListeners)
                    listener.toolbarExpanded(this);
            }
        });

    }


    /**
     * Creates new implementation of the collapse button model.
     */
    private ButtonModel createCollapseButtonModel() {

        return new ButtonModel() {

            @Override
            public String getTooltipText() {
                return "Collapse Toolbar";
            }


            @Override
            public String getImagePath() {
                return "img/ActionCollapse.png";
            }


            @Override
            public void click() {
                // Collapses first, so listeners are notified only after the row is already hidden.
                // Here this is the collapse button model, which listeners receive.
                collapse();
                for (ToolbarExpansionStateListener listener : expansionStateListeners)
                    listener.toolbarCollapsed(this);
            }

        };

    }

    /**
     * Interface for button model. Provides data relevant for button creation.
     */
    public interface ButtonModel {
        String getImagePath();
        String getTooltipText();
        /**
         * Called when the button is clicked.
         */
        void click();
    }

    /**
     * Interface for listening to collapse and expand events of the toolbar.
     */
    public interface ToolbarExpansionStateListener {


        /**
         * The argument is the expand image's click handler.
         */
        void toolbarExpanded(ClickHandler clickHandler);


        /**
         * The argument is the collapse button's model.
         */
        void toolbarCollapsed(ButtonModel buttonModel);

    }

}
