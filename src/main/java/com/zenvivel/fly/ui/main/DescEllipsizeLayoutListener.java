/*
 * One-shot global layout listener that, once the description text has been laid out, trims it to
 * three lines ending in "..." and then removes itself from the tree observer.
 */
package com.zenvivel.fly.ui.main;

import android.view.ViewTreeObserver;

/**
 * 描述超过三行时截断并以"..."结尾
 */
class DescEllipsizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final EditChoiceActivity.ChoiceViewHolder holder;

	DescEllipsizeLayoutListener(EditChoiceActivity.ChoiceViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onGlobalLayout() {

		// Taken before the text changes, so the removal below acts on this view's observer.
		ViewTreeObserver observer = holder.descText.getViewTreeObserver();
		if (holder.descText.getLineCount() > 3) {
			// End of the third line. If it ends at 90, characters 0–86 are kept and "..." added,
			// so the text stays 90 long.
			int lineEndIndex = holder.descText.getLayout().getLineEnd(2);

			CharSequence text = holder.descText.getText();
			text = text.subSequence(0, lineEndIndex - 3);
			// Joining with a String turns the text into a plain String, so any spans are lost.
			text = text + "...";
			holder.descText.setText(text);
		}

		// Removed after one pass. The setText above causes another layout, which must not trim
		// again.
		if (observer.isAlive()) {
			observer.removeGlobalOnLayoutListener(this);
		}
	}
}
