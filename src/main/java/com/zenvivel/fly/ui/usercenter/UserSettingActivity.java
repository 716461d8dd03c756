/*
 * Settings screen that shows the avatar and nickname handed in as intent extras, a notification
 * toggle and a version row, and routes row taps by view id. A new avatar comes from the photo
 * picker and is uploaded at once in onPhotosSelected. A new nickname comes back from
 * UserNameSettingActivity through onActivityResult. The changed values are kept in newAvatar and
 * newNickname and returned as RESULT_OK extras when the screen is left by back or onFinish. Each
 * network call (version check at creation, preference change, logout, profile change) reports to
 * its own ReferrerLoader callback.
 */
package com.zenvivel.fly.ui.usercenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.lib.app.ContentView;
import com.android.lib.image.ImageLoader;
import com.android.lib.photo.PhotoProxy;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.api.AckResponse;
import com.zenvivel.fly.api.ConfigResponse;
import com.zenvivel.fly.api.UpdateResponse;
import com.zenvivel.fly.api.UserProfileResponse;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.ui.login.WebviewActivity;
import com.zenvivel.fly.update.UpdateDialogHelper;
import com.zenvivel.fly.utils.ActivityNavigator;
import com.zenvivel.fly.utils.UserInfo;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

/**
 *
 * 设置
 */
@ContentView(R.layout.activity_usersetting)
public class UserSettingActivity extends BaseActivity implements OnClickListener {

	/**
	 * Holds the local file path of the picked photo, not a server URL. It stays null until a photo
	 * is picked, so setChangesResult adds nothing for it.
	 */
	private String newAvatar; //用于返回时更新头像
	private String newNickname;
	/**
	 * The name from the intent, handed to the nickname editor as args_nickname. Edits are stored
	 * in newNickname, not here.
	 */
	private String nickname;

	/**
	 * Assigned only inside the intent branch of onCreate, and used later as the target of the
	 * avatar preview.
	 */
	private ImageView avatarView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayShowHomeEnabled(false);
		getActionBar().setDisplayUseLogoEnabled(false);

		getActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		getActionBar().setTitle(getString(R.string.setting_title));
		
		View avatarItem = this.findViewById(R.id.avatar_profile);
		avatarItem.setOnClickListener(this);

		View nickNameItem = this.findViewById(R.id.nickname_profile);
		nickNameItem.setOnClickListener(this);
		
		this.findViewById(R.id.setting_logout).setOnClickListener(this);

		this.findViewById(R.id.setting_feedback).setOnClickListener(this);

		this.findViewById(R.id.setting_parttime).setOnClickListener(this);
		this.findViewById(R.id.setting_about).setOnClickListener(this);

		View pref = this.findViewById(R.id.setting_preference);
		CheckBox preferenceBox = (CheckBox)pref.findViewById(R.id.chk_preference);
		UserInfo userInfo = FlyApplication.getInstance().getUserInfo();
		// The box starts checked only when the stored flags equal exactly 1. Any other value shows
		// it unchecked.
		preferenceBox.setChecked(userInfo.getFlags() == 1);
		preferenceBox.setOnClickListener(this);
		
		View update = this.findViewById(R.id.setting_checkupdate);
		TextView versionText = (TextView)update.findViewById(R.id.check_msg);
		String version = FlyApplication.getInstance().getSettings().getVersionName();
		// The row starts with the installed version and a fixed up-to-date suffix.
		// VersionCheckCallback changes the row only when an update exists.
		versionText.setText(version+" (已是最新版本)");

		Intent intent = this.getIntent();
		if(intent != null) {
			String avatarUrl = intent.getStringExtra("avatar");
			nickname = intent.getStringExtra("nickname");

			avatarView = (ImageView)avatarItem.findViewById(R.id.avatar_profile_image);
			// The avatar is loaded as a 55 dp square.
			new ImageLoader.Builder(getImageLoader()).setUrl(avatarUrl).setSquareSize(UiUtils.dpToPx(55f, this)).into(avatarView);
			TextView nicknameView = (TextView)nickNameItem.findViewById(R.id.nickname_profile_text);
			nicknameView.setText(nickname);
		}

