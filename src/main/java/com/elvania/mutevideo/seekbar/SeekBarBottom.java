package com.elvania.mutevideo.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range bar of the trim screen: a line from absoluteMin to absoluteMax with a thumb at each end of
 * the selection. The listener hears the user's drags only, never the setters, since the trim
 * screen's listener calls the setters itself.
 */
public class SeekBarBottom<T extends Number> extends View {

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(SeekBarBottom<?> bar, T minValue, T maxValue, boolean islimit);
    }

    private final T absoluteMinValue;
    private final double absoluteMin;
    private final double absoluteMax;
    double selectedMin;
    double selectedMax;
    final float density;
    private final float padding;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Which thumb the current touch moves.
    private boolean movingMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public SeekBarBottom(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        absoluteMin = absoluteMinValue.doubleValue();
        absoluteMax = absoluteMaxValue.doubleValue();
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        density = getResources().getDisplayMetrics().density;
        padding = 16 * density;
    }

    public T getSelectedMinValue() {
        return toT(selectedMin);
    }

    public T getSelectedMaxValue() {
        return toT(selectedMax);
    }

    /**
     * A min set past the max takes the max along (and a max below the min the min), so a new
     * range can be set in either order.
     */
    public void setSelectedMinValue(T value) {
        selectedMin = clamp(value.doubleValue());
        selectedMax = Math.max(selectedMax, selectedMin);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = clamp(value.doubleValue());
        selectedMin = Math.min(selectedMin, selectedMax);
        invalidate();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    private double clamp(double value) {
        return Math.max(absoluteMin, Math.min(absoluteMax, value));
    }

    float valueToX(double value) {
        return (float) (padding + (value - absoluteMin) / (absoluteMax - absoluteMin) * (getWidth() - 2 * padding));
    }

    private double xToValue(float x) {
        return clamp(absoluteMin + (x - padding) / (getWidth() - 2 * padding) * (absoluteMax - absoluteMin));
    }

    /**
     * Back to the boxed type of absoluteMin, whole types rounded.
     */
    @SuppressWarnings("unchecked")
    private T toT(double value) {
        Number number;
        if (absoluteMinValue instanceof Integer) {
            number = (int) Math.round(value);
        } else if (absoluteMinValue instanceof Long) {
            number = Math.round(value);
        } else if (absoluteMinValue instanceof Float) {
            number = (float) value;
        } else if (absoluteMinValue instanceof Short) {
            number = (short) Math.round(value);
        } else if (absoluteMinValue instanceof Byte) {
            number = (byte) Math.round(value);
        } else {
            number = value;
        }
        return (T) number;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (40 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float minX = valueToX(selectedMin);
        float maxX = valueToX(selectedMax);
        paint.setStrokeWidth(4 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(padding, y, getWidth() - padding, y, paint);
        paint.setColor(Color.rgb(51, 181, 229));
        canvas.drawLine(minX, y, maxX, y, paint);
        paint.setColor(Color.rgb(0, 150, 0));
        canvas.drawCircle(minX, y, 10 * density, paint);
        paint.setColor(Color.rgb(200, 0, 0));
        canvas.drawCircle(maxX, y, 10 * density, paint);
    }

    /**
     * Down picks the thumb nearer the touch; move and up drag it, never past the other thumb.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                movingMin = Math.abs(x - valueToX(selectedMin)) < Math.abs(x - valueToX(selectedMax));
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                boolean islimit;
                if (movingMin) {
                    selectedMin = Math.min(xToValue(x), selectedMax);
                    islimit = selectedMin == absoluteMin;
                } else {
                    selectedMax = Math.max(xToValue(x), selectedMin);
                    islimit = selectedMax == absoluteMax;
                }
                invalidate();
                if (listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), islimit);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
