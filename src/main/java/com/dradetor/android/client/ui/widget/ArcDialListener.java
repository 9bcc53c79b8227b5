/*
 * Two callbacks taking an ArcDialView: onDialChanged carries a new int value, onDialReleased
 * carries none.
 */
package com.dradetor.android.client.ui.widget;

public interface ArcDialListener {
    void onDialChanged(ArcDialView dialView, int newValue);
    void onDialReleased(ArcDialView dialView);
}
