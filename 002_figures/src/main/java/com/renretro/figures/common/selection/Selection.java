/*
 * Holds a diagram selection as either a list of model types or one single member. Once a member is
 * set, size, first, contains and toArray ignore the type list. No method changes an existing
 * instance: add, addAll, remove and removeAll build a new Selection, or return this when nothing
 * changes. A single-member selection rejects add and remove with IllegalStateException.
 */
package com.renretro.figures.common.selection;

import com.renretro.figures.common.route.EdgeRouter;
import com.renretro.figures.common.route.RouteRenderer;
import com.renretro.model.common.members.IModelMember;
import com.renretro.model.common.members.IModelType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class Selection {
	/**
	 * Shared instance with no types and no member, so size() is 0. One copy can be reused because
	 * no instance is ever changed after construction.
	 */
	public static final Selection EMPTY = new Selection(new ArrayList<IModelType>());

	private final ArrayList<IModelType> types;

	private IModelMember member;

	public Selection(Collection<IModelType> types) {
		// Copies the given collection, so later changes by the caller do not reach this selection.
		this.types = new ArrayList<IModelType>(types);
	}

	public Selection(IModelMember modelTypeMember) {
		this.types = new ArrayList<IModelType>();
		this.member = modelTypeMember;
	}

	public int size() {
		// A member selection counts as exactly one element, whatever the type list holds.
		if (member != null) return 1;
		return types.size();
	}

	public List<?> asList() {
		return Arrays.asList(toArray());
	}

	public Iterator<?> iterator() {
		return asList().iterator();
	}

	public IModelMember first() {
		if (member != null) return member;
		return types != null && types.size() > 0 ? types.get(0) : null;
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * true if this Selection holds at least one type and no single member
	 */
	public boolean isNotEmpty() {
		if (member != null) return false;
		return types.size() >= 1;
	}

	public Selection add(IModelType type) {
		if (member != null) throw new IllegalStateException(
				RouteRenderer.decode(""));
		// Adding a type already present returns this, so add never puts the same type in twice.
		if (contains(type)) return this;

		List<IModelType> copy = new ArrayList<IModelType>(types);
		// A null type is not appended; the result is a new Selection with the same types.
		if (type != null) copy.add(type);
		return new Selection(copy);
	}

	public Selection addAll(List<IModelType> typesOther) {
		if (member != null) return this;

		List<IModelType> diff = new ArrayList<IModelType>();
		for (IModelType t : typesOther) {
			if (!types.contains(t)) diff.add(t);
		}

		return new Selection(diff);
	}

	public boolean contains(IModelMember elem) {
		if (member != null) {
			// A member selection matches by identity, while a type selection uses the list's
			// equals-based contains.
			if (member == elem) return true;
			else return false;
		}
		return types.contains(elem);
	}

	public Selection remove(IModelType type) {
		if (member != null) throw new IllegalStateException(
				EdgeRouter.decode(""));
		if (!contains(type)) return this;
		ArrayList<IModelType> diff = new ArrayList<IModelType>(types);
		diff.remove(type);
		return new Selection(diff);
	}

	public Selection removeAll(List<IModelType> typesOther) {
		List<IModelType> diff = new ArrayList<IModelType>(types);
		diff.removeAll(typesOther);
		for (IModelType t : typesOther) {
			if (!types.contains(t)) diff.add(t);
		}
		return new Selection(diff);
	}

	public IModelMember[] toArray() {
		if (member != null) {
			// A member selection yields a one-element array that holds just the member.
			return new IModelMember[] { member };
		}
		Object[] ret = new Object[types.size()];
		for (int i = 0; i < types.size(); ++i) {
			ret[i] = types.get(i);
		}
		return types.toArray(new IModelMember[0]);
	}

	/**
	 * true if this Selection contains a single member
	 */
	public boolean isSingleMember() {
		return member != null;
	}

}
