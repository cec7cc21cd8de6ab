package com.elvania.mutevideo.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

/**
 * Display-only playhead laid over SeekBarBottom: a thin marker at the selected max value, placed
 * by the same value-to-position mapping. It takes no touches, so they reach the bar below.
 */
public class SeekBarTop<T extends Number> extends SeekBarBottom<T> {

    public SeekBarTop(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(absoluteMinValue, absoluteMaxValue, context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = valueToX(selectedMax);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(x, 0, x, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
