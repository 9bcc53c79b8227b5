/*
 * A doubly linked cell of an LRUSet that holds one fixed value.
 */
package com.dradetor.android.client.util;

class Node {
	public Node prev;
	public Node next;
	final LRUSet owner;
	public final Object value;

	public Node(LRUSet owner, Object value) {
		this.owner = owner;
		this.value = value;
	}
}
