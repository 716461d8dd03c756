package com.zenvivel.fly.ui.b;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.lib.image.ImageLoader;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.StatusResponse2;
import com.zenvivel.fly.request.ReferrerLoader;
import com.umeng.socialize.bean.f;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Shares a game link with the same text on all four platforms. It reports the share to the server
 * only when the arguments ask for it.
 */
public class GameShareFragment extends BaseShareFragment {
    private String desc;
    private String link;
    private String title;
    private String logo;

    private int reportType;
    private Bundle reportData;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments, strings stay null and reportType stays 0. With arguments that lack
        // "report", reportType is -1. In both cases there is no report.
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
    public void shareToWeixinCircle(f weixinCircle) {
        // A share needs a non-empty link, a service and an attached activity. Otherwise the tap
        // does nothing.
        if (!TextUtils.isEmpty(link) && socialService != null && getActivity() != null) {

            // With no logo, the bundled square launcher icon is shared at once, without a network
            // load.
            if (TextUtils.isEmpty(logo)) {
                shareCircleWithImage(weixinCircle, new UMImage(getActivity(), R.drawable.ic_launcher_square));
            } else {
                ImageLoader loader = new ImageLoader(getActivity(),
                        new GameCircleImageCallback(this, weixinCircle), null);
                loader.load(logo);
            }
        }
    }

    /**
     * link is set through both c and b. desc and title may be null if the arguments lacked them.
     */
    void shareCircleWithImage(f weixinCircle, UMImage image) {
        CircleShareContent weixinCircleContent = new CircleShareContent();
        weixinCircleContent.c(link);
        weixinCircleContent.d(desc);
        weixinCircleContent.a(title);
        weixinCircleContent.b(link);
        weixinCircleContent.a(image);

        socialService.a(weixinCircleContent);

        postShare(weixinCircle);
    }

    @Override
    public void shareToQq(f qq) {
        if (!TextUtils.isEmpty(link) && socialService != null && getActivity() != null) {

            if (TextUtils.isEmpty(logo)) {
                shareQqWithImage(qq, new UMImage(getActivity(), R.drawable.ic_launcher_square));
            } else {
                ImageLoader loader = new ImageLoader(getActivity(),
                        new GameQqImageCallback(this, qq), null);
                loader.load(logo);
            }
        }
    }

    /**
     * Same content as the circle share, built as QQ content.
     */
    final void shareQqWithImage(f qq, UMImage image) {
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.c(link);
        qqShareContent.d(desc);
        qqShareContent.a(title);
        qqShareContent.b(link);
        qqShareContent.a(image);

        socialService.a(qqShareContent);
        postShare(qq);
    }

    @Override
    public void shareToQzone(f qzone) {
        if (!TextUtils.isEmpty(link) && socialService != null && getActivity() != null) {

            if (TextUtils.isEmpty(logo)) {
                shareQzoneWithImage(qzone, new UMImage(getActivity(), R.drawable.ic_launcher_square));
            } else {
                ImageLoader loader = new ImageLoader(getActivity(),
                        new GameQzoneImageCallback(this, qzone), null);
                loader.load(logo);
            }
        }
    }

    /**
     * Same content as the circle share, built as Qzone content.
     */
    final void shareQzoneWithImage(f qzone, UMImage image) {
        QZoneShareContent qzoneShareContent = new QZoneShareContent();
        qzoneShareContent.c(link);
        qzoneShareContent.d(desc);
        qzoneShareContent.a(title);
        qzoneShareContent.b(link);
        qzoneShareContent.a(image);

        socialService.a(qzoneShareContent);
        postShare(qzone);
    }

    @Override
    public void shareToWeixin(f weixin) {
        if (!TextUtils.isEmpty(link) && socialService != null && getActivity() != null) {

            if (TextUtils.isEmpty(logo)) {
                shareWeixinWithImage(weixin, new UMImage(getActivity(), R.drawable.ic_launcher_square));
            } else {
                ImageLoader loader = new ImageLoader(getActivity(),
                        new GameWeixinImageCallback(this, weixin), null);
                loader.load(logo);
            }
        }
    }

    /**
     * Same content as the circle share, built as Weixin content.
     */
    final void shareWeixinWithImage(f weixin, UMImage image) {
        WeiXinShareContent weixinShareContent = new WeiXinShareContent();
        weixinShareContent.c(link);
        weixinShareContent.d(desc);
        weixinShareContent.a(title);
        weixinShareContent.b(link);
        weixinShareContent.a(image);

        socialService.a(weixinShareContent);
        postShare(weixin);
    }

    /**
     * Posts the content set last on socialService, with the result going to GameShareListener.
     */
    void postShare(f platform) {
        socialService.b(getActivity(), platform, new GameShareListener(this));
    }

    /**
     * Only report type 1 together with a report_data bundle triggers the server call. A missing
     * data_id is sent as 0.
     */
    void reportShareIfNeeded() {
        if (reportType == 1 && reportData != null) {
            reportGameShared(reportData.getLong("data_id"));
        }
    }

    /**
     * Sends gamecenter/shared with the id. GameRequestCallback handles the response.
     */
    void reportGameShared(long id) {
        ReferrerLoader<StatusResponse2> loader = new GameRequestCallback(this, this);
        StatusResponse2.IdRequest request = new StatusResponse2.IdRequest();
        request.setId(id);
        loader.load("gamecenter/shared", request, StatusResponse2.class);
    }
}
