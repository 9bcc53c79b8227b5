/*
 * Declares an empty package-private class with no members.
 */
package com.dradetor.android.client.ui.device;

class DevicePlaceholder {
}
