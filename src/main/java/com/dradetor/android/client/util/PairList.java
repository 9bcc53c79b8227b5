/*
 * A list of android.util.Pair values backed by an ArrayList. Overriding get, set, add and remove
 * makes it a modifiable AbstractList, which lets Collections.sort reorder it. The typed methods
 * use unchecked casts, so passing a non-Pair to add throws ClassCastException.
 */
package com.dradetor.android.client.util;

import android.util.Pair;

import java.util.AbstractList;
import java.util.ArrayList;

public class PairList<A, B> extends AbstractList {

	private final ArrayList items;

	public PairList() {
		items = new ArrayList();
	}

	public PairList(int initialCapacity) {
		items = new ArrayList(initialCapacity);
	}

	public Pair<A, B> replacePair(int location, Pair<A, B> object) {
		return (Pair<A, B>) items.set(location, object);
	}

	public boolean addPair(final Pair object) {
		return items.add(object);
	}

	public boolean put(A first, B second) {
		return addPair(new Pair(first, second));
	}

	@Override
	public boolean add(Object object) {
		return addPair((Pair) object);
	}

	public Pair<A, B> getPair(int location) {
		return (Pair<A, B>) items.get(location);
	}

	public Pair<A, B> removePair(int location) {
		return (Pair<A, B>) items.remove(location);
	}

	@Override
	public Object get(int location) {
		return getPair(location);
	}

	@Override
	public Object remove(int location) {
		return removePair(location);
	}

	@Override
	public Object set(int location, Object object) {
		return replacePair(location, (Pair<A, B>) object);
	}

	@Override
	public int size() {
		return items.size();
	}
}
