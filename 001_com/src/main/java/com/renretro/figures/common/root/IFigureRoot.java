/*
 * Declares what a diagram's figures can ask of their root: the current overlay, zoom and
 * selection, the style helper and display style registry, searches over the figure tree and its
 * associations, and view options such as member order, UML mode and hiding internal call or method
 * lines. Because it extends IStringMeasurer, every implementation must also measure text for
 * layout.
 */
package com.renretro.figures.common.root;

import com.renretro.figures.common.boxes.ClassBox;
import com.renretro.figures.common.boxes.OblongFigure;
import com.renretro.figures.common.drawing.util.IStringMeasurer;
import com.renretro.figures.common.drawing.util.LayoutContext;
import com.renretro.figures.common.drawing.util.Oblong;
import com.renretro.figures.common.drawing.util.Position;
import com.renretro.figures.common.drawing.util.Size;
import com.renretro.figures.common.drawing.util.Zoom;
import com.renretro.figures.common.lines.Association;
import com.renretro.figures.common.overlay.Overlay;
import com.renretro.figures.common.selection.DiagramSelection;
import com.renretro.figures.common.util.IDraggedClassDelegate;
import com.renretro.filters.common.registry.DisplayStyleRegistry;
import com.renretro.model.common.members.IModelMember;

import java.util.List;
import java.util.Set;

public interface IFigureRoot extends IStringMeasurer {

	Overlay getOverlay();

	StyleHelper getStyleHelper();

	Zoom getCurrentZoom();

	Size measureDecoratedImage(IModelMember modelElement);

	String getFindText();

	int getOverlayThreshold();

	long getLastRefresh();

	IDraggedClassDelegate createDraggedClassDelegate(ClassBox box);

	DisplayStyleRegistry getDisplayStyleRegistry();

	DiagramSelection getSelection();

	void zoomTo(Position absoluteTopLeft);

	void doubleClickedOn(IModelMember selectedMember);

	void setSelection(DiagramSelection diagramSelection);

	void setOverlay(Overlay overlay, long delay);

	void zoomToShow(Oblong absoluteBounds);

	void scrollToVisible(Oblong figureRect);

	LayoutContext getOverlayLayoutContext();

	/**
	 * The filter decides which figures are returned, and through recurseChildrenOf it also decides
	 * below which nodes the search stops descending, so one filter can prune whole subtrees.
	 */
	List<OblongFigure> findOblongFigures(OblongFigureFilter treeClosureFilter);

	Set<Association> findAssociations();

	List<ClassBox> getTopLevelClassBoxes();
	
	String getMemberOrder();

	boolean isUML();

	boolean hideInternalCallLines();

	boolean hideInternalMethodLines();

	/**
	 * Settings are looked up by a plain string key and returned as text, so callers must parse any
	 * typed value themselves.
	 */
	String getProperty(String key);

	void paintAutoArrangeProgress();

}
