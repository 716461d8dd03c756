/*
 * Draws a vertical slider from three drawables, a top piece, a thumb and a bottom piece, all
 * placed around one vertical offset that finger drags change. onTouchEvent only adds each move's
 * vertical delta to offsetY and invalidates. onDraw then clamps the positions, draws the pieces
 * and reports the thumb position to the listener as a percent from 0 to 100. resetPosition returns
 * the offset to its starting value.
 */
package com.zenvivel.fly.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvivel.fly.R;
import com.zenvivel.fly.utils.CommonUtils;

public class VerticalSeekBar extends View {

    private static final int INVALID_POINTER_ID = -1;

    private Drawable thumbDrawable;
    private Drawable topDrawable;
    private Drawable bottomDrawable;

    private float drawX;
    /**
     * This is the Y of the top drawable's top edge, and the thumb sits topHeight below it. The
     * offset is never clamped, so a drag past an end keeps accumulating, and the thumb stays
     * pinned until the finger travels back the same distance.
     */
    private float offsetY;

    private int activePointerId = INVALID_POINTER_ID;
    private float lastTouchX;
    private float lastTouchY;

    private int thumbHeight;
    private int topHeight;
    private int bottomHeight;

    /**
     * The last fraction sent to the listener, so the listener is only called when the value
     * changes.
     */
    private float lastProgress;

    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads the three drawable resources from the VerticalSeekBar styleable attributes and fixes
     * each drawable's bounds at its intrinsic size, so drawing only needs canvas translation.
     */
    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar, defStyle, 0);
        int thumb = typedArray.getResourceId(R.styleable.VerticalSeekBar_seekThumb, -1);
        int topBg = typedArray.getResourceId(R.styleable.VerticalSeekBar_seekTop, -1);
        int bottomBg = typedArray.getResourceId(R.styleable.VerticalSeekBar_seekBottom, -1);
        typedArray.recycle();

        // A missing attribute leaves its id at -1, so construction fails unless all three are set.
        if (thumb <= 0 || topBg <= 0 || bottomBg <= 0) {
            throw new IllegalArgumentException("args error");
        }

        thumbDrawable = context.getResources().getDrawable(thumb);
        thumbHeight = thumbDrawable.getIntrinsicHeight();
        thumbDrawable.setBounds(0, 0, thumbDrawable.getIntrinsicWidth(),
                thumbHeight);
        topDrawable = context.getResources().getDrawable(topBg);
        topHeight = topDrawable.getIntrinsicHeight();
        // Starts with the top drawable just above the view, which puts the thumb at y 0.
        offsetY = -topHeight;
        topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(),
                topHeight);
        bottomDrawable = context.getResources().getDrawable(bottomBg);
        bottomHeight = bottomDrawable.getIntrinsicHeight();
        bottomDrawable.setBounds(0, 0,
                bottomDrawable.getIntrinsicWidth(), bottomHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawX = (getWidth() - thumbDrawable.getIntrinsicWidth()) / 2;
        // The top piece is drawn only after it moves into view, and it is held so that its bottom
        // meets the thumb at the thumb's lowest position.
        if (offsetY >= 0) {
            canvas.save();
            int maxPosition = getHeight() - topHeight - thumbHeight;
            if (offsetY > maxPosition) {
                canvas.translate(drawX, maxPosition);
            } else {
                canvas.translate(drawX, offsetY);
            }
            topDrawable.draw(canvas);
            canvas.restore();
        }

        canvas.save();
        int maxPosition = getHeight() - thumbHeight;
        // Clamps the thumb top to the range 0 through height minus thumbHeight.
        float translateY = offsetY + topHeight;
        if (translateY > 0) {
            if (translateY > maxPosition) {
                translateY = maxPosition;
            }
        } else {
            translateY = 0;
        }

        // Thumb position as a fraction of the available track
        float percent = translateY / maxPosition;
        // This runs inside onDraw, so the listener hears a change only after a redraw. With a
        // height of 300 and a thumb of 50, a thumb top of 125 gives 125/250 = 0.5, and the
        // listener receives 50.
        if (listener != null && lastProgress != percent) {
            lastProgress = percent;
            listener.onProgressChanged(this, (int) (percent * 100));
        }
        canvas.translate(drawX, translateY);
        thumbDrawable.draw(canvas);
        canvas.restore();

        // The bottom piece is drawn only while it fits entirely inside the view below the thumb.
        maxPosition = getHeight() - (topHeight + thumbHeight + bottomHeight);
        if (offsetY <= maxPosition) {
            canvas.save();
            translateY = topHeight + thumbHeight + offsetY;
            // Keeps the bottom piece no higher than directly under a thumb sitting at the top.
            if (translateY < thumbHeight) {
                translateY = thumbHeight;
            }
            canvas.translate(drawX, translateY);
            bottomDrawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Always returns true, so the view receives the whole gesture from DOWN onward, and only
        // the vertical motion of the active pointer changes anything.
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                final float x = ev.getX();
                final float y = ev.getY();

                lastTouchX = x;
                lastTouchY = y;
                activePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                CommonUtils.log("VerticalSeekBar ACTION_MOVE");
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                final float dy = y - lastTouchY;

                // A relative update: offsetY moves by the delta since the last event, and onDraw
                // does the clamping.
                offsetY += dy;
                invalidate();

                lastTouchX = x;
                lastTouchY = y;
                break;
            }

            case MotionEvent.ACTION_UP: {
                CommonUtils.log("VerticalSeekBar ACTION_UP");
                activePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                CommonUtils.log("VerticalSeekBar ACTION_CANCEL");
                activePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                        >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // The active pointer went up; continue with the other one
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                    activePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        return true;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the thumb back at the top. The listener hears 0 only after the redraw, and only if its
     * last value was different.
     */
    public void resetPosition() {
        offsetY = -topHeight;
        invalidate();
    }

    /**
     * Receives the thumb position as a whole percent, truncated from the fraction.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int percent);
    }
}
