package com.dradetor.android.client.ui;

// Empty class without members.
class EmptyMarker {

}
