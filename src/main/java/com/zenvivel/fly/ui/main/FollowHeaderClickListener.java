/*
 * Opens FlyListActivity when the header's add button is tapped, using the holder's activity as
 * both the starting context and the Intent's target package context.
 */
package com.zenvivel.fly.ui.main;

import android.content.Intent;
import android.view.View;

import com.zenvivel.fly.ui.usercenter.FlyListActivity;

class FollowHeaderClickListener implements View.OnClickListener {

	final EditChoiceActivity.HeaderHolder header;

	FollowHeaderClickListener(EditChoiceActivity.HeaderHolder header) {
		this.header = header;
	}

	@Override
	public void onClick(View v) {
		header.activity
				.startActivity(new Intent(header.activity, FlyListActivity.class));
	}

}
