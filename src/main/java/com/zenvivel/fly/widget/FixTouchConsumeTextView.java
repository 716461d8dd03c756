/*
 * A TextView whose onTouchEvent returns, by default, whether a ClickableSpan took the touch rather
 * than TextView's own result, so taps on plain text can reach parent views. The nested
 * SpanClickMovementMethod, when installed as the movement method, sets consumeClicks to true when
 * a down or up lands on a span and false when it misses. onTouchEvent calls super first, which
 * runs that movement method, then returns the flag.
 */
package com.zenvivel.fly.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView that reports whether a ClickableSpan consumed the touch.
 * 
 *
 */
public class FixTouchConsumeTextView extends TextView {

	// when set, onTouchEvent returns whether a span consumed the touch
	boolean fixTouchEnabled = true;
	
	boolean consumeClicks = false;
	
	public FixTouchConsumeTextView(Context context) {
		super(context);
	}

	public FixTouchConsumeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FixTouchConsumeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean selectionResult = super.onTouchEvent(event);

		// super has to run first, since it is what runs the movement method that updates
		// consumeClicks for this event.
		return fixTouchEnabled ? consumeClicks : selectionResult;
	}
	
	public void setConsumeClicks(boolean b) {
		consumeClicks = b;
	}

	@Override
	public boolean hasFocusable() {
		return false;
	}
	
	public static class SpanClickMovementMethod extends LinkMovementMethod {
		static SpanClickMovementMethod instance;

		public static SpanClickMovementMethod getInstance() {
			if (instance == null) {
				instance = new SpanClickMovementMethod();
			}
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {

			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Converts the touch point into text-layout coordinates by removing the padding
				// and adding the current scroll.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				// Only the first span found at the touched character offset is used.
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						// Up runs the span's click; down only highlights the span's text range as
						// a selection.
						link[0].onClick(widget);
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
					}

					if (widget instanceof FixTouchConsumeTextView) {
						((FixTouchConsumeTextView) widget).consumeClicks = true;
					}
					
					return true;
				}
			} else {
				// Move, cancel and other actions go to plain Touch scrolling and leave
				// consumeClicks unchanged.
				return Touch.onTouchEvent(widget, buffer, event);
			}

			// A down or up that misses every span clears the highlight, is passed to Touch, and is
			// reported as not consumed.
			Selection.removeSelection(buffer);
			Touch.onTouchEvent(widget, buffer, event);
			
			if (widget instanceof FixTouchConsumeTextView) {
				((FixTouchConsumeTextView) widget).consumeClicks = false;
			}

			return false;
		}
	}
}
