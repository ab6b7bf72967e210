/*
 * Image view that draws its drawable rotated about the view centre. updateDirection stores the
 * angle in degrees and invalidates the view, and the next onDraw applies it.
 */
package com.velsanix.algorithm.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 指南针视图
 */
public class MyCompassView extends ImageView {
    private float scaleWidth = 1;
    private float scaleHeight = 1;

    // 指南针表盘的旋转角度
    private float mDirection = 0.0f;

    private Drawable compass = null;

    public MyCompassView(Context context) {
        super(context);
    }

    public MyCompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (compass == null) {
            // Taken lazily on the first draw, when the view has a size; the bounds stay at that
            // first width and height.
            compass = getDrawable();
            compass.setBounds(0, 0, getWidth(), getHeight());
        }

        // save/restore keeps the rotation from affecting anything drawn on the canvas afterwards.
        canvas.save();
        canvas.rotate(mDirection, getWidth() / 2, getHeight() / 2);
        compass.draw(canvas);
        canvas.restore();
    }

    /**
     * 更新指南针旋转角度
     *
     * @param direction
     */
    public void updateDirection(float direction) {
        mDirection = direction;
        invalidate();
    }
}
