package com.dradetor.android.client.ui.adapter;

/**
 * Declares an empty package-private class that has no members or behavior.
 */
class TriggerListMarker {

}
