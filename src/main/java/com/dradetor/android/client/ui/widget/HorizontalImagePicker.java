/*
 * A horizontal picker that draws a row of drawables around the view's centre. The selected image
 * is drawn larger and more opaque, and its neighbours are drawn at minimum size and alpha.
 * ScrollSelectorView supplies the scroll offset; one position step is stepSize = minItemWidth +
 * spacing pixels, which is registered through setStepOffset. drawItems interpolates size and alpha
 * between the current image and the next one by how far the offset lies inside a step. positionAt
 * maps a touch back to a target offset. In the layout editor it fills itself with six copies of a
 * placeholder image.
 */
package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dradetor.android.client.util.ClientUtils;
import com.dradetor.android.qhome.R;

public class HorizontalImagePicker extends ScrollSelectorView {

    private PickerChangeListener selectionListener;
    private Drawable[] images;
    private final int minItemWidth, minItemHeight, minAlpha;
    private final int selectedWidth, selectedHeight, maxAlpha;
    private final int spacing, stepSize;
    private final Rect itemBounds;

    public HorizontalImagePicker(Context context, AttributeSet attrs) {
        super(context, attrs, 1);

        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.HorizontalImagePicker, 0, 0);
        // The default sizes are raw pixel values, not dp.
        minItemWidth = ta.getDimensionPixelSize(R.styleable.HorizontalImagePicker_pickerMinItemWidth, 55);
        minItemHeight = ta.getDimensionPixelSize(R.styleable.HorizontalImagePicker_pickerMinItemHeight, 55);
        minAlpha = ClientUtils.clamp(ta.getInt(R.styleable.HorizontalImagePicker_pickerMinAlpha, 127), 0, 255);
        selectedWidth = ta.getDimensionPixelSize(R.styleable.HorizontalImagePicker_pickerSelectedWidth, 80);
        selectedHeight = ta.getDimensionPixelSize(R.styleable.HorizontalImagePicker_pickerSelectedHeight, 80);
        maxAlpha = ClientUtils.clamp(ta.getInt(R.styleable.HorizontalImagePicker_pickerMaxAlpha, 255), 0, 255);
        spacing = ta.getDimensionPixelSize(R.styleable.HorizontalImagePicker_pickerSpacing, 20);
        ta.recycle();

        // One position step is one small image plus one gap.
        stepSize = minItemWidth + spacing;
        itemBounds = new Rect();
        setStepOffset(stepSize);

