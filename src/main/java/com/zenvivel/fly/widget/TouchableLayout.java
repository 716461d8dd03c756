/*
 * A frame layout that lets the user drag one child, named by the required dragTarget attribute, by
 * changing that child's left and top margins. onInterceptTouchEvent watches moves and takes over
 * the gesture once the finger has passed the touch slop on both axes inside the child's screen
 * bounds. The first time it does, it looks the child up and registers itself as the child's text
 * watcher. onTouchEvent then moves the child by the finger's raw offset, clamped on each axis, and
 * reports each new margin pair to the listener. The child loses focusability while dragged and
 * gets it back on up or cancel.
 */
package com.zenvivel.fly.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.zenvivel.fly.R;

/**
 * 这是一个<code>FrameLayout</code>子类，这个<code>FrameLayout</code>封装了一个
 * <code>EditText</code>，使得这个<code>EditText</code>可以拖动。
 */
public class TouchableLayout extends FrameLayout implements TextWatcher
{

    /**
     * 被拖动的<code>EditText</code>位置改变时回调，参数为新的左、上边距。
     */
    public interface OnLocationChangedListener
    {
        void onLocationChanged(int x, int y);
    }

    private OnLocationChangedListener locationListener;

    private Rect hitRect = new Rect();
    private View dragTarget;
    private int targetViewId;
    /**
     * True from the intercepted move until up or cancel; onTouchEvent moves the child only while
     * it is set.
     */
    private boolean dragging;
    /**
     * Raw screen coordinates of the gesture start; moveBy adds the offset from here to
     * startLeftMargin and startTopMargin.
     */
    private float downRawX;
    private float downRawY;
    private int startLeftMargin;
    private int startTopMargin;
    private int touchSlop;
    /**
     * Read from the draggable attribute, default false; while false, no drag ever starts.
     */
    private boolean draggable;

    public TouchableLayout(Context context)
    {
        this(context, null);
    }

    public TouchableLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TouchableLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TouchableLayout, defStyle, 0);

        int id = a.getResourceId(R.styleable.TouchableLayout_dragTarget, -1);
        draggable = a.getBoolean(R.styleable.TouchableLayout_draggable, false);
        a.recycle();

        // A missing dragTarget attribute makes construction throw, so the layout cannot be
        // inflated without one.
        if (id > 0)
        {
            targetViewId = id;
        }
        else
        {
            throw new IllegalArgumentException("args error");
        }

        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dragTarget != null)
                {
                    dragTarget.setFocusableInTouchMode(true);
                    dragTarget.setFocusable(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getRawX();
                float y = ev.getRawY();

                float deltaX = x - downRawX;
                float deltaY = y - downRawY;

                Log.v(getClass().getSimpleName(), "onInterceptTouchEvent deltaX:" + deltaX + ", deltaY:" + deltaY);
                // Both axes must pass the slop, so a purely horizontal or vertical move never
                // starts a drag; with slop 24, a move of 40 across and 10 down does not.
                if (Math.abs(deltaX) > touchSlop && Math.abs(deltaY) > touchSlop && draggable)
                {
                    if (dragTarget == null)
                    {
                        // Looked up on the first qualifying move. The child must be an EditText,
                        // as the cast requires, and the watcher is added only once because
                        // dragTarget is then non-null.
                        dragTarget = findViewById(targetViewId);
                        ((EditText)dragTarget).addTextChangedListener(this);
                    }

                    int[] location = new int[2];
                    dragTarget.getLocationOnScreen(location);

                    // The child's screen rect, widened by the child's own padding on every side.
                    Rect targetRect = new Rect(
                            location[0] - dragTarget.getPaddingLeft(),
                            location[1] - dragTarget.getPaddingTop(),
                            location[0] + dragTarget.getWidth() + dragTarget.getPaddingRight(),
                            location[1] + dragTarget.getHeight() + dragTarget.getPaddingBottom());

                    Log.v(getClass().getSimpleName(), "rect:" + targetRect + ", x:" + x + ", y:" + y);
                    if (targetRect.contains((int) x, (int) y))
                    {
                        dragging = true;
                        // Returning true takes the rest of the gesture from the child. Making the
                        // child unfocusable keeps it from taking focus during the drag.
                        dragTarget.setFocusable(false);
                        return true;
                    }
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (dragging && dragTarget != null)
                {
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    LayoutParams params = (LayoutParams) dragTarget.getLayoutParams();
                    startLeftMargin = params.leftMargin;
                    startTopMargin = params.topMargin;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && dragTarget != null)
                {

                    // The final margins become the base for the next drag, whose offsets are added
                    // to them.
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    LayoutParams params = (LayoutParams) dragTarget.getLayoutParams();
                    startLeftMargin = params.leftMargin;
                    startTopMargin = params.topMargin;

                    dragging = false;
                    dragTarget.setFocusableInTouchMode(true);
                    dragTarget.setFocusable(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && dragTarget != null)
                {
                    // The offset is measured from the gesture start rather than from the previous
                    // move, so each move sets an absolute position.
                    moveBy(event.getRawX() - downRawX, event.getRawY() - downRawY);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setOnLocationChangedListener(OnLocationChangedListener locationChangedListener)
    {
        this.locationListener = locationChangedListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // Runs TouchableLayoutRunner on the child's message queue after each edit.
        dragTarget.post(new TouchableLayoutRunner(this));
    }

    /**
     * Example: a layout 1000 wide and a child 400 wide clamp the left margin to -300..300, so a
     * base of 250 plus an offset of 80 stops at 300.
     */
    final void moveBy(float rawX, float rawY)
    {
        LayoutParams params = (LayoutParams) dragTarget.getLayoutParams();
        int x = (int) (startLeftMargin + rawX);
        int y = (int) (startTopMargin + rawY);

        int minx = (getWidth() - dragTarget.getWidth()) / 2;
        int miny = (getHeight() - dragTarget.getHeight()) / 2;

        int maxy = (getHeight() - dragTarget.getHeight()) / 2;

        // Both axes use the same clamp: at most half the free space on either side.
        x = x <= -minx ? -minx : (x < minx) ? x : minx;
        y = y <= -miny ? -miny : (y >= maxy) ? maxy : y;

        params.leftMargin = x;
        params.topMargin = y;

        dragTarget.setLayoutParams(params);
        if (locationListener != null)
        {
            // The listener receives the clamped margins, not the raw finger offset.
            locationListener.onLocationChanged(params.leftMargin, params.topMargin);
        }
    }
}
