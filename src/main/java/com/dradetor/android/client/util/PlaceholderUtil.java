/*
 * Declares an empty package-private class with no members.
 */
package com.dradetor.android.client.util;

class PlaceholderUtil {
}
