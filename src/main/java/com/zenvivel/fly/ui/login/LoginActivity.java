/*
 * Login hub offering three routes: QQ sign-in through the Umeng social SDK, a direct account login
 * screen, and guest login. For QQ, loginWithQQ starts OAuth with ThirdPartyAuthListener and
 * authorizePlatform fetches the profile with ThirdPartyDataListener; the account is sent to the
 * server by loginWithQQAccount (user/ssologin) or, for a guest bind, bindGuestToQQ
 * (user/ssoguestbind). fromGuestBind, from the guest_bind extra, is passed on to the direct login
 * screen as from_base_type. Every request form carries the same device fields from SystemSettings,
 * and each reply goes to its own callback class.
 */
package com.zenvivel.fly.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.lib.app.ContentView;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.api.DeviceInfoResponse;
import com.zenvivel.fly.api.OAuthBindResponse;
import com.zenvivel.fly.api.OAuthLoginResponse;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.utils.SystemSettings;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

@ContentView(R.layout.activity_login)
public class LoginActivity extends LoginBaseActivity implements View.OnClickListener {

    /**
     * Created in the constructor, so it exists before onCreate registers the QQ handler.
     */
    private UMSocialService umengService = null;

    boolean fromGuestBind = false;

    public LoginActivity() {
        super();
        umengService = UMServiceFactory.getUMSocialService("com.umeng.login");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get basetype
        Intent from = getIntent();
        if (from != null) {
            fromGuestBind = from.getBooleanExtra("guest_bind", false);
        }
        getTitleBar().hideShadow();
        findViewById(R.id.login_direct).setOnClickListener(this);
        findViewById(R.id.login_3rd_account).setOnClickListener(this);
        findViewById(R.id.login_guest_account).setOnClickListener(this);
        // Registers the QQ SSO handler, with the app id and key from StorageHelper, with the
        // social SDK that loginWithQQ uses.
        new com.umeng.socialize.sso.UMQQSsoHandler(this, StorageHelper.qqAppId, StorageHelper.qqAppKey).addToSocialSDK();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_3rd_account:
                loginWithQQ();
                break;
            case R.id.login_direct:
                Intent direct = new Intent(this, LoginDirectActivity.class);
                // The direct login screen, and the registration screen it opens, receive
                // from_base_main when binding a guest and from_base_login otherwise.
                direct.putExtra("from_base_type",
                        fromGuestBind ? "from_base_main" : "from_base_login");
                startActivity(direct);
                // Fades the new screen in; LoginDirectActivity.finish fades it out to match.
                overridePendingTransition(android.R.anim.fade_in, 0);
                break;
            case R.id.login_guest_account:
                loginAsGuest();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // A new intent with finish_to_main set replaces this screen with MainActivity; other
            // new intents are ignored.
            if (intent.getBooleanExtra("finish_to_main", false)) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    private void loginWithQQ() {
        umengService.doOauthVerify(this, SHARE_MEDIA.QQ,
                new ThirdPartyAuthListener(this));
    }

    /**
     * ThirdPartyDataListener takes the access token before expiresIn, the reverse of this method's
     * parameter order.
     */
    void authorizePlatform(SHARE_MEDIA platform, final String openId, final String expiresIn, final String
            accessToken) {
        umengService.getPlatformInfo(this, platform,
                new ThirdPartyDataListener(this, openId, accessToken, expiresIn));
    }

    private void loginAsGuest() {
        ReferrerLoader<DeviceInfoResponse> loader = new GuestLoginCallback(this, this);
        SystemSettings settings = FlyApplication.getInstance().getSettings();
        DeviceInfoResponse.DeviceInfoForm form = new DeviceInfoResponse.DeviceInfoForm();
        form.setAppId(Integer.valueOf(settings.getAppId()));
        form.setApplicationVersion(settings.getApplicationVersion());
        form.setEquipmentId(settings.getEquipmentId());
        form.setChannelId(settings.getChannelId());
        form.setSystemVersion(settings.getSystemVersion());
        form.setCellBrand(settings.getCellBrand());
        form.setCellModel(settings.getCellModel());
        form.setMac(settings.getMac());
        // The device id is hashed with CommonUtils.hashDeviceId, as in both QQ requests below.
        form.setDeviceId(CommonUtils.hashDeviceId(CommonUtils.getDeviceId(this)));
        form.setLanguage(settings.getLanguage());
        form.setDistribution(settings.getDistribution());
        loader.sendRequest("user/guestlogin", form, DeviceInfoResponse.class, getString(R.string.login_procee_prompt));
    }

    void loginWithQQAccount(String uid, final String expiresIn, String username, final String
            accessToken) {
        // The ssologin request pairs OAuthBindRequest with OAuthBindResponse; the form type and
        // the response class passed to sendRequest must stay in step.
        ReferrerLoader<OAuthBindResponse> loader = new SsoLoginCallback(this, this);
        SystemSettings settings = FlyApplication.getInstance().getSettings();
        OAuthBindResponse.OAuthBindRequest form = new OAuthBindResponse.OAuthBindRequest();
        form.setAppId(Integer.valueOf(settings.getAppId()));
        form.setApplicationVersion(settings.getApplicationVersion());
        form.setEquipmentId(settings.getEquipmentId());
        form.setChannelId(settings.getChannelId());
        form.setSystemVersion(settings.getSystemVersion());
        form.setCellBrand(settings.getCellBrand());
        form.setCellModel(settings.getCellModel());
        form.setMac(settings.getMac());
        form.setAccessToken(accessToken);
        form.setPlatform("QQ");
        form.setUid(uid);
        // expiresIn must be a decimal number; Long.parseLong throws NumberFormatException
        // otherwise, including for null.
        form.setExpireTime(Long.parseLong(expiresIn));
        form.setUsername(username);
        form.setDeviceId(CommonUtils.hashDeviceId(CommonUtils.getDeviceId(this)));
        form.setLanguage(settings.getLanguage());
        form.setDistribution(settings.getDistribution());
        loader.sendRequest("user/ssologin", form, OAuthBindResponse.class, "登录中...");
    }

    /**
     * Same form fields as loginWithQQAccount, but sent to user/ssoguestbind with OAuthLoginRequest
     * and handled by SsoBindCallback.
     */
    final void bindGuestToQQ(String uid, final String expiresIn, String username, final String accessToken) {
        ReferrerLoader<OAuthLoginResponse> loader = new SsoBindCallback(this, this);
        SystemSettings settings = FlyApplication.getInstance().getSettings();
        OAuthLoginResponse.OAuthLoginRequest form = new OAuthLoginResponse.OAuthLoginRequest();
        form.setAppId(Integer.valueOf(settings.getAppId()));
        form.setApplicationVersion(settings.getApplicationVersion());
        form.setEquipmentId(settings.getEquipmentId());
        form.setChannelId(settings.getChannelId());
        form.setSystemVersion(settings.getSystemVersion());
        form.setCellBrand(settings.getCellBrand());
        form.setCellModel(settings.getCellModel());
        form.setMac(settings.getMac());
        form.setAccessToken(accessToken);
        form.setPlatform("QQ");
        form.setUid(uid);
        form.setExpireTime(Long.parseLong(expiresIn));
        form.setUsername(username);
        form.setDeviceId(CommonUtils.hashDeviceId(CommonUtils.getDeviceId(this)));
        form.setLanguage(settings.getLanguage());
        form.setDistribution(settings.getDistribution());
        loader.sendRequest("user/ssoguestbind", form, OAuthLoginResponse.class, "登录中...");
    }

    /**
     * Toggles clickability of all three login buttons together, so repeat taps can be blocked
     * while a request is in flight.
     */
    void setLoginEnabled(boolean enabled) {
        findViewById(R.id.login_3rd_account).setClickable(enabled);
        findViewById(R.id.login_guest_account).setClickable(enabled);
        findViewById(R.id.login_direct).setClickable(enabled);

    }
}
