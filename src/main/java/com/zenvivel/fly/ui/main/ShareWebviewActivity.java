/*
 * Web view screen that adds an always-shown share action to the action bar. Choosing it reads the
 * desc, title, link, logo and report extras from the launching Intent and shows GameShareFragment
 * over the whole content area with them.
 */
package com.zenvivel.fly.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.zenvivel.fly.R;
import com.zenvivel.fly.ui.login.WebviewActivity;
import com.zenvivel.fly.ui.b.GameShareFragment;

public class ShareWebviewActivity extends WebviewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuItem menuItem = menu.add(0, R.id.items_share_pkmt, 1,
				"\u5206\u4eab");
		MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		String desc = "";
		String title = "";
		String link = "";
		String logo = "";
		// With no Intent, the empty-string and -1 defaults stay. With an Intent, missing extras
		// give null strings and -1, so EditChoiceActivity's launches, which set no logo or report,
		// arrive that way.
		int report = -1;
		Bundle data = null;

		Intent intent = getIntent();
		if (intent != null) {

			desc = intent.getStringExtra("desc");
			link = intent.getStringExtra("link");
			title = intent.getStringExtra("title");
			logo = intent.getStringExtra("logo");
			report = intent.getIntExtra("report", -1);
			data = intent.getBundleExtra("report_data");
		}

		switch (item.getItemId()) {

		case R.id.items_share_pkmt: {

			Bundle args = new Bundle();
			args.putString("desc", desc);
			args.putString("title", title);
			args.putString("link", link);
			args.putString("logo", logo);
			args.putInt("report", report);
			args.putBundle("report_data", data);

			// A fragment is added each time the share item is chosen; every selection, share
			// included, still reaches the superclass.
			addFragment(ShareWebviewActivity.this,
					GameShareFragment.class.getName(), args, "edit_choice_share",
					android.R.id.content, true);

			break;
		}
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
