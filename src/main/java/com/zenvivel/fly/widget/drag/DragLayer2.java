/*
 * Lets the user swipe the stacked children sideways. A mostly horizontal move beyond the touch
 * slop is intercepted and scrolls the whole layer with the finger. On release, a Scroller either
 * eases the layer back to 0 or carries it a full width to one side. state records which side was
 * chosen, and computeScroll drives the Scroller and tells the OnDragListener once a full-width
 * move finishes.
 */
package com.zenvivel.fly.widget.drag;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.zenvivel.fly.utils.CommonUtils;

public class DragLayer2 extends ViewGroup {

    private static final int LAST_POSITION = 1;
    private static final int NEXT_POSITION = 2;
    private static final int POSITION_MIDDLE_DESC = -1;

    private Scroller scroller;

    /**
     * Holds LAST_POSITION or NEXT_POSITION while a full-width scroll runs, and returns to
     * POSITION_MIDDLE_DESC once computeScroll reports that the scroll has settled.
     */
    private int state = POSITION_MIDDLE_DESC;
    private float lastRawX, lastRawY;

    /**
     * When set, a release completes the full-width move even below the distance threshold. It is
     * cleared by every release that ends a drag.
     */
    boolean atEdge;
    private boolean dragging;
    /**
     * Set by a steep move, so that the layer still takes the gesture from its children but does
     * not scroll.
     */
    private boolean blocked;

    private int touchSlop;

    private GestureDetectorCompat gestureDetector;
    private OnDragListener dragListener;

    private final GestureDetector.SimpleOnGestureListener gestureListener = new DragGestureListener(this);

    public DragLayer2(Context context) {
        this(context, null);
    }

    public DragLayer2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayer2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        scroller = new Scroller(context, new DecelerateInterpolator());
        gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
    }

    public void setDragListener(OnDragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Jumps straight to 0 without touching the Scroller or notifying the listener.
     */
    public void resetScroll() {
        scrollTo(0, 0);
    }

    public void scrollToPrevious() {
        state = LAST_POSITION;
        scroller.startScroll(getScrollX(), 0, getWidth(), 0, 200);
        invalidate();
    }

    public void scrollToNext() {
        state = NEXT_POSITION;
        scroller.startScroll(getScrollX(), 0, -getWidth(), 0, 200);
        invalidate();
    }

    /**
     * Places every visible child at 0,0 with its measured width and the full height, so the
     * children overlap and the last child is drawn on top.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            final int childWidth = child.getMeasuredWidth();
            child.layout(0, 0, childWidth, b - t);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a drag is active, every event after DOWN is intercepted without further checks.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || !dragging) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    CommonUtils.log("draglayer2 onInterceptTouchEvent down");
                    lastRawY = ev.getRawY();
                    lastRawX = ev.getRawX();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    blocked = false;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    CommonUtils.log("draglayer2 onInterceptTouchEvent move");
                    float rawX = ev.getRawX();
                    float rawY = ev.getRawY();
                    float offsetX = ev.getRawX() - lastRawX;
                    float yXRatio = Math.abs(ev.getRawY() - lastRawY) / Math.abs(offsetX);
                    // A mostly horizontal move starts a drag, a steeper one is blocked
                    if (Math.abs(offsetX) > touchSlop) {
                        // With a slop of 16, a move of 30 across and 15 down gives a ratio of 0.5
                        // and starts a drag, while 24 down gives 0.8 and blocks. The ratio is read
                        // only once dx is past the slop, so a zero dx never reaches this
                        // comparison.
                        if (yXRatio > 0.6f ) {
                            blocked = true;
                        } else {
                            // Resetting the reference point here makes the scroll start from where
                            // the drag was recognised, with no jump by the slop distance.
                            lastRawX = rawX;
                            lastRawY = rawY;
                            dragging = true;
                        }
                    }
                    break;
            }
            // Nothing is intercepted while a Scroller animation is still running.
            return (dragging || blocked) && scroller.isFinished();
        } else {
            return true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                CommonUtils.log("draglayer2 onTouchEvent down");
                // A DOWN that carries edge flags is declined.
                if (event.getEdgeFlags() != 0) {
                    ret = false;
                    break;
                }
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                return dragging;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int scrollX = getScrollX();
                    // The threshold is a third of the screen width. With a screen and view both
                    // 1080 wide, a release at scrollX 200 eases back by -200 and is reported as
                    // settled at once. A release at 400 sets LAST_POSITION and scrolls 680
                    // further, so the move ends one view width over.
                    if (Math.abs(scrollX) < getMaximumPullScroll() && !atEdge) {
                        state = POSITION_MIDDLE_DESC;
                        if (dragListener != null) {
                            dragListener.onDragSettled(this, getChildAt(getChildCount() - 1), state);
                        }
                        startScrollIfIdle(scroller, scrollX, -scrollX, 200);
                    } else {
                        state = scrollX > 0 ? LAST_POSITION : NEXT_POSITION;
                        if (dragListener != null) {
                            dragListener.onDragStateChanged(state);
                        }
                        int move = scrollX > 0 ? getWidth() - scrollX : -getWidth() - scrollX;
                        startScrollIfIdle(scroller, scrollX, move, 200);
                    }
                    atEdge = false;
                    dragging = false;
                }
                blocked = false;
                ret = super.onTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                CommonUtils.log("draglayer2 onTouchEvent move");
                if (dragging) {
                    dragBy(event.getRawX());
                } else {
                    ret = super.onTouchEvent(event);
                }
                break;
            default:
                ret = super.onTouchEvent(event);
                break;
        }
        return ret;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
        // Settlement of full-width moves is reported here, once the Scroller has finished, and the
        // last child is passed as the content view.
        if (state != POSITION_MIDDLE_DESC && scroller.isFinished()) {
            if (dragListener != null) {
                dragListener.onDragSettled(this, getChildAt(getChildCount() - 1), state);
            }
            state = POSITION_MIDDLE_DESC;
        }
    }

    /**
     * Starts a scroll only when no animation is running, so a release during an animation leaves
     * that animation in place. computeScrollOffset also advances a running Scroller.
     */
    private void startScrollIfIdle(Scroller scroller, int currentX, int count, int duration) {
        if (!scroller.computeScrollOffset()) {
            scroller.startScroll(currentX, 0, count, 0, duration);
            invalidate();
        }
    }

    /**
     * The scroll is absolute, because lastRawX stays at the point where the drag was recognised. A
     * finger 120 left of that point gives scrollTo(120), and positive offsets under 1 give no
     * scroll. The listener receives the whole displacement as dx and -1 as dy.
     */
    private void dragBy(float rawX) {
        float newScroll;
        float offsetX = lastRawX - rawX;
        int moveX = (int) offsetX;
        if (dragListener != null) {
            dragListener.onDragMoved(moveX, -1);
        }
        if (moveX > 0) {
            newScroll = Math.max(offsetX, 0f);
        } else {
            newScroll = Math.min(offsetX, 0f);
        }
        scrollTo(Math.round(newScroll), 0);
    }

    private int getMaximumPullScroll() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        return width / 3;
    }

    /**
     * onDragStateChanged fires when a release picks a side, onDragMoved fires on each drag move,
     * and onDragSettled fires when the layer comes to rest.
     */
    public interface OnDragListener {
        void onDragStateChanged(int state);

        void onDragMoved(int dx, int dy);

        void onDragSettled(ViewGroup viewGroup, View contentView, int state);
    }
}
