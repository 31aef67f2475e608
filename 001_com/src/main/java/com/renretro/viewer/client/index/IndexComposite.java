/*
 * Shows a filterable, paged grid of diagram thumbnails fetched over GWT RPC. The constructor asks
 * for type-name suggestions, and their callback creates the suggestion box, lays out the controls
 * and sends the first index request. Each filter key-up, checkbox toggle or "load more" click
 * calls getIndexData, which tags its request with a counter so that only the newest answer
 * rebuilds the grid. Clicking a thumbnail records the window scroll position, which the two
 * getters expose, then clears the body container and navigates by pushing a history token.
 */
package com.renretro.viewer.client.index;

import com.renretro.model.common.util.Log;
import com.renretro.viewer.shared.DiagramStemNames;
import com.renretro.viewer.shared.IndexData;
import com.renretro.viewer.shared.IndexDataSet;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MultiWordSuggestOracle;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SuggestBox;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Index page with filter controls above a grid of diagram stamps. The controls appear only after
 * the suggestions request answers, because layout waits for it.
 */
public class IndexComposite extends Composite {
	
	/**
	 * There is one button instance. Each grid rebuild moves it into a fresh row at the end of the
	 * thumbnails.
	 */
	private final Button loadMoreResultsButton = new Button("load more results");
	/**
	 * All five checkboxes start checked. Their values are sent as the relationship flags of every
	 * index request.
	 */
	private final CheckBox byPackageCheckBox = new CheckBox("by package");
	private final CheckBox byInheritanceCheckBox = new CheckBox("by inheritance");
	private final CheckBox byCompositionCheckBox = new CheckBox("by composition");
	private final CheckBox byDependencyCheckBox = new CheckBox("by dependency");
	private final CheckBox byMethodCallCheckBox = new CheckBox("by method call");
	private final VerticalPanel mainVerticalPanel = new VerticalPanel();
	private final FlowPanel imagesFlowPanel = new FlowPanel();
	private final VerticalPanel imagesVerticalPanel;
	private final IndexServiceAsync indexService = GWT.create(IndexService.class);
	/**
	 * This stays null until the suggestions callback runs. layout, setHandlers and getIndexData
	 * all dereference it, so they must run only after that callback.
	 */
	private SuggestBox suggestionBox;
	private final MultiWordSuggestOracle oracle = new MultiWordSuggestOracle();
	/**
	 * Every request starts at 0. finish grows by resultsPerPage on each "load more",
	 * e.g. 50, 100, 150.
	 */
	private final int start = 0; 
	private int finish = 50;//change for pagination of results
	private final int resultsPerPage = 50;
	/**
	 * Set when a thumbnail is clicked, and zero until then.
	 */
	private int scrollPositionTop = 0;
	private int scrollPositionLeft = 0;
	/** Counts the index requests, so that only the answer to the latest one is shown. */
	private int indexRequestCount = 0;
	private final HorizontalPanel controlsHorizontalPanel = new HorizontalPanel();
	
