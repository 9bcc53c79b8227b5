package com.dradetor.android.client.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws evenly spaced horizontal lines, and optionally vertical ones, across a whole canvas with
 * one Paint.
 */
public class GridDecorator {

    private final Paint paint;
    private int lineWidth;
    private boolean verticalLines;

    /**
     * Constructs a GridDecorator with the specified line pattern
     * @param verticalLines Whether or not to include vertical lines
     */
    public GridDecorator(boolean verticalLines) {
        this.verticalLines = verticalLines;
        this.paint = new Paint();
    }

    public int getLineWidth() {
        return lineWidth;
    }

    /**
     * The width also shifts every line by half of itself.
     */
    public void setLineWidth(int w) {
        lineWidth = w;
        paint.setStrokeWidth(w);
    }

    /**
     * Draws a grid in-place within a canvas.
     *
     * @param canvas The canvas
     * @param pad Offset from the top at which the lines start
     * @param step The step between lines
     */
    public void drawGrid(Canvas canvas, int pad, int step) {
        drawGridWithInset(canvas, pad, step, 0);
    }

    /**
     * Draws a grid in a canvas, leaving out the horizontal lines of the last inset steps
     * at the bottom.
     *
     * @param canvas The canvas
     * @param pad Offset from the top at which the lines start
     * @param step The step between lines
     * @param inset Number of steps at the bottom without horizontal lines
     */
    public void drawGridWithInset(Canvas canvas, int pad, int step, int inset) {
        final int w = canvas.getWidth(), h = canvas.getHeight();
        // Each stroke ends exactly at its step boundary. With pad 10, lineWidth 4 and step 50,
        // lines centre at 8, 58 and 108, each covering the 4 pixels just above the boundary.
        // Drawing stops inset steps above the bottom.
        for (float y = pad + (-lineWidth / 2f); y < h - (inset * step); y+=step) {
            // Lines at or above the top edge are skipped.
            if (y > 0) {
                canvas.drawLine(0, y, w, y, paint);
            }
        }

        if (verticalLines) {
            for (float x = -lineWidth / 2f; x < w; x+=step) {
                if (x > 0) {
                    // Vertical lines run from pad to the bottom, and the one at the left edge is
                    // skipped.
                    canvas.drawLine(x, pad, x, h, paint);
                }
            }
        }
    }

    /**
     * Draws a grid within a canvas, starting at the top of the view.
     *
     * @param canvas The canvas
     * @param view The view whose top is used as offset, or null for none
     * @param step Step between gridlines
     */
    public void drawGridForView(Canvas canvas, View view, int step) {
        drawGrid(canvas, view != null ? view.getTop() : 0, step);
    }

    /**
     * Sets the grid line color
     *
     * @param c Color
     */
    public void setLineColor(int c) {
        paint.setColor(c);
    }

}
