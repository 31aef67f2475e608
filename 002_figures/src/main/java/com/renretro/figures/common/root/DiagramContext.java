/*
 * Diagram-wide operations that overlays and routing rely on. It covers box and connection lookup,
 * selection, overlay display, style resolution, and two coordinate objects: a Viewport layout and
 * a Session. BoxLabelOverlay maps bounds through getLayout, ClampedOverlay draws in the
 * getViewport session, and EdgeRouter builds its route nodes from getBoxes and its routes from
 * getLines.
 */
package com.renretro.figures.common.root;

import com.renretro.figures.common.boxes.Box;
import com.renretro.figures.common.boxes.TypeBox2;
import com.renretro.figures.common.drawing.util.Bounds;
import com.renretro.figures.common.drawing.util.Canvas;
import com.renretro.figures.common.drawing.util.Point;
import com.renretro.figures.common.drawing.util.Session;
import com.renretro.figures.common.drawing.util.Vector;
import com.renretro.figures.common.drawing.util.Viewport;
import com.renretro.figures.common.lines.Connection;
import com.renretro.figures.common.overlay.Overlay;
import com.renretro.figures.common.selection.Selection;
import com.renretro.figures.common.util.Callback;
import com.renretro.filters.common.registry.DisplayStyleRegistry;
import com.renretro.model.common.members.IModelMember;

import java.util.List;
import java.util.Set;

public interface DiagramContext extends Canvas {

	

	/**
	 * Returns the boxes the given filter selects; a BoxFilter carries both an accepts and a
	 * matches test.
	 */
	public abstract List<Box> findBoxes(BoxFilter filter);

	int getBoxCount();

	abstract void setBounds(Bounds bounds);

	abstract Set<Connection> getLines();

	abstract String getTitle();

	abstract Callback getBoxFigure(TypeBox2 box);

	abstract boolean isReadOnly();

	abstract void reset();

	abstract DisplayStyleResolver getDisplayStyleResolver();

	abstract void hide(IModelMember peer);

	/**
	 * ClampedOverlay passes null and a delay of 0 here when a click lands outside its box.
	 */
	abstract void showOverlay(Overlay popup, long delay);

	List<TypeBox2> getBoxes();

	Selection getSelectionState();

	void addBounds(Bounds bounds);

	void addPoint(Point mutableLocation);

	long getTimestamp();

	Overlay getOverlay();

	boolean isReady();

	void setSelection(Selection selection);

	boolean isDirty();

	DisplayStyleRegistry getStyleRegistry();

	Viewport getLayout();

	Vector getStyle(IModelMember source);

	/**
	 * Returns a Session, not a Viewport; ClampedOverlay keeps this one object for its whole
	 * lifetime and reuses it across draws.
	 */
	Session getViewport();

	String getLabel();

	String resolve(String string);

}
