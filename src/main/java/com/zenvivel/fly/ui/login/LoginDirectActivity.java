/*
 * Account and password login screen. It prefills both fields from UserPrefs, checks the entered
 * values, and posts them with device details to user/login, with DirectLoginCallback handling the
 * reply. It also routes to registration in CompleteInfoActivity, forwarding the from_base_type
 * value it received, and to password reset, and fades out on finish.
 */
package com.zenvivel.fly.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.lib.app.ContentView;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.DeviceRegisterResponse;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.utils.SystemSettings;
import com.zenvivel.fly.utils.UserPrefs;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.activity_login_direct)
public class LoginDirectActivity extends LoginBaseActivity implements View.OnClickListener {

	EditText passwordEdit;

	/**
	 * from_base_type from the launching intent; passed unchanged to CompleteInfoActivity.
	 */
	String fromType;

	private EditText accountEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get basetype
		Intent from = getIntent();
		if (from != null) {
			fromType = from.getStringExtra("from_base_type");
		}

		accountEdit = (EditText) findViewById(R.id.account);

		passwordEdit = (EditText) findViewById(R.id.login_password);

		findViewById(R.id.forget_pass_word).setOnClickListener(this);

		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.register_account).setOnClickListener(this);
		findViewById(R.id.login_back).setOnClickListener(this);

		accountEdit.setText(UserPrefs.getUsername(this));
		// Moves the cursor to the end of the prefilled account.
		accountEdit.setSelection(accountEdit.getText().toString().length());
		passwordEdit.setText(UserPrefs.getPassword(this));
		// When an account is remembered but no password is, focus moves to the password field;
		// posting runs this after onCreate returns, once the view is attached.
		if (TextUtils.isEmpty(UserPrefs.getPassword(this)) && UserPrefs.getUsername(this).length() != 0) {
			passwordEdit.post(new FocusPasswordRunnable(this));
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish so the fade replaces the default exit transition; it pairs with
		// the fade_in used when LoginActivity opens this screen.
		overridePendingTransition(0, android.R.anim.fade_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_account:
				Intent complete = new Intent(this, CompleteInfoActivity.class);
				complete.putExtra("from_base_type", fromType);
				startActivity(complete);
				break;
			case R.id.forget_pass_word:
				startActivity(new Intent(this, ForgetPwdActivity.class));
				break;
			case R.id.login:
				CommonUtils.hideKeyboard(this);
				String account = accountEdit.getText().toString().trim();
				// Both values are trimmed, so the length check and the request see the password
				// without surrounding spaces.
				String password = passwordEdit.getText().toString().trim();
				// Checks run in order and only the first failure is shown: empty account, empty
				// password, then password length.
				if (TextUtils.isEmpty(account)) {
					UiUtils.showToast(this, "帐号不能为空");
				} else if (TextUtils.isEmpty(password)) {
					UiUtils.showToast(this, "密码不能为空");
				} else if (!isValidPassword(password)) {
					UiUtils.showToast(this, "请输入6-16位的密码");
				} else {
					login(account, password);
				}
				break;
			case R.id.login_back:
				finish();
				break;
			default:
				break;
		}
	}

	/**
	 * True when the whole password is 6 to 16 characters of any kind except line terminators; for
	 * example abcde fails and abcdef passes. Unlike CompleteInfoActivity, this does not use
	 * CommonUtils.isValidPassword.
	 */
	private boolean isValidPassword(String password) {
		final Pattern VALID_PASSWORD_REGEX =
				Pattern.compile(".{6,16}");
		Matcher matcher = VALID_PASSWORD_REGEX.matcher(password);
		return matcher.matches();
	}

	private void login(String name, String password) {
		// The callback receives the name and password as well as the form.
		ReferrerLoader<DeviceRegisterResponse> loader = new DirectLoginCallback(this, this, name, password);
		SystemSettings settings = FlyApplication.getInstance().getSettings();
		DeviceRegisterResponse.DeviceRegisterForm form = new DeviceRegisterResponse.DeviceRegisterForm();
		form.setAppId(Integer.valueOf(settings.getAppId()));
		form.setApplicationVersion(settings.getApplicationVersion());
		form.setEquipmentId(settings.getEquipmentId());
		form.setChannelId(settings.getChannelId());
		form.setSystemVersion(settings.getSystemVersion());
		form.setCellBrand(settings.getCellBrand());
		form.setCellModel(settings.getCellModel());
		form.setMac(settings.getMac());
		form.setUserName(name);
		form.setPassword(password);
		form.setLanguage(settings.getLanguage());
		form.setDistribution(settings.getDistribution());
		// Unlike the QQ and guest requests, this form carries no device id.
		loader.sendRequest("user/login", form, DeviceRegisterResponse.class, "登录中...");
	}
}
