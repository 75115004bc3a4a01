/*
 * Draws a drag handle and, optionally, an intensity overlay for the filter. The handle is a
 * width-by-width bitmap drawn at offsetX with its centre on the view's bottom edge, and a vertical
 * line runs through its centre while dragging. setDragStartPosition and setFadeInDistance must be
 * set before setPosition, which turns drag distance into handle opacity. The overlay darkens the
 * whole view and places low, default and high markers relative to intensityBarY. The setters only
 * store state and never invalidate the view.
 */
package com.oblevel.privacyfilter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class TouchHandleView extends View {

    private Paint handleBitmapPaint = new Paint();
    private Paint dragLinePaint = new Paint();
    private Bitmap handleBitmap;
    private int handleWidth;
    private boolean dragging = false;
    private boolean intensityBarVisible = false;
    private float dragStartPosition;
    private static final float HANDLE_MIN_ALPHA = 0.5F;

    private AppContext context;

    private float currentPositionX;
    private float fadeInDistance;
    private float offsetX;

    private float intensityBarAlpha;
    private Paint intensityBarPaint = new Paint();
    private float intensityBarY;

    private Bitmap bitmapLow;
    private Bitmap bitmapHigh;
    private Bitmap bitmapDefault;

    public TouchHandleView(AppContext context, int width) {
        super(context.getApplicationContext());
        this.context = context;

        handleWidth = width;
        handleBitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                R.drawable.handle);

        // Scales the handle to a square of the requested width, with filtering turned off.
        handleBitmap = Bitmap.createScaledBitmap(handleBitmap, width, width, false);

        dragLinePaint.setStrokeWidth(4);
        dragLinePaint.setColor(Color.WHITE);

        intensityBarPaint.setColor(Color.BLACK);
        // The overlay starts at the controller's current alpha, so 0.5 gives 127 of 255.
        intensityBarPaint.setAlpha((int) (context.getController().getAlpha() * 0xFF));

        handleBitmapPaint.setAlpha(127);

        bitmapLow = BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                R.drawable.btn_notification_intensity_low);
        bitmapDefault = BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                R.drawable.btn_notification_intensity_default);
        bitmapHigh = BitmapFactory.decodeResource(context.getApplicationContext().getResources(),
                R.drawable.btn_notification_intensity_high);
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
        // Ending a drag restores the resting opacity of 127, matching HANDLE_MIN_ALPHA. The line
        // paint keeps its last alpha, but the line is only drawn while dragging.
        if(!dragging) {
            handleBitmapPaint.setAlpha(127);
        }
    }

    public void setDragStartPosition(float startPosition) {
        this.dragStartPosition = startPosition;
    }

    public void setFadeInDistance(float fadeInDistance) {
        this.fadeInDistance = fadeInDistance;
    }

    public void setPosition(float currentPositionX) {
        this.currentPositionX = currentPositionX;
        float handleAlpha;
        // A zero or negative fade distance skips the division and keeps the minimum opacity.
        if(fadeInDistance > 0) {
            // Opacity grows linearly from 0.5 with distance from the drag start. With a fade
            // distance of 200 and a distance of 100, it is 0.5 + 0.5*100/200 = 0.75, giving handle
            // alpha 191 and line alpha 95; distances of 200 or more clamp to 1.
            handleAlpha = HANDLE_MIN_ALPHA + ((1F - HANDLE_MIN_ALPHA) * Math.abs(this.currentPositionX - this.dragStartPosition)) / fadeInDistance;
        } else {
            handleAlpha = HANDLE_MIN_ALPHA;
        }
        if(handleAlpha > 1F) {
            handleAlpha = 1F;
        }
        // The position is always recorded, but the paints only change during a drag, so the
        // resting opacity is kept.
        if(dragging) {
            handleBitmapPaint.setAlpha((int) (0xFF * handleAlpha));
            dragLinePaint.setAlpha((int) (0xFF * (handleAlpha * 0.5F)));
        }
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setIntensityBarY(float intensityBarY) {
        this.intensityBarY = intensityBarY;
    }

    public void setIntensityBarAlpha(float intensityBarAlpha) {
        this.intensityBarAlpha = intensityBarAlpha;
        this.intensityBarPaint.setAlpha((int) (0xFF * intensityBarAlpha));
    }

    public void setIntensityBarVisible(boolean intensityBarVisible) {
        this.intensityBarVisible = intensityBarVisible;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bottom edge is the handle's vertical centre, so the lower half of the handle falls
        // outside the view.
        float baseY = getHeight();
        if(dragging) {
            // The line stops half a handle width above the edge so it does not cross the handle
            // bitmap.
            canvas.drawLine(getWidth()/2.0F + offsetX, 0, getWidth()/2.0F + offsetX,
                    baseY -  (handleWidth/2.0F), dragLinePaint);
            canvas.drawLine(getWidth()/2.0F + offsetX, baseY + (handleWidth/2.0F), getWidth()/2.0F
                    + offsetX, getHeight(), dragLinePaint);
        }
        if(intensityBarVisible) {
            // Darkens the entire view with black at the alpha set by the constructor or
            // setIntensityBarAlpha.
            canvas.drawRect(new RectF(0, 0, getWidth(), getHeight()), intensityBarPaint);
        }
        // A non-positive intensityBarY skips the markers, so zero acts as unset.
        if(intensityBarVisible && intensityBarY > 0) {
            // Each marker sits at intensityBarY moved by (level minus current alpha) times twice
            // the height. With height 1000, alphaMin 0.2 and current 0.5, the low marker lands 600
            // px below intensityBarY, so lower levels appear further down.
            canvas.drawBitmap(bitmapLow, getWidth() / 2.0F - bitmapLow.getWidth() / 2.0F, intensityBarY - ((context.getController().getAlphaMin() - intensityBarAlpha) * getHeight() * 2.0F) - bitmapLow.getHeight() / 2.0F, null);
            canvas.drawBitmap(bitmapDefault, getWidth() / 2.0F - bitmapLow.getWidth() / 2.0F, intensityBarY - ((context.getController().getAlphaDefault() - intensityBarAlpha) * getHeight() * 2.0F) - bitmapLow.getHeight() / 2.0F, null);
            canvas.drawBitmap(bitmapHigh, getWidth() / 2.0F - bitmapLow.getWidth() / 2.0F, intensityBarY - ((context.getController().getAlphaMax() - intensityBarAlpha) * getHeight() * 2.0F) - bitmapLow.getHeight() / 2.0F, null);
        }
        // Drawn last so the handle stays above both the line and the overlay.
        canvas.drawBitmap(handleBitmap, offsetX, baseY - (handleBitmap.getHeight() / 2.0F), handleBitmapPaint);
    }
}
