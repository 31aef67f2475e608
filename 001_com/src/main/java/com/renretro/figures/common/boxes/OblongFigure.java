package com.renretro.figures.common.boxes;

import com.renretro.figures.common.drawing.util.IScaledGraphics;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.drawing.util.Zoom;
import com.renretro.figures.common.messages.DisposeMessage;
import com.renretro.figures.common.messages.OblongFigureMessage;
import com.renretro.figures.common.messages.PaintOblongFiguresMessage;
import com.renretro.figures.common.messages.RefreshOblongLayoutMessage;
import com.renretro.figures.common.messages.RefreshSelectionCachesMessage;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.figures.common.root.OblongFigureFilter;
import com.renretro.model.common.util.Log;
import com.renretro.model.common.util.PrimitiveRGB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An OblongFigure is the basic figure element of the diagram view:
 * rectangle shaped, with a border of a given thickness.
 * <p>
 * Each OblongFigure knows how to paint itself. Layout information is
 * kept per LayoutContext.
 * <p>
 * An OblongFigure is part of a tree, with an owner parent. Its absolute
 * location is determined by walking up the tree to the root element.
 * <p>
 * Each Figure has an IFigureRoot which gives access to shared helpers
 * such as styles and text measurement.
 * <p>
 * A Figure lays out its children along its Axis, and normalizes their
 * widths or heights so that siblings line up.
 */
public abstract class OblongFigure {
	
	/**
	 * An OblongFigure can either lay out its children horizontally or vertically.
	 */
	protected enum Axis {
		/**
		 * Choosing an axis only matters for figures with more than one child. A single child is
		 * always placed at the border.
		 */
		HORIZONTAL, VERTICAL,
	}
	
	/**
	 * The layout results of a figure for one LayoutContext.
	 */
	private static class LayoutValue {
		/**
		 * Both fields stay null until the first layout pass for that context. Readers then fall
		 * back to a zero offset or zero size.
		 */
		private Size offsetFromOwner; 
		private Size size;
	}
	
	/**
	 * Groups leaf figures that share one width, the widest leaf minimum width among the members,
	 * so they line up like a table column.
	 */
	static class Column {
		private final List<OblongFigure> members;
		/**
		 * Keyed by LayoutContext and never cleared here. Members added after the first getWidth
		 * call for a context do not change that context's width.
		 */
		private final Map<LayoutContext, Double> cache;
		Column() {
			members = new ArrayList<OblongFigure>();
			cache = new HashMap<LayoutContext, Double>();
		}
		void add(final OblongFigure cell) {
			members.add(cell);
		}
		private double getWidth(final RefreshOblongLayoutMessage message) {
			Double cachedValue = cache.get(message.layoutContext);
			if(cachedValue != null) {
				return cachedValue;
			}
			double widest = 0;
			for(final OblongFigure thisMember: members) {
				// Every member must report a non-null leaf minimum size, or this dereference
				// fails.
				final double thisWidth = thisMember.getLeafMinimumSize(message).getWidth();
				if(thisWidth > widest) {
					widest = thisWidth;
				}
			}
			cache.put(message.layoutContext, widest);
			return widest;
		}
	}
	
	/**
	 * Null only for a root figure. Methods below that dereference it must be overridden or never
	 * reached on a root.
	 */
	public final OblongFigure owner;
	final public Border border;
	
	/**
	 * The axis of layout is always the inverse of the axis of sibling
	 * correlation.
	 */
	public final Axis axisOfLayout;
	/**
	 * Holds children between addChild and lockDownChildren; null when nothing is pending.
	 */
	private List<OblongFigure> childCollector;
	/**
	 * Never null: it starts as the shared empty array, so loops over children need no null check.
	 */
	private OblongFigure[] children;
	/**
	 * Cached result of determineSelectionInclusion, refreshed only by a
	 * RefreshSelectionCachesMessage.
	 */
	private boolean includedInSelection;
	private final Map<LayoutContext, LayoutValue> layoutValues;
	public final IFigureRoot figureRoot;
	private Column column;
	
	private static final OblongFigure[] EMPTY_ARRAY = new OblongFigure[0];
	
	/**
	 * Matches only ClassBox figures that have no owner.
	 */
	public static final OblongFigureFilter OUTERMOST_OWNER = new OblongFigureFilter() {

		@Override
		public boolean isIncluded(final OblongFigure figure) {
			return (figure instanceof ClassBox) && figure.owner == null;
		}
		
	};
	
