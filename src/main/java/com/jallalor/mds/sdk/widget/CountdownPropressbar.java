/*
 * A TextView that draws a circular progress ring around its own text and moves it forward with a
 * main-thread Handler. start resets progress and schedules ticker. Each tick moves progress one
 * step, redraws, tells the listener and schedules the next tick, stopping once progress reaches 0
 * or 100. onDraw paints the outline circle first, then the progress arc, then the TextView's text
 * on top.
 */
package com.jallalor.mds.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A round countdown button: an outline circle, a progress arc over it and its own text in the
 * middle. Progress runs 0..100 (COUNT) or 100..0 (COUNT_BACK) in 100 steps over timeMillis.
 */
public class CountdownPropressbar extends TextView {

    public enum ProgressType {
        COUNT, COUNT_BACK
    }

    public interface OnProgressListener {
        /**
         * what is the tag given to setOnProgressListener; progress is the value after the step.
         */
        void update(int what, int progress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Main looper, so ticks and invalidate run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int outLineColor = Color.LTGRAY;
    private int outLineWidth = 2;
    private int progressColor = Color.BLUE;
    private int progressLineWidth = 4;
    private ProgressType progressType = ProgressType.COUNT_BACK;
    private long timeMillis = 3000;
    private int progress = 100;
    private int listenerWhat;
    private OnProgressListener listener;

    /**
     * With the default 3000 ms, ticks are 30 ms apart. A countdown from 100 runs 100 ticks and
     * stops after the one that sets 0, because the range check excludes both ends.
     */
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            progress += progressType == ProgressType.COUNT ? 1 : -1;
            invalidate();
            if (listener != null) {
                listener.update(listenerWhat, progress);
            }
            if (progress > 0 && progress < 100) {
                // If timeMillis is under 100, the integer division gives a delay of 0, so ticks
                // run back to back.
                handler.postDelayed(this, timeMillis / 100);
            }
        }
    };

    public CountdownPropressbar(Context context) {
        this(context, null);
    }

    public CountdownPropressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setOutLineColor(int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    public void setCircleTextColor(int color) {
        setTextColor(color);
    }

    public void setOutLineWidth(int outLineWidth) {
        this.outLineWidth = outLineWidth;
        invalidate();
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    public ProgressType getProgressType() {
        return progressType;
    }

    public void setOnProgressListener(int what, OnProgressListener listener) {
        this.listenerWhat = what;
        this.listener = listener;
    }

    public void start() {
        // Removes any pending tick first, so calling start twice never runs two tickers at once.
        stop();
        progress = progressType == ProgressType.COUNT ? 0 : 100;
        invalidate();
        handler.postDelayed(ticker, timeMillis / 100);
    }

    public void stop() {
        // Only cancels the pending tick; progress and the drawn ring keep their current value.
        handler.removeCallbacks(ticker);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the shorter side, so the ring is a circle anchored at the top-left corner.
        int size = Math.min(getWidth(), getHeight());
        // Insets by half the wider stroke so neither stroke is clipped. With widths 2 and 4 on a
        // 200 px view, the rectangle spans 2 to 198.
        float inset = Math.max(outLineWidth, progressLineWidth) / 2f;
        arcRect.set(inset, inset, size - inset, size - inset);
        paint.setColor(outLineColor);
        paint.setStrokeWidth(outLineWidth);
        canvas.drawOval(arcRect, paint);
        paint.setColor(progressColor);
        paint.setStrokeWidth(progressLineWidth);
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 25 gives a 90-degree
        // sweep ending at the right.
        canvas.drawArc(arcRect, -90, 360f * progress / 100, false, paint);
        // The text is drawn last so it sits above the ring.
        super.onDraw(canvas);
    }
}
