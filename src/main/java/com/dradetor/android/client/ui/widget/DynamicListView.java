/*
 * A ListView whose rows the user can drag to reorder. A drag starts in one of two ways: in
 * single-click mode touch down calls startDragging directly, and otherwise a long-click listener
 * built with this list is installed. startDragging turns the touched row into a bitmap with a
 * stroked outline and keeps it as a hover drawable. In normal mode it also hides the real row, and
 * in both modes it records the ids of the rows above and below. Each move shifts the hover copy,
 * lets checkSwap report a swap to itemSwapListener, and lets autoScroll scroll near an edge.
 * Several fields are package-visible so helper objects built with this list can share the drag
 * state.
 */
package com.dradetor.android.client.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dradetor.android.qhome.R;

@TargetApi(11)
public class DynamicListView extends ListView {
    /**
     * Converted into scrollStep in init by dividing by the screen density: for example, density 2
     * gives 7 pixels per auto-scroll call.
     */
    private final int edgeThreshold = 15;
    final int swapDuration = 150;
    /**
     * Stroke width in pixels of the outline drawn around the hover bitmap.
     */
    private final int hoverStrokeWidth = 15;
    /**
     * downY is the finger position that hover travel is measured from; checkSwap moves it to
     * currentY after every swap.
     */
    private int currentY = -1, downY = -1, downX = -1;
    /**
     * Reset to 0 when a drag starts and added to the hover copy's top on every move, so list
     * scrolling during the drag keeps the copy under the finger.
     */
    int scrollOffset = 0;
    private int scrollStep = 0, activePointerId = -1;
    /**
     * While nonzero, stopDragging sets hoverPending and returns instead of animating, so a later
     * call can finish the drop.
     */
    int pendingScrolls;
    private Rect hoverBounds, originalBounds;
    BitmapDrawable hoverDrawable;
    private boolean singleClickMode = false;
    boolean dragging = false, autoScrolling = false, hoverPending = false;
    /**
     * Ids of the dragged row and its two neighbours; -1 marks none and is the value the reset
     * paths restore.
     */
    long aboveItemId = -1, mobileItemId = -1, belowItemId = -1;
    private final int invalidPosition = -1;

    /**
     * Interpolates the hover drawable's bounds in the drop animation started by stopDragging.
     */
    private static final TypeEvaluator rectEvaluator = new RectEvaluator();
    public OnItemMovedListener itemSwapListener;

