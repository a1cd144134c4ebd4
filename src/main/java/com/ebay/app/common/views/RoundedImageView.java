/*
 * Draws its image clipped to a circle centred in the view, whose diameter is the shorter of width
 * and height.
 */
package com.ebay.app.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image shown inside a circle (e.g. a user's profile picture).
 */
public class RoundedImageView extends AppCompatImageView {

    /**
     * One path is reused on every draw so that onDraw does not allocate.
     */
    private final Path clip = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clearing the path first matters because the size may change between draws; otherwise old
        // circles would pile up.
        clip.reset();
        // A 200 by 100 view gives centre (100, 50) and radius 50.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
