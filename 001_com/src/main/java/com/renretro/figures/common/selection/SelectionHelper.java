/*
 * Builds DiagramSelection objects from class boxes, element boxes or model types, and maps a
 * selection back to the boxes on a figure root that show it. A box without an owner is treated as
 * a class box and gives a type selection, while any other box gives a member selection.
 * createBestSelection picks a shape for an arbitrary set of types, turning a mix of inner and
 * outer types into a list of outermost types.
 */
package com.renretro.figures.common.selection;

import com.renretro.figures.common.boxes.ClassBox;
import com.renretro.figures.common.boxes.ElementBox;
import com.renretro.figures.common.boxes.OblongFigure;
import com.renretro.figures.common.root.IFigureRoot;
import com.renretro.figures.common.root.OblongFigureFilter;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SelectionHelper {

	public static DiagramSelection createSelection(ElementBox elementBox) {
		// A box with no owner must be a ClassBox, otherwise the cast throws ClassCastException.
		if (elementBox.owner == null) return createSingleTopLevelSelection((ClassBox)elementBox);
		return createMemberSelection(elementBox.getModelElement());
	}

	public static DiagramSelection createTopLevelSelection(IModelType singleType) {
		List<IModelType> types = new ArrayList<IModelType>();
		types.add(singleType);

		return new DiagramSelection(types);
	}

	public static DiagramSelection createMemberSelection(IModelMember member) {
		return new DiagramSelection(member);
	}

	public static DiagramSelection createBestSelection(Collection<IModelType> types) {

		int countOfInnerTypes = 0;
		for (IModelType thisType: types) {
			if (!thisType.isTopLevel()) countOfInnerTypes++;
		}

		if (countOfInnerTypes == 0) return new DiagramSelection(types);

		// A lone inner type is selected as a single member rather than as a top-level type.
		if (countOfInnerTypes == 1 && types.size() == 1) return new DiagramSelection(types.iterator().next());

		// Otherwise each type is replaced by its outermost type, with duplicates dropped in
		// first-seen order, e.g. types whose outermost types are X, X and Y give [X, Y].
		List<IModelType> bestTypes = new ArrayList<IModelType>();
		for (IModelType thisType: types) {
			IModelType outermostType = thisType.getOutermostType();
			if (!bestTypes.contains(outermostType)) bestTypes.add(outermostType);
		}

		return new DiagramSelection(bestTypes);

	}

	public static List<IModelType> collectTypesOf(List<ClassBox> classBoxes) {
		List<IModelType> result = new ArrayList<IModelType>();
		for (ClassBox thisClassBox : classBoxes) {
			result.add(thisClassBox.getModelElement());
		}
		return result;
	}

	public static DiagramSelection createSingleTopLevelSelection(ClassBox classBox) {

		// Arrays.asList wraps the box in a one-element list so the multi-box path does the work.
		return createMultipleTopLevelSelection(Arrays.asList(classBox));

	}

	public static DiagramSelection createMultipleTopLevelSelection(List<ClassBox> classBoxes) {
		List<IModelType> types = new ArrayList<IModelType>();
		for (ClassBox thisClassBox : classBoxes) {
			types.add(thisClassBox.getModelElement());
		}
		return new DiagramSelection(types);
	}

	public static DiagramSelection createTopLevelSelection(List<IModelType> types) {
		return new DiagramSelection(types);
	}

	public static List<ElementBox> getSelectees(IFigureRoot figureRoot, final DiagramSelection selection) {

		if (selection.isEmpty()) return new ArrayList<ElementBox>();

		if (selection.isSingleMemberSelection()) {

			OblongFigureFilter filter = new OblongFigureFilter() {
				@Override
				public boolean isIncluded(OblongFigure candidate) {
					if (!(candidate instanceof ElementBox)) return false;
					// Boxes are matched by equals against the selected member.
					return ((ElementBox)candidate).getModelElement().equals(selection.getFirstElement());
				}
			};

			List<OblongFigure> elementBoxResult = figureRoot.findOblongFigures(filter);
			if (elementBoxResult.isEmpty()) return new ArrayList<ElementBox>();
			List<ElementBox> result = new ArrayList<ElementBox>();
			// Only the first matching box found is returned, even if several boxes show the
			// member.
			result.add((ElementBox) elementBoxResult.get(0));
			return result;
		}

		List<ElementBox> result = new ArrayList<ElementBox>();
		// Only boxes from getTopLevelClassBoxes are checked, and the result follows their order,
		// not the order of the selection.
		for (ClassBox thisClassBox : figureRoot.getTopLevelClassBoxes()) {
			if (selection.contains(thisClassBox.getModelElement())) result.add(thisClassBox);
		}
		return result;
	}
}