    /**
     * Built during field initialisation, before any constructor body runs, so init can install it.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new DragStartListener(this);
    private AbsListView.OnScrollListener scrollListener = new ReorderScrollListener(this);

    public DynamicListView(Context context) {
        super(context);
        init(context);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The hover copy starts exactly over the row in list coordinates; originalBounds stays fixed
     * as the anchor, and only hoverBounds moves.
     */
    private BitmapDrawable createHoverDrawable(View v)
    {
        final int width = v.getWidth(), height = v.getHeight();
        final int top = v.getTop(), left = v.getLeft();

        Bitmap b = createHighlightBitmap(v);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), b);

        originalBounds = new Rect(left, top, left + width, top + height);
        hoverBounds = new Rect(originalBounds);
        drawable.setBounds(hoverBounds);

        return drawable;
    }
    final void startDragging(){
        // Uses the touch-down point, so in long-click mode the row picked is the one first
        // pressed, not the one under the finger now.
        final int pos = this.pointToPosition(downX, downY);
        final long itemId = this.getAdapter().getItemId(pos);
        // An adapter id of -1 is treated as no draggable item at that point.
        if (itemId == -1L) {
            return;
        }
        scrollOffset = 0;
        mobileItemId = itemId;
        // Children cover only the visible rows, so the adapter position is shifted by the first
        // visible position to index them.
        View v = getChildAt(pos - this.getFirstVisiblePosition());
        hoverDrawable = this.createHoverDrawable(v);
        // In single-click mode the real row stays visible under the hover copy.
        if (!singleClickMode)v.setVisibility(View.INVISIBLE);

        dragging = true;
        this.updateNeighborIds(mobileItemId);
    }
    private Bitmap createHighlightBitmap(View v) {
        Bitmap bitmap = captureViewBitmap(v);

        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The stroke straddles the rectangle's edge, so only about half its width shows inside the
        // bitmap.
        paint.setStrokeWidth(hoverStrokeWidth);
        paint.setColor(getResources().getColor(R.color.button_foreground));

        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawRect(rect, paint);
        return bitmap;
    }
    /**
     * Compares the hover copy's top with the tops of the neighbouring rows. Example:
     * originalBounds.top 200, scrollOffset 0, downY 300 and currentY 360 give a hover top of 260.
     * If the row below starts at 250, the copy has passed it and the two rows swap.
     */
    final void checkSwap(){
        // bound check
        int deltaY = currentY - downY;
        // The hover copy's top edge in list coordinates: start top plus scroll made during the
        // drag plus finger travel.
        int hoverTop = originalBounds.top + scrollOffset + deltaY;

        View belowView = getViewForId(belowItemId);
        View mobileView = getViewForId(mobileItemId);
        View aboveView = getViewForId(aboveItemId);

        // A neighbour that has scrolled out of view has no view, so no swap can happen on that
        // side.
        boolean isBelow = (belowView != null) && (hoverTop > belowView.getTop());
        boolean isAbove = (aboveView != null) && (hoverTop < aboveView.getTop());
        if (isBelow || isAbove) {
            long switchId = isBelow ? belowItemId : aboveItemId;
            View switchView = isBelow ? belowView : aboveView;

            final int originalItem = getPositionForView(mobileView);
            // Recomputes the neighbours instead of swapping when the target view has gone.
            if (switchView == null) {
                updateNeighborIds(mobileItemId);
                return;
            }

            if (itemSwapListener != null)
                itemSwapListener.onItemMoved(originalItem, getPositionForView(switchView));
            // Finger travel restarts from the swap point.
            downY = currentY;
            int switchViewStartTop = switchView.getTop();
            // Swapping the hidden state moves the gap to the target row's slot.
            mobileView.setVisibility(View.VISIBLE);
            switchView.setVisibility(View.INVISIBLE);
            updateNeighborIds(mobileItemId);
            final ViewTreeObserver observer = getViewTreeObserver();

            // The values captured before the swap are passed to a pre-draw listener, which runs on
            // the next draw pass.
            observer.addOnPreDrawListener(new ReorderPreDrawListener(this, observer, switchId, deltaY, switchViewStartTop));
        }
    }
    private Bitmap captureViewBitmap(View v) {
        // An ARGB_8888 bitmap the size of the view, rendered from the view's own origin.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        v.draw(canvas);
        return bitmap;
    }
    /**
     * Runs on release of the dragging pointer. If a drag or a deferred drop is in progress, it
     * clears the drag flags and animates the hover copy back over the row. Otherwise it falls back
     * to cancelDrag.
     */
    final void stopDragging() {
        View mobileView = getViewForId(mobileItemId);
        if (dragging || hoverPending) {
            dragging = false;
            hoverPending = false;
            autoScrolling = false;
            activePointerId = -1;
            if (pendingScrolls != 0) {
                hoverPending = true;
                return;
            }
            // The drop target is the dragged row's current top, which can differ from
            // originalBounds after swaps or scrolling.
            hoverBounds.offsetTo(originalBounds.left, mobileView.getTop());
            // The "bounds" property animates the drawable's setBounds; the update listener built
            // with this list receives every frame, and the end listener receives the dragged row's
            // view.
            ObjectAnimator hoverAnimator = ObjectAnimator.ofObject(hoverDrawable, "bounds", rectEvaluator, hoverBounds);
            hoverAnimator.addUpdateListener(new InvalidateOnUpdateListener(this));
            hoverAnimator.addListener(new ReorderEndListener(this, mobileView));
            hoverAnimator.start();
        } else {
            cancelDrag();
        }
    }
    /** Stores the ids of the items directly above and below the given item. */
    void updateNeighborIds(long mobileId) {
        // The position comes from the visible child, so it is -1 when the dragged row is scrolled
        // out of view.
        int position = getPositionForId(mobileId);
        BaseAdapter adapter = (BaseAdapter) getAdapter();
        aboveItemId = adapter.getItemId(position - 1);
        belowItemId = adapter.getItemId(position + 1);
    }

    /**
     * Resets all the appropriate fields to a default state.
     */
    private void cancelDrag() {
        // The view is looked up before the ids are reset, because the reset clears mobileItemId.
        View v = getViewForId(mobileItemId);
        if (dragging) {
            aboveItemId = -1;
            mobileItemId = -1;
            belowItemId = -1;
            v.setVisibility(View.VISIBLE);
            hoverDrawable = null;
            invalidate();
        }
        dragging = false;
        autoScrolling = false;
        activePointerId = -1;
    }
    final void checkAutoScroll(){
        autoScrolling = autoScroll(hoverBounds);
    }
    /**
     * Obtain view for a certain item id in the current list.
     *
     * @return obtained view or null if failed.
     */
    public View getViewForId(long itemId) {
        int firstVisiblePosition = getFirstVisiblePosition();
        BaseAdapter adapter = (BaseAdapter) getAdapter();

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.getItemId(firstVisiblePosition + i) == itemId) {
                return child;
            }
        }
        return null;
    }

    /**
     * Do additional setup when the list is instantiated.
     */
    public void init(Context c) {
        // Called from each constructor. With the default false it installs the long-click drag
        // starter and sets up scroll listening and the auto-scroll step.
        setSingleClickMode(singleClickMode);
        this.setOnScrollListener(scrollListener);
        scrollStep = (int)(edgeThreshold / c.getResources().getDisplayMetrics().density);
    }

    /**
     * Trigger auto scroll if applicable.
     */
    public boolean autoScroll(Rect bounds) {
        boolean scrolled = false;
        // The list scrolls up only when not already at the top, and down only while offset plus
        // extent leaves content below.
        final int offset = computeVerticalScrollOffset();
        final int height = this.getHeight();
        final int extent = computeVerticalScrollExtent();
        final int range = computeVerticalScrollRange();
        final int top = bounds.top;
        final int bottom = top + bounds.height();

        // scroll up if top border bound is too close to the top edge (or already past it).
        if ((top <= 0) && offset > 0) {
            // Scrolls by scrollStep pixels with a duration of 0, so repeated moves near the edge
            // keep nudging the list.
            smoothScrollBy(-scrollStep, 0);
            scrolled = true;
        } else if (// scroll down if bottom border bound is too close to the bottom edge (or already past it).
                (bottom >= height) && ((offset + extent) < range)) {
            smoothScrollBy(scrollStep, 0);
            scrolled = true;
        }
        return scrolled;
    }
    /**
     *  Obtain position in list for a certain item in the data set.
     *
     *  @return obtained position, or, INVALID_POSITION if failed.
     */
    public int getPositionForId(long itemId) {
        View v = getViewForId(itemId);
        if (v == null) {
            return invalidPosition;
        } else {
            return getPositionForView(v);
        }
    }

    /**
     * The hover copy is drawn after the children so it appears on top of every row.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hoverDrawable != null) {
            hoverDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                // Records the first pointer so later moves and POINTER_UP follow only that finger.
                activePointerId = ev.getPointerId(0);
                if (singleClickMode){
                    startDragging();
                }
                break;
            case MotionEvent.ACTION_UP:
                stopDragging();
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId == -1) {
                    break;
                }
                currentY = (int) ev.getY(ev.findPointerIndex(activePointerId));
                int deltaMove = currentY - downY;
                // Moves are ignored until a drag has started; a delta of 0 needs no redraw.
                if (deltaMove == 0 || !dragging) {
                    break;
                }
                // The hover top is recomputed from fixed anchors on each move rather than by
                // adding step to step.
                hoverBounds.offsetTo(originalBounds.left, originalBounds.top
                        + deltaMove + scrollOffset);
                hoverDrawable.setBounds(hoverBounds);
                invalidate(); // to redraw

                checkSwap(); // swap with a neighbouring item if it was passed

                autoScrolling = false;
                checkAutoScroll(); //update auto scroll behavior

                // The list is handed a cancelled copy of the event so its own tap and scroll
                // tracking stop; the copy is recycled and the original event is left unchanged.
                if (singleClickMode) {//force recheck touch event
                    MotionEvent event = MotionEvent.obtain(ev);
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(event);
                    event.recycle();
                }
                // Returning here without calling super keeps the list from scrolling under the
                // drag.
                return false;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // If a multitouch event took place and the original touch dictating
                // the movement of the hover cell has ended, then the dragging event
                // ends and the hover cell is animated to its corresponding position
                // in the listview.
                int pointerIndex = (ev.getAction()
                        & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    stopDragging();
                }
                break;

            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setItemSwapListener(OnItemMovedListener listener)
    {
        itemSwapListener = listener;
    }

    public void setSingleClickMode(boolean value){
        // In single-click mode the drag starts on touch down, so the long-click starter is
        // removed.
        setOnItemLongClickListener(value ? null : longClickListener);
        singleClickMode = value;
    }
}
