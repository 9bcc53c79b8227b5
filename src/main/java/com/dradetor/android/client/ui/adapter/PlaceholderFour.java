/*
 * Empty package-private class with only a no-argument constructor. It holds no state or behaviour.
 */
package com.dradetor.android.client.ui.adapter;

class PlaceholderFour
{
    PlaceholderFour() {}
}
