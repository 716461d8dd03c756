/*
 * Builds the view the detail list shows when an activity has no posts: a horizontally centered
 * gray message with 60dp of top padding.
 */
package com.zenvivel.fly.ui.activity;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.android.lib.util.UiUtils;
import com.android.lib.widget.list.BounceListView;
import com.zenvivel.fly.R;

class ActivityDetailEmptyView extends BounceListView.EmptyViewProvider {

	final ActivityDetailActivity activity;

	ActivityDetailEmptyView(ActivityDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public View createView() {
		TextView view = new TextView(activity);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		view.setTextColor(activity.getResources().getColor(R.color.com_gray_66));
		// getDimension returns pixels, so the size is set in px units to avoid scaling it twice.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.com_font_size_xlarge2));
		view.setPadding(0, UiUtils.dpToPx(60, activity), 0, 0);
		view.setText(activity.getString(R.string.message_none_post));
		return view;
	}
}
