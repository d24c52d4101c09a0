package com.github.siyamed.shapeimageview.b;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Circle shape. It is always square, and the border circle is inset so the stroke stays inside the
 * view.
 */
public class a_2 extends c_2
{

    // radius and center of the border circle
    private float o;
    private float l;

    // radius and center of the image circle, in bitmap coordinates
    private int p;
    private float m;
    private float n;


    @Override
    public void a(Context context, AttributeSet attr, int defStyle)
    {
        super.a(context, attr, defStyle);
        // Set after the attributes are read, so siSquare cannot turn it off.
        f = true;
    }

    @Override
    public void a(Canvas canvas, Paint fillPaint, Paint borderPaint)
    {
        canvas.drawCircle(l, l, o, borderPaint);

        canvas.save();
        canvas.concat(k);
        // Drawn under k, so the center and radius are in bitmap coordinates.
        canvas.drawCircle(m, n, p, fillPaint);
        canvas.restore();
    }

    @Override
    public void a(int w, int h)
    {
        super.a(w, h);

        l = Math.round(this.a / 2f);
        // Half the stroke lies outside the radius. With a=100 and d=10, the center is 50, the
        // radius 45, and the stroke's outer edge is at 50.
        o = Math.round((this.a - d) / 2f);
    }

    @Override
    public void a(int bitmapWidth, int bitmapHeight, float width, float height, float scale, float dx, float dy)
    {
        this.m = Math.round(bitmapWidth / 2f);
        this.n = Math.round(bitmapHeight / 2f);
        // Radius in bitmap pixels. With width 80 and scale 0.2, 200 + 0.5 rounds to 201.
        this.p = Math.round((width / scale / 2) + 0.5f);
    }



    @Override
    public void a()
    {
        p = 0;
        m = 0.0f;
        n = 0.0f;
    }


    public final float b()
    {
        return o;
    }


    public final void a(float radius)
    {
        this.o = radius;
    }

}
