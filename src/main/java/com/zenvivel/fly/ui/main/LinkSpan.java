package com.zenvivel.fly.ui.main;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenvivel.fly.R;
import com.zenvivel.fly.utils.ActivityNavigator;

class LinkSpan extends ClickableSpan {

	final MainActivity.SpreadCardHolder parent;

	LinkSpan(MainActivity.SpreadCardHolder parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View widget) {
		// authorId and authorName are read from the holder at click time, not when the span is
		// made.
		ActivityNavigator.openUserCenter(parent.activity, parent.authorId, parent.authorName);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// Link color comes from sns_king, with no underline.
		ds.setColor(parent.activity.getResources().getColor(R.color.sns_king));
		ds.setUnderlineText(false);
	}

}
