/*
 * Runs a drag-and-drop gesture from a DragSource to a list of DropTargets using screen
 * coordinates. startDrag or startDragAt begins the drag from the touch-down point that
 * onInterceptTouchEvent recorded, so a DOWN must pass through that method first. While a drag is
 * active, onTouchEvent moves the floating DragView, tells targets when the drag enters, hovers
 * over or leaves them, and on UP drops onto the target under the finger. endDrag, reached on UP,
 * CANCEL or cancelDrag, shows the source again, notifies the listener and removes the DragView.
 */
package com.zenvivel.fly.widget.drag;

import android.content.Context;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.zenvivel.fly.utils.CommonUtils;

import java.util.ArrayList;

public class DragController {

    public static int MODE_HIDE = 0;
    public static int MODE_COPY = 1;

    private Context context;
    private Vibrator vibrator;
    private InputMethodManager inputMethodManager;

    private boolean dragging;

    private View rootView;
    private IBinder windowToken;
    private DragView dragView;

    private DragSource dragSource;
    private Object dragInfo;

    /**
     * A scratch buffer shared by startDrag, findDropTarget and dropAt. After a successful lookup
     * it holds the point relative to the target that was found.
     */
    private int[] locationOnScreen = new int[2];
    private float touchDownY;
    private float touchDownX;
    /**
     * The grab point inside the dragged view, computed as the touch-down point minus the view's
     * screen position. It is passed to every target callback.
     */
    private float offsetX;
    private float offsetY;

    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
    private Rect hitRect = new Rect();

    private DragControllerListener listener;

    private View originalView;
    private DropTarget currentTarget;