	public IndexComposite() {
		
		
		// The header is added first so that it sits above the controls and grid that layout adds
		// later.
		mainVerticalPanel.add(new HeaderView());
		//default value checked for all relationship filters
		byPackageCheckBox.setValue(true);
		byInheritanceCheckBox.setValue(true);
		byCompositionCheckBox.setValue(true);
		byDependencyCheckBox.setValue(true);
		byMethodCallCheckBox.setValue(true);
		initWidget(mainVerticalPanel);
		mainVerticalPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_CENTER);
		// The RPC answers asynchronously, so its callback runs after the constructor has created
		// imagesVerticalPanel below, which layout then adds to the page.
		getSuggestions();
		imagesVerticalPanel = new VerticalPanel();
		imagesVerticalPanel.add(imagesFlowPanel);
		// Uses the same width rule as the header banner, so a 1280px window gives a 1257px grid
		// that lines up with the banner.
		final int bannerWidth = Window.getClientWidth() - 23;
		imagesVerticalPanel.setWidth(bannerWidth + "px");
		imagesVerticalPanel.setHorizontalAlignment(HorizontalPanel.ALIGN_CENTER);
		imagesFlowPanel.setStyleName("center");
		// Stays disabled until an index response reports that more results exist.
		loadMoreResultsButton.setEnabled(false);
		loadMoreResultsButton.setWidth("150px");
	}

	
	
	
	/**
	 * Called only from the constructor. Because layout is reached only through here, the controls
	 * and their handlers are attached once.
	 */
	private void getSuggestions() {

		// On failure this logs, then lays out the controls, with no suggestions, and requests the
		// index data.
		indexService.getAllSuggestions(new AsyncCallback<List<String>>() {

			// Failed
			public void onFailure(final Throwable exception) {
				Log.error(exception, "while getting type filter suggestions", 232);
				// Reusing onSuccess with an empty list keeps the page working: the box still
				// appears with "*" and the first index request still goes out.
				onSuccess(new ArrayList<String>());
			}

			// Success
			public void onSuccess(final List<String> result) {
				// Each suggestion goes into the oracle, which the box queries as the user types.
				for (int i = 0; i < result.size(); i++) {
					oracle.add(result.get(i));
				}
				suggestionBox = new SuggestBox(oracle);
				suggestionBox.setText("*");// show all suggestions at the
												// begining
				layout(mainVerticalPanel);
				getIndexData();
			}

		});
	}


	
	
	/**
	 * Sends the current box text, the five checkbox states and the range from start to finish, for
	 * example 0 to 100 after one "load more" click.
	 */
	private void getIndexData() {
		// Captures the incremented count. Any later call bumps the field, which makes this
		// callback's answer stale.
		final int request = ++indexRequestCount;
		indexService.getIndexData(suggestionBox.getText(), byPackageCheckBox.getValue(), byInheritanceCheckBox.getValue(), byCompositionCheckBox.getValue(), byDependencyCheckBox.getValue(), byMethodCallCheckBox.getValue(), start, finish, new AsyncCallback<IndexDataSet>() {

			// Failed
			public void onFailure(final Throwable exception) {
				// Any failed request, even a superseded one, logs and alerts, and the grid keeps
				// its previous contents.
				Log.error(exception, "while getting index data", 233);
				Window.alert("getIndexData failed" + exception.getMessage());
			}

			// Success
			public void onSuccess(final IndexDataSet indexDataSet) {
				// An answer to an earlier request than the latest is dropped. Each response
				// replaces the whole grid. "Load more" refetches from 0 rather than appending.
				if (request != indexRequestCount) return;
				imagesFlowPanel.clear();
				//enable load more button if there are more indexes
				if(indexDataSet.hasMore()){
					loadMoreResultsButton.setEnabled(true);					
				}else{
					loadMoreResultsButton.setEnabled(false);
				}
				for (final IndexData indexData : indexDataSet.getResults()) {
					final Image image = new Image(indexData.stampImageURL);
					// Placeholder text, kept hidden by the invisible style until a hover replaces
					// it.
					final Label label = new Label("dummy");
					image.setSize("200px", "200px");
					label.setStyleName("invisibleImageLabel");
					label.setWordWrap(false);
					VerticalPanel stampPanel = new VerticalPanel();
					stampPanel.setVerticalAlignment(HasVerticalAlignment.ALIGN_BOTTOM);
					stampPanel.add(image);
					stampPanel.add(label);
					image.addMouseOverHandler(new MouseOverHandler() {
						public void onMouseOver(final MouseOverEvent event) {
							// Caps the text at 30 characters. A 45-character description shows
							// characters 0 to 29, and a 20-character one shows in full.
							label.setText(indexData.description.length() <= 30 ? indexData.description : indexData.description.substring(0, 30));
							label.setStyleName("imageLabel");

						}
					});
					image.addMouseOutHandler(new MouseOutHandler() {
						public void onMouseOut(final MouseOutEvent event) {
							label.setStyleName("invisibleImageLabel");
						}
					});

					image.addClickHandler(new ClickHandler() {
						public void onClick(final ClickEvent event) {
							// save the current index view scrolling positions
							scrollPositionTop = Window.getScrollTop();
							scrollPositionLeft = Window.getScrollLeft();
							RootPanel.get("bodyContainer").clear();
							// Navigation goes through the history token, built from the stem
							// prefix followed by the diagram identifier.
							History.newItem(DiagramStemNames.STEM_IDENTIFIER + indexData.diagramIdentifier);
						}
					});
					stampPanel.addStyleName("imageStyle");
					stampPanel.addStyleName("paddedFlowPanel");

					imagesFlowPanel.add(stampPanel);
				}
				// The row is rebuilt each time because clear() removed the previous one along with
				// the old stamps.
				HorizontalPanel hpnlBtn = new HorizontalPanel();
				hpnlBtn.setWidth("100%");
				hpnlBtn.setHorizontalAlignment(HorizontalPanel.ALIGN_CENTER);
				hpnlBtn.add(loadMoreResultsButton);
				loadMoreResultsButton.setStyleName("nextLine");
				imagesFlowPanel.add(hpnlBtn);
				RootPanel.get("main").setStyleName("main");
			}

		});
	}

	
	/**
	 * Runs once, from the suggestions callback, because it places suggestionBox, which exists only
	 * from then on. It adds the controls and then the grid panel below the header.
	 */
	private void layout(VerticalPanel vpnl_Main) {
		FlexTable flexWildCard = new FlexTable();
		VerticalPanel checkBoxesVerticalPanel = new VerticalPanel();
		flexWildCard.setWidget(0, 0, new Label("Show only class diagrams containing classes named: (use * for wildcard)"));
		flexWildCard.setWidget(0, 1, suggestionBox);
		suggestionBox.setWidth("200px");
		checkBoxesVerticalPanel.setWidth("200px");
		checkBoxesVerticalPanel.add(byPackageCheckBox);
		checkBoxesVerticalPanel.add(byInheritanceCheckBox);
		checkBoxesVerticalPanel.add(byCompositionCheckBox);
		checkBoxesVerticalPanel.add(byDependencyCheckBox);
		checkBoxesVerticalPanel.add(byMethodCallCheckBox);
		controlsHorizontalPanel.add(checkBoxesVerticalPanel);
		controlsHorizontalPanel.add(flexWildCard);
		controlsHorizontalPanel.setHeight("50px");
		vpnl_Main.add(controlsHorizontalPanel);
		vpnl_Main.add(imagesVerticalPanel);
		// Handlers are attached here rather than in the constructor because the key-up handler
		// needs suggestionBox.
		setHandlers();
	}

	/**
	 * Each toggle and each key-up fires a fresh request. Typing a word sends one request per key,
	 * and only the last answer is drawn.
	 */
	private void setHandlers() {
		byCompositionCheckBox.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				getIndexData();
			}

		});
		byDependencyCheckBox.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				getIndexData();
			}

		});
		byMethodCallCheckBox.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				getIndexData();
			}

		});
		byPackageCheckBox.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				getIndexData();
			}

		});
		byInheritanceCheckBox.addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			@Override
			public void onValueChange(ValueChangeEvent<Boolean> event) {
				getIndexData();
			}

		});

		
		suggestionBox.addKeyUpHandler(new KeyUpHandler() {

			@Override
			public void onKeyUp(KeyUpEvent event) {
				getIndexData();

			}

		});

		loadMoreResultsButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// finish is not reset when filters change, so after two clicks every later request
				// asks for 0 to 150.
				finish = finish + resultsPerPage;
				getIndexData();
			}

		});
	}

	public int getScrollPositionTop() {
		return scrollPositionTop;
	}

	public int getScrollPositionLeft() {
		return scrollPositionLeft;
	}
}