	OblongFigure (final OblongFigure owner, final int borderThickness, final IFigureRoot figureRoot,
			final Axis axisOfLayout) {
		super();
		this.figureRoot = figureRoot;
		border = new Border(this, borderThickness);
		this.axisOfLayout = axisOfLayout;
		this.owner = owner;
		children = EMPTY_ARRAY;
		layoutValues = new HashMap<>();
	}
	
	// If we are the leaf level, or at least the level with the minimum measurements, return something.
	Size getLeafMinimumSize(final RefreshOblongLayoutMessage message) {
		// Null means the size is derived from the children in refreshSize. A non-null size makes
		// the figure keep exactly that size on every pass.
		return null;
	}
	
	/**
	 * Figure out the absolute top-left X,Y coordinates of the
	 * figures.
	 */
	public final Oblong getBoundingOblong(final LayoutContext layoutContext) {
		return new Oblong(getAbsoluteTopLeft(layoutContext), getSize(layoutContext));
	}

	/**
	 * Returns the laid out size, or a zero size if no layout has happened yet.
	 */
	final Size getSize(final LayoutContext layoutContext) {
		// Asking before layout creates an empty entry for the context as a side effect.
		final LayoutValue layoutValue = getLayoutValue(layoutContext);
		if(layoutValue.size == null) {
			Log.warning("asked for a size without having been laid out yet " + layoutContext + getClass().getName());
			return Size.ZERO_OFFSET;
		}
		return layoutValue.size;
	}

	Size getOffsetFromOwner(final LayoutContext layoutContext) {
		final LayoutValue layoutValue = getLayoutValue(layoutContext);
		if(layoutValue.offsetFromOwner != null) {
			return layoutValue.offsetFromOwner;
		}
		return Size.ZERO_OFFSET;
	}

	public final Position getAbsoluteTopLeft(final LayoutContext layoutContext) {
		// Sums offsets up the owner chain. For example, own offset (2,3), owner (10,20) and root
		// (0,0) give (12,23). No parent ever sets the root's offset, so it stays zero.
		Size offsetFromOwner = getOffsetFromOwner(layoutContext);
		double xResult = offsetFromOwner.getWidth();
		double yResult = offsetFromOwner.getHeight();
		OblongFigure owningFigure;
		{
			owningFigure = this.owner; 
			while(owningFigure != null) {
				offsetFromOwner = owningFigure.getOffsetFromOwner(layoutContext);
				xResult += offsetFromOwner.getWidth();
				yResult += offsetFromOwner.getHeight();
				owningFigure = owningFigure.owner;
			}
		}
		return new Position(xResult, yResult);
	}

	/**
	 * Only leaves may join a column, and owner must be non-null because it is dereferenced. A
	 * non-horizontal owner only draws a warning; the column is still set.
	 */
	final void setColumn(final Column column) {
		if(children.length != 0) {
			Log.error("A column can only be set on a leaf", 29);
			return;
		}
		if(owner.axisOfLayout != Axis.HORIZONTAL) {
			Log.warning("Figures with a column should be owned by a figure with a horizontal layout");
		}
		this.column = column;
	}
	
	private LayoutValue getLayoutValue(final LayoutContext layoutContext) {
		LayoutValue result = layoutValues.get(layoutContext);
		if(result != null) {
			return result;
		}
		result = new LayoutValue();
		layoutValues.put(layoutContext, result);
		return result;
	}
	
	/**
	 * @return true if the zoom is below 75 percent, unless the layout
	 * context forces a neutral layout, in which case it is always false.
	 */
	static boolean showingLargeTitles(final Zoom zoom, final LayoutContext layoutContext) {
		// For example, 50 percent gives true and 75 percent gives false.
		if(layoutContext.forceNeutral) {
			return false;
		}
		return zoom.getPercentageMagnification() < 75;
	}
	
	
	/**
	 * Children reach layout, painting and messages only after lockDownChildren. A wrong owner is
	 * logged, but the child is still added.
	 */
	final void addChild(final OblongFigure newChild) {
		if(newChild.owner != this) {
			Log.error("Internal Error: Figure tree parent child linkage problem", 26);
		}
		if(childCollector == null) {
			childCollector = new ArrayList<OblongFigure>();
		}
		childCollector.add(newChild);
	}
	
	final void lockDownChildren() {
		if(childCollector == null) {
			return;
		}
		// After locking, further addChild calls start a fresh collector. The next lock then
		// replaces children with only those new ones.
		children = childCollector.toArray(new OblongFigure[0]);
		childCollector = null;
	}
	
	final void removeAllChildren() {
		// Each child's whole subtree receives the DisposeMessage before the array is dropped.
		for(final OblongFigure thisChild: children) {
			thisChild.handleMessage(DisposeMessage.getInstance());
		}
		children = EMPTY_ARRAY;
	}
	
