/*
 * Registration screen that collects a nickname, avatar photo, email and password, checks them, and
 * posts a user/register request. Text watchers act on the email and password fields while typing;
 * the avatar is picked through the base class photo flow and previewed as a hexagon-clipped
 * bitmap. The submit action in the title-bar menu runs validateInput and, only if every check
 * passes, register, whose reply goes to CompleteInfoCallback. avatarPath links photo selection to
 * submission: it stays null until a photo is chosen, and validation refuses to submit without it.
 */
package com.zenvivel.fly.ui.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.lib.app.ContentView;
import com.android.lib.photo.PhotoProxy;
import com.android.lib.util.ImageUtils;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.api.InitResponse;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.utils.SystemSettings;

import java.util.ArrayList;

@ContentView(R.layout.activity_complete_info)
public class CompleteInfoActivity extends LoginBaseActivity implements
		View.OnClickListener {

	EditText nicknameEdit;
	private ImageView avatarView;
	/**
	 * Local file path of the chosen photo; set in onPhotosSelected and sent as the avatar field of
	 * the register request.
	 */
	private String avatarPath;
	EditText emailEdit;
	EditText passwordEdit;
	/**
	 * Value of the from_base_type extra, copied in onCreate; stays null when there is no intent or
	 * no such extra.
	 */
	String fromType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get basetype
		Intent from = getIntent();
		if (from != null) {
			fromType = from.getStringExtra("from_base_type");
		}

		// Back and right buttons are hidden, so this screen offers no title-bar back action.
		getTitleBar().setBackVisible(false);
		getTitleBar().setRightVisible(false);
		getTitleBar().setDividerVisible(true);
		getTitleBar().setBackground(new ColorDrawable(Color.WHITE));
		getTitleBar().setTitle(getString(R.string.title_complete_info));

		findViewById(R.id.choose_avatar).setOnClickListener(this);
		avatarView = (ImageView) findViewById(R.id.avatar_image_view);
		avatarView.setOnClickListener(this);

		nicknameEdit = (EditText) findViewById(R.id.nickname);
		// Focus starts on the nickname, the first field validateInput checks.
		nicknameEdit.requestFocus();
		emailEdit = (EditText) findViewById(R.id.email);
		passwordEdit = (EditText) findViewById(R.id.password);

		findViewById(R.id.see_privacy_agreement).setOnClickListener(this);

		// The watchers act on text as it is typed; submission still rechecks every field in
		// validateInput.
		emailEdit.addTextChangedListener(new EmailWatcher(this));
		passwordEdit.addTextChangedListener(new PasswordWatcher(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds the submit action with order 1 and forces it into the title bar rather than the
		// overflow menu.
		MenuItem submitItem = menu.add(0, R.id.act_submit, 1,
				getString(R.string.act_submit));
		MenuItemCompat.setShowAsAction(submitItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void hideSoftInput() {
		CommonUtils.hideKeyboard(this);
		super.hideSoftInput();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.act_submit:
			// All three values are trimmed before validation, so a password with surrounding
			// spaces is checked and sent without them.
			String nickname = nicknameEdit.getText().toString().trim();
			String email = emailEdit.getText().toString().trim();
			String password = passwordEdit.getText().toString().trim();
			if (validateInput(nickname, email, password, avatarPath)) {
				register(email, password, nickname, avatarPath);
				// The keyboard is hidden only when a request was actually sent; on a validation
				// failure it stays up so the user can fix the field named in the toast.
				CommonUtils.hideKeyboard(this);
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_avatar:
		case R.id.avatar_image_view:
			// Asks for a single photo with a 1:1 crop ratio; onPhotosSelected reads only the first
			// path.
			PhotoProxy.PhotoOptions options = new PhotoProxy.PhotoOptions();
			options.aspectX = 1;
			options.aspectY = 1;
			options.type = 3;
			options.maxNumber = 1;
			dispatchState(10, options);
			break;
		case R.id.see_privacy_agreement:
			// Opens StorageHelper.privacyUrl in WebviewActivity, which reads it from the args_url
			// extra.
			Intent intent = new Intent(this, WebviewActivity.class);
			intent.putExtra("args_url", StorageHelper.privacyUrl);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPhotosSelected(int type, ArrayList<String> data) {
		super.onPhotosSelected(type, data);
		String path = data.get(0);
		if (path != null) {
			// The path is stored before decoding, so submission is allowed even if the preview
			// below fails to decode.
			avatarPath = path;
			// Decodes a downsampled copy bounded by 100dp on each side, keeping the preview small
			// before it is clipped to the hexagon.
			Bitmap bitmapCompress = ImageUtils.decodeSampledBitmap(path,
					UiUtils.dpToPx(100, this), UiUtils.dpToPx(100, this));
			if (bitmapCompress != null) {
				avatarView.setImageBitmap(makeHexagonBitmap(bitmapCompress));
			}
		}
	}

	/**
	 * Runs the checks in a fixed order and stops at the first failure, showing one toast: nickname
	 * present, nickname length 2 to 8 as counted by CommonUtils.getTextLength, avatar chosen,
	 * email present, email format, password present, password format. Returns true only when every
	 * check passes; for example, a one-character nickname gets the nickname_invalid toast and no
	 * later field is checked.
	 */
	private boolean validateInput(String nickname, String email,
			String password, String avatarPath) {
		boolean result = false;
		if (TextUtils.isEmpty(nickname)) {
			UiUtils.showToast(this, getString(R.string.no_nickname));
		} else {
			int nicknameLen = CommonUtils.getTextLength(nickname);
			if (nicknameLen >= 2 && nicknameLen <= 8) {
				if (TextUtils.isEmpty(avatarPath)) {
					UiUtils.showToast(this, getString(R.string.no_avatar));
				} else {
					if (email.length() <= 0) {
						UiUtils.showToast(this, getString(R.string.no_email));
					} else {
						if (!CommonUtils.isValidEmail(email.trim())) {
							UiUtils.showToast(this,
									getString(R.string.email_format_invalid));
						} else {
							if (password.length() <= 0) {
								UiUtils.showToast(this,
										getString(R.string.no_password));
							} else {
								if (!CommonUtils.isValidPassword(password)) {
									UiUtils.showToast(
											this,
											getString(R.string.password_format_invalid));
								} else {
									result = true;
								}
							}
						}
					}
				}
			} else {
				UiUtils.showToast(this, getString(R.string.nickname_invalid));
			}
		}
		return result;
	}

	/**
	 * Caps the text in et at limitLen as counted by CommonUtils.getTextLength. With limitLen 8 and
	 * a text of length 9, a toast appears if showToastFlag is positive (toastStr, or the formatted
	 * nickname_char_number_bigger_than message when toastStr is null), then the text is cut to its
	 * first 8 characters and the cursor moved to the end. Setting the text fires et's text
	 * watchers again.
	 */
	void checkInputLength(Context context, EditText et, CharSequence s,
			final int limitLen, int showToastFlag, String toastStr) {
		if (CommonUtils.getTextLength(s.toString()) > (limitLen) && showToastFlag > 0) {
			UiUtils.showToast(context,
					toastStr == null ? getString(
							R.string.nickname_char_number_bigger_than,
							Integer.valueOf(limitLen)) : toastStr);
		}
		// For integer lengths this is the same test as above, but it runs whether or not a toast
		// was requested.
		if (CommonUtils.getTextLength(s.toString()) >= (limitLen + 1)) {
			s = s.subSequence(0, limitLen);
			et.setText(s);
			Spannable spn = et.getText();
			// Places the cursor after the last kept character.
			Selection.setSelection(spn, spn.length());
		}
	}

	/**
	 * Builds the register form from device details in SystemSettings plus the entered data and
	 * posts it to user/register. The email typed by the user arrives as name and is sent as the
	 * form's name field; the avatar is sent as the local file path.
	 */
	private void register(String name, String password, String nickname,
			String avatar) {
		// The callback also receives the name and password.
		ReferrerLoader<InitResponse> loader = new CompleteInfoCallback(this,
				this, name, password);
		SystemSettings settings = FlyApplication.getInstance().getSettings();
		InitResponse.InitRequest form = new InitResponse.InitRequest();
		form.setAppId(Integer.valueOf(settings.getAppId()));
		form.setApplicationVersion(settings.getApplicationVersion());
		form.setEquipmentId(settings.getEquipmentId());
		form.setChannelId(settings.getChannelId());
		form.setSystemVersion(settings.getSystemVersion());
		form.setCellBrand(settings.getCellBrand());
		form.setCellModel(settings.getCellModel());
		form.setMac(settings.getMac());

		form.setName(name);
		form.setPassword(password);
		form.setNickname(nickname);
		form.setAvatar(avatar);
		form.setDeviceId(CommonUtils.getDeviceId(this));
		form.setLanguage(settings.getLanguage());
		form.setDistribution(settings.getDistribution());
		loader.sendRequest("user/register", form, InitResponse.class);
	}

	// Scales the bitmap to 83dp and clips it to a hexagon
	private Bitmap makeHexagonBitmap(Bitmap bitmap) {
		// Returns null for a null input.
		Bitmap shapedBitmap = null;

		if (bitmap == null)
			return shapedBitmap;

		// Target width w of the hexagon, in pixels.
		float hexagonWidth = UiUtils.dpToPx(83, this);

		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();

		float zoomRate = 1.0f;

		// zoomRate fits the longer side to w. Example: with w = 166px and a 200x100 source,
		// zoomRate is 0.83 and maxLen is 166.
		if (srcWidth > srcHeight) {
			zoomRate = hexagonWidth * 1.0f / srcWidth;
		} else {
			zoomRate = hexagonWidth * 1.0f / srcHeight;
		}

		float maxLen = zoomRate * (srcWidth > srcHeight ? srcWidth : srcHeight);
		// A pointy-top regular hexagon of width w is 2w/sqrt(3) tall, 1.732 approximating sqrt(3);
		// for w = 166 that is about 191.7, truncated to 191 by the int cast below.
		double hexagonHeight = 2 * maxLen / 1.732;

		// A new ARGB_8888 bitmap starts transparent, so everything outside the drawn hexagon stays
		// see-through.
		shapedBitmap = Bitmap.createBitmap((int) maxLen, (int) hexagonHeight,
				Bitmap.Config.ARGB_8888);

		Matrix matrix = new Matrix();
		matrix.postScale(zoomRate, zoomRate);

		// The scaled copy matches maxLen only on its longer side; in the 200x100 example it is
		// 166x83, and the CLAMP shader repeats its edge pixels over the rest of the hexagon.
		Bitmap zoomedBitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth,
				srcHeight, matrix, true);

		Canvas canvas = new Canvas(shapedBitmap);
		BitmapShader bitmapBrush = new BitmapShader(zoomedBitmap,
				Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		Paint maskPaint = new Paint();
		maskPaint.setAntiAlias(true);
		maskPaint.setShader(bitmapBrush);

		// r is the circumradius, w/sqrt(3), about 95.8 for w = 166, so the hexagon spans 2r
		// vertically and sqrt(3)r = w horizontally.
		float r = maxLen / 1.732f;

		float centerX = 1.732f * r / 2;
		float centerY = 0 + r;
		Path hexagonPath = new Path();
		// Vertices run clockwise from the top point (w/2, 0) through the right edge at y = r/2 and
		// 3r/2, the bottom point (w/2, 2r), then up the left edge.
		hexagonPath.moveTo(centerX, 0);
		hexagonPath.lineTo(centerX + 1.732f * r / 2, centerY - r / 2);
		hexagonPath.lineTo(centerX + 1.732f * r / 2, centerY + r / 2);
		hexagonPath.lineTo(centerX, 0 + 2 * r);
		hexagonPath.lineTo(centerX - 1.732f * r / 2, centerY + r / 2);
		hexagonPath.lineTo(centerX - 1.732f * r / 2, centerY - r / 2);
		hexagonPath.close();

		canvas.drawPath(hexagonPath, maskPaint);

		return shapedBitmap;
	}
}
