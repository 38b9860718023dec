// Replacement for com.jgabrielfreitas' BlurImageView: setBlur box-blurs the shown image in Java.
package com.jgabrielfreitas.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BlurImageView extends ImageView {

    public BlurImageView(Context context) {
        super( context );
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super( context, attrs );
    }

    public void setBlur(int radius) {
        Drawable drawable = getDrawable();
        if (drawable == null || radius < 1) return;
        int w = drawable.getIntrinsicWidth(), h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) return;
        Bitmap bitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
        Canvas canvas = new Canvas( bitmap );
        drawable.setBounds( 0, 0, w, h );
        drawable.draw( canvas );
        int[] pixels = new int[w * h];
        bitmap.getPixels( pixels, 0, w, 0, 0, w, h );
        int[] tmp = new int[w * h];
        boxBlur( pixels, tmp, w, h, 1, w, radius );
        boxBlur( tmp, pixels, h, w, w, 1, radius );
        bitmap.setPixels( pixels, 0, w, 0, 0, w, h );
        setImageBitmap( bitmap );
    }

    /**
     * Averages each pixel with its neighbours up to radius away along one axis. There are lines
     * lines of n pixels; pixels of a line lie step apart, lines start lineStep apart. Edges repeat.
     */
    private static void boxBlur(int[] in, int[] out, int n, int lines, int step, int lineStep, int radius) {
        int size = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[base + Math.min( Math.max( i, 0 ), n - 1 ) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < n; i++) {
                out[base + i * step] = (a / size) << 24 | (r / size) << 16 | (g / size) << 8 | b / size;
                int add = in[base + Math.min( i + radius + 1, n - 1 ) * step];
                int drop = in[base + Math.max( i - radius, 0 ) * step];
                a += (add >>> 24) - (drop >>> 24);
                r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
                b += (add & 0xff) - (drop & 0xff);
            }
        }
    }
}
