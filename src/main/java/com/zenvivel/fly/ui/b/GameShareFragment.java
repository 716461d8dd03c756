/*
 * Shares a game link to one of four platforms. The texts, link, logo URL and report settings come
 * from the fragment arguments. Each share method first checks that a link, the service and the
 * activity exist. It then either uses the bundled launcher image at once or downloads the logo and
 * continues from a Volley callback. Both paths reach a shareXWithImage method, which builds
 * content for that platform, sets it on the service and posts it. On success, GameShareListener
 * calls reportShareIfNeeded.
 */
package com.zenvivel.fly.ui.b;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.lib.image.FileDownloader;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.GameSharedResponse;
import com.zenvivel.fly.request.ReferrerLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class GameShareFragment extends BaseShareFragment {
    private String desc;
    private String link;
    private String title;
    /**
     * Image URL; when empty, the bundled launcher image is used instead of a download.
     */
    private String logo;

    /**
     * Read from the "report" argument, which defaults to -1 when the key is absent; with no
     * arguments at all the field stays 0. Only the value 1 causes a report.
     */
    private int reportType;
    /**
     * Expected to carry a long "data_id" that reportShareIfNeeded sends.
     */
    private Bundle reportData;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments all strings stay null, and every share method then returns at its
        // empty-link check.
        Bundle bundle = getArguments();
        if (bundle != null) {
            desc = bundle.getString("desc");
            link = bundle.getString("link");
            title = bundle.getString("title");
            logo = bundle.getString("logo");
            reportType = bundle.getInt("report", -1);
            reportData = bundle.getBundle("report_data");
        }
    }

    @Override
    public void shareToWeixinCircle(SHARE_MEDIA weixinCircle) {
        // If the link is empty, the service has not been set yet, or the fragment is detached, the
        // tap does nothing.
        if (!TextUtils.isEmpty(link) && socialService != null && getActivity() != null) {

            // An empty or null logo shares right away with the bundled image; otherwise sharing
            // continues in GameCircleImageCallback after the download.
            if (TextUtils.isEmpty(logo)) {
                shareCircleWithImage(weixinCircle, new UMImage(getActivity(), R.drawable.ic_launcher_square));
            } else {
                FileDownloader loader = new FileDownloader(getActivity(),
                        new GameCircleImageCallback(this, weixinCircle), null);
                loader.download(logo);
            }
        }
    }

    /**
     * link is set through both setAppWebSite and setTargetUrl. desc and title may be null if the
     * arguments lacked them.
     */
    void shareCircleWithImage(SHARE_MEDIA weixinCircle, UMImage image) {
        // All four builders fill the same fields from the same state and differ only in their
        // content class.
        CircleShareContent weixinCircleContent = new CircleShareContent();
        weixinCircleContent.setAppWebSite(link);
        weixinCircleContent.setShareContent(desc);
        weixinCircleContent.setTitle(title);
        weixinCircleContent.setTargetUrl(link);
        weixinCircleContent.setShareImage(image);

        // Content is set on the service before postShare, because postShare passes only the
        // platform.
        socialService.setShareMedia(weixinCircleContent);

        postShare(weixinCircle);
    }

    @Override
    public void shareToQq(SHARE_MEDIA qq) {
        if (!TextUtils.isEmpty(link) && socialService != null && getActivity() != null) {

            if (TextUtils.isEmpty(logo)) {
                shareQqWithImage(qq, new UMImage(getActivity(), R.drawable.ic_launcher_square));
            } else {
                FileDownloader loader = new FileDownloader(getActivity(),
                        new GameQqImageCallback(this, qq), null);
                loader.download(logo);
            }
        }
    }

    final void shareQqWithImage(SHARE_MEDIA qq, UMImage image) {
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setAppWebSite(link);
        qqShareContent.setShareContent(desc);
        qqShareContent.setTitle(title);
        qqShareContent.setTargetUrl(link);
        qqShareContent.setShareImage(image);

        socialService.setShareMedia(qqShareContent);
        postShare(qq);
    }

    @Override
    public void shareToQzone(SHARE_MEDIA qzone) {
        if (!TextUtils.isEmpty(link) && socialService != null && getActivity() != null) {

            if (TextUtils.isEmpty(logo)) {
                shareQzoneWithImage(qzone, new UMImage(getActivity(), R.drawable.ic_launcher_square));
            } else {
                FileDownloader loader = new FileDownloader(getActivity(),
                        new GameQzoneImageCallback(this, qzone), null);
                loader.download(logo);
            }
        }
    }

    final void shareQzoneWithImage(SHARE_MEDIA qzone, UMImage image) {
        QZoneShareContent qzoneShareContent = new QZoneShareContent();
        qzoneShareContent.setAppWebSite(link);
        qzoneShareContent.setShareContent(desc);
        qzoneShareContent.setTitle(title);
        qzoneShareContent.setTargetUrl(link);
        qzoneShareContent.setShareImage(image);

        socialService.setShareMedia(qzoneShareContent);
        postShare(qzone);
    }

    @Override
    public void shareToWeixin(SHARE_MEDIA weixin) {
        if (!TextUtils.isEmpty(link) && socialService != null && getActivity() != null) {

            if (TextUtils.isEmpty(logo)) {
                shareWeixinWithImage(weixin, new UMImage(getActivity(), R.drawable.ic_launcher_square));
            } else {
                FileDownloader loader = new FileDownloader(getActivity(),
                        new GameWeixinImageCallback(this, weixin), null);
                loader.download(logo);
            }
        }
    }

    final void shareWeixinWithImage(SHARE_MEDIA weixin, UMImage image) {
        WeiXinShareContent weixinShareContent = new WeiXinShareContent();
        weixinShareContent.setAppWebSite(link);
        weixinShareContent.setShareContent(desc);
        weixinShareContent.setTitle(title);
        weixinShareContent.setTargetUrl(link);
        weixinShareContent.setShareImage(image);

        socialService.setShareMedia(weixinShareContent);
        postShare(weixin);
    }

    void postShare(SHARE_MEDIA platform) {
        // A new GameShareListener per post routes the result back here, so that a code of 200 can
        // trigger reportShareIfNeeded.
        socialService.postShare(getActivity(), platform, new GameShareListener(this));
    }

    void reportShareIfNeeded() {
        // Example: with report 1 and report_data holding data_id 42, this sends gamecenter/shared
        // with id 42. If data_id is missing, Bundle.getLong returns 0, so id 0 is sent.
        if (reportType == 1 && reportData != null) {
            reportGameShared(reportData.getLong("data_id"));
        }
    }

    void reportGameShared(long id) {
        // This fragment is passed as both the owner and the Fragment that ReferrerLoader is built
        // with.
        ReferrerLoader<GameSharedResponse> loader = new GameRequestCallback(this, this);
        GameSharedResponse.IdRequest request = new GameSharedResponse.IdRequest();
        request.setId(id);
        loader.sendRequest("gamecenter/shared", request, GameSharedResponse.class);
    }
}
