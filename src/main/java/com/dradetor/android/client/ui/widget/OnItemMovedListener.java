/*
 * Callback receiving an item's original and new positions as two ints.
 */
package com.dradetor.android.client.ui.widget;

public interface OnItemMovedListener {
    void onItemMoved(int originalPosition, int newPosition);
}