		// The version row gets no click listener here. It becomes clickable only when
		// VersionCheckCallback reports an update.
		checkVersion(update);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.avatar_profile:
			// Asks for one photo with a 1:1 crop. The chosen path arrives in onPhotosSelected.
			PhotoProxy.PhotoOptions options = new PhotoProxy.PhotoOptions();
			options.aspectX = 1;
			options.aspectY = 1;
			options.type = 3;
			options.maxNumber = 1;
			this.dispatchState(10, options);
			break;
		case R.id.nickname_profile:
			Intent nickNameIntent = new Intent(this, UserNameSettingActivity.class);
			nickNameIntent.putExtra("args_nickname", nickname);
			// Request code 10000 is the one onActivityResult matches.
			this.startActivityForResult(nickNameIntent, 10000);
			break;
		case R.id.setting_about:
			ActivityNavigator.openAbout(this);
			break;
		case R.id.setting_feedback:
            Intent helpIntent = new Intent(this, WebviewActivity.class);
            helpIntent.putExtra("args_url", StorageHelper.helpUrl);
            this.startActivity(helpIntent);
			break;
		case R.id.chk_preference:
			// Sends the opposite of the stored flag, not the checkbox's own state.
			changePreference();
			break;
		// Reached only after VersionCheckCallback sets this activity as the row's listener. A
		// needUpdate of 1 shows the prompt, 2 starts the update with the stored URL, and any other
		// value does nothing.
		case R.id.setting_checkupdate:
			UserInfo userInfo = FlyApplication.getInstance().getUserInfo();
			if(userInfo.getSettings().getNeedUpdate() == 1) {
				new UpdateDialogHelper(this).showUpdatePrompt();
			} else if(userInfo.getSettings().getNeedUpdate() == 2) {
				new UpdateDialogHelper(this).showUpdateIfNeeded(userInfo.getSettings().getUpdateUrl(), true);
			}
			break;
		case R.id.setting_parttime:
			// The app id is registered before the request is sent. No reply is handled here.
			IWXAPI api = WXAPIFactory.createWXAPI(this, StorageHelper.wxAppId, true);
			api.registerApp(StorageHelper.wxAppId);
			JumpToBizProfile.Req req = new JumpToBizProfile.Req();
			req.toUserName = "YOUR_BIZ_USERNAME"; 
			req.profileType = 0;
			req.extMsg = "test test";
			api.sendReq(req);
			break;
		case R.id.setting_logout:
			// The confirmation dialog appears only when a user name is stored. Otherwise the tap
			// does nothing.
			if(!TextUtils.isEmpty(FlyApplication.getInstance().getUserInfo().getUserName())) {
				AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定注销吗？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new LogoutDialogListener(this)).create();
				dialog.show();				
			}
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-OK result, missing data or an empty name leaves the shown nickname and newNickname
		// unchanged.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10000:
				if(data != null) {
					String name = data.getStringExtra("name_setting");
					if(!TextUtils.isEmpty(name)) {
						newNickname = name;
						TextView nicknameView = (TextView)this.findViewById(R.id.nickname_profile).findViewById(R.id.nickname_profile_text);
						nicknameView.setText(name);
					}
				}
				break;
			default:
				break;
			}
		}
	}

    @Override
    public void onPhotosSelected(int requestCode, ArrayList<String> photos) {
    	super.onPhotosSelected(requestCode, photos);
    	// Only the first path is used, matching maxNumber = 1.
    	String filePath = photos.get(0); 
    	newAvatar = filePath;
		// The decoded bitmap is only a local preview. If decoding fails, the old image stays, but
		// the upload below still runs.
		Bitmap bm = BitmapFactory.decodeFile(newAvatar);
		if(bm != null) {
			avatarView.setImageBitmap(bm);
		}

		ReferrerLoader<UserProfileResponse> loader = new SettingSaveCallback(this, this);
    	UserProfileResponse.ProfileUpdateForm requestData = new UserProfileResponse.ProfileUpdateForm();
    	requestData.setAvatar(newAvatar);
		// newAvatar is set before the request, so it is returned to the caller whatever the
		// request's outcome.
		loader.sendRequest("user/changeprofile", requestData, UserProfileResponse.class);
    	
    }
	
	@Override 
    public void onBackPressed() {
		// The result has to be set before the activity finishes for the caller to receive it.
		setChangesResult();
		super.onBackPressed();    
	}

	@Override
	protected void onFinish() {
		setChangesResult();
		super.onFinish();
	}

	private void setChangesResult() {
		Intent data = new Intent();
		boolean changed = false;
		// For example, if only a photo was picked, the intent carries result_avatar alone. If
		// nothing changed, setResult is not called and the caller gets Android's default
		// RESULT_CANCELED.
		if(!TextUtils.isEmpty(newAvatar)) {
			data.putExtra("result_avatar", newAvatar);
			changed = true;
		}
		if(!TextUtils.isEmpty(newNickname)) {
			data.putExtra("result_nickname", newNickname);
			changed = true;
		}
		if(changed) {
			setResult(RESULT_OK, data);
		}
	}

	final void logout() {
		ReferrerLoader<AckResponse> loader = new LogoutCallback(this, this);
		// The progress text is shown while the request runs, and the reply goes to LogoutCallback.
		loader.sendRequest("user/logout", new AckResponse.AckForm(), AckResponse.class, "正在注销...");
	}
	
	private void checkVersion(View view) {
		ReferrerLoader<UpdateResponse> loader = new VersionCheckCallback(this, this, view);
		// The row view is passed to the callback so it can relabel the row and attach the click
		// listener.
		loader.sendRequest("version/check", new UpdateResponse.PlainRequest(), UpdateResponse.class);
	}

	private void changePreference() {
		ReferrerLoader<ConfigResponse> loader = new NotificationToggleCallback(this, this);
		ConfigResponse.MsgNotifySettingsRequest req = new ConfigResponse.MsgNotifySettingsRequest();
		UserInfo userInfo = FlyApplication.getInstance().getUserInfo();
		// For example, a stored flag of 1 sends 0, and any other stored value sends 1.
		int flags = 1;
		if(userInfo.getFlags() == 1) {
			flags = 0;
		}
		req.setAllMsgNtf(flags);
		loader.sendRequest("user/setpreference", req, ConfigResponse.class);
	}
}
