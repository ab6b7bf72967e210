/*
 * Draws a progress ring over the image: a full grey circle with a blue arc on top, whose sweep is
 * proportional to a 0–100 value. setProgress stores that value and triggers a redraw. Every
 * constructor calls init, which builds both paints with a 10-pixel stroke.
 */
package com.norlevel.soundutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleView  extends ImageView{

    private static float WIDTH=10f;
    private Paint paintPre;
    private Paint paintBg;
    private RectF area;
    private int value=0;//最大100

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    public void setProgress(int pre){
        this.value=pre;
        invalidate();
    }

    public void init(){
        paintPre = new Paint();
        paintPre.setStrokeWidth(WIDTH);
        paintPre.setColor(0xFF59CCF5);
        paintPre.setStyle(Paint.Style.STROKE);
        paintPre.setAntiAlias(true); //设置画笔为抗锯齿

        paintBg = new Paint();
        paintBg.setStrokeWidth(WIDTH);
        paintBg.setColor(0xFF888888);
        paintBg.setStyle(Paint.Style.STROKE);
        paintBg.setAntiAlias(true); //设置画笔为抗锯齿

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing box is computed only on the first draw and is inset 10 pixels beyond each
        // padding. It uses the width for both the right and the bottom edge, so the circle's
        // height follows the width, and later size changes are not picked up.
        if(area==null){
            int paddingleft = getPaddingLeft()+10;
            int paddingTop = getPaddingTop()+10;
            int paddingRight = getPaddingRight()+10;
            int paddingBut = getPaddingBottom()+10;
            area = new RectF(paddingleft, paddingTop, getWidth()-paddingRight, getWidth()-paddingBut);
        }
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawOval(area, paintBg);
        // The arc starts at 120 degrees, clockwise from three o'clock, and its sweep uses integer
        // math: a value of 33 gives 360*33/100 = 118 degrees, and 100 gives a full circle.
        canvas.drawArc(area,120,360*value/100,false,paintPre);
    }
}
