package com.github.siyamed.shapeimageview.b;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class RoundedShader extends ShaderHelper
{

    // border rect and image rect (in bitmap coordinates)
    private final RectF borderRect;
    private final RectF imageRect;
    // corner radius
    private int radius;

    // corner radius scaled to bitmap coordinates
    private int bitmapRadius;

    public RoundedShader()
    {
        super();
        borderRect = new RectF();
        imageRect = new RectF();
        radius = 0;
    }


    @Override
    public void init(Context context, AttributeSet attr, int defStyle)
    {
        super.init(context, attr, defStyle);
        // The stroke is centered on the border rect, which is inset by borderWidth, so a width of 2 * borderWidth puts
        // its outer edge on the view edge.
        borderPaint.setStrokeWidth(borderWidth * 2);

        if (attr != null)
        {
            TypedArray array = context.obtainStyledAttributes(attr, com.github.siyamed.shapeimageview.R.styleable.ShaderImageView, defStyle, 0);
            radius = array.getDimensionPixelSize(com.github.siyamed.shapeimageview.R.styleable.ShaderImageView_siRadius, radius);
            array.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas, Paint fillPaint, Paint borderPaint)
    {
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);

        canvas.save();
        canvas.concat(matrix);
        canvas.drawRoundRect(imageRect, bitmapRadius, bitmapRadius, fillPaint);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h)
    {
        super.onSizeChanged(w, h);
        borderRect.set(borderWidth, borderWidth, viewWidth - borderWidth, viewHeight - borderWidth);

    }

    @Override
    public void calculate(int bitmapWidth, int bitmapHeight, float width, float height, float scale, float dx, float dy)
    {
        // dx and dy are zero or negative, so this rect is the visible part of the bitmap. A
        // 400x400 bitmap with dy=-100 gives (0,100,400,300).
        imageRect.set(-dx, -dy, bitmapWidth + dx, bitmapHeight + dy);

        // The corner radius is converted to bitmap pixels so it matches once matrix scales it. radius=16 at
        // scale 0.5 gives 32.
        bitmapRadius = Math.round(radius / scale);
    }



    @Override
    public void reset()
    {
        imageRect.set(0.0f, 0.0f, 0.0f, 0.0f);
        bitmapRadius = 0;
    }

    public final int getRadius()
    {
        return radius;
    }

    /**
     * The scaled radius follows only at the next calculateDrawableSizes().
     */
    public final void setRadius(int cornerRadius)
    {
        this.radius = cornerRadius;
    }


}
