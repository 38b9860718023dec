// Replacement for com.wang.avi's AVLoadingIndicatorView: a rotating arc, redrawn while shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
    private final RectF bounds = new RectF();

    public AVLoadingIndicatorView(Context context) {
        this( context, null );
    }

    /**
     * Ignores layout attributes such as indicatorName and indicatorColor, which the library reads
     * to pick its animation and colour.
     */
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super( context, attrs );
        paint.setStyle( Paint.Style.STROKE );
        paint.setStrokeCap( Paint.Cap.ROUND );
        paint.setColor( Color.WHITE );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min( getWidth(), getHeight() ) / 10f;
        paint.setStrokeWidth( stroke );
        bounds.set( stroke, stroke, getWidth() - stroke, getHeight() - stroke );
        // One turn per second.
        float angle = (System.currentTimeMillis() % 1000) * 0.36f;
        canvas.drawArc( bounds, angle, 270, false, paint );
        if (isShown()) postInvalidateOnAnimation();
    }
}
