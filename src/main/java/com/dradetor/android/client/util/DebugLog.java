/*
 * Discards every message; log has no effect.
 */
package com.dradetor.android.client.util;

public class DebugLog {
	public static void log(String msg) {
		// no-op
	}
}
