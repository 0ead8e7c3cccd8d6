// Stand-in for InsLoadingAnimation (com.qintong.library, not served): an image inside a ring drawn
// with a gradient from the start colour to the end colour.
package com.qintong.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.widget.ImageView;

public class InsLoadingView extends ImageView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int startColor = 0xFFFFD700;
    private int endColor = 0xFFFF0000;

    public InsLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        int padding = Math.round(6 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        invalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float stroke = getPaddingLeft() / 2f;
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setShader(new SweepGradient(cx, cy, startColor, endColor));
        // The ring is drawn still and whole here, while the library's view animates it around the
        // image as it loads.
        canvas.drawCircle(cx, cy, Math.min(cx, cy) - stroke, ringPaint);
    }
}