    public DragController(Context context) {
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Does nothing when the source refuses the drag. MODE_HIDE makes the source GONE during the
     * drag, and endDrag shows originalView again whatever the mode.
     */
    public void startDrag(View source, View v, DragSource dragSource, Object info, int dragAction) {
        if (dragSource.allowDrag()) {
            originalView = source;
            int[] loc = locationOnScreen;
            source.getLocationOnScreen(loc);
            startDragAt(v, loc[0], loc[1], 0, 0, source.getWidth(), source.getHeight(), dragSource, info, dragAction);
            if (dragAction == MODE_HIDE) {
                source.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Offsets come from the stored touch-down point. For example, a touch at 300,500 on a view
     * whose screen position is 250,420 gives offsets of 50,80.
     */
    public void startDragAt(View v, int x, int y, int w, int h, int dragW, int dragH, DragSource dragSource, Object info, int dragAction) {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        if (listener != null) {
            listener.onDragStart(dragSource, info, dragAction);
        }
        int viewLeft = (int) touchDownX - x;
        int viewTop = (int) touchDownY - y;
        offsetX = touchDownX - x;
        offsetY = touchDownY - y;
        dragging = true;
        this.dragSource = dragSource;
        dragInfo = info;
        // A 35 ms vibration marks the start of the drag.
        vibrator.vibrate(35);
        dragView = new DragView(context, v, viewLeft, viewTop, w, h, dragW, dragH);
        dragView.show(v.getWindowToken(), (int) touchDownX, (int) touchDownY);
    }

    /**
     * Consumes key events while a drag is in progress.
     */
    public boolean onKeyEvent(KeyEvent event) {
        return dragging;
    }

    /**
     * Returning dragging hands the rest of the gesture to onTouchEvent once a drag has started.
     * Before that, events pass on to the children.
     */
    public boolean onInterceptTouchEvent(MotionEvent e) {
        final int action = e.getAction();
        int x, y;
        if (MotionEvent.ACTION_DOWN == action) {
            updateDisplayMetrics();
        }
        x = (int) e.getRawX();
        // Coordinates are clamped to the screen size read at the last DOWN.
        x = clampCoordinate(x, 0, displayMetrics.widthPixels);
        y = (int) e.getRawY();
        y = clampCoordinate(y, 0, displayMetrics.heightPixels);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                currentTarget = null;
                break;
            case MotionEvent.ACTION_MOVE:
                CommonUtils.log("DragController onInterceptTouchEvent move");
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Both UP and CANCEL attempt a drop here when a drag is active, and then end it.
                // endDrag does nothing if no drag is active.
                if (dragging) {
                    dropAt(x, y);
                }
                endDrag();
                break;
        }
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent e) {
        boolean ret = true;
        int x, y;
        if (!dragging) {
            ret = false;
        } else {
            final int action = e.getAction();
            x = (int) e.getRawX();
            x = clampCoordinate(x, 0, displayMetrics.widthPixels);
            y = (int) e.getRawY();
            y = clampCoordinate(y, 0, displayMetrics.heightPixels);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = x;
                    touchDownY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    CommonUtils.log("DragController onTouchEvent move");
                    // The floating view follows the unclamped raw position, while the target
                    // lookup uses the clamped one.
                    dragView.move((int) e.getRawX(), (int) e.getRawY());
                    int[] loc = locationOnScreen;
                    DropTarget target = findDropTarget(x, y, loc);
                    // Notify targets about entering, moving over and leaving
                    if (target != null) {
                        if (currentTarget == target) {
                            target.onDragOver(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragInfo);
                        } else {
                            if (currentTarget != null) {
                                currentTarget.onDragExit(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragInfo);
                            }
                            target.onDragEnter(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragInfo);
                        }
                    } else if (currentTarget != null) {
                        currentTarget.onDragExit(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragInfo);
                    }
                    // Remembered so that the next move can tell a new target from the same one.
                    currentTarget = target;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // On this path CANCEL ends the drag without any drop.
                    cancelDrag();
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        dropAt(x, y);
                    }
                    endDrag();
                    break;
            }
        }
        return ret;
    }

    public boolean dispatchMove(View v, int direction) {
        boolean ret = false;
        if (rootView != null) {
            ret = rootView.dispatchUnhandledMove(v, direction);
        }
        return ret;
    }

    /**
     * Sends onDragExit before the drop decision, then calls onDrop only if acceptDrop agrees. The
     * source hears the outcome either way, with the target cast to View, so every DropTarget must
     * be a View. Returns false when no target lies under the point.
     */
    private boolean dropAt(float x, float y) {
        boolean ret = true;
        int[] loc = locationOnScreen;
        DropTarget target = findDropTarget((int) x, (int) y, loc);
        if (target != null) {
            target.onDragExit(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragInfo);

            if (target.acceptDrop(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragInfo)) {
                target.onDrop(dragSource, loc[0], loc[1], (int) offsetX, (int) offsetY, dragView, dragInfo);
                dragSource.onDropCompleted((View) target, true);
            } else {
                dragSource.onDropCompleted((View) target, false);
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Searches from the end of the list, so later entries win where targets overlap. The hit rect
     * is shifted by the screen position minus left/top. For example, a target at left 10, top 20
     * that sits at 10,100 on screen has its rect 10,20,110,70 moved to 10,100,110,150, and a touch
     * at 60,120 leaves 50,20 in dropCoordinates.
     */
    private DropTarget findDropTarget(int x, int y, int[] dropCoordinates) {
        Rect dragRect = hitRect;
        ArrayList<DropTarget> dropTargets = this.dropTargets;
        DropTarget target = null;
        for (int i = dropTargets.size() - 1; i >= 0; i--) {
            target = dropTargets.get(i);
            target.getHitRect(dragRect);
            target.getLocationOnScreen(dropCoordinates);
            dragRect.offset(dropCoordinates[0] - target.getLeft(), dropCoordinates[1] - target.getTop());

            if (dragRect.contains(x, y)) {
                // Convert to coordinates relative to the target
                dropCoordinates[0] = x - dropCoordinates[0];
                dropCoordinates[1] = y - dropCoordinates[1];
                return target;
            }
        }
        return null;
    }

    public void cancelDrag() {
        endDrag();
    }

    /**
     * Guarded by dragging, so a repeated call, such as UP followed by cancelDrag, tears the drag
     * down only once.
     */
    private void endDrag() {
        if (dragging) {
            dragging = false;
            if (originalView != null) {
                originalView.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onDragEnd();
            }
            if (dragView != null) {
                dragView.remove();
                dragView = null;
            }
        }
    }

    private void updateDisplayMetrics() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    /**
     * Clamps into the range min through max minus 1. With a width of 1080, an x of 1100 becomes
     * 1079 and -5 becomes 0.
     */
    private int clampCoordinate(int value, int min, int max) {
        int ret = value;
        if (value < min) {
            ret = min;
        } else if (value >= max) {
            ret = max - 1;
        }
        return ret;
    }

    /**
     * onDragStart is called before the DragView is created, and onDragEnd when the drag ends.
     */
    public interface DragControllerListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }
}
