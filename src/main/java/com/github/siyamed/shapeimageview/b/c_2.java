package com.github.siyamed.shapeimageview.b;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * Base for shader-drawn shapes. Paint g strokes the border, paint h fills with the bitmap shader,
 * and matrix k center-crops the bitmap into the area inside the border.
 */
public abstract class c_2
{

    // border color, width and alpha
    protected int c = Color.BLACK;
    protected int d = 0;
    protected float e = 1f;

    // keeps width and height equal
    protected boolean f = false;
    protected Drawable j;

    protected BitmapShader i;
    // shader matrix
    protected final Matrix k;
    // border paint
    protected final Paint g;
    // fill paint
    protected final Paint h;
    // view width and height
    protected int a;
    protected int b;


    public c_2()
    {
        k = new Matrix();
        g = new Paint();
        g.setStyle(Paint.Style.STROKE);
        g.setAntiAlias(true);

        h = new Paint();
        h.setAntiAlias(true);
    }


    /**
     * Reads the border and square attributes, using the current values as defaults, then applies
     * them to the border paint. With a null attr only the defaults are applied.
     */
    public void a(Context context, AttributeSet attr, int defStyle)
    {
        if (attr != null)
        {
            TypedArray array = context.obtainStyledAttributes(attr, com.github.siyamed.shapeimageview.R.styleable.ShaderImageView, defStyle, 0);
            c = array.getColor(com.github.siyamed.shapeimageview.R.styleable.ShaderImageView_siBorderColor, c);
            d = array.getDimensionPixelSize(com.github.siyamed.shapeimageview.R.styleable.ShaderImageView_siBorderWidth, d);
            e = array.getFloat(com.github.siyamed.shapeimageview.R.styleable.ShaderImageView_siBorderAlpha, e);
            f = array.getBoolean(com.github.siyamed.shapeimageview.R.styleable.ShaderImageView_siSquare, f);
            array.recycle();
        }

        g.setColor(c);
        // Alpha 0..1 is scaled to 0..255 and truncated, so 0.5 gives 127.
        g.setAlpha(Float.valueOf(255.0f * e).intValue());
        g.setStrokeWidth(d);
    }

    /**
     * Builds the shader lazily. Draws nothing and returns false while there is no usable bitmap or
     * the size is not yet positive.
     */
    public boolean a(Canvas canvas)
    {
        if (i == null)
        {
            d();
        }

        if (i == null || a <= 0 || b <= 0)
        {
            return false;
        }

        a(canvas, h, g);

        return true;
    }

    // clears the values computed for the image
    public abstract void a();

    // stores the values computed for the image once the shader matrix is set
    public abstract void a(int bitmapWidth, int bitmapHeight, float width, float height, float scale, float dx, float dy);

    public abstract void a(final Canvas canvas, final Paint fillPaint, final Paint borderPaint);


    /**
     * Recomputes only when the size changes. In square mode both sides take the smaller one, so
     * 300x200 becomes 200x200.
     */
    public void a(int w, int h)
    {
        if (a != w || b != h)
        {
            this.a = w;
            this.b = h;

            if (h())
            {
                a = b = Math.min(w, h);
            }

            // Without a shader, the matrix is computed later by d() at draw time.
            if (i != null)
            {
                c();
            }
        }
    }

    // computes the shader matrix for the current bitmap, returns the bitmap or null if there is none
    public Bitmap c()
    {
        Bitmap bitmap = e();

        if (bitmap != null)
        {
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();

            if (bitmapWidth > 0 && bitmapHeight > 0)
            {
                // The inner area excludes the border on both sides, so a=100 and d=10 give 80.
                final float width = Math.round(a - d * 2.0f);
                final float height = Math.round(b - d * 2.0f);

                final float sourceWidth = bitmapWidth;
                final float sourceHeight = bitmapHeight;

                float scale;

                // Aspect ratios are compared by cross-multiplying. For an area of 200x100 and a
                // 400x400 bitmap, 40000 > 80000 fails, so scale is 0.5 and dy = (100/0.5 - 400)/2
                // = -100, cropping 100 bitmap pixels at top and bottom.
                float dx = 0.0f;
                float dy = 0.0f;

                //scale up/down with respect to this view. (scaling to fill, thus one side may be longer than the view)
                if (sourceWidth * height > width * sourceHeight)
                {
                    //scale to height, crop horizontally
                    scale = height / sourceHeight;
                    dx = Math.round((width / scale - sourceWidth) / 2);
                }
                else
                {
                    //scale to width, crop vertical
                    scale = width / sourceWidth;
                    dy = Math.round((height / scale - sourceHeight) / 2);
                }

                //do the scaling
                k.setScale(scale, scale);
                // The crop offset is in bitmap pixels and is applied before scaling. The border
                // offset is in view pixels and is applied after.
                k.preTranslate(dx, dy);
                k.postTranslate(d, d);

                a(bitmapWidth, bitmapHeight, width, height, scale, dx, dy);
                return bitmap;
            }
        }

        // With no bitmap or a zero size, subclasses reset their shape.
        a();
        return null;
    }


    /**
     * Drops the shader so the next draw rebuilds it from the new drawable.
     */
    public final void a(Drawable drawable)
    {
        this.j = drawable;
        i = null;
        h.setShader(null);
    }

    protected void d()
    {
        Bitmap bitmap = c();
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
        {
            return;
        }

        // CLAMP repeats edge pixels wherever the shape reaches past the bitmap.
        i = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        h.setShader(i);
    }


    /**
     * Only a BitmapDrawable provides a bitmap. Any other drawable draws nothing.
     */
    protected Bitmap e()
    {
        return j != null && j instanceof BitmapDrawable ? ((BitmapDrawable) j).getBitmap() : null;
    }



    public final void b(int borderColor)
    {
        this.c = borderColor;
        if (g != null)
        {
            g.setColor(borderColor);
            g.setAlpha(Float.valueOf(255.0f * e).intValue());
        }
    }

    public final int f()
    {
        return d;
    }

    /**
     * The matrix and shape bounds pick up the new width only at the next c() or size change.
     */
    public final void c(int borderWidth)
    {
        this.d = borderWidth;
        if (g != null)
        {
            g.setStrokeWidth(borderWidth);
        }
    }

    public final float g()
    {
        return e;
    }

    public final void b(float borderAlpha)
    {
        this.e = borderAlpha;

        if (g != null)
        {
            g.setAlpha(Float.valueOf(255.0f * borderAlpha).intValue());
        }
    }

    public final void a(boolean square)
    {
        this.f = square;
    }

    public final boolean h()
    {
        return f;
    }

}
