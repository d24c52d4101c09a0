package com.github.siyamed.shapeimageview.b;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class b_2 extends c_2
{

    // border rect and image rect (in bitmap coordinates)
    private final RectF l;
    private final RectF m;
    // corner radius
    private int n;

    // corner radius scaled to bitmap coordinates
    private int o;

    public b_2()
    {
        super();
        l = new RectF();
        m = new RectF();
        n = 0;
    }


    @Override
    public void a(Context context, AttributeSet attr, int defStyle)
    {
        super.a(context, attr, defStyle);
        // The stroke is centered on the border rect, which is inset by d, so a width of 2d puts
        // its outer edge on the view edge.
        g.setStrokeWidth(d * 2);

        if (attr != null)
        {
            TypedArray array = context.obtainStyledAttributes(attr, com.github.siyamed.shapeimageview.R.styleable.ShaderImageView, defStyle, 0);
            n = array.getDimensionPixelSize(com.github.siyamed.shapeimageview.R.styleable.ShaderImageView_siRadius, n);
            array.recycle();
        }
    }

    @Override
    public void a(Canvas canvas, Paint fillPaint, Paint borderPaint)
    {
        canvas.drawRoundRect(l, n, n, borderPaint);

        canvas.save();
        canvas.concat(k);
        canvas.drawRoundRect(m, o, o, fillPaint);
        canvas.restore();
    }

    @Override
    public void a(int w, int h)
    {
        super.a(w, h);
        l.set(d, d, a - d, b - d);

    }

    @Override
    public void a(int bitmapWidth, int bitmapHeight, float width, float height, float scale, float dx, float dy)
    {
        // dx and dy are zero or negative, so this rect is the visible part of the bitmap. A
        // 400x400 bitmap with dy=-100 gives (0,100,400,300).
        m.set(-dx, -dy, bitmapWidth + dx, bitmapHeight + dy);

        // The corner radius is converted to bitmap pixels so it matches once k scales it. n=16 at
        // scale 0.5 gives 32.
        o = Math.round(n / scale);
    }



    @Override
    public void a()
    {
        m.set(0.0f, 0.0f, 0.0f, 0.0f);
        o = 0;
    }

    public final int b()
    {
        return n;
    }

    /**
     * The scaled radius follows only at the next c().
     */
    public final void a(int cornerRadius)
    {
        this.n = cornerRadius;
    }


}
