/*
 * Draws the text twice each frame, first as a black stroke and then filled in its own colours, so
 * the fill sits inside the outline.
 */
package com.cymerix.mitexthreead.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that draws its text with a dark outline: the stroke first, then the text over it.
 */
public class TextViewOutline extends AppCompatTextView {

    private boolean drawing;

    public TextViewOutline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        ColorStateList colors = getTextColors();
        // The colour swaps below must not schedule another draw.
        drawing = true;
        setTextColor(Color.BLACK);
        getPaint().setStyle(Paint.Style.STROKE);
        // Stroke width scales with the text size: 48 px text gets a 6 px outline.
        getPaint().setStrokeWidth(getTextSize() / 8);
        super.onDraw(canvas);
        setTextColor(colors);
        getPaint().setStyle(Paint.Style.FILL);
        super.onDraw(canvas);
        drawing = false;
    }

    @Override
    public void invalidate() {
        // Outside onDraw, invalidation works as usual; while drawing is set, the requests are
        // dropped.
        if (!drawing) {
            super.invalidate();
        }
    }
}
