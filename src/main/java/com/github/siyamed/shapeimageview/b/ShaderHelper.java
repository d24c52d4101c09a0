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
 * Base for shader-drawn shapes. Paint borderPaint strokes the border, paint imagePaint fills with the bitmap shader,
 * and matrix center-crops the bitmap into the area inside the border.
 */
public abstract class ShaderHelper
{

    // border color, width and alpha
    protected int borderColor = Color.BLACK;
    protected int borderWidth = 0;
    protected float borderAlpha = 1f;

    // keeps width and height equal
    protected boolean square = false;
    protected Drawable drawable;

    protected BitmapShader shader;
    // shader matrix
    protected final Matrix matrix;
    // border paint
    protected final Paint borderPaint;
    // fill paint
    protected final Paint imagePaint;
    // view width and height
    protected int viewWidth;
    protected int viewHeight;


    public ShaderHelper()
    {
        matrix = new Matrix();
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);
    }


    /**
     * Reads the border and square attributes, using the current values as defaults, then applies
     * them to the border paint. With a null attr only the defaults are applied.
     */
    public void init(Context context, AttributeSet attr, int defStyle)
    {
        if (attr != null)
        {
            TypedArray array = context.obtainStyledAttributes(attr, com.github.siyamed.shapeimageview.R.styleable.ShaderImageView, defStyle, 0);
            borderColor = array.getColor(com.github.siyamed.shapeimageview.R.styleable.ShaderImageView_siBorderColor, borderColor);
            borderWidth = array.getDimensionPixelSize(com.github.siyamed.shapeimageview.R.styleable.ShaderImageView_siBorderWidth, borderWidth);
            borderAlpha = array.getFloat(com.github.siyamed.shapeimageview.R.styleable.ShaderImageView_siBorderAlpha, borderAlpha);
            square = array.getBoolean(com.github.siyamed.shapeimageview.R.styleable.ShaderImageView_siSquare, square);
            array.recycle();
        }

        borderPaint.setColor(borderColor);
        // Alpha 0..1 is scaled to 0..255 and truncated, so 0.5 gives 127.
        borderPaint.setAlpha(Float.valueOf(255.0f * borderAlpha).intValue());
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * Builds the shader lazily. Draws nothing and returns false while there is no usable bitmap or
     * the size is not yet positive.
     */
    public boolean onDraw(Canvas canvas)
    {
        if (shader == null)
        {
            createShader();
        }

        if (shader == null || viewWidth <= 0 || viewHeight <= 0)
        {
            return false;
        }

        draw(canvas, imagePaint, borderPaint);

        return true;
    }

    // clears the values computed for the image
    public abstract void reset();

    // stores the values computed for the image once the shader matrix is set
    public abstract void calculate(int bitmapWidth, int bitmapHeight, float width, float height, float scale, float dx, float dy);

    public abstract void draw(final Canvas canvas, final Paint fillPaint, final Paint borderPaint);


    /**
     * Recomputes only when the size changes. In square mode both sides take the smaller one, so
     * 300x200 becomes 200x200.
     */
    public void onSizeChanged(int w, int h)
    {
        if (viewWidth != w || viewHeight != h)
        {
            this.viewWidth = w;
            this.viewHeight = h;

            if (isSquare())
            {
                viewWidth = viewHeight = Math.min(w, h);
            }

            // Without a shader, the matrix is computed later by createShader() at draw time.
            if (shader != null)
            {
                calculateDrawableSizes();
            }
        }
    }

    // computes the shader matrix for the current bitmap, returns the bitmap or null if there is none
    public Bitmap calculateDrawableSizes()
    {
        Bitmap bitmap = getBitmap();

        if (bitmap != null)
        {
            final int bitmapWidth = bitmap.getWidth();
            final int bitmapHeight = bitmap.getHeight();

            if (bitmapWidth > 0 && bitmapHeight > 0)
            {
                // The inner area excludes the border on both sides, so viewWidth=100 and borderWidth=10 give 80.
                final float width = Math.round(viewWidth - borderWidth * 2.0f);
                final float height = Math.round(viewHeight - borderWidth * 2.0f);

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
                matrix.setScale(scale, scale);
                // The crop offset is in bitmap pixels and is applied before scaling. The border
                // offset is in view pixels and is applied after.
                matrix.preTranslate(dx, dy);
                matrix.postTranslate(borderWidth, borderWidth);

                calculate(bitmapWidth, bitmapHeight, width, height, scale, dx, dy);
                return bitmap;
            }
        }

        // With no bitmap or a zero size, subclasses reset their shape.
        reset();
        return null;
    }


    /**
     * Drops the shader so the next draw rebuilds it from the new drawable.
     */
    public final void onImageDrawableReset(Drawable drawable)
    {
        this.drawable = drawable;
        shader = null;
        imagePaint.setShader(null);
    }

    protected void createShader()
    {
        Bitmap bitmap = calculateDrawableSizes();
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0)
        {
            return;
        }

        // CLAMP repeats edge pixels wherever the shape reaches past the bitmap.
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        imagePaint.setShader(shader);
    }


    /**
     * Only a BitmapDrawable provides a bitmap. Any other drawable draws nothing.
     */
    protected Bitmap getBitmap()
    {
        return drawable != null && drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }



    public final void setBorderColor(int borderColor)
    {
        this.borderColor = borderColor;
        if (borderPaint != null)
        {
            borderPaint.setColor(borderColor);
            borderPaint.setAlpha(Float.valueOf(255.0f * borderAlpha).intValue());
        }
    }

    public final int getBorderWidth()
    {
        return borderWidth;
    }

    /**
     * The matrix and shape bounds pick up the new width only at the next calculateDrawableSizes() or size change.
     */
    public final void setBorderWidth(int borderWidth)
    {
        this.borderWidth = borderWidth;
        if (borderPaint != null)
        {
            borderPaint.setStrokeWidth(borderWidth);
        }
    }

    public final float getBorderAlpha()
    {
        return borderAlpha;
    }

    public final void setBorderAlpha(float borderAlpha)
    {
        this.borderAlpha = borderAlpha;

        if (borderPaint != null)
        {
            borderPaint.setAlpha(Float.valueOf(255.0f * borderAlpha).intValue());
        }
    }

    public final void setSquare(boolean square)
    {
        this.square = square;
    }

    public final boolean isSquare()
    {
        return square;
    }

}
