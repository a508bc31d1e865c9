/*
 * Draws a finger-traced stroke and a ring at the finger's latest accepted point over a bitmap.
 * onTouchEvent grows strokePath from smoothed quadratic segments, moves dotPath's circle, and then
 * invalidates. onDraw paints the bitmap first and then both paths, but only while the public
 * bitmap field is set from outside. Lifting the finger clears both paths, so each stroke shows
 * only while it is being drawn.
 */
package com.galbenia.blackpinkkeyboard.keyboardtheme.free.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.inputmethodservice.Keyboard;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galbenia.blackpinkkeyboard.keyboardtheme.free.SimpleIME;

import java.util.List;

public final class DrawView extends View {

    public Bitmap bitmap;
    public Canvas canvas;
    /**
     * strokePath holds the stroke in progress, and dotPath holds a single 30 px radius circle that
     * is rebuilt at every accepted move.
     */
    private Path strokePath,dotPath;
    private Paint bitmapPaint, circlePaint, strokePaint;
    /**
     * Last accepted touch point, which is the control point for the next curve segment; it moves
     * only on DOWN or on a move past the threshold.
     */
    private float lastX, lastY;
    private List<Keyboard.Key> keys;
    private SimpleIME ime;
    Context context;

    public DrawView(Context c) {
        super(c);
        context = c;
        strokePath = new Path();
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        circlePaint = new Paint();
        dotPath = new Path();
        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.BLUE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.MITER);
        circlePaint.setStrokeWidth(4f);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setColor(Color.GREEN);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(12);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no bitmap, nothing is drawn at all, not even the paths collected from touches.
        if (this.bitmap != null) {
            canvas.drawBitmap(this.bitmap,0,0, this.bitmapPaint);
            canvas.drawPath(this.strokePath, this.strokePaint);
            canvas.drawPath(this.dotPath,this.circlePaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX(), y = event.getY();
        Log.e("touch","touch");
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke starts where the finger goes down, not at the last stroke's end.
                strokePath.moveTo(x, y);
                this.lastX = x;
                this.lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Both paths are reset right after, so the next onDraw shows only the bitmap.
                strokePath.lineTo(this.lastX, this.lastY);
                dotPath.reset();
                strokePath.reset();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(x - this.lastX);
                float dy = Math.abs(y - this.lastY);
                Log.e("touch move",dx+"/"+dy+"-----------"+x+"/"+y);
                // Only extend the stroke once the finger has moved far enough.
                if (dx >= 4 || dy >= 4) {
                    // Example: last (0,0), finger (10,4) gives a curve with control (0,0) that
                    // ends at the midpoint (5,2); ending on midpoints lets consecutive curves join
                    // smoothly.
                    this.strokePath.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2, (y + this.lastY) / 2);
                    this.lastX = x;
                    this.lastY = y;
                    dotPath.reset();
                    dotPath.addCircle(this.lastX,this.lastY,30,Path.Direction.CW);
                    break;
                }
                break;
            // Other actions are consumed without a redraw and without updating lastX or lastY.
            default:
                return true;
        }
        // Reached after DOWN, UP and every MOVE, even one below the threshold.
        invalidate();
        return true;
    }

    public final void setIme(final SimpleIME ime) {
        this.ime = ime;
        // keys is read once from the keyboard current at this call and keeps pointing at that
        // keyboard's key list after a later switch; currentKeyboard must be non-null here.
        keys = this.ime.keyboardHolder.currentKeyboard.getKeys();
    }
}