	/**
	 * Do not mutate the the list of children!
	 * @param matchedChildResult
	 */
	final public void findChildren(final OblongFigureFilter filter, final List<OblongFigure> matchedChildResult) {
		// Inclusion and recursion are decided separately, so a figure can be excluded yet still
		// searched. This figure itself is never tested.
		for(final OblongFigure candidateChild: children) {
			if(filter.isIncluded(candidateChild)) {
				matchedChildResult.add(candidateChild);
			}
			if(filter.recurseChildrenOf(candidateChild)) {
				candidateChild.findChildren(filter, matchedChildResult);
			}
		}
	}
	
	/**
	 * @param startAtSelf true to start looking at your own object.
	 * @return null if not found.
	 */
	final public OblongFigure findOwner(final OblongFigureFilter filter, final boolean startAtSelf) {
		OblongFigure thisCandidate = startAtSelf ? this : owner;
		while(thisCandidate != null) {
			if(filter.isIncluded(thisCandidate)) {
				return thisCandidate;
			}
			thisCandidate = thisCandidate.owner;
		}
		return null;
	}
	
	final public void handleMessage(final OblongFigureMessage message) {
		// A consumed message stops the whole traversal, including siblings and ancestors not yet
		// visited.
		if(message.consumed) {
			return;
		}
		// depthFirst means children are handled before this figure. A LAYOUT message needs that
		// order, since layout reads sizes set by the children's own layout.
		if(!message.depthFirst) {
			handleMessageInternal(message);
		}
		if(message.consumed) {
			return;
		}
		for(final OblongFigure child: children) {
			child.handleMessage(message);
			if(message.consumed) {
				return;
			}
		}
		if(message.depthFirst) {
			handleMessageInternal(message);
		}
	}
	
	/**
	 * Dispatches the message to the handler for its type.
	 * @param message
	 */
	void handleMessageInternal(final OblongFigureMessage message) {
		// The checks are not exclusive, so a message matching several types is handled by each.
		if(message instanceof PaintOblongFiguresMessage) {
			paintOblongFigures((PaintOblongFiguresMessage)message);
		}
		if(message instanceof RefreshSelectionCachesMessage) {
			includedInSelection = determineSelectionInclusion();
		}
		if(message instanceof RefreshOblongLayoutMessage) {
			final RefreshOblongLayoutMessage refreshOblongLayoutMessage = (RefreshOblongLayoutMessage) message;
			if(refreshOblongLayoutMessage.phase == RefreshOblongLayoutMessage.Phase.LEAF_SIZES) {
				refreshLeafSize(refreshOblongLayoutMessage);
			}
			if(refreshOblongLayoutMessage.phase == RefreshOblongLayoutMessage.Phase.LAYOUT) {
				layout(refreshOblongLayoutMessage);
			}
		}	
	}
	
	/**
	 * Children are tried first, so the innermost ClassBox under the position wins. Among
	 * overlapping siblings, the earlier child wins. Any part of a child outside this figure's
	 * bounds is never found.
	 */
	final ClassBox getClassBoxAtLocation(final Position position, final LayoutContext layoutContext) {		
		final Oblong modelOblong = getBoundingOblong(layoutContext);
		if(!modelOblong.contains(position)) {
			return null;
		}
		for(final OblongFigure thisChild: children) {
			final ClassBox foundElement = thisChild.getClassBoxAtLocation(position, layoutContext);
			if(foundElement != null) {
				return foundElement;
			}
		}
		if(this instanceof ClassBox) {
			return (ClassBox)this;
		}
		return null;
	}
	
	/**
	 * This base version never returns itself; only an override can produce a result.
	 */
	ElementBox getDiagramElementAtLocation(final Position position, final LayoutContext layoutContext) {
		final Oblong modelOblong = getBoundingOblong(layoutContext);
		if(!modelOblong.contains(position)) {
			return null;
		}
		for(final OblongFigure thisChild: children) {
			final ElementBox foundElement = thisChild.getDiagramElementAtLocation(position, layoutContext);
			if(foundElement != null) {
				return foundElement;
			}
		}
		return null;
	}
	
	/**
	 * Returns the innermost figure containing the position, or this when no child does.
	 */
	final OblongFigure getOblongFigureAtLocation(final Position position, final LayoutContext layoutContext) {		
		final Oblong modelOblong = getBoundingOblong(layoutContext);
		if(!modelOblong.contains(position)) {
			return null;
		}
		for(final OblongFigure thisChild: children) {
			final OblongFigure foundFigure = thisChild.getOblongFigureAtLocation(position, layoutContext);
			if(foundFigure != null) {
				return foundFigure;
			}
		}
		return this;
	}
	
