/*
 * Sends user feedback. A send item in the action bar checks that both the content and contact
 * fields are non-empty, then builds a FeedbackForm and posts it to user/feedback through
 * FeedbackSubmitCallback. If either field is empty, a toast is shown instead.
 */
package com.zenvivel.fly.ui.usercenter;

import android.os.Bundle;
import android.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.android.lib.app.ContentView;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.FeedbackResponse;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.request.ReferrerLoader;

@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar ab = getActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayUseLogoEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getString(R.string.pre_user_feeback));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item reuses the id menu_id_main_search, and onOptionsItemSelected matches on that
        // id.
        android.support.v4.view.MenuItemCompat.setShowAsAction(menu.add(0, R.id.menu_id_main_search, 1, "发送"), MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_id_main_search:
                EditText complainEdt = (EditText) findViewById(R.id.feedback_content_edt);
                EditText contactEdt = (EditText) findViewById(R.id.feedback_phone_edt);
                // TextUtils.isEmpty does not trim, so whitespace-only input passes this check.
                if (TextUtils.isEmpty(complainEdt.getText().toString()) || TextUtils.isEmpty(contactEdt.getText().toString())) {
                    UiUtils.showToast(this, "意见内容和联系方式均需填写，才能提交发送");
                } else {
                    submitFeedback(complainEdt.getText().toString(), contactEdt.getText().toString());
                }
                break;
            default:
                break;
        }

        // Every item, including the send item and home-as-up, still goes on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void submitFeedback(String content, String contact) {
        final ReferrerLoader<FeedbackResponse> loader = new FeedbackSubmitCallback(this, this);

        FeedbackResponse.FeedbackForm form = new FeedbackResponse.FeedbackForm();
        form.setContact(contact);
        form.setContent(content);

        // The last argument is the text shown while the request is in flight.
        loader.sendRequest("user/feedback", form, FeedbackResponse.class, "发送中...");
    }
}
