/*
 * Builds the page header from a UiBinder template and, in the no-argument constructor, stretches
 * its banner image to almost the full window width.
 */
package com.renretro.viewer.client.index;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;

public class HeaderView extends Composite {

	interface HeaderViewUiBinder extends UiBinder<Widget, HeaderView> {
	}

	private static HeaderViewUiBinder uiBinder = GWT.create(HeaderViewUiBinder.class);

	@UiField
	Image imageBanner;

	public HeaderView() {
		initWidget(uiBinder.createAndBindUi(this));
		// The width is read once, at construction. For example, a 1280px client area gives a
		// 1257px banner, and later window resizes do not change it.
		final int bannerWidth = Window.getClientWidth() - 23;
		imageBanner.setWidth(bannerWidth + "px");
	}

	/**
	 * Binds the same template but leaves the banner unsized.
	 */
	public HeaderView(String firstName) {
		initWidget(uiBinder.createAndBindUi(this));
	}

}
