/*
 * Lays out the host's boxes by treating each one as an ArrangeNode. initNodes must run first, then
 * measureNodes and buildClusters, because optimize reads the grid side, cell size and clusters,
 * and arrange reads the clusters. optimize searches grid orderings by random restarts and swaps,
 * arrange refines positions by repeated nudges until the total cost settles, and alignToMargin
 * moves the result to a margin. Every long loop polls the CancelCheck and returns early on
 * cancellation.
 */
package com.renretro.figures.common.arrange;

import com.renretro.figures.common.boxes.Box;
import com.renretro.figures.common.drawing.util.Renderer;
import com.renretro.figures.common.root.LayoutHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Arranger {

	/**
	 * Used when callers pass null; it never reports cancellation.
	 */
	private static final CancelCheck NO_CANCEL = new CancelCheck () {
		@Override
		public boolean isCancelled() {
			return false;
		}
	};

	private final LayoutHost layoutHost;

	/**
	 * Boxes allowed to move; host boxes absent here become fixed nodes.
	 */
	private final Box[] boxes;

	/**
	 * Largest node width and height, used as the grid cell size by optimize.
	 */
	private int maxWidth;

	private int maxHeight;

	private final Renderer renderer;

	/**
	 * Cells per grid row and column, set by measureNodes.
	 */
	private int gridSide;

	/**
	 * Nodes in host-box order until optimize commits the winning grid order.
	 */
	private ArrangeNode[] nodes;

	private int centerY;

	private int centerX;

	/**
	 * Non-empty clusters, null until buildClusters runs.
	 */
	private Cluster[] clusters;
	
	public int nodeCount() {
		return nodes.length;
	}

	/**
	 * Chooses the smallest side whose square holds four cells per node, e.g. 5 nodes need 20
	 * cells, giving side 5; then records the largest width and height.
	 */
	public void measureNodes () {
		if (nodes.length==0)
			return;
		int count = 1;
		boolean done = false;
		while (true) {
			//number of cells
			int number = count*count;
			
			if (number >= 4*nodes.length)
				done=true;
			if (done)
				break;
			count++;
		}
		gridSide = count;

		maxWidth = 0;
		maxHeight = 0;

		for (ArrangeNode next : nodes) {
			int width = next.getWidth ();
			int height = next.getHeight();

			if (width>maxWidth)
				maxWidth = width;
			if (height>maxHeight)
				maxHeight = height;
		}
	}

	/**
	 * Returns after the first successful merge so the caller rescans from the start, since merging
	 * reshapes the clusters in the list.
	 */
	private static boolean mergeClusters (ArrayList<Cluster> clusters) {
		for (int i=0;i<clusters.size();i++)
			if (clusters.get(i).tryMerge(clusters))
				return true;
		return false;
	}

	private void applyPositions () {
		for (ArrangeNode next : nodes)
			next.applyPosition ();
	}

	public Arranger(LayoutHost layoutHost, Box[] boxes, Renderer renderer) {
		this.layoutHost = layoutHost;
		this.boxes = boxes;
		this.renderer = renderer;
	}

	/**
	 * Shifts all nodes so the smallest x and y land on the margin: with smallest x 130 and margin
	 * 20, shiftBy(110, …) moves it to 20. Only top-left corners count.
	 */
	public void alignToMargin (int margin) {
		if (nodes.length==0)
			return;
		int origX = nodes [0].getX ();
		int origY = nodes [0].getY ();
		for (ArrangeNode next : nodes) {
			if (next.getX ()<origX)
				origX = next.getX ();
			if (next.getY ()<origY)
				origY = next.getY ();
		}

		for (ArrangeNode next : nodes) 
			next.shiftBy (origX-margin, origY-margin);

		applyPositions();
	}

	/**
	 * Each pass recomputes the common and cluster centers, totals the node costs, then nudges each
	 * node once and pushes positions to the boxes. The loop ends when a pass lowers the cost by no
	 * more than 0.01% of the previous total; a rise makes delta negative and also ends it.
	 */
	public void arrange(CancelCheck cancel) {
		if (nodes.length==0)
			return;
		if (cancel==null)
			cancel = NO_CANCEL;

		if (cancel.isCancelled())
			return;

		double previousCost = Double.MAX_VALUE;

		// relative change in cost between passes
		double span = Double.MAX_VALUE;

		while (span > .0001) {
			if (cancel.isCancelled())
				return;

			//update center
			updateCenter();
			for (Cluster next : clusters) {
				if (cancel.isCancelled())
					return;
				next.updateCenter ();
			}

			//calculate new cost
			double cost = 0.0;
			for (ArrangeNode next : nodes) {
				if (cancel.isCancelled())
					return;
				cost += next.cost (nodes, centerX, centerY);
			}

			// calculate difference in cost
			double delta = (previousCost - cost) / previousCost;
			previousCost = cost;
			span = delta;

			for (ArrangeNode next : nodes) {
				if (cancel.isCancelled())
					return;
				next.nudge (nodes, centerX, centerY);
			}

			applyPositions ();
		}

		// Reached only on convergence; a cancelled run returns before resetting the host.
		layoutHost.reset ();
	}

	/**
	 * Average node center with integer division: x 0 and 100 with widths 20 and 40 give (100 + 30)
	 * / 2 = 65.
	 */
	private void updateCenter() {
		int totalX = 0;
		int totalY = 0;
		int totalW = 0;
		int totalH = 0;
		int len = nodes.length;
		for (int i=0;i<len;i++) {
			ArrangeNode node = nodes[i];
			totalX += node.getX();
			totalW += node.getWidth();
			totalY += node.getY();
			totalH += node.getHeight();
		}
		centerX = (totalX + totalW/2)/len;
		centerY = (totalY + totalH/2)/len;
	}

	/**
	 * Starts one cluster per linked node, merges until no cluster links to another's node, keeps
	 * only non-empty ones and points each member node at its cluster; isolated nodes get none.
	 */
	public void buildClusters() {
		ArrayList<Cluster> clusters = new ArrayList<Cluster> ();
		for (int i=0;i<nodes.length;i++)
			if (!nodes[i].isIsolated())
				clusters.add(new Cluster(nodes[i]));
		while (true)
			if (!mergeClusters(clusters))
				break;
		ArrayList<Cluster> nonEmpties = new ArrayList<Cluster>();
		for (int i=0;i<clusters.size();i++)
			if (!clusters.get(i).isEmpty())
				nonEmpties.add (clusters.get(i));
		this.clusters = new Cluster[nonEmpties.size()];
		nonEmpties.toArray(this.clusters);
		for (Cluster cluster : clusters)
			cluster.assignNodes();

	}

	/**
	 * Two Optimizers hold independent random orders of the same node objects, and the costlier one
	 * is reshuffled while reshuffles keep beating the standing best. The cheaper order is then
	 * improved by swaps and committed.
	 */
	public void optimize(CancelCheck cancel) {
		if (nodes.length==0)
			return;
		CancelCheck cancelCheck = null;
		if (cancel == null) {
			cancelCheck = NO_CANCEL;
		} else {
			cancelCheck = cancel;
		}

		final CancelCheck cancelCheck2 = cancelCheck;

		// Each Optimizer places the shared nodes whenever it computes energy, so node positions
		// reflect whichever order was scored last.
		class Optimizer {
			private final ArrangeNode[] order;

			private double energy;

			Optimizer () {
				order = new ArrangeNode [nodes.length];
				System.arraycopy (nodes, 0, order, 0, nodes.length);
				rebuild ();
			}

			double getEnergy () {
				return energy;
			}

			/**
			 * Places each node in the cell matching its index and recenters the clusters. It then sums
			 * link distance, cluster penalty and link-direction penalty.
			 */
			private void computeEnergy () {
				energy = 0;

				for (int i=0;i<order.length;i++)
					order [i].placeInGrid (i, gridSide, maxWidth, maxHeight);
				for (Cluster next : clusters)
					next.updateCenter();

				// Energy omits the overlap and center terms that cost uses.
				for (ArrangeNode next : order) {
					energy += next.neighborDistance (order);
					energy += next.clusterPenalty ();
					energy += next.proximityPenalty (order);
				}
			}
			
			/**
			 * Re-places nodes by this order, since the other Optimizer may have moved them last; a
			 * cancel returns before nodes is replaced.
			 */
			void placeAndCommit () {
				for (int i=0;i<order.length;i++) {
					if (cancelCheck2.isCancelled ())
						return;
					order [i].placeInGrid (i, gridSide, maxWidth, maxHeight);
				}
				nodes = order;
			}

			/**
			 * Shuffles by sorting on fresh random keys, then rescores.
			 */
			void rebuild () {
				for (ArrangeNode next : order) {
					if (cancelCheck2.isCancelled ())
						return;
					next.assignRandomKey ();
				}

				Arrays.sort (order);

				computeEnergy ();
			}

			/**
			 * Up to 50 passes of first-improvement swaps; isolated nodes are not tried as movers
			 * but can be swapped into place by others.
			 */
			void improve () {
				// until we have a full pass without an improvement, or get fed up
				boolean change = true;
				for (int loop=0;loop<50 && change ;loop++) {
					if (cancelCheck2.isCancelled ())
						return;
					change = false;

					for (int i=0;i<order.length;i++) {
						if (!order [i].isIsolated () && tryMove (i))
							change = true;
					}
					
					applyPositions ();
				}
			}

			/* try swapping the node at index with another element
	         * return true if the energy went down
			 */
			private boolean tryMove (int index) {
				double oldEnergy = energy;
				ArrangeNode node = order [index];

				for (int i=0;i<order.length;i++) {
					if (cancelCheck2.isCancelled ())
						return false;
					if (i == index)
						continue;

					order [index] = order [i];
					order [i] = node;

					computeEnergy ();
					if (energy < oldEnergy) {
						return true;
					}

					// Undoes the swap and restores the old energy; node positions stay at the
					// rejected layout until the next computeEnergy.
					order [i] = order [index];
					order [index] = node;
					energy = oldEnergy;
				}

				return false;
			}
		};

		Optimizer first = new Optimizer ();
		Optimizer other = new Optimizer ();

		double costA = first.getEnergy ();
		double costB = other.getEnergy ();

		double span = Double.MAX_VALUE;
		double oldCost = Double.MAX_VALUE;
		// span is the relative drop in the cheaper cost, so a reshuffle that fails to beat the
		// standing best gives 0 and ends the loop.
		while (span>0.00001) {
			if (costA > costB) {
				first.rebuild ();
				costA = first.getEnergy ();

				// calculate difference in costs
				double delta = (oldCost - costB) / oldCost;
				oldCost = costB;
				span = delta;
			} else {
				other.rebuild ();
				costB = other.getEnergy ();

				// calculate difference in costs
				double delta = (oldCost - costA) / oldCost;
				oldCost = costA;
				span = delta;
			}

			applyPositions ();

			if (cancelCheck2.isCancelled ())
				break;
		}

		// Ties favour first.
		if (costA > costB) {
			other.improve ();
			other.placeAndCommit ();
		} else {
			first.improve ();
			first.placeAndCommit ();
		}
	}

	/**
	 * Creates one node per host box, then links them only after all exist, because linkNeighbors
	 * looks up the far end of each line in the map.
	 */
	public void initNodes () {
		List<Box> list = layoutHost.getBoxes ();
		nodes = new ArrangeNode [list.size ()];

		Map<Box, ArrangeNode> nodeMap = new HashMap<Box, ArrangeNode> (
				nodes.length);

		for (int i=0;i<nodes.length;i++) {
			ArrangeNode next = new ArrangeNode (list.get (i), boxes, renderer);
			nodes [i] = next;
			nodeMap.put (list.get (i), next);
		}

		for (ArrangeNode next : nodes) {
			next.linkNeighbors (nodeMap);
		}
	}
}
