/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dradetor.android.client.ui.fragment;

class Placeholder {
}
