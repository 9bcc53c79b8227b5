/*
 * A mutable boolean box whose public field anyone holding it may change.
 */
package com.dradetor.android.client.util;

public final class BooleanHolder {

	public boolean value;

	public BooleanHolder(boolean value) {
		this.value = value;
	}

}
