/*
 * Mirrors touches on the fragment's grid into item pressed states: each event's coordinates are
 * mapped to a grid position, and that item's view is set pressed on ACTION_DOWN and unpressed on
 * ACTION_UP. Other actions, and positions with no item view, change nothing.
 */
package com.dradetor.android.client.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.dradetor.android.client.ui.widget.GridItemView;

class ItemPressListener implements View.OnTouchListener {

  final BorderedGridFragment fragment;

  ItemPressListener(BorderedGridFragment fragment) {
    this.fragment = fragment;
  }

  private int positionAt(MotionEvent event) {
    return fragment.gridView.pointToPosition((int) event.getX(), (int) event.getY());
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int position = positionAt(event);
    GridItemView itemView = (GridItemView) fragment.gridView.getItemView(position);
    if (itemView != null) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          itemView.setPressed(true);
          break;
        case MotionEvent.ACTION_UP:
          itemView.setPressed(false);
          break;
      }
    }
    // Returning false leaves the event unconsumed, so the grid's own touch handling still runs.
    return false;
  }
}
