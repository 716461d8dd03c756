/*
 * Expands or collapses one header section when its toggle is clicked, keeping the state in the
 * clicked view's tag as "closed" or "opened" and swapping the arrow icon to match.
 */
package com.zenvivel.fly.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenvivel.fly.R;

class ToggleClickListener implements View.OnClickListener {
	final ActivityDetailActivity.ActivityDetailHeaderHolder holder;
	final View detailView;
	final ImageView arrowView;

	ToggleClickListener(ActivityDetailActivity.ActivityDetailHeaderHolder holder, View detailView, ImageView arrowView) {
		this.holder = holder;
		this.detailView = detailView;
		this.arrowView = arrowView;
	}

	@Override
	public void onClick(View v) {
		// The tag must already hold "closed" or "opened"; an empty tag or any other string does
		// nothing, and a tag that is not a String would fail this cast.
		String status = (String) v.getTag();
		if (!TextUtils.isEmpty(status)) {
			if (status.equals("closed")) {
				detailView.setVisibility(View.VISIBLE);
				arrowView.setImageResource(R.drawable.com_icon_arrow_up);
				v.setTag("opened");
			} else if (status.equals("opened")) {
				detailView.setVisibility(View.GONE);
				arrowView.setImageResource(R.drawable.com_icon_arrow_down);
				v.setTag("closed");
			}
		}
	}
}
