/*
 * Builds the empty view for the activity center list as a centered error hint, and makes tapping
 * it reload the list from its first page. createView supplies the text view, and onAttached wires
 * the click once the view is in place.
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

class ActivityListEmptyView extends BounceListView.EmptyViewProvider {

	final ActivityCenterListActivity.ActivityCenterListFragment host;

	ActivityListEmptyView(ActivityCenterListActivity.ActivityCenterListFragment host) {
		this.host = host;
	}

	@Override
	public View createView() {
		TextView view = new TextView(host.getActivity());
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		view.setTextColor(host.getResources().getColor(R.color.com_gray_66));
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, host.getResources().getDimension(R.dimen.com_font_size_xlarge2));
		view.setPadding(0, UiUtils.dpToPx(60, host.getActivity()), 0, 0);
		// The text is a load-error hint, since the empty view serves as the retry target.
		view.setText(host.getString(R.string.tag_bulk_load_error_hint));
		return view;
	}

	@Override
	public void onAttached(View empty) {
		// loadPage(0) asks for the first page, whose seq of 0 rebuilds the whole list.
		empty.setOnClickListener(v -> host.loadPage(0));
	}
}
