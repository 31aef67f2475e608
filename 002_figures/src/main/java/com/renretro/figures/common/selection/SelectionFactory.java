/*
 * Converts between selections and diagram boxes. The factory methods build a Selection from a
 * member, from types, from TypeBox2 boxes or from a MemberBox. findBoxes maps a Selection back to
 * the MemberBox instances of a DiagramContext. ofTypeSet reduces nested types to their outermost
 * types, except that a lone nested type becomes a single-member selection. ofElement picks a type
 * or member selection depending on whether the box has an owner box.
 */
package com.renretro.figures.common.selection;

import com.renretro.figures.common.boxes.Box;
import com.renretro.figures.common.boxes.MemberBox;
import com.renretro.figures.common.boxes.TypeBox2;
import com.renretro.figures.common.root.BoxFilter;
import com.renretro.figures.common.root.DiagramContext;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class SelectionFactory {

	public static List<MemberBox> findBoxes(DiagramContext rootContext,
			final Selection sel) {
		if (sel.isEmpty()) return new ArrayList<MemberBox>();

		if (sel.isSingleMember()) {

			// A member selection searches all boxes of the context with a filter that matches the
			// member by equals; only the first match is returned.
			List<?> memberBoxes = rootContext.findBoxes(new BoxFilter() {

				@Override
				public boolean matches(Box box) {
					if (!(box instanceof MemberBox)) return false;

					MemberBox mb = (MemberBox) box;
					return mb.getMember().equals(sel.first());
				}
			});

			if (memberBoxes.isEmpty()) return new ArrayList<MemberBox>();

			ArrayList<MemberBox> boxes = new ArrayList<MemberBox>();
			boxes.add((MemberBox) memberBoxes.get(0));
			return boxes;
		}

		List<MemberBox> boxes = new ArrayList<MemberBox>();
		// A type selection scans only the context's TypeBox2 boxes, keeping each one whose member
		// the selection contains.
		for (TypeBox2 b : rootContext.getBoxes()) {
			if (sel.contains(b.getMember())) boxes.add(b);
		}

		return boxes;

	}

	public static Selection ofMember(IModelMember m) {
		return new Selection(m);
	}

	public static Selection ofTypes(List<IModelType> modelTypes) {
		return new Selection(modelTypes);
	}

	public static Selection ofBoxes(List<TypeBox2> boxes) {
		List<IModelType> members = new ArrayList<IModelType>();
		for (TypeBox2 b : boxes) {
			members.add(b.getMember());
		}
		return new Selection(members);
	}

	public static Selection ofTypeSet(Collection<IModelType> modelTypes) {
		int nestedCount = 0;
		for (IModelType t : modelTypes) {
			if (t.isTopLevel()) continue;
			++nestedCount;
		}
		// With no nested types, the collection is used as given.
		if (nestedCount == 0) return new Selection(modelTypes);

		int count = modelTypes.size();
		// Example: one nested type alone gives nestedCount 1 and count 1, so a single-member
		// selection. A top-level type plus a nested one gives count 2 and falls through.
		if (nestedCount == 1 && count == 1) {
			return new Selection(modelTypes.iterator().next());
		}

		List<IModelType> topLevels = new ArrayList<IModelType>();
		for (IModelType t : modelTypes) {
			IModelType topLevel = t.getOutermostType();
			// Several types that share an outermost type add it only once.
			if (topLevels.contains(topLevel)) continue;

			topLevels.add(topLevel);
		}

		return new Selection(topLevels);

	}

	public static Selection ofBox(TypeBox2 box) {
		return SelectionFactory.ofBoxes(Arrays.asList(box));
	}

	public static Selection ofType(IModelType type) {
		ArrayList<IModelType> selections = new ArrayList<IModelType>();
		selections.add(type);
		return new Selection(selections);
	}

	public static List<IModelType> typesOfBoxes(List<TypeBox2> boxes) {
		List<IModelType> members = new ArrayList<IModelType>();
		for (TypeBox2 b : boxes) {
			members.add(b.getMember());
		}
		return members;
	}

	/**
	 * if the elem is direct child of root, this methods constructs a selection
	 * of that direct child of root, else if the elem is an inner member ,
	 * construct a selection of just that member.
	 */
	public static Selection ofElement(MemberBox elem) {
		// Without an owner box the element is cast to TypeBox2, which throws ClassCastException
		// for any other MemberBox.
		if (elem.ownerBox == null) return SelectionFactory.ofBox((TypeBox2) elem);
		return SelectionFactory.ofMember(elem.getMember());
	}
}
