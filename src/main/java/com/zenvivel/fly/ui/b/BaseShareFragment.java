/*
 * Sets up a sharing screen for four platforms: QQ, QZone, WeChat and WeChat moments. When the view
 * is created, the root view is wired to dismiss the screen and the four buttons are wired to this
 * class's click handler. When the activity is ready, the shared social service is fetched, the
 * platform handlers are registered and the buttons slide in. onViewCreated must run before
 * onActivityCreated, which the Android fragment lifecycle ensures, because showButtons reads the
 * views found there. Each tap goes to one abstract share method, so subclasses only build and post
 * the content.
 */
package com.zenvivel.fly.ui.b;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.android.lib.app.ContentView;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.base.BaseFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

@ContentView(R.layout.fragment_base_share)
public abstract class BaseShareFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Null until onActivityCreated sets it; subclasses and their download callbacks check it
     * before posting.
     */
    protected UMSocialService socialService;

    private View circleButton, qqButton, weixinButton, qzoneButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A tap on the root view outside the buttons pops the back stack and reports status 1
        // through BackClickListener.
        view.setOnClickListener(new BackClickListener(this));

        circleButton = view.findViewById(R.id.circle_temp);
        circleButton.setOnClickListener(this);
        qqButton = view.findViewById(R.id.qq);
        qqButton.setOnClickListener(this);
        qzoneButton = view.findViewById(R.id.qzone);
        qzoneButton.setOnClickListener(this);
        weixinButton = view.findViewById(R.id.weixin);
        weixinButton.setOnClickListener(this);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Every fragment asks for the service with the same descriptor, and every share callback
        // posts through this field.
        socialService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share");
        initPlatforms();
        showButtons();
    }

    private void initPlatforms() {
        initSsoPlatforms();
        initWeixinPlatform();
    }

    /**
     * The QQ and QZone handlers are built from the same app id and key read from StorageHelper.
     */
    private void initSsoPlatforms() {
        String qqAppId = StorageHelper.qqAppId;
        String qqAppKey = StorageHelper.qqAppKey;

        com.umeng.socialize.sso.UMQQSsoHandler oauthHandler = new com.umeng.socialize.sso.UMQQSsoHandler(
                getActivity(), qqAppId, qqAppKey);
        oauthHandler.addToSocialSDK();

        com.umeng.socialize.sso.QZoneSsoHandler qzonehandler = new com.umeng.socialize.sso.QZoneSsoHandler(
                getActivity(), qqAppId, qqAppKey);
        qzonehandler.addToSocialSDK();
    }

    private void initWeixinPlatform() {
        String wxAppId = StorageHelper.wxAppId;
        String wxAppSecret = StorageHelper.wxAppSecret;

        // 添加微信平台
        com.umeng.socialize.weixin.controller.UMWXHandler wxHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(
                getActivity(), wxAppId, wxAppSecret);
        wxHandler.addToSocialSDK();

        // 微信朋友圈
        com.umeng.socialize.weixin.controller.UMWXHandler wxCircleHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(
                getActivity(), wxAppId, wxAppSecret);
        // Both WeChat handlers use the same id and secret; setToCircle(true) is the only
        // difference, and it makes this one post to moments.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    private void showButtons() {
        // Only circleButton's visibility is checked; if it is already visible, none of the four
        // buttons is animated again.
        if (circleButton.getVisibility() == View.VISIBLE) {
            return;
        }

        // Start offsets of 0, 100, 200 and 300 ms with a 600 ms duration make the buttons arrive
        // one after another, and the last one settles at 900 ms.
        circleButton.startAnimation(createSlideAnimation(0, false));
        circleButton.setVisibility(View.VISIBLE);

        weixinButton.startAnimation(createSlideAnimation(100, false));
        weixinButton.setVisibility(View.VISIBLE);

        qqButton.startAnimation(createSlideAnimation(200, false));
        qqButton.setVisibility(View.VISIBLE);

        qzoneButton.startAnimation(createSlideAnimation(300, false));
        qzoneButton.setVisibility(View.VISIBLE);
    }

    /**
     * When isReverse is false, the view starts at -62dp - 100dp = -162dp (in pixels, from
     * UiUtils.dpToPx) and moves to its laid-out position at 0. When isReverse is true, the view
     * travels the opposite path.
     */
    private Animation createSlideAnimation(int offset, boolean isReverse) {
        int trySize = UiUtils.dpToPx(100, getActivity());
        int button = UiUtils.dpToPx(-62, getActivity());

        TranslateAnimation slideAnimation =
                new TranslateAnimation(0, 0, isReverse ? 0 : button - trySize,
                        isReverse ? button - trySize : 0);

        slideAnimation.setDuration(600);
        slideAnimation.setStartOffset(offset);
        // OvershootInterpolator carries the button past its end point and then back, giving a
        // bounce.
        slideAnimation.setInterpolator(new OvershootInterpolator());

        // Fill-after holds the slid-in position after the animation ends; without it, the view
        // would return to its untransformed position.
        if (!isReverse) {
            slideAnimation.setFillAfter(true);
        }

        return slideAnimation;
    }

    @Override
    public void onClick(View v) {
        // Ids other than the four buttons match no case and are ignored.
        switch (v.getId()) {
            case R.id.circle_temp:
                shareToWeixinCircle(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;

            case R.id.weixin:
                shareToWeixin(SHARE_MEDIA.WEIXIN);
                break;

            case R.id.qq:
                shareToQq(SHARE_MEDIA.QQ);
                break;

            case R.id.qzone:
                shareToQzone(SHARE_MEDIA.QZONE);
                break;
        }
    }

    /**
     * Each abstract share method receives the SHARE_MEDIA constant for the tapped button.
     */
    public abstract void shareToWeixinCircle(SHARE_MEDIA weixinCircle);

    public abstract void shareToQq(SHARE_MEDIA qq);

    public abstract void shareToQzone(SHARE_MEDIA qzone);

    public abstract void shareToWeixin(SHARE_MEDIA weixin);
}
