/*
 * Empty package-private class. Its only member is a no-argument constructor that does nothing.
 */
package com.dradetor.android.client.ui.adapter;

class PlaceholderThree
{
    PlaceholderThree() {}
}
