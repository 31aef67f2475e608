/*
 * Holds a diagram selection in one of two shapes: a list of top-level types, or one member with
 * the list left empty. Once the member is set, size, contains, the first element and the array
 * view answer from it alone. Existing instances are never changed: the constructor copies the
 * given collection, and with, without, inverted and invertStatesOf either build a new selection or
 * return this when nothing changes.
 */
package com.renretro.figures.common.selection;

import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DiagramSelection {

	/**
	 * Shared selection with no types and no member, so size is 0 and isEmpty is true.
	 */
	public static final DiagramSelection EMPTY = new DiagramSelection(new ArrayList<IModelType>());

	private final ArrayList<IModelType> topLevelTypes;
	private IModelMember singleMember;

	public DiagramSelection(Collection<IModelType> types) {
		this.topLevelTypes = new ArrayList<IModelType>(types);
	}

	public DiagramSelection(IModelMember member) {
		this.topLevelTypes = new ArrayList<IModelType>();
		this.singleMember = member;
	}

	public int size() {
		if (this.singleMember != null) return 1;
		return this.topLevelTypes.size();
	}

	public boolean contains(IModelMember candidate) {
		// The single member is matched by identity, while list entries are matched through equals.
		if (this.singleMember != null) return this.singleMember == candidate;
		return this.topLevelTypes.contains(candidate);
	}

	public boolean isSingleMemberSelection() {
		return this.singleMember != null;
	}

	public boolean isTopLevelSelection() {
		if (this.singleMember != null) return false;
		return this.topLevelTypes.size() >= 1;
	}

	/**
	 * Complements the type list against the diagram's types, e.g. diagram [A, B, C] with selection
	 * [B] gives [A, C]; a single-member selection comes back unchanged.
	 */
	public DiagramSelection inverted(List<IModelType> diagramTopLevelTypes) {
		if (this.singleMember != null) return this;
		List<IModelType> invertedTypeList = new ArrayList<IModelType>();
		for (IModelType thisDiagramType : diagramTopLevelTypes) {
			if (!this.topLevelTypes.contains(thisDiagramType))
				invertedTypeList.add(thisDiagramType);
		}
		return new DiagramSelection(invertedTypeList);
	}

	public DiagramSelection with(IModelType toAdd) {
		if (this.singleMember != null)
			throw new IllegalStateException("Cannot add to a single member selection");
		if (this.contains(toAdd)) return this; // If already there, do nothing.
		List<IModelType> newTypeList = new ArrayList<IModelType>(this.topLevelTypes);
		// A null argument adds nothing, though a new equal selection is still returned.
		if (toAdd != null) newTypeList.add(toAdd);
		return new DiagramSelection(newTypeList);
	}

	public DiagramSelection without(IModelType typeToRemove) {
		if (this.singleMember != null)
			throw new IllegalStateException("Cannot remove from a single member selection");
		if (!this.contains(typeToRemove)) return this; // If not there, no-op.
		List<IModelType> newTypeList = new ArrayList<IModelType>(this.topLevelTypes);
		newTypeList.remove(typeToRemove);
		return new DiagramSelection(newTypeList);
	}

	/**
	 * Toggles each listed type: selection [A, B] with list [B, C] drops B and adds C, giving [A,
	 * C]; kept types stay first and new ones follow in list order.
	 */
	public DiagramSelection invertStatesOf(List<IModelType> typeList) {
		List<IModelType> newTypes = new ArrayList<IModelType>(this.topLevelTypes);
		newTypes.removeAll(typeList);
		for (IModelType thisType : typeList) {
			if (!this.topLevelTypes.contains(thisType)) newTypes.add(thisType);
		}
		return new DiagramSelection(newTypes);
	}

	public IModelMember getFirstElement() {
		if (this.singleMember != null) return this.singleMember;
		if (this.topLevelTypes != null && this.topLevelTypes.size() > 0) return this.topLevelTypes.get(0);
		return null;
	}

	public Iterator<?> iterator() {
		return this.toList().iterator();
	}

	public List<?> toList() {
		return Arrays.asList(this.toArray());
	}

	public IModelMember[] toArray() {
		if (this.singleMember != null) return new IModelMember[] { this.singleMember };
		return this.topLevelTypes.toArray(new IModelMember[0]);
	}

	public boolean isEmpty() {
		return this.size() == 0;
	}

}
