/*
 * Shows a row of equal-width tabs above a strip where a nine-patch indicator is drawn, with the
 * "on" image under the selected tab and the "off" image everywhere else. Tabs added with addTab
 * are tagged with their index. A click switches the bound ViewPager, whose onPageSelected calls
 * setSelection; that recolors the tab texts and starts a 400 ms Scroller slide of the indicator.
 * onLayout takes the indicator geometry from the first tab, onDraw paints either the animated or
 * the resting position, and lastPos survives instance-state saves. Page events are passed on to an
 * optional outside listener.
 */
package com.zenvivel.fly.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;

/**
 * Animated Tabs with badge functions
 * 
 *
 */
public class AnimTabsView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private NinePatch activePatch;
	
	private NinePatch inactivePatch;
	
	private Bitmap activeBitmap, inactiveBitmap;
	
	private Rect clipRect;
	
	private Scroller scroller;
	
	private ViewPager.OnPageChangeListener pageListener;
	
	private ViewPager viewPager;
	
	private LinearLayout tabContainer;
	
	/**
	 * Right edge of the active segment, which spans selectedLeft - tabRight to selectedLeft. For
	 * example, with 100 px tabs and lastPos 2 it is 300, so the segment covers 200 to 300.
	 */
	private int selectedLeft;
	
	/**
	 * Right edge of the first tab, used as the width of the active segment.
	 */
	private int tabRight;
	
	private int lastPos;
	
	/**
	 * Bottom of the first tab, which is the top of the indicator strip.
	 */
	private int indicatorY;
	
	private int tabCount;
	
	public AnimTabsView(Context context) {
		this(context, null);
	}

	public AnimTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// LinearLayout skips onDraw unless this is cleared, and the indicator is painted only in
		// onDraw.
		setWillNotDraw(false);
		setOrientation(LinearLayout.VERTICAL);

		lastPos = selectedLeft = indicatorY = tabCount = 0;
		
		activeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.actionbar_labbar_on);
		// The chunk read from the decoded nine-patch resource supplies the stretch regions used
		// when the patch is drawn into clipRect.
		activePatch = new NinePatch(activeBitmap, activeBitmap.getNinePatchChunk(), null);

		inactiveBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.actionbar_labbar_off);
		inactivePatch = new NinePatch(inactiveBitmap, inactiveBitmap.getNinePatchChunk(), null);
		clipRect = new Rect();
        
		scroller = new Scroller(context, new DecelerateInterpolator());

		tabContainer = new LinearLayout(context);
		LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dpToPx(30, getContext()));
		tabContainer.setLayoutParams(param);
		tabContainer.setBackgroundColor(0xffffffff);
		addView(tabContainer);

		// An empty view as tall as the "off" image reserves the space under the tabs where onDraw
		// paints the indicator.
		View bottomView = new View(context);
		param = new LayoutParams(LayoutParams.MATCH_PARENT, inactiveBitmap.getHeight());
		bottomView.setLayoutParams(param);
		addView(bottomView);
	}
    
	public void setAnimTabBackground(int id) {
        if (tabContainer != null) {
        	tabContainer.setBackgroundResource(id);
        }
	}
	
	/*
	 * Set height of tab bar
	 */
	public void setTabLayoutParams(int height) {
        if (tabContainer != null) {
            LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dpToPx(height, getContext()));
            tabContainer.setLayoutParams(param);
        }
	}
	
	/**
	 * Add Tab
	 * @param title
	 */
    public void addTab(String title) {
        RelativeLayout tab = (RelativeLayout) View.inflate(getContext(), R.layout.demo_tabview, null);
        // The first tab starts pressed because lastPos starts at 0.
        if (tabCount == 0) {
            tab.setPressed(true);
        }
        // onClick reads this tag as the tab index.
        tab.setTag(tabCount);
        tabCount++;

        TextView text = (TextView) tab.findViewById(R.id.demo_text);
        text.setText(title);
        tab.setOnClickListener(this);
        // Zero width with weight 1 gives every tab the same width, which onLayout and setSelection
        // rely on when they multiply an index by one tab's width.
        tabContainer.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }
	
	/*
	 * Show or hide the badge of the tab at position
	 */
	public void setTabBadge(int position, int count) {
		// Any count above zero only shows the badge view. The number itself is not displayed here.
		if (tabContainer.getChildCount() > position) {
			View child = tabContainer.getChildAt(position);
			if (child != null) {
				TextView badge = (TextView) child.findViewById(R.id.demo_badge);
				if (count > 0) {
					badge.setVisibility(View.VISIBLE);
				} else {
					badge.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Bind view pager
	 * @param pager
	 */
	public void setViewPager(ViewPager pager) {
		viewPager = pager;
		// This view takes the pager's single listener slot, so outside code gets page events
		// through setOnPageChangeListener here.
		viewPager.setOnPageChangeListener(this);
	}
	
	public void setCurrentPage(int position) {
        if (viewPager != null) {
            viewPager.setCurrentItem(position, false);
        }
	}
	
	/**
	 * Set up page change listener
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        // computeScrollOffset is true while the slide runs and moves getCurrX toward the target.
        // finalY equals indicatorY because setSelection scrolls with dy 0.
        if (scroller != null && scroller.computeScrollOffset()) {
            int finalX = scroller.getCurrX();
            int finalY = scroller.getCurrY();
            
            // The "off" image fills the strip left of the moving segment and, on the next rect,
            // right of it; the "on" image fills the segment itself.
            clipRect.set(0, finalY, finalX - tabRight, finalY + inactiveBitmap.getHeight());
            inactivePatch.draw(canvas, clipRect);
            clipRect.set(finalX, finalY, getWidth(), finalY + inactiveBitmap.getHeight());
            inactivePatch.draw(canvas, clipRect);
            
            clipRect.set(finalX - tabRight, indicatorY, finalX, indicatorY + activeBitmap.getHeight());
            activePatch.draw(canvas, clipRect);
            
            // Redrawing each frame keeps the animation going until the scroller finishes.
            invalidate();
        } else {
    		// At rest the same three rects are drawn around selectedLeft.
    		clipRect.set(0, indicatorY, selectedLeft - tabRight, indicatorY + inactiveBitmap.getHeight());
    		inactivePatch.draw(canvas, clipRect);
    		clipRect.set(selectedLeft, indicatorY, getWidth(), indicatorY + inactiveBitmap.getHeight());
    		inactivePatch.draw(canvas, clipRect);
    		clipRect.set(selectedLeft - tabRight, indicatorY, selectedLeft, indicatorY + activeBitmap.getHeight());
    		activePatch.draw(canvas, clipRect);
        }
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		View first = tabContainer.getChildAt(0);

		if (first != null) {
			// selectedLeft is recomputed from lastPos on every layout so the indicator stays
			// aligned after size changes or a restore. For example, 120 px tabs with lastPos 1
			// give 120 + 1 * 120 = 240.
			selectedLeft = first.getRight() + ((lastPos > 0 ? lastPos: 0) * first.getWidth());
			tabRight = first.getRight();
			indicatorY = first.getBottom();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageListener != null) {
			pageListener.onPageScrollStateChanged(state);
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageListener != null) {
			pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (pageListener != null) {
			pageListener.onPageSelected(position);
		}
		
		// Selection runs after the outside listener, whatever it did.
		setSelection(position);
	}

	public void setSelection(int pos) {
        View child = getTabView(pos);
        if (child != null) {
            // Moving from tab 1 to tab 3 with 120 px tabs gives 240, so the slide runs 240 px to
            // the right. An index outside 0 to tabCount - 1 yields no child and changes nothing.
            int toScroll = (pos - lastPos) * child.getWidth();
            
            scroller.startScroll(selectedLeft, indicatorY, toScroll, 0, 400);
            
            View lastChild = getTabView(lastPos);
            if (lastChild != null) {
                lastChild.setPressed(false);
                TextView last = (TextView) lastChild
                        .findViewById(R.id.demo_text);
                last.setTextColor(getResources().getColor(R.color.demo_text2));
            }

            child.setPressed(true);
            TextView text = (TextView) child.findViewById(R.id.demo_text);
            text.setTextColor(getResources().getColor(R.color.demo_text1));

            // Set at once to the end position, which onDraw uses once the slide finishes.
            selectedLeft += toScroll;
            
            lastPos = pos;

            invalidate();
        }
	}
	
	private View getTabView(int pos) {
		if (pos >= 0 && pos < tabCount) {
			return tabContainer.getChildAt(pos);
		}
		return null;
	}
	
    public int getLastPos() {
        return lastPos;
    }
    
	@Override
	public void onClick(View v) {
		// When the tapped page is already current, the pager fires no onPageSelected, so the
		// outside listener is told directly. Without a pager, onPageSelected drives the selection
		// itself.
		if (v.getTag() != null) {
			int index = (Integer)v.getTag();
			if (viewPager != null) {
				if (viewPager.getCurrentItem() == index) {
					if (pageListener != null) {
						pageListener.onPageSelected(index);
					}
				} else {
					viewPager.setCurrentItem(index, false);
				}
			} else {
				onPageSelected(index);
			}
		}
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable parcel = super.onSaveInstanceState();
		SavedState save = new SavedState(parcel);
		save.savedPos = lastPos;
		return save;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// The cast relies on the state coming from onSaveInstanceState above.
		SavedState saved = (SavedState)state;
		super.onRestoreInstanceState(saved.getSuperState());
		lastPos = saved.savedPos;

		// Tabs must already be added here, because getTabView(0) is used without a null check to
		// clear the pressed state that addTab gave the first tab.
		if (lastPos != 0) {
			getTabView(0).setPressed(false);
		}
	}
	
	static class SavedState extends BaseSavedState {
		
		int savedPos;
		
		public SavedState(Parcelable superState) {
			super(superState);
		}
		
		/**
		 * Reads savedPos after the superclass data, matching writeToParcel.
		 */
		SavedState(Parcel in) {
			super(in);
			savedPos = in.readInt();
		}
			
		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(savedPos);
		}
			
		public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
	}
}
