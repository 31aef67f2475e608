package com.renretro.model.common.util;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A set kept in a list, for the relations of serialized members. The browser's RPC rebuilds a
 * member's sets before it has read the member's own identifier (a superclass field, read last),
 * so a HashSet there would hash and compare members that have no identifier yet; a list does
 * neither.
 */
public class ListSet<E> extends AbstractSet<E> implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<E> elements = new ArrayList<E>();

	@Override
	public boolean add(E element) {
		if (elements.contains(element)) {
			return false;
		}
		return elements.add(element);
	}

	@Override
	public Iterator<E> iterator() {
		return elements.iterator();
	}

	@Override
	public int size() {
		return elements.size();
	}
}
