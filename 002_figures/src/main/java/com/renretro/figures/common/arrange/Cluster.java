/*
 * Groups linked nodes into clusters by repeated merging and computes each cluster's average
 * center, read directly by ArrangeNode.clusterPenalty.
 */
package com.renretro.figures.common.arrange;

import java.util.ArrayList;

class Cluster {
	int centerX;
	int centerY;
	
	private final ArrayList<ArrangeNode> nodes = new ArrayList<ArrangeNode> (); 

	boolean tryMerge(ArrayList<Cluster> clusters) {
		for (int i=0;i<nodes.size();i++)
			if (tryMergeWith(nodes.get(i),clusters))
				return true;
		return false;
	}

	/**
	 * Average member center, same formula as Arranger; needs at least one member, or len 0 divides
	 * by zero.
	 */
	void updateCenter() {
		int totalX = 0;
		int totalY = 0;
		int totalW = 0;
		int totalH = 0;
		int len = nodes.size();
		for (int i=0;i<len;i++) {
			ArrangeNode node = nodes.get(i);
			totalX += node.getX();
			totalW += node.getWidth();
			totalY += node.getY();
			totalH += node.getHeight();
		}
		centerX = (totalX + totalW/2)/len;
		centerY = (totalY + totalH/2)/len;
	}
	
	/**
	 * Absorbs the first other cluster having a member that links to node, leaving that cluster
	 * empty in the list.
	 */
	private boolean tryMergeWith(ArrangeNode node, ArrayList<Cluster> clusters) {
		for (int i=0;i<clusters.size();i++) {
			Cluster other = clusters.get(i);
			if (other!=this && other.hasLinkTo(node)) {
				nodes.addAll(other.nodes);
				other.nodes.clear();
				return true;
			}
		}
		return false;
	}

	Cluster(ArrangeNode node) {
		nodes.add(node);
	}

	public boolean isEmpty() {
		return nodes.isEmpty();
	}

	void assignNodes() {
		for (int i=0;i<nodes.size();i++)
			nodes.get(i).setCluster(this);
	}
	
	private boolean hasLinkTo(ArrangeNode node) {
		for (int i=0;i<nodes.size();i++) {
			ArrangeNode other = nodes.get(i);
			if (other.hasNeighbor(node))
				return true;
		}
		return false;
	}

}
