/*
 * Turns a fling into a vertical Scroller fling of the BounceView's top padding, bounded between
 * minus effectMaxHeight and 0, and drops horizontal velocity. The invalidate call makes
 * computeScroll apply each step as padding.
 */
package com.android.lib.widget.list;

import android.view.GestureDetector;
import android.view.MotionEvent;

class BounceGestureListener extends GestureDetector.SimpleOnGestureListener {
    
    final BounceView bounceView;
    
    
    BounceGestureListener(BounceView bounceView) {
        super();
        this.bounceView = bounceView;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                
        bounceView.scroller.fling(bounceView.getPaddingLeft(), bounceView.getPaddingTop(), 0, (int)velocityY, 0, 0, -bounceView.effectMaxHeight, 0);
        
        bounceView.invalidate();
        
        return true;
    }
}
