/*
 * Scroll listener for a DynamicListView during drags. onScroll compares the current first-visible
 * position and the visible range's end with the previous call; when either changes while an item
 * is being dragged, it refreshes the neighbour ids and checks for a swap. onScrollStateChanged
 * copies the state into list.pendingScrolls and, once idle, either continues auto-scrolling or
 * ends a pending hover.
 */
package com.dradetor.android.client.ui.widget;

import android.widget.AbsListView;

class ReorderScrollListener implements AbsListView.OnScrollListener {

    final DynamicListView list;

    private int lastFirstVisible;
    private int lastVisibleCount;
    private int firstVisible;
    private int scrollState;
    private int visibleCount;

    ReorderScrollListener(DynamicListView list) {
        this.list = list;
        // -1 marks no previous call, so the first onScroll copies the current values and detects
        // no change.
        lastFirstVisible = -1;
        lastVisibleCount = -1;
    }

    private void onScrollIdle() {
        // A visible count of 0, which covers an empty list or no onScroll call yet, skips both
        // actions.
        if (visibleCount > 0 && scrollState == SCROLL_STATE_IDLE) {
            if (list.dragging && list.autoScrolling) {
                list.checkAutoScroll();
            } else if (list.hoverPending) {
                list.stopDragging();
            }
        }
    }

    public void handleFirstVisibleChange() {
        // Acts only when the first visible position changed, a drag is in progress and a dragged
        // item id is set.
        if (!(firstVisible == lastFirstVisible || !list.dragging || list.mobileItemId == -1)) {
            list.updateNeighborIds(list.mobileItemId);
            list.checkSwap();
        }
    }

    public void handleLastVisibleChange() {
        // The range end is first + count. For example, 3 + 5 and 2 + 6 both give 8, so this case
        // does not fire even though the first position changed.
        if (!(firstVisible + visibleCount == lastFirstVisible + lastVisibleCount || !list.dragging || list.mobileItemId == -1)) {
            list.updateNeighborIds(list.mobileItemId);
            list.checkSwap();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisible = firstVisibleItem;
        this.visibleCount = visibleItemCount;

        lastFirstVisible = lastFirstVisible == -1 ? firstVisible : lastFirstVisible;
        lastVisibleCount = lastVisibleCount == -1 ? visibleCount : lastVisibleCount;
        handleFirstVisibleChange();
        handleLastVisibleChange();
        // Stored only after both checks, so they compare the previous call with this one.
        lastFirstVisible = firstVisible;
        lastVisibleCount = visibleCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        // pendingScrolls receives the raw scroll-state constant, which is 0 only when idle.
        list.pendingScrolls = scrollState;
        onScrollIdle();
    }
}