	/**
	 * @return true if this figure should be treated as part of the selection.
	 * By default the owner decides.
	 */
	boolean determineSelectionInclusion() {
		// A root figure must override this, since owner is null there.
		return owner.determineSelectionInclusion();
	}

	public final boolean isIncludedInSelection() {
		return includedInSelection;
	}
	
	final boolean overlaps(final OblongFigure otherOblongFigure, final LayoutContext layoutContext) {
		// A figure never overlaps itself, even though its oblong trivially intersects its own.
		if(otherOblongFigure == this) {
			return false;
		}
		return getBoundingOblong(layoutContext).intersects(otherOblongFigure.getBoundingOblong(layoutContext));
	}
	
	void removeConnectedClasses(final List<ClassBox> runnerList) {
		for(final OblongFigure thisChild: children) {
			thisChild.removeConnectedClasses(runnerList);
		}
	}
	
	// Painted after the background and border of this figure.
	void paintOblongForeground(final PaintOblongFiguresMessage message) {
	}

	PrimitiveRGB getBackgroundColor() {
		return null;
	}
	
	PrimitiveRGB getBorderColor() {
		return null;
	}
	
	/********** Implementation of messages to descendents **********/
	
	private void layout(final RefreshOblongLayoutMessage message) {
		// A column member only widens its leaf size to the column width and skips the rest. Its
		// size must already have been set by the LEAF_SIZES phase.
		if(column != null) {
			final double columnWidth = column.getWidth(message);
			final LayoutValue layoutValue = getLayoutValue(message.layoutContext);
			layoutValue.size = layoutValue.size.applyMinimumWidth(columnWidth);
			return;
		}
		
		// Very specifically, if this is vertical, because our children are horizontal,
		// we have to homogenize their child widths.
		if(axisOfLayout == Axis.VERTICAL && children.length > 1) {
			double widest = 0;
			for(final OblongFigure child: children) {
				final double thisWidth = child.getSize(message.layoutContext).getWidth();
				if(thisWidth > widest) {
					widest = thisWidth;
				}
			}
			for(final OblongFigure child: children) {
				child.normalizeSiblingHeightOrWidth(message.layoutContext, axisOfLayout, widest);
			}
		}
		// And if we are horizontal, we have the mirror image problem.
		if(axisOfLayout == Axis.HORIZONTAL && children.length > 1) {
			double tallest = 0;
			for(final OblongFigure child: children) {
				final double thisHeight = child.getSize(message.layoutContext).getHeight();
				if(thisHeight > tallest) {
					tallest = thisHeight;
				}
			}
			for(final OblongFigure child: children) {
				child.normalizeSiblingHeightOrWidth(message.layoutContext, axisOfLayout, tallest);
			}
		}
		refreshChildOffsets(message.zoom, message.layoutContext);
		refreshSize(message);
		// Only roots add to the context bounds, since a root's oblong already covers its whole
		// subtree.
		if(owner == null) {
			message.layoutContext.addToBounds(getBoundingOblong(message.layoutContext));
		}
	}
	
	/**
	 * Widens this figure to at least the given width when the owner is laid out
	 * vertically, or heightens it to at least the given height when horizontally.
	 * @param axis the owner's axis of layout.
	 */
	private void normalizeSiblingHeightOrWidth(final LayoutContext layoutContext, final Axis axis, final double dimension) {
		// Sizes only grow here; a child that is already larger keeps its size.
		if(axis == Axis.VERTICAL) {
			final LayoutValue layoutValue = getLayoutValue(layoutContext);
			layoutValue.size = getSize(layoutContext).applyMinimumWidth(dimension);
		}
		if(axis == Axis.HORIZONTAL) {
			final LayoutValue layoutValue = getLayoutValue(layoutContext);
			layoutValue.size = getSize(layoutContext).applyMinimumHeight(dimension);
		}
	}
	
