package com.baidu.tbadk.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.baidu.tbadk.widget.TbImageView;

/**
 * Stand-in for the host's avatar view: a TbImageView drawn as a circle or with rounded corners.
 */
public class HeadImageView extends TbImageView {
    private boolean isRound = false;
    private int radius = 0;

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsRound(boolean isRound) {
        this.isRound = isRound;
        invalidate();
    }

    /** Corner radius in px, used when not round. */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setGifIconSupport(boolean support) {
        // This stand-in draws no GIF badge, so there is nothing to switch.
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isRound || radius > 0) {
            float r = isRound ? Math.min(getWidth(), getHeight()) / 2f : radius;
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }
}
