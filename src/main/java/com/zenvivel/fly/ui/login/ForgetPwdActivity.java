/*
 * Password-reset screen: one email field and a send button that posts the address to
 * user/findpassword, with ForgetPwdCallback handling the reply. The address must be non-empty and
 * pass CommonUtils.isValidEmail before any request goes out; each failure shows a toast and sends
 * nothing.
 */
package com.zenvivel.fly.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.lib.app.ContentView;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.EmailResponse;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.CommonUtils;

@ContentView(R.layout.activity_forget_pwd)
public class ForgetPwdActivity extends LoginBaseActivity implements View.OnClickListener {

    private EditText emailEdit;
    private TextView submitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        emailEdit = (EditText) findViewById(R.id.forget_pwd_email);
        submitButton = (TextView) findViewById(R.id.send_email);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_email:
                // The input is not trimmed, so surrounding spaces reach the format check as typed.
                String email = emailEdit.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    UiUtils.showToast(this, "输入内容不能为空！");
                    return;
                }
                // The format check runs only after the empty check, so an empty field gets its own
                // toast.
                if (isValidEmail(email)) {
                    sendResetEmail(email);
                } else {
                    UiUtils.showToast(this, "您输入的邮箱或密码格式不对!");
                }
                break;
        }
    }

    private void sendResetEmail(String email) {
        ReferrerLoader<EmailResponse> loader = new ForgetPwdCallback(this, this);
        EmailResponse.EmailForm form = new EmailResponse.EmailForm();
        form.setEmail(email);
        loader.sendRequest("user/findpassword", form, EmailResponse.class, "发送中...");
    }

    /**
     * Thin wrapper over CommonUtils.isValidEmail.
     */
    private boolean isValidEmail(String input) {
        return CommonUtils.isValidEmail(input);
    }
}