	/**
	 * Sets the offsets of the children inside this figure's border. A single
	 * child sits at the border; multiple children are placed one after the
	 * other along the axis of layout.
	 */
	private void refreshChildOffsets(final Zoom zoom, final LayoutContext layoutContext) {
		// Example: border 2, vertical axis, child heights 10 and 15 give offsets (2,2) and (2,12).
		if(children.length == 0) {
			return;
		}
		
		if(children.length == 1) {
			final LayoutValue child1LayoutValue = children[0].getLayoutValue(layoutContext);
			child1LayoutValue.offsetFromOwner = new Size(border.thickness, border.thickness);
			return;
		}
		// now handle the case where there are multiple children: we must layout children in this block.
		else {
			if(axisOfLayout == Axis.VERTICAL) {
				double accumulation = border.thickness;
				for(final OblongFigure child: children) {
					final LayoutValue childLayoutValue = child.getLayoutValue(layoutContext);
					childLayoutValue.offsetFromOwner = new Size(border.thickness, accumulation);
					accumulation += child.getSize(layoutContext).getHeight();
				}
			}
			else if(axisOfLayout == Axis.HORIZONTAL) {
				double accumulation = border.thickness;
				for(final OblongFigure child: children) {
					final LayoutValue childLayoutValue = child.getLayoutValue(layoutContext);
					childLayoutValue.offsetFromOwner = new Size(accumulation, border.thickness);
					if(child.getSize(layoutContext) != null) {
						accumulation += child.getSize(layoutContext).getWidth();
					}
				}
			}
			else {
				Log.error("multiple children without axis", 27);
			}
		}
	}
	
	private void refreshSize(final RefreshOblongLayoutMessage message) {
		final LayoutValue layoutValue = getLayoutValue(message.layoutContext);
		// Recomputed from scratch on each pass, so growth from an earlier pass does not
		// accumulate.
		layoutValue.size = getLeafMinimumSize(message);
		if(layoutValue.size != null) {
			// A figure that reports its own minimum size keeps that size.
			return;
		}
		// Horizontally, widths add up and the tallest child sets the height. For example, 30x10
		// and 40x12 give 70x12, which is passed to getFullSize.
		if(axisOfLayout == Axis.HORIZONTAL) {
			double tallest = 0;
			double accumulatedWidth = 0;
			for(final OblongFigure element: children) {
				final Size thisSize = element.getSize(message.layoutContext);
				accumulatedWidth += thisSize.getWidth();
				if(thisSize.getHeight() > tallest) {
					tallest = thisSize.getHeight();
				}
			}
			layoutValue.size = border.getFullSize(accumulatedWidth, tallest);
		}
		else if(axisOfLayout == Axis.VERTICAL) {
			double widest = 0;
			double accumulatedHeight = 0;
			for(final OblongFigure element: children) {
				final Size thisSize = element.getSize(message.layoutContext);
				accumulatedHeight += thisSize.getHeight();
				if(thisSize.getWidth() > widest) {
					widest = thisSize.getWidth();
				}
			}
			layoutValue.size = border.getFullSize(widest, accumulatedHeight);
		}
		else {
			// Also reached by a figure with no axis and no leaf size, even when it has no
			// children.
			Log.error("Wasn't expecting a figure with no layout to have children", 28);
		}
	}
	
	private void refreshLeafSize(final RefreshOblongLayoutMessage message) {
		// Only leaves get a size in this phase; owners are sized in the LAYOUT phase.
		if(children.length != 0) {
			return;
		}
		final LayoutValue layoutValue = getLayoutValue(message.layoutContext);
		layoutValue.size = getLeafMinimumSize(message);
	}
	
	private void paintOblongFigures(final PaintOblongFiguresMessage message) {
		if(!isVisibleAtZoom(message.scaledGraphics.getZoom())) {
			return;
		}
		if(!getBoundingOblong(message.layoutContext).intersects(message.scaledGraphics.getClip())) {
			return;
		}
		// A selection-only pass paints just the selected figures, using the flag cached by the
		// last RefreshSelectionCachesMessage.
		boolean paintThis = !message.selectionRequired; // we paint this if this is not a requires-selected message.
		if(message.selectionRequired) {
			// we paint this message if we are selected
			paintThis = includedInSelection;
		}
		if(!paintThis) {
			return;
		}
		final PrimitiveRGB backgroundColor = getBackgroundColor();
		if(backgroundColor != null) {
			// Selection-only passes paint opaque; normal passes use 204 of 255, about 80 percent.
			final int alpha = message.selectionRequired ? IScaledGraphics.ALPHA_MAX : 204;
			double augment = 0;
			// The class title background overlaps a little bit past
			// the normal bounds.
			if(this instanceof ClassTitleBar) {
				augment = 1;
			}
			message.scaledGraphics.fill(getBoundingOblong(message.layoutContext).augmented(augment), backgroundColor, alpha);
		}
		// Order matters: background, then border, then foreground, each drawn over the previous
		// one.
		border.paint(message);
		paintOblongForeground(message);
	}
	
	/**
	 * An override can hide a figure at some zooms, but its children are still visited and judged
	 * on their own.
	 */
	boolean isVisibleAtZoom(final Zoom zoom) {
		return true;
	}
	
}
