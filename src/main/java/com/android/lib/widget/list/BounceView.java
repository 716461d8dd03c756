/*
 * Hosts one content view as child 0 and an optional header as child 1, placed just above its top
 * edge, and lets the user drag the content past either end against half-speed resistance.
 * onInterceptTouchEvent decides when a mostly vertical drag at the top or bottom starts a pull.
 * onTouchEvent then feeds onPull, and on release it springs back through the Scroller, which
 * computeScroll applies. With effectMaxHeight at 0 the pull moves the scroll position and reveals
 * the header; above 0 it changes the top padding, which onLayout turns into the content's offset,
 * and flings are handled too. Subclasses supply both children, the edge tests and the onRelease
 * and onPullChanged hooks.
 */
package com.android.lib.widget.list;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public abstract class BounceView<T extends View> extends ViewGroup {

	enum PullDirection {
		PULL_FROM_TOP, PULL_FROM_BOTTOM
	};

	/**
	 * 0 selects scroll mode. A positive value selects padding mode, sets the lowest padding to its
	 * negative and bounds flings.
	 */
	int effectMaxHeight = 0;
	/**
	 * Offset in place when the current pull began. It is added to every pull step, so a drag
	 * continues from there instead of jumping back to 0.
	 */
	private int startOffset = 0;

	private GestureDetectorCompat gestureDetector;
	
	private T bounceView;
	private HeaderView headerView;

	private PullDirection pullDirection;

	private float downX;
	private float downY;
	/**
	 * True from the move that starts a pull until UP or CANCEL; while it is set, every event of
	 * the gesture is intercepted.
	 */
	private boolean pulling;

	private int touchSlop;

	protected Scroller scroller;

	private boolean bounceable = true;

	public BounceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public BounceView(Context context) {
		this(context, null);
	}

	private void init(Context context) {

		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		scroller = new Scroller(context);
		
		// Runs during construction, so subclass implementations run before the subclass's own
		// field initializers.
		bounceView = createBounceView(context);
		addView(bounceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		headerView = createHeaderView(context);
		if (headerView != null) {
			View hv = headerView.getView();
			addView(hv, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}

	public final T getBounceView() {
		return bounceView;
	}

	public abstract T createBounceView(Context context);
	
	public abstract HeaderView createHeaderView(Context context);

	public abstract boolean isAtTop();

	public abstract boolean isAtBottom();

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		// Once a pull has started, keep intercepting until a new gesture begins
		if (action != MotionEvent.ACTION_DOWN && pulling) {
			return true;
		}

		float rawX;
		float rawY;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			downX = event.getRawX();

			startOffset = -getPaddingTop();
			break;

		case MotionEvent.ACTION_MOVE:
			rawX = event.getRawX();
			rawY = event.getRawY();
			float moveY = event.getRawY() - downY;
			float moveX = event.getRawX() - downX;

			// A moveX of 0 gives an infinite slope, which counts as vertical; if both are 0 the
			// result is NaN, which fails the test. Example: 34 px down and 20 px across gives
			// exactly 1.7.
			float slope = Math.abs(moveY) / Math.abs(moveX);

			if (Math.abs(moveY) > touchSlop && slope >= 1.7f) {
				if (!bounceable) {
					break;
				}

				if (moveY > 0 && isAtTop()) {
					pullDirection = PullDirection.PULL_FROM_TOP;
					// The down point moves here, so the pull is measured from where it was
					// recognized, not from where the finger landed.
					downX = rawX;
					downY = rawY;
					pulling = true;
				} else if (moveY < 0 && isAtBottom()) {
					pullDirection = PullDirection.PULL_FROM_BOTTOM;
					downX = rawX;
					downY = rawY;
					pulling = true;
				}
				if (pulling) {
					// A running spring-back stops, and the pull goes on from where it left the view.
					scroller.forceFinished(true);
					// Padding mode uses the negated padding and scroll mode the current scroll,
					// matching what applyPullOffset writes later.
					startOffset = effectMaxHeight > 0 ? -getPaddingTop() : getScrollY();
				}
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			pulling = false;
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		// The detector exists only after setEffectMaxHeight has been called, so flings are handled
		// only from then on.
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(event);
		}

		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			int edgeFlags = event.getEdgeFlags();

			if (edgeFlags == 0) {
				downX = event.getRawX();
				downY = event.getRawY();

				startOffset = -getPaddingTop();
				handled = pulling;
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {

				startOffset = -getPaddingTop();
				pulling = false;
			
				// onRelease runs before the spring-back starts, so subclasses act on the final
				// pull state; BounceListView decides here whether to refresh.
				onRelease();

				if (effectMaxHeight > 0) {
					if (getPaddingTop() > 0) {
						startOffset = getPaddingTop() <= 0 ? -effectMaxHeight : 0;
						// In padding mode only a positive padding is animated, back to 0 over its
						// own distance.
						animateBack(getPaddingTop(), getPaddingTop() > 0 ? -getPaddingTop() : -effectMaxHeight - getPaddingTop());
					}
				} else {
					// Scroll mode animates from the current scroll by its negation, ending at 0.
					animateBack(getScrollY(), -getScrollY());
				}

				pullDirection = null;
				handled = true;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (pulling) {
				onPull(event.getRawY());
				handled = true;
			}
			break;
		}

		return handled;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			int nowX = scroller.getCurrX();
			int nowY = scroller.getCurrY();
			
			// Padding mode also moves startOffset along, so a pull that interrupts the animation
			// resumes from the current padding.
			if (effectMaxHeight > 0) {
				startOffset = -nowY;
				setPadding(nowX, nowY, 0, 0);
			} else {
				scrollTo(nowX, nowY);
			}
			
			// Keeps requesting frames until computeScrollOffset reports the animation done.
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int width = 0, height = 0;
		// The content gets the parent's own specs, and the header then gets exactly the content's
		// width. This view's own size comes from super.onMeasure.
		View child = getChildAt(0);
		if (child != null) {
	        child.measure(widthMeasureSpec, heightMeasureSpec);
	        width = child.getMeasuredWidth();
		}
        
        child = getChildAt(1);
        if (child != null) {
			LayoutParams params = child.getLayoutParams();
			
			height = params.height;
			
			// A WRAP_CONTENT or MATCH_PARENT header takes its own height.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), height >= 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		if (child != null) {
			// The content starts at the top padding, which is how padding mode shifts it.
			child.layout(0, getPaddingTop(), r - l, b - t);
		}
		child = getChildAt(1);
		if (child != null) {
			// The header ends at y 0, just above the visible area, and shows only when the view
			// scrolls to a negative y.
			child.layout(0, -child.getMeasuredHeight(), r - l, 0);
		}
	}
	
	/**
	 * finalY is a distance, not a target: from a scroll of -120, a finalY of 120 ends at 0. The
	 * Scroller's default duration applies.
	 */
	protected void scrollBack(int finalY) {
		scroller.startScroll(0, getScrollY(), 0, finalY);
		invalidate();
	}

	protected void onRelease() {

	}

	protected void onPullChanged(final int headerHeight, final int pullArea) {

	}

	public void setBounceable(boolean bounceable) {
		this.bounceable = bounceable;
	}

	public void setEffectMaxHeight(int maxHeight) {
		this.effectMaxHeight = maxHeight;
		
		if (gestureDetector == null) {
			gestureDetector = new GestureDetectorCompat(getContext(), gestureListener);
		}
	}

	/**
	 * Half the finger travel becomes the pull. Example: pulling from the top with the finger 300
	 * px below downY gives min(-300, 0) / 2 = -150, while movement the other way is cut to 0.
	 */
	private void onPull(final float pageY) {
		int newScrollValue = 0;

		float initialMotionValue = downY;
		float lastMotionValue = pageY;

		switch (pullDirection) {
		case PULL_FROM_TOP:
			newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / 2.0f);
			break;
		case PULL_FROM_BOTTOM:
			newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / 2.0f);
			break;
		}

		applyPullOffset(newScrollValue + startOffset);
	}

	private void applyPullOffset(final int scrollValue) {
		int maximumPullScroll = getMaximumPullScroll();
		// Clamped to half the screen height either way; a 1920 px tall display allows -960 to 960.
		int value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, scrollValue));

		if (effectMaxHeight > 0) {
			int paddingTop = -value;
			// The padding is the negated value and never goes below -effectMaxHeight; a top pull
			// of -150 gives a padding of 150.
			setPadding(0, paddingTop <= -effectMaxHeight ? -effectMaxHeight : paddingTop, 0, 0);
		} else {
			scrollTo(0, value);
		}

		updateHeaderProgress(value);
	}

	private void updateHeaderProgress(final int newScrollValue) {
		if (pullDirection == PullDirection.PULL_FROM_TOP) {
			if (headerView != null) { 
				final int headerHeight = headerView.getView().getHeight();
				// The progress grows by 90 for each header height pulled and is not capped: with a
				// 120 px header, 60 px gives 45 and 240 px gives 180. onPullChanged gets the same
				// signed value.
				float scale = (float) Math.abs(newScrollValue) / (float) headerHeight * 90;
				
				headerView.setProgress(scale);
				
				onPullChanged(headerHeight, newScrollValue);
			}
		}
	}

	private void animateBack(final int scrollValue, final int deltaY) {
		
		// Past the header height, the duration grows with the distance beyond it. Example: a 120
		// px header, a maximum of 960 and a scroll of -540 give 420 * 250 / 840 = 125 ms.
		int duration = 250;
		if (headerView != null) {
			int maxTop = Math.abs(getScrollY());
			int headerHeight = headerView.getView().getHeight();
			if (maxTop < headerHeight) {
				duration = 250;
			} else {
				duration = (maxTop - headerHeight) * 250/(getMaximumPullScroll() - headerHeight) ;
			}
		}
		

		scroller.startScroll(0, scrollValue, 0, deltaY, duration);
		invalidate();
	}

	private int getMaximumPullScroll() {
		return Math.round(getResources().getDisplayMetrics().heightPixels / 2.0f);
	}

	protected HeaderView getBounceHeaderView() {
		return headerView;
	}

	/**
	 * Set before the constructor body runs, so it exists whenever setEffectMaxHeight builds the
	 * detector.
	 */
	private final GestureDetector.SimpleOnGestureListener gestureListener = new BounceGestureListener(this);
	
}
