/*
 * Walks an LRUSet's circular node list from its head node. The head holds no element and ends the
 * walk. The iterator fails fast when the set's modCount changes.
 */
package com.dradetor.android.client.util;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

class LRUSetIterator implements Iterator {

	final LRUSet set;
	private int expectedModCount;
	private Node current;

	public LRUSetIterator(LRUSet set) {
		this.set = set;
		this.expectedModCount = set.modCount;
		this.current = set.head;
	}

	private void checkForComodification() {
		if (expectedModCount != set.modCount) {
			throw new ConcurrentModificationException();
		}
	}

	@Override
	public boolean hasNext() {
		checkForComodification();
		return current.next != set.head;
	}

	@Override
	public Object next() {
		checkForComodification();
		if (current.next == set.head) {
			return null;
		}
		current = current.next;
		return current.value;
	}

	@Override
	public void remove() {
		checkForComodification();
		final Node node = current;
		// Stepping back to prev lets the next call to next() reach the node after the removed one.
		current = current.prev;
		set.unlink(node);
		set.map.remove(node.value);
	}
}
