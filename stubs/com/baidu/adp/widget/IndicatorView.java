package com.baidu.adp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the host framework's page indicator: a row of dots, the one at the current
 * position drawn with the selector, the others with the normal drawable.
 */
public class IndicatorView extends View {
    private Drawable selector;
    private Drawable drawable;
    private int count;
    private float position;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPosition(float position) {
        this.position = position;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    public void setSelector(Drawable selector) {
        this.selector = selector;
        invalidate();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        requestLayout();
        invalidate();
    }

    // dots are square, of the normal drawable's height, one dot wide apart
    private int dotSize() {
        return drawable == null ? 0 : Math.max(drawable.getIntrinsicHeight(), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = dotSize();
        setMeasuredDimension(resolveSize(Math.max(count * 2 - 1, 0) * size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = dotSize();
        int selected = Math.round(position);
        for (int i = 0; i < count; i++) {
            Drawable dot = i == selected ? selector : drawable;
            if (dot != null) {
                dot.setBounds(i * size * 2, 0, i * size * 2 + size, size);
                dot.draw(canvas);
            }
        }
    }
}
