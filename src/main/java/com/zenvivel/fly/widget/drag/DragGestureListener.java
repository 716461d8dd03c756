/*
 * Watches flings for a DragLayer2, and when one qualifies, only sets the layer's shared atEdge
 * flag. It always returns false, so the fling is not consumed and the layer still handles the up
 * event itself.
 */
package com.zenvivel.fly.widget.drag;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A quick sideways fling finishes the swipe even when the card was dragged less than the third of
 * the width that DragLayer2 otherwise asks for: it sets atEdge before the layer handles the up
 * event.
 */
class DragGestureListener extends GestureDetector.SimpleOnGestureListener {

	final DragLayer2 layer;

	DragGestureListener(DragLayer2 layer) {
		this.layer = layer;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Faster than one layer width per second, mostly horizontal, and the same way as the
		// drag (a finger moving left scrolls the layer to a positive x).
		int scrollX = layer.getScrollX();
		// For example, with width 1080, scrollX 200, velocityX -2000 and velocityY 300, the fling
		// qualifies. With scrollX 0 no drag has happened, so nothing is set.
		if (scrollX != 0 && Math.abs(velocityX) > Math.abs(velocityY)
				&& Math.abs(velocityX) > layer.getWidth()
				&& (velocityX < 0) == (scrollX > 0)) {
			layer.atEdge = true;
		}
		return false;
	}
}
