/*
 * Holds a command row's selection icon and name text so that recycled rows need no further
 * findViewById calls.
 */
package com.dradetor.android.client.ui.device;

import android.widget.ImageView;
import android.widget.TextView;

class IrCommandSelectViewHolder {
    public ImageView selectedIcon;
    public TextView nameText;

    final IRCommandSelectActivity owner;

    IrCommandSelectViewHolder(IRCommandSelectActivity owner) {
        this.owner = owner;
    }
}
