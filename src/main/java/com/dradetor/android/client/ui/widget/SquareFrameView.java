/*
 * Overlay that dims the whole view with half-transparent black except for a centred square, which
 * is fully cleared and outlined with a thin black border. The square is recomputed on each size
 * change, and getBounds returns a copy of it.
 */
package com.dradetor.android.client.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.View;

class SquareFrameView extends View {

    private Rect bounds;
    private Paint borderPaint;

    /**
     * Black at alpha 127, about half opacity.
     */
    private static final int dimColor = Color.argb(127, 0, 0, 0);

    public SquareFrameView(Context context) {
        super(context);

        float density = context.getResources().getDisplayMetrics().density;

        bounds = new Rect();
        borderPaint = new Paint();
        // One density-independent pixel wide.
        borderPaint.setStrokeWidth(1 * density);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public Rect getBounds() {
        // A copy, so callers cannot change the drawn square.
        return new Rect(bounds);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Dim everything, then clear the square in the middle
        canvas.drawColor(dimColor, PorterDuff.Mode.SRC);
        // Saving the canvas lets restore() remove the clip afterwards, so the border below is not
        // clipped.
        canvas.save();
        canvas.clipRect(bounds);
        // SRC mode replaces pixels instead of blending them, so the square becomes fully
        // transparent rather than keeping the dim layer.
        canvas.drawColor(0, PorterDuff.Mode.SRC);
        canvas.restore();

        canvas.drawRect(bounds, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // For example, 1080x1920 gives max(360, 640) = 640, so left = 220 and top = 640; the side
        // follows the larger dimension.
        int squareSize = Math.max(w / 3, h / 3);
        int left = (w - squareSize) / 2;
        int top = (h - squareSize) / 2;
        bounds.set(left, top, left + squareSize, top + squareSize);
    }

}
