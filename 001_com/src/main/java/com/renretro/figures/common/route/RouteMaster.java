package com.renretro.figures.common.route;

import com.renretro.figures.common.boxes.ClassBox;
import com.renretro.figures.common.boxes.ElementBox;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.lines.Association;
import com.renretro.figures.common.root.IFigureRoot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The First class to call in this package. The RouteMaster will setup and drive
 * the Route processing.
 */
public class RouteMaster {

	private final IFigureRoot figureRoot;
	private final LayoutContext layoutContext; 
	private final Map<ElementBox, Box>boxMap;
	private final List<Route>routes;
	
	// --------------------------------  INTERFACE  -------------------------------------
	
	/**
	 * 
	 * @param figureRoot
	 *            The entire diagram.
	 * @param layoutContext The arrangement of the root container.
	 */
	public RouteMaster(IFigureRoot figureRoot, LayoutContext layoutContext) {
		this.figureRoot = figureRoot;
		this.layoutContext = layoutContext;
		boxMap = new HashMap<ElementBox, Box>();
		routes = new ArrayList<Route>();
	}

	/**
	 * Sets up a route for every association in the diagram and optimizes
	 * them, shortest first, so that the lines avoid the boxes.
	 */
	public void plan() {
		// Boxes must exist before routes, since getBox looks them up in boxMap.
		for(ClassBox classBox: figureRoot.getTopLevelClassBoxes()){
			boxMap.put(classBox, new Box(classBox, layoutContext,null, null));
		}
		
		for (Association association: figureRoot.findAssociations()) {
			setupAssociation(association);
		}
		// Sorts shortest first, measured on the initial stub routes. Earlier routes claim box
		// corners first and so get the smaller pinch offsets.
		Collections.sort(routes, new Comparator<Route>(){
			@Override
			public int compare(Route routeOne, Route routeTwo){
				double difference = routeOne.getLength()-routeTwo.getLength();
				if(difference > 0) return 1; //routeOne > routeTwo
				if(difference < 0) return -1; //routeOne < routeTwo
				return 0;
			}
		});
		
		// Routes can read but not add or remove boxes. The boxes themselves still change as pinch
		// corners are counted.
		Collection<Box>allBoxes = Collections.unmodifiableCollection(boxMap.values());
		for(Route route: routes) {
			route.optimize(allBoxes);
		}
	}

	//---------------------------  PRIVATE  ------------------------------
	
	private void setupAssociation(Association association){
		Box tailBox = getBox(association.getOwner());
		Box headBox = getBox(association.getRemoteElementBox());
		routes.add(new Route(association, tailBox, headBox, layoutContext));
	}
	
	private Box getBox(ElementBox elementBox){
		// Only top-level class boxes are keys, so an element is found through its outermost
		// ClassBox owner. That owner must be registered here, or topLevelBox is null.
		Box topLevelBox = boxMap.get(elementBox.findOwner(ClassBox.OUTERMOST_OWNER, true));
		return topLevelBox.getBox(elementBox);
	}
}
