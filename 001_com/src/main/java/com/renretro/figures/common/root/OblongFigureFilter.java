package com.renretro.figures.common.root;

import com.renretro.figures.common.boxes.OblongFigure;

public abstract class OblongFigureFilter {

	abstract
	public boolean isIncluded(OblongFigure f);	
	
	/**
	 * Override to cut the tree search at a certain node.
	 * For a tree
	 *    1
	 *   / \
	 *  2   3
	 *   \
	 *    4
	 * starting from the root,
	 * "return f.getContainer() != removeMe"
	 * for removeMe=2 yields {1,3}
	 * 
	 */
	public boolean recurseChildrenOf(OblongFigure node) {
		// By default nothing is cut, so the whole tree is searched.
		return true;
	}

}
