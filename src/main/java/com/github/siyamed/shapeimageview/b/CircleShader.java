package com.github.siyamed.shapeimageview.b;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Circle shape. It is always square, and the border circle is inset so the stroke stays inside the
 * view.
 */
public class CircleShader extends ShaderHelper
{

    // radius and center of the border circle
    private float borderRadius;
    private float center;

    // radius and center of the image circle, in bitmap coordinates
    private int bitmapRadius;
    private float bitmapCenterX;
    private float bitmapCenterY;


    @Override
    public void init(Context context, AttributeSet attr, int defStyle)
    {
        super.init(context, attr, defStyle);
        // Set after the attributes are read, so siSquare cannot turn it off.
        square = true;
    }

    @Override
    public void draw(Canvas canvas, Paint fillPaint, Paint borderPaint)
    {
        canvas.drawCircle(center, center, borderRadius, borderPaint);

        canvas.save();
        canvas.concat(matrix);
        // Drawn under matrix, so the center and radius are in bitmap coordinates.
        canvas.drawCircle(bitmapCenterX, bitmapCenterY, bitmapRadius, fillPaint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h)
    {
        super.onSizeChanged(w, h);

        center = Math.round(this.viewWidth / 2f);
        // Half the stroke lies outside the radius. With viewWidth=100 and borderWidth=10, the center is 50, the
        // radius 45, and the stroke's outer edge is at 50.
        borderRadius = Math.round((this.viewWidth - borderWidth) / 2f);
    }

    @Override
    public void calculate(int bitmapWidth, int bitmapHeight, float width, float height, float scale, float dx, float dy)
    {
        this.bitmapCenterX = Math.round(bitmapWidth / 2f);
        this.bitmapCenterY = Math.round(bitmapHeight / 2f);
        // Radius in bitmap pixels. With width 80 and scale 0.2, 200 + 0.5 rounds to 201.
        this.bitmapRadius = Math.round((width / scale / 2) + 0.5f);
    }



    @Override
    public void reset()
    {
        bitmapRadius = 0;
        bitmapCenterX = 0.0f;
        bitmapCenterY = 0.0f;
    }


    public final float getBorderRadius()
    {
        return borderRadius;
    }


    public final void setBorderRadius(float radius)
    {
        this.borderRadius = radius;
    }

}
