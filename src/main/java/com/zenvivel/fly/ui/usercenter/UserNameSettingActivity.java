/*
 * Edits the user's nickname. The screen pre-fills the input from the args_nickname extra with the
 * cursor at the end. The save item hides the keyboard, trims the text and checks its length, then
 * posts a ProfileUpdateForm to user/changeprofile through UserNameSaveCallback. The clean button
 * empties the field.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.lib.app.ContentView;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.UserProfileResponse;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.CommonUtils;

/**
 * 用户名称设置
 */
@ContentView(R.layout.activity_user_name_setting)
public class UserNameSettingActivity extends BaseActivity
        implements View.OnClickListener {
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ActionBar ab = getActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayUseLogoEnabled(false);
        ab.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        ab.setTitle(getString(R.string.pre_user_nickname));

        final Intent intent = getIntent();
        String nickName = null;
        if (intent != null) {
            nickName = intent.getStringExtra("args_nickname");
        }

        nameInput = (EditText) findViewById(R.id.input_text);
        findViewById(R.id.nickname_clean).setOnClickListener(this);
        // The watcher is given the activity itself.
        nameInput.addTextChangedListener(new NickNameTextWatcher(this));
        nameInput.setHint("请输入昵称");
        nameInput.setSingleLine(true);
        nameInput.setGravity(Gravity.CENTER_VERTICAL);

        // A null or empty extra leaves the field empty, so the hint shows.
        if (!TextUtils.isEmpty(nickName)) {
            nameInput.setText(nickName);
        }

        // Puts the cursor after the last character; for an empty field that is 0.
        nameInput.setSelection(nameInput.getText().toString().length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        android.support.v4.view.MenuItemCompat.setShowAsAction(menu.add(0, R.id.menu_id_nickname_save, 0, "完成"),
                MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Always true, so the menu is shown whatever the superclass returned.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.menu_id_nickname_save:
                // The keyboard is hidden before validation, so it also closes when the length
                // check fails.
                CommonUtils.hideKeyboard(this, nameInput);
                String nickname = nameInput.getText().toString().trim();
                // The length comes from CommonUtils.getTextLength, not String.length, and must be 2
                // to 8 inclusive. Anything else shows a toast and nothing is sent.
                int length = CommonUtils.getTextLength(nickname);

                if (length < 2 || length > 8) {
                    UiUtils.showToast(this, "字数在2-8个字");
                    // Leaves the switch before any loader or form is created.
                    break;
                }

                final ReferrerLoader<UserProfileResponse> loader = new UserNameSaveCallback(this,
                        this, nickname);

                final UserProfileResponse.ProfileUpdateForm form = new UserProfileResponse.ProfileUpdateForm();
                // The trimmed nickname goes into the form through setNickname.
                // UserNameSaveCallback also gets the same value.
                form.setNickname(nickname);

                loader.sendRequest("user/changeprofile", form,
                        UserProfileResponse.class);
                break;
            default:
                break;
        }

        // Every item is reported as handled here, and the superclass result is ignored.
        return true;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            // Clears the field, which is the same view held in nameInput.
            case R.id.nickname_clean:
                EditText content = (EditText) findViewById(R.id.input_text);
                content.setText("");
                break;
        }
    }
}
