package com.renretro.figures.common.route;

import com.renretro.figures.common.boxes.MemberBox;
import com.renretro.figures.common.boxes.TypeBox2;
import com.renretro.figures.common.drawing.util.Session;
import com.renretro.figures.common.lines.Connection;
import com.renretro.figures.common.root.DiagramContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** update a diagram with routed edges */
public class EdgeRouter {

	private final DiagramContext context;
	private final Map<MemberBox, RouteNode> nodeStates;
	private final List<RouteOptimizer> routes;
	private final Session viewport;

	// reverses the alternating character XOR of the string constants, starting at the last character
	public static String decode(String scrambled) {
		int length = scrambled.length();
		char[] chars = new char[length];
		int i = length - 1;
		while (i >= 0) {
			chars[i] = (char) (scrambled.charAt(i) ^ 22);
			i--;
			if (i < 0)
				break;
			chars[i] = (char) (scrambled.charAt(i) ^ 54);
			i--;
		}
		return new String(chars);
	}

	/**
	 * creates a router without nodes or routes
	 */
	public EdgeRouter(DiagramContext context, Session viewport) {
		this.context = context;
		this.viewport = viewport;
		this.nodeStates = new HashMap<MemberBox, RouteNode>();
		this.routes = new ArrayList<RouteOptimizer>();
	}

	/** reset and re-render all edges */
	public void routeAll() {
		nodeStates.clear();
		routes.clear();
		// create all nodes
		for (TypeBox2 box : context.getBoxes()) {
			nodeStates.put(box, new RouteNode(box, viewport, null, null));
		}

		// create all routes
		for (Connection line : context.getLines()) {
			addRoute(line);
		}

		// sort the routes by length
		Collections.sort(routes, new Comparator<RouteOptimizer>() {

			@Override
			public int compare(RouteOptimizer o1, RouteOptimizer o2) {
				// sort from shortest to longest
				double delta = o1.getLength() - o2.getLength();

				if (delta > 0)
					return 1;
				else if (delta < 0)
					return -1;
				else
					return 0;
			}
		});

		// route the shortest connections first
		for (RouteOptimizer nextRoute : routes) {
			nextRoute.route(Collections.unmodifiableCollection(nodeStates.values()));
		}
	}

	/** return the route node of a box, found through its root type box */
	private RouteNode stateOf(MemberBox box) {
		return nodeStates.get(box.ownerIn(TypeBox2.ROOT, true)).findNode(box);
	}

	/** create the route optimizer for a connection between the nodes of its ends */
	private void addRoute(Connection line) {
		RouteNode sourceNode = stateOf(line.getSource());
		RouteNode targetNode = stateOf(line.getTarget());

		routes.add(new RouteOptimizer(line, sourceNode, targetNode, viewport));
	}
}
