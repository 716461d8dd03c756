/*
 * A ScrollView that leaves any touch landing on the embedded map to the map, so panning the map
 * does not scroll the page. Touches elsewhere get the normal interception.
 */
package com.zenvivel.fly.ui.post;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.zenvivel.fly.R;

public class PostStatisticsScrollView extends ScrollView {

    public PostStatisticsScrollView(Context context) {
        super(context);
    }

    public PostStatisticsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostStatisticsScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int count = getChildCount();
        if (count > 0) {
            // The map is looked up inside the first child on every event; without that child or
            // the map, interception is unchanged.
            View child = getChildAt(0).findViewById(R.id.vid_baidumap);
            if (child != null) {
                int[] location = new int[2];
                child.getLocationOnScreen(location);
                // Screen coordinates from getLocationOnScreen pair with the event's raw
                // coordinates. For example, a map at (0, 300) sized 1080x600 covers raw y 300 to
                // 899, so a touch at y 500 returns false.
                Rect rs = new Rect(location[0], location[1],
                        location[0] + child.getWidth(),
                        location[1] + child.getHeight());
                // Touches on the map are left to the map instead of scrolling.
                if (rs.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