        if (isInEditMode()) {
            Drawable[] images = new Drawable[6];
            Resources res = context.getResources();
            for (int i = 0; i < images.length; i++) {
                images[i] = res.getDrawable(R.drawable.image_home);
            }
            this.setImages(images);
            this.setSelection(1);
        }
    }

    private void setHorizontalBounds(int x, int width){
        itemBounds.left = x;
        itemBounds.right = x + width;
    }

    private void drawItem(int position, Canvas canvas, int alpha){
        images[position].setBounds(itemBounds);
        images[position].setAlpha(alpha);
        images[position].draw(canvas);
    }
    private void setCenteredVerticalBounds(int height){
        // Centred on y = 0 because drawing happens with the origin moved to the view's centre.
        itemBounds.top = -height / 2;
        itemBounds.bottom = itemBounds.top + height;
    }

    @Override
    protected float positionAt(float nx, float ny) {
        nx -= getMeasuredWidth() / 2;
        ny -= getMeasuredHeight() / 2;

        int roundStep = getCurrentOffset();
        float dx = Math.abs(nx);
        int offset = (spacing + selectedWidth) / 2;
        if (dx < offset) {
            if (Math.abs(ny) < selectedHeight / 2) {
                return roundStep;
            }
            else{
                return Float.NaN;
            }
        }
        else{
            int step = (int)Math.ceil((dx - offset) / stepSize);
            return roundStep + (int)Math.signum(nx) * step * stepSize;
        }
    }

    @Override
    protected void drawItems(Canvas canvas, int offset) {
        if (images == null || images.length == 0){
            return;
        }
        int cx = getMeasuredWidth() / 2, cy = getMeasuredHeight() / 2;

        // A single image cannot scroll, so it is drawn only at the selected size and full alpha.
        if (images.length == 1) {
            setHorizontalBounds(-selectedWidth / 2, selectedWidth);
            setCenteredVerticalBounds(selectedHeight);
            itemBounds.offset(cx, cy);
            drawItem(0, canvas, maxAlpha);
            return;
        }

        // Example: offset 100 and stepSize 75 give step 1 and stepOffset 25, so sfactor is about
        // 0.667. With widths 80 and 55, the active image is 55 + round(16.67) = 72 wide and the
        // next image 63 wide.
        int step = offset / stepSize;
        int next = step + 1;
        int stepOffset = offset % stepSize;

        int deltaWidth = selectedWidth - minItemWidth;
        int deltaHeight = selectedHeight - minItemHeight;
        int deltaAlpha = maxAlpha - minAlpha;
        float sfactor = 1.0f - (float)stepOffset / stepSize;
        int activeWidth = minItemWidth + Math.round(deltaWidth * sfactor);
        int activeHeight = minItemHeight + Math.round(deltaHeight * sfactor);
        int activeAlpha = minAlpha + Math.round(deltaAlpha * sfactor);

        // The next image gets whatever the active image has given up, so the two sizes and alphas
        // always sum to the minimum plus the selected value.
        int nextWidth = minItemWidth + selectedWidth - activeWidth;
        int nextHeight = minItemHeight + selectedHeight - activeHeight;
        int nextAlpha = minAlpha + maxAlpha - activeAlpha;

        // The active image slides left as the offset advances: in the example above, round(40 +
        // 25) = 65, so its left edge is at -65.
        int activeLeft = -Math.round(selectedWidth / 2.0f + stepSize * ( 1.0f - sfactor));

        canvas.save();
        canvas.translate(cx, cy);

        setHorizontalBounds(activeLeft, activeWidth);
        setCenteredVerticalBounds(activeHeight);
        drawItem(step, canvas, activeAlpha);

        if (next < images.length) {
            setHorizontalBounds(itemBounds.right + spacing, nextWidth);
            setCenteredVerticalBounds(nextHeight);
            drawItem(next, canvas, nextAlpha);
        }

        setCenteredVerticalBounds(minItemHeight);

        // The remaining images to the right are drawn at minimum size, one stepSize apart, until
        // they pass the right half of the view.
        for (int x = itemBounds.right + spacing, i = next + 1;
             x < cx && i < images.length; x += stepSize, i++){
            setHorizontalBounds(x, minItemWidth);
            drawItem(i, canvas, minAlpha);
        }

        // Images to the left are drawn leftwards from the active image, ending at the left edge of
        // the view.
        for (int x = activeLeft - spacing, i = step - 1;
             x >= -cx && i >= 0; x -= stepSize, i--){
            setHorizontalBounds(x - minItemWidth, minItemWidth);
            drawItem(i, canvas, minAlpha);
        }

        canvas.restore();
    }

    @Override
    protected void onScrollStep(boolean inFling) {
        if (selectionListener != null)
            selectionListener.onPickerChanged(this, inFling);
    }

    @Override
    public int getSelection(){
        return super.getSelection();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to the larger of the two image heights, and the width spec passes
        // through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Math.max(minItemHeight, selectedHeight), MeasureSpec.EXACTLY));
    }

    public void setImages(Drawable[] images){
        this.images = images;
        // The largest selectable position is the last index; an empty array gives -1.
        this.setMaxPosition(images.length - 1);
    }
    @Override
    public void setSelection(int position){
        super.setSelection(position);
    }

    public void setOnSelectionChangedListener(PickerChangeListener listener) {
        selectionListener = listener;
    }
}
