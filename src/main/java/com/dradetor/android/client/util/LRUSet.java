/*
 * Keeps distinct items in a circular doubly linked list around a sentinel head, with a HashMap
 * from item to node for constant-time lookup. add appends new items at the tail; touch moves an
 * item, or inserts it, right after head, so first() returns the last touched item. Serialization
 * writes the items as an ArrayList and rebuilds the set by adding them again.
 */
package com.dradetor.android.client.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LRUSet implements Serializable, Iterable {
	private static final long serialVersionUID = -7143466911014204731L;
	
	transient Map map;
	transient Node head;
	transient int modCount;
	
	public LRUSet() {
		reset();
	}
	
	void unlink(Node node) {
		node.prev.next = node.next;
		node.next.prev = node.prev;
	}
	
	private void insertAfter(Node node, Node newNode) {
		newNode.next = node.next;
		newNode.prev = node;
		
		node.next.prev = newNode;
		node.next = newNode;
	}
	
	private void insertBefore(Node node, Node newNode) {
		newNode.prev = node.prev;
		newNode.next = node;
		
		node.prev.next = newNode;
		node.prev = newNode;
	}
	
	private void reset() {
		map = new HashMap();
		head = new Node(this, null);
		// An empty list is head linked to itself, so unlink and insert need no null checks.
		head.prev = head.next = head;
		modCount = 0;
	}
	
	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		
		// defaultReadObject leaves the transient fields unset, so reset must build the map and
		// head before items are added.
		reset();
		
		ArrayList list = (ArrayList)s.readObject();
		for (Object v : list) {
			add(v);
		}
	}
	
	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		
		ArrayList list = new ArrayList(size());
		for (Object v : this) {
			list.add(v);
		}		
		s.writeObject(list);
	}
	
	public int size() {
		return map.size();
	}
	
	public synchronized boolean add(Object item) {
		// A duplicate is ignored and keeps its place; only touch moves an item.
		if (map.containsKey(item)) {
			return false;
		}
		
		Node newNode = new Node(this, item);
		insertBefore(head, newNode);
		map.put(item, newNode);
		++modCount;
		return true;
	}
	
	public Object first() {
		return head.next.value;
	}
	
	@SuppressWarnings({ "unchecked"})
	public synchronized void touch(Object item) {
		Node node;
		if (map.containsKey(item)) {
			node = (Node)map.get(item);
			unlink(node);
		} else {
			node = new Node(this, item);
			map.put(item, node);
		}
		
		insertAfter(head, node);
		++modCount;
	}

	@Override
	public Iterator iterator() {
		return new LRUSetIterator(this);
	}
}
