/*
 * Shows one post: a media header with an image or video, author, location, counts and activity
 * icon, then a paged comment list, a reply box and slide-in share buttons. The intent extras give
 * the post id, the author account id and a push flag. onCreate builds the header, list, input
 * holder, adapter and share controller in a fixed order and then sends a post/view request. The
 * callbacks for that request and later ones call back into bind, updateMenu and the loaders here.
 * The menu actions and the share paths read the fields that MediaHolder.bind fills, and the
 * header's video follows the activity's resume, pause and destroy calls.
 */
package com.zenvivel.fly.ui.post;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.lib.image.FileDownloader;
import com.android.lib.image.ImageLoader;
import com.android.lib.util.UiUtils;
import com.android.lib.app.ContentView;
import com.android.lib.adapter.ItemHolder;
import com.android.lib.widget.list.BounceListFragment;
import com.android.lib.widget.list.BounceListView;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.api.ActionResponse;
import com.zenvivel.fly.api.CommentListResponse;
import com.zenvivel.fly.api.CommentResponse;
import com.zenvivel.fly.api.IdStatusResponse;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.api.PostActionResponse;
import com.zenvivel.fly.api.PostDetailResponse;
import com.zenvivel.fly.api.PostSavedResponse;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.base.BaseHelper;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.ui.login.WebviewActivity;
import com.zenvivel.fly.ui.main.MainActivity;
import com.zenvivel.fly.utils.ActivityNavigator;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.widget.CircleProgressBar;
import com.zenvivel.fly.widget.NickName;
import com.zenvivel.fly.widget.Portrait;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * The ContentView annotation names the layout. The LoadMoreListener hook is registered on the list
 * fragment in onCreate and pages comments through onLoadMore.
 */
@ContentView(R.layout.activity_post_detail)
public class PostDetailActivity extends BaseActivity implements BounceListView.LoadMoreListener {

    /**
     * Comes from the "post_id" extra and is -1 when the extra is absent. Report, delete, load-more
     * and createComment all use this value.
     */
    long postId;
    /**
     * Created once in onCreate and added to the list as its header view. The null checks in the
     * lifecycle and menu handlers only matter if those run before onCreate finishes.
     */
    MediaHolder header;
    BounceListFragment listFragment;
    CommentAdapter commentAdapter;
    InputHolder inputHolder;

    private ShareController shareController;
    /**
     * Comes from the "account_id" extra, defaulting to 0. updateMenu compares it with the
     * signed-in user to choose between delete and report, and the like click passes it to
     * openSpread.
     */
    private int accountId;
    /**
     * Comes from the "from_push" extra. When it is set, leaving this screen starts MainActivity
     * instead of just popping back.
     */
    private boolean fromPush;

    protected void onCreate(android.os.Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /* 屏蔽了主框架标题 */
        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        /* 重置标题内容 */
        getActionBar().setTitle(" ");

        // Stays at the -1 sentinel when there is no intent, so the loadPost call at the end is
        // skipped.
        long postIdFromArgs = -1L;
        Intent argsIntent = getIntent();
        if (argsIntent != null) {
            // -1 is also the default for a missing extra, so it matches the same sentinel check
            // below.
            this.postId = postIdFromArgs = argsIntent.getLongExtra("post_id", -1L);
            this.accountId = argsIntent.getIntExtra("account_id", 0);
            this.fromPush = argsIntent.getBooleanExtra("from_push", false);
        }

        this.header = new MediaHolder(this);

        // The layout must hold a fragment with this tag. The cast and every use of listFragment
        // below assume it exists.
        this.listFragment = (BounceListFragment) findFragment("list_view");

        this.listFragment.getListView().setDivider(null);
        this.listFragment.getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The header is not selectable, so it takes no item clicks. It is added before
        // setListAdapter because older ListView versions reject headers added after an adapter is
        // set. With a header present, the list wraps the adapter, and item positions count the
        // header.
        this.listFragment.getListView().addHeaderView(header.rootView, null, false);
        this.listFragment.setOnEmptyListener(new HeaderViewFactory(this));
        this.listFragment.setOnScrollListener(new ScrollListener());

        // The scroll listener set above already reads inputHolder, so it must check for null
        // until this line runs.
        this.inputHolder = new InputHolder();
        // One object handles both tap (reply to a commenter) and long press (report a comment).
        this.listFragment.getListView().setOnItemLongClickListener(inputHolder);
        this.listFragment.getListView().setOnItemClickListener(inputHolder);

        this.commentAdapter = new CommentAdapter(this);
        this.listFragment.setListAdapter(commentAdapter);
        this.listFragment.setOnLoadMoreListener(this);

        /* 等待loading状态 */
        this.dispatchStateWithResId(1, null, R.layout.empty_loading_empty);

        /* 分享数据 */
        this.shareController = new ShareController();
        this.listFragment.getListView().requestFocus();
        // The share controller reads listFragment in its constructor, so it has to be created
        // after the fragment lookup. As the list's touch listener it watches drags to show or hide
        // the share buttons, and it returns false, so scrolling still works.
        this.listFragment.getListView().setOnTouchListener(shareController);

        /* 有帖子id时加载帖子 */
        if (postIdFromArgs != -1) {
            // Only the post is requested here. With no post id nothing is loaded and the loading
            // state set above stays.
            loadPost(postIdFromArgs);
        }

    }

    /**
     * Both fields stay null until the options menu is built, which is why updateMenu checks them
     * before use.
     */
    private SubMenu moreMenu;
    private MenuItem detailMenuItem;

    /**
     * Adds a detail button and a "more" submenu with save, report and delete. Calling
     * updateMenu(false, false) here only sets delete/report visibility from accountId. The video
     * and repost changes need a later call with true flags.
     */
    public boolean onCreateOptionsMenu(Menu menu) {

        detailMenuItem = menu.add(Menu.NONE, R.id.menu_checkdetail, 1, "查看详情").setIcon(R.drawable.com_icon_fangda);
        MenuItemCompat.setShowAsAction(detailMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

        moreMenu = menu.addSubMenu(0, R.id.menu_more, 2, "更多");
        moreMenu.setIcon(R.drawable.com_icon_more);
        moreMenu.add(0, R.id.menu_save_image, 0, "保存图片");
        moreMenu.add(0, R.id.menu_report, 0, "举报");
        moreMenu.add(0, R.id.menu_delete, 0, "删除");

        updateMenu(false, false);
        MenuItemCompat.setShowAsAction(moreMenu.getItem(), MenuItem.SHOW_AS_ACTION_ALWAYS);

        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Every case breaks and then falls through to super, so the result is always whatever the base
     * class returns.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {

            case R.id.menu_save_image :
                // Saving needs a non-empty cover URL even for video posts. When the post has a
                // video, the video URL is what gets downloaded.
                if (header != null && !TextUtils.isEmpty(header.coverUrl)) {
                    saveImage(header.hasVideo, header.hasVideo ? header.videoUrl : header.coverUrl);
                }
                break;

            case R.id.menu_report :
                reportPost(1, postId);
                break;

            case R.id.menu_delete :
                deletePost(postId);
                break;

            case R.id.menu_checkdetail :
                // For a repost, isWebview == 0 opens the link in the in-app WebviewActivity, and
                // any other value hands it to an external viewer through ACTION_VIEW. Otherwise
                // the cover image opens full screen.
                if (header != null && header.isRepost && header.repost != null) {
                    if (header.repost.isWebview == 0) {
                        Intent intent = new Intent(this, WebviewActivity.class);
                        intent.putExtra("args_url", header.repost.link);
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(header.repost.link));
                        startActivity(intent);
                    }
                }
                else if (header != null && !TextUtils.isEmpty(header.coverUrl)) {
                    Intent intent = new Intent(this, PhotoViewActivity.class);
                    intent.putExtra("url", header.coverUrl);
                    startActivity(intent);
                }
                break;

        }

        return super.onOptionsItemSelected(menuItem);

    }

    /**
     * Resumes the header video. resumeVideo does nothing when the post has no video or no
     * VideoView was created.
     */
    protected void onResume() {
        super.onResume();
        if (header != null) {
            header.resumeVideo();
        }
    }

    /**
     * Pauses only a visible, playing video, so that playback can pick up again in onResume.
     */
    protected void onPause() {
        super.onPause();
        if (header != null) {
            header.pauseVideo();
        }
    }

    /**
     * Stops playback here so the VideoView does not keep playing after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (header != null) {
            header.stopVideo();
        }
    }

    /**
     * The adapter's timestamp serves as the paging cursor. loadComments sends it as the request's
     * seq value together with the post id.
     */
    @Override
    public void onLoadMore() {
        loadComments(commentAdapter.getTimestamp(), this.postId);
    }

    /**
     * Runs the four share buttons. It slides them in when the user pulls down at the top of the
     * list, and it downloads the post image before handing it to a share task for the chosen
     * platform.
     */
    class ShareController implements View.OnClickListener, View.OnTouchListener {

        final PostDetailActivity activity = PostDetailActivity.this;
        final View shareCircleButton;
        final View weixinButton;
        final View qqButton;
        final View qzoneButton;
        final ViewGroup listView;
        final UMSocialService socialService;
        final Context context = PostDetailActivity.this;

        /**
         * Raw Y of the last ACTION_DOWN. MOVE events do not update it, so each delta is measured
         * from where the touch started.
         */
        float lastTouchY;

        ShareController() {

            this.listView = listFragment.getListView();
            this.shareCircleButton = findViewById(R.id.circle_share);
            this.shareCircleButton.setOnClickListener(this);
            this.qqButton = findViewById(R.id.qq_share);
            this.qqButton.setOnClickListener(this);
            this.qzoneButton = findViewById(R.id.qzone_share);
            this.qzoneButton.setOnClickListener(this);
            this.weixinButton = findViewById(R.id.weixin_share);
            this.weixinButton.setOnClickListener(this);

            // Gets the social SDK service under the "com.umeng.share" descriptor. shareAll later
            // posts through this instance.
            this.socialService = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share");

            initSdk();

        }

        /**
         * Registers the QQ, QZone and WeChat handlers with the SDK. This has to run before any
         * share button is used, so the constructor calls it.
         */
        private void initSdk() {
            /* 初始化 QQ 和微信 */
            initSso();
            initWeixin();
        }

        /**
         * 配置sso授权
         */
        private void initSso() {
            String qqAppId = StorageHelper.qqAppId;
            String qqAppKey = StorageHelper.qqAppKey;
            com.umeng.socialize.sso.UMQQSsoHandler qqHandler = new com.umeng.socialize.sso.UMQQSsoHandler(activity, qqAppId, qqAppKey);
            qqHandler.addToSocialSDK();
            com.umeng.socialize.sso.QZoneSsoHandler qzoneHandler = new com.umeng.socialize.sso.QZoneSsoHandler(activity, qqAppId, qqAppKey);
            qzoneHandler.addToSocialSDK();
        }

        private void initWeixin() {
            String wxAppId = StorageHelper.wxAppId;
            String wxAppSecret = StorageHelper.wxAppSecret;
            com.umeng.socialize.weixin.controller.UMWXHandler wxHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(activity,
                    wxAppId, wxAppSecret);
            wxHandler.addToSocialSDK();
            com.umeng.socialize.weixin.controller.UMWXHandler wxCircleHandler =
                    new com.umeng.socialize.weixin.controller.UMWXHandler(activity, wxAppId, wxAppSecret);
            // The second WeChat handler is marked for the circle target, so friend shares and
            // circle shares are both registered under the same app id.
            wxCircleHandler.setToCircle(true);
            wxCircleHandler.addToSocialSDK();
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float deltaY = lastTouchY - event.getRawY();
                    CommonUtils.log("action share action move deltaY:" + deltaY);
                    if (listView.getChildCount() > 0) {
                        if (listView.getChildAt(0).getTop() == 0 && deltaY < 0) {
                            showButtons();
                        }
                        else {
                            hideButtons();
                        }
                    }
                    break;
            }
            return false;
        }

        /**
         * The visibility guard keeps repeated MOVE events from restarting the animation. The four
         * buttons leave 100 ms apart, at offsets 0, 100, 200 and 300 ms.
         */
        void hideButtons() {

            if (shareCircleButton.getVisibility() == View.VISIBLE) {
                shareCircleButton.startAnimation(createAnimation(0, true));
                shareCircleButton.setVisibility(View.GONE);
                weixinButton.startAnimation(createAnimation(100, true));
                weixinButton.setVisibility(View.GONE);
                qqButton.startAnimation(createAnimation(200, true));
                qqButton.setVisibility(View.GONE);
                qzoneButton.startAnimation(createAnimation(300, true));
                qzoneButton.setVisibility(View.GONE);
            }

        }

        /**
         * Mirrors hideButtons with the same stagger. It runs only while the buttons are not
         * visible.
         */
        void showButtons() {

            if (shareCircleButton.getVisibility() != View.VISIBLE) {
                shareCircleButton.startAnimation(createAnimation(0, false));
                shareCircleButton.setVisibility(View.VISIBLE);
                weixinButton.startAnimation(createAnimation(100, false));
                weixinButton.setVisibility(View.VISIBLE);
                qqButton.startAnimation(createAnimation(200, false));
                qqButton.setVisibility(View.VISIBLE);
                qzoneButton.startAnimation(createAnimation(300, false));
                qzoneButton.setVisibility(View.VISIBLE);
            }

        }

        Animation createAnimation(final int delay, final boolean hide) {

            int activeHeightDp = 100;
            int realHeightDp = 62;

            int activeHeightPx = UiUtils.dpToPx(activeHeightDp, activity);
            int realHeightPx = UiUtils.dpToPx(-realHeightDp, activity);

            // Positive Y deltas move a view down, negative ones up. Showing slides each button
            // from (-62dp - 100dp) up to its resting place; hiding slides it back the same
            // distance. At density 2 that is -124 - 200 = -324 px.
            TranslateAnimation ani = new TranslateAnimation(0, 0, hide ? 0 : realHeightPx - activeHeightPx, hide ? realHeightPx - activeHeightPx : 0);
            // Each slide lasts 400 ms after its start offset. The overshoot interpolator makes the
            // buttons pass their end point and then settle back.
            ani.setDuration(400);
            ani.setStartOffset(delay);
            ani.setInterpolator(new OvershootInterpolator());

            // Fill-after is set only when showing, so the button stays where the slide ends. The
            // hide path sets the view to GONE right after starting its animation.
            if (!hide) {
                ani.setFillAfter(true);
            }

            return ani;

        }

        /**
         * Maps each button to its share method and platform constant. Clicks from any other id
         * fall through and do nothing.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.circle_share :
                    shareWeixinCircle(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;

                case R.id.weixin_share :
                    shareWeixin(SHARE_MEDIA.WEIXIN);
                    break;

                case R.id.qq_share :
                    shareQq(SHARE_MEDIA.QQ);
                    break;

                case R.id.qzone_share :
                    shareQzone(SHARE_MEDIA.QZONE);
                    break;

            }
        }

        /**
         * For a repost, the image comes from the repost info, and otherwise from the cover. With
         * no image URL nothing happens. Otherwise the image is downloaded and the QQ task receives
         * the result.
         */
        void shareQq(SHARE_MEDIA source) {
            String imgUrl = null;
            if(activity.header != null) {
                if (activity.header.isRepost) {
                    imgUrl = activity.header.repost.img;
                }
                else {
                    imgUrl = activity.header.coverUrl;
                }
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                FileDownloader downloader = new FileDownloader(context, new QQShareTask(this, source), null);
                downloader.download(imgUrl);
            }
        }

        /**
         * Same image choice as shareQq. The download result goes to the QZone task.
         */
        void shareQzone(SHARE_MEDIA source) {
            String imgUrl = null;
            if(activity.header != null) {
                if (activity.header.isRepost) {
                    imgUrl = activity.header.repost.img;
                }
                else {
                    imgUrl = activity.header.coverUrl;
                }
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                FileDownloader downloader = new FileDownloader(context, new QZoneShareTask(this, source), null);
                downloader.download(imgUrl);
            }
        }

        /**
         * Same image choice as shareQq. The download result goes to the WeChat friend task.
         */
        void shareWeixin(SHARE_MEDIA source) {
            String imgUrl = null;
            if(activity.header != null) {
                if (activity.header.isRepost) {
                    imgUrl = activity.header.repost.img;
                }
                else {
                    imgUrl = activity.header.coverUrl;
                }
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                FileDownloader downloader = new FileDownloader(context, new WeiXinShareTask(this, source), null);
                downloader.download(imgUrl);
            }
        }

        /**
         * Same image choice as shareQq. The download result goes to the WeChat circle task.
         */
        void shareWeixinCircle(SHARE_MEDIA source) {
            String imgUrl = null;
            if(activity.header != null) {
                if (activity.header.isRepost) {
                    imgUrl = activity.header.repost.img;
                }
                else {
                    imgUrl = activity.header.coverUrl;
                }
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                FileDownloader downloader = new FileDownloader(context, new CircleShareTask(this, source), null);
                downloader.download(imgUrl);
            }
        }

        /**
         * Posts through the SDK with whatever share content the service currently holds.
         * ShareResultListener receives the outcome.
         */
        void shareAll(SHARE_MEDIA source) {
            socialService.postShare(context, source, new ShareResultListener(this));
        }

        /**
         * Reports a finished share by sending the post id to "post/shared". ShareRecordCallback
         * handles the reply.
         */
        void recordShare(long postId) {
            ReferrerLoader<PostActionResponse> loader = new ShareRecordCallback(this, context);
            PostActionResponse.PostIdRequest request = new PostActionResponse.PostIdRequest();
            request.setPostId(postId);
            loader.sendRequest("post/shared", request, PostActionResponse.class);
        }

    }

    /**
     * url is the video address when hasVideo is true. The success callback gets the URL and the
     * flag, and download errors go to SaveErrorListener.
     */
    private void saveImage(final boolean hasVideo, String url) {
        /* 保存图片或视频 */
        new FileDownloader(this, new SaveFileCallback(this, url, hasVideo), new SaveErrorListener(this)).download(url);
    }

    /**
     * Sends the post id to "post/saved", and SavePostCallback handles the reply.
     */
    void savePost(long postId) {
        ReferrerLoader<PostSavedResponse> loader = new SavePostCallback(this, this);
        PostSavedResponse.PostIdRequest request = new PostSavedResponse.PostIdRequest();
        request.setPostId(postId);
        loader.sendRequest("post/saved", request, PostSavedResponse.class);
    }

    /**
     * Every scroll state change, including the start of a drag, resets the input. That clears any
     * typed text and reply target and hides the keyboard.
     */
    class ScrollListener implements android.widget.AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (inputHolder != null) {
                inputHolder.resetInput();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    }

    @Override
    protected void onFinish() {
        CommonUtils.hideKeyboard(this);
        returnToMainIfFromPush();
        super.onFinish();
    }

    public void onBackPressed() {
        returnToMainIfFromPush();
        super.onBackPressed();
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and removes the
     * activities above it. It creates a new one if none exists. The from_push extra goes along
     * with it.
     */
    private void returnToMainIfFromPush() {
        if (fromPush) { // 是否来自推送
            final Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("from_push", true);
            startActivity(intent);
        }
    }

    /**
     * The menu passes action 1 with the post id as the reference id. ReportCallback handles the
     * "board/report" reply.
     */
    void reportPost(final int action, long postId) {
        ReferrerLoader<ActionResponse> loader = new ReportCallback(this, this);
        ActionResponse.ActionRequest request = new ActionResponse.ActionRequest();
        request.setAction(action);
        request.setRefId(postId);
        loader.sendRequest("board/report", request, ActionResponse.class);
    }

    /**
     * Sends the post id to "post/delete", and DeleteCallback handles the reply.
     */
    private void deletePost(long postId) {
        ReferrerLoader<IdStatusResponse> loader = new DeleteCallback(this, this);
        IdStatusResponse.IdOnlyRequest request = new IdStatusResponse.IdOnlyRequest();
        request.setId(postId);
        loader.sendRequest("post/delete", request, IdStatusResponse.class);
    }

    /**
     * Delete is visible only when accountId is the signed-in user, and report only when it is not.
     * True flags change things that are never undone here. A video post, for example, keeps the
     * "保存视频" title and the hidden detail button.
     */
    void updateMenu(boolean isRepost, boolean hasVideo) {
        if (moreMenu != null) {
            moreMenu.findItem(R.id.menu_delete).setVisible(FlyApplication.getInstance().getUserInfo().isUser(accountId));
            moreMenu.findItem(R.id.menu_report).setVisible(!FlyApplication.getInstance().getUserInfo().isUser(accountId));
            if (hasVideo) {
                moreMenu.findItem(R.id.menu_save_image).setTitle("保存视频");
            }
        }
        if (detailMenuItem != null && hasVideo) {
            detailMenuItem.setVisible(false);
        }
        if (detailMenuItem != null && isRepost) {
            detailMenuItem.setIcon(R.drawable.com_icon_detail);
        }
    }

    /**
     * The callback is built with the post id so it has it when the post/view reply arrives.
     */
    void loadPost(long postId) {
        ReferrerLoader<PostDetailResponse> loader = new PostDetailLoadCallback(this, this, postId);
        PostDetailResponse.PostDetailRequest request = new PostDetailResponse.PostDetailRequest();
        request.setId(postId);
        loader.sendRequest("post/view", request, PostDetailResponse.class);
    }

    /**
     * ts goes out as the seq cursor and is also handed to the callback along with the post id.
     */
    void loadComments(long ts, long postId) {
        ReferrerLoader<CommentListResponse> loader = new CommentListCallback(this, this, ts);
        CommentListResponse.CommentListRequest request = new CommentListResponse.CommentListRequest();
        request.setSeq(ts);
        request.setPostId(postId);
        loader.sendRequest("comment/list", request, CommentListResponse.class);
    }

    /**
     * atId -1 means a plain comment, matching InputHolder's default replyToId. Any other value is
     * sent as the reply target. The string argument is the progress text shown while the request
     * runs.
     */
    void createComment(int atId, String content) {
        ReferrerLoader<CommentResponse> loader = new CommentCreateCallback(this, this);
        CommentResponse.CommentRequest request = new CommentResponse.CommentRequest();
        request.setPostId(postId);
        if (atId != -1) {
            request.setAtId(atId);
        }
        request.setContent(content);
        loader.sendRequest("comment/create", request, CommentResponse.class, "发布中...");
    }

    /**
     * Gives BaseHelper a CommentViewHolder for each row. onLoadMore reads its getTimestamp cursor.
     */
    class CommentAdapter extends BaseHelper<Models.Comment> {

        public CommentAdapter(Context context) {
            super(context);
        }

        @Override
        protected ItemHolder<Models.Comment> createHolder() {
            return new CommentViewHolder(context);
        }

    }

    /**
     * Holds the list header. bind fills the URLs, video flag, location, repost info and comment
     * total from a feed item, and the menu, share and video methods read those fields afterwards.
     */
    class MediaHolder implements View.OnClickListener {

        Context context;

        View rootView;
        ImageView coverImage;
        VideoView videoView;
        CircleProgressBar progressBar;

        TextView commentCount;
        int commentTotal;

        String coverUrl;
        String videoUrl; // 视频地址, 图片帖子时为空
        boolean hasVideo;

        Models.Location location;

        long postId;
        String summary;
        boolean isRepost;
        /**
         * Set by bind only when flag bit 0x40 is present, and null otherwise.
         */
        Models.AdInfo repost;

        MediaHolder(Context context) {

            this.context = context;

            // Inflated without a parent because the list attaches it as a header view.
            this.rootView = LayoutInflater.from(context).inflate(R.layout.board_detail_img_desc, null, false);

            this.coverImage = (ImageView) rootView.findViewById(R.id.post_image);
            this.commentCount = (TextView) rootView.findViewById(R.id.comment_count);
            this.progressBar = (CircleProgressBar) rootView.findViewById(R.id.video_progress_bar);

        }

        /**
         * Runs once the post data arrives. It needs a non-null position, sender, stat and activity
         * on the item, since each of them is dereferenced without a check.
         */
        void bind(Models.ActivityFeedItem item) {

            this.postId = item.getId();
            // The cover URL comes from the attachment, and hasVideo is true only for a non-empty
            // video string.
            this.coverUrl = CommonUtils.getImageUrl(item.getAttachment());
            this.videoUrl = item.getVideo();
            this.hasVideo = !TextUtils.isEmpty(item.getVideo());

            /* 设置位置 */
            TextView cityText = (TextView) rootView.findViewById(R.id.city_text);
            cityText.setOnClickListener(this);
            location = item.getPosition();
            StringBuilder text = new StringBuilder();
            // The city line reads "country city", for example "China Beijing". Tapping it or the
            // flag opens a map at the stored location.
            text.append(item.getPosition().getCountry()).append(" ").append(item.getPosition().getCity());
            cityText.setText(text);

            /* 设置点击事件 */
            View addressFlag = rootView.findViewById(R.id.address_flag_img);
            addressFlag.setOnClickListener(this);

            /* 设置描述 */
            TextView descText = (TextView) rootView.findViewById(R.id.desc_image);
            descText.setText(item.getContent());
            summary = item.getSender().getNickname() + " " + item.getContent();
            int postType = item.getPostType();
            // The description view is hidden when the description is empty or the post type is 2.
            // summary above is built either way, e.g. "nick desc", or "nick " when there is no
            // description.
            if (TextUtils.isEmpty(item.getContent()) || postType == 2) {
                descText.setVisibility(View.GONE);
            }
            else {
                descText.setVisibility(View.VISIBLE);
            }

            /* 设置照片的显示比例和高度 */
            int[] imgSize = CommonUtils.parseImageSize(item.getAttachment());
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Without a parsed size, the cover keeps its layout height and no VideoView is
            // created. The pause, resume and stop checks then skip the video.
            if (imgSize != null) {
                int imgHeight = CommonUtils.scaleHeight(imgSize[0], imgSize[1], screenWidth);
                ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
                if (lp != null) {
                    lp.height = imgHeight;
                }
                if (!TextUtils.isEmpty(item.getVideo())) {
                    // The video view is inserted as the container's first child, sized to screen
                    // width by the scaled height, and stays hidden until playVideo.
                    videoView = new VideoView(PostDetailActivity.this);
                    videoView.setVisibility(View.GONE);
                    ((ViewGroup) rootView.findViewById(R.id.post_image_container)).addView(videoView, 0, new ViewGroup.LayoutParams(screenWidth, imgHeight));
                }
            }

            /* 设置照片和视频数据 */
            new ImageLoader.Builder(getImageLoader())
                    .setSquareSize(screenWidth)
                    .setUrl(CommonUtils.getImageUrl(item.getAttachment()))
                    .setPlaceholder(getResources().getDrawable(R.drawable.com_defaultpic))
                    .setPlaceholderScaleType(ImageView.ScaleType.CENTER)
                    .setScaleType(ImageView.ScaleType.FIT_XY)
                    .setListener(new VideoLoadListener(this, item.getVideo()))
                    .into(coverImage);

            /* 头像 和 用户名 */
            Portrait portrait = (Portrait) rootView.findViewById(R.id.image_icon);
            Models.User sender = item.getSender();
            portrait.setUser(sender.getAccountId(), sender.getNickname());
            portrait.showImage(CommonUtils.buildAvatarUrl(sender.getAccountId(), sender.getType(), sender.getVersion()), getImageLoader());
            NickName name = (NickName) rootView.findViewById(R.id.user_name_text);
            name.setUser(sender.getAccountId(), sender.getNickname());
            name.setText(sender.getNickname());

            /* set the count */
            TextView likeCountText = (TextView) rootView.findViewById(R.id.like_count);
            // Bit 0x40 of the flag marks a repost. A repost shows its view count and its like
            // count cannot be clicked. Otherwise the count is infects plus non-infects, for
            // example 3 + 5 = 8, and tapping it opens the spread screen.
            if ((item.getFlag() & 0x40) == 0x40) {
                isRepost = true;
                repost = item.getAd();
                likeCountText.setText(String.valueOf(item.getStat().getCountViews()));
            }
            else {
                isRepost = false;
                likeCountText.setOnClickListener(this);
                rootView.findViewById(R.id.like_icon).setOnClickListener(this);
                likeCountText.setText(String.valueOf(item.getStat().getCountInfects() + item.getStat().getCountNonInfects()));
            }
            // Shows the count in brackets, for example "(12)". commentTotal keeps the raw number.
            commentCount.setText("(" + String.valueOf(item.getStat().getCountComments()) + ")");
            commentTotal = item.getStat().getCountComments();

            /* set the activity icon */
            Models.ActivityBrief activityBrief = item.getActivity();
            // Looked up through the activity rather than rootView. It is shown only when the
            // activity id is non-zero and the tag is non-empty.
            ImageView activityIcon = (ImageView) findViewById(R.id.activity_icon);
            if (activityBrief.getId() != 0 && !TextUtils.isEmpty(activityBrief.getTag())) {
                // 50 dp square, e.g. 100 px at density 2. The same size is used for the thumbnail
                // URL and the view.
                int iconSize = UiUtils.dpToPx(50, context);
                new ImageLoader.Builder(getImageLoader())
                        .setUrl(CommonUtils.buildImageUrl(activityBrief.getTag(), iconSize, iconSize))
                        .setCornerRadius(-1)
                        .setSquareSize(iconSize)
                        .setScaleType(ImageView.ScaleType.CENTER_CROP)
                        .into(activityIcon);
                activityIcon.setOnClickListener(new ActivityIconClickListener(this, activityBrief));
                activityIcon.setVisibility(View.VISIBLE);
            }
            else {
                activityIcon.setVisibility(View.GONE);
            }

        }

        /**
         * Needs a VideoView, which bind creates only for video posts with a parsed image size.
         * Looping posts get a prepared listener, and the rest have their media controller removed.
         */
        final void playVideo(final String videoUrl, boolean loop) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(videoUrl);
            if (loop) {
                videoView.setOnPreparedListener(new LoopPreparedListener(this));
            } else {
                videoView.setMediaController(null);
            }
            videoView.start();
        }

        void pauseVideo() {
            if (hasVideo && videoView != null && videoView.getVisibility() == View.VISIBLE && videoView.isPlaying()) {
                videoView.pause();
            }
        }

        /**
         * Starts playback whenever a VideoView exists and is not playing, whatever its visibility.
         */
        void resumeVideo() {
            if (hasVideo && videoView != null && !videoView.isPlaying()) {
                videoView.start();
            }
        }

        void stopVideo() {
            if (hasVideo && videoView != null && videoView.isPlaying()) {
                videoView.stopPlayback();
            }
        }

        /**
         * The like tap passes the activity's accountId, the one from the intent, together with
         * this header's post id.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.address_flag_img : // 附近状态图标
                case R.id.city_text : // 位置
                    ActivityNavigator.showLocation(context, this.location.getLat(), this.location.getLon());
                    break;

                case R.id.like_count: // 赞
                case R.id.like_icon: // 赞
                    ActivityNavigator.openSpread(this.context, postId, accountId, false);
                    break;

            }
        }

    }

    /**
     * replyToId is -1 when no commenter is targeted. Tapping a comment sets it, and resetInput
     * clears it. The constructor attaches four listeners to the text box, and each gets this
     * holder and the activity.
     */
    class InputHolder implements android.widget.AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener {

        int replyToId = -1;

        final PostDetailActivity activity = PostDetailActivity.this;
        EditText inputEdit;
        ImageView inputIcon;

        InputHolder() {

            this.inputEdit = (EditText) findViewById(R.id.et_sendmessage);
            this.inputIcon = (ImageView) findViewById(R.id.iv_emoticons_normal);

            this.inputEdit.setOnFocusChangeListener(new OnFocusLoginPrompt(this, PostDetailActivity.this));
            this.inputEdit.addTextChangedListener(new InputTextWatcher(this, PostDetailActivity.this));
            this.inputEdit.setOnEditorActionListener(new EditorSendListener(this, PostDetailActivity.this));
            this.inputEdit.setOnClickListener(new ScrollToBottomListener(this, PostDetailActivity.this));
            
        }

        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // parent.getAdapter() is the header-aware wrapper, so the position, which counts the
            // header row, still maps to the right comment.
            Models.Comment comment = (Models.Comment) parent.getAdapter().getItem(position);
            Models.User sender = comment.getSender();
            // The reply target is the sender's account id, which createComment sends as the at-id.
            // The hint shows "@nickname".
            this.replyToId = sender.getAccountId();
            this.inputEdit.setHint("@" + sender.getNickname());
            this.inputEdit.requestFocus();
            CommonUtils.showKeyboard(PostDetailActivity.this);
        }

        /**
         * Restores the no-target state: -1 id, empty text, default hint, keyboard hidden.
         */
        void resetInput() {
            this.replyToId = -1;
            this.inputEdit.setText("");
            this.inputEdit.setHint("说点什么");
            CommonUtils.hideKeyboard(PostDetailActivity.this);
        }

        @Override
        public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // On the header row the item is null, because the header was added with null data.
            // Returning false then lets the event pass on. For a comment, the dialog opens and
            // returning true consumes the press.
            Models.Comment comment = (Models.Comment) parent.getAdapter().getItem(position);
            if (comment != null) {
                new AlertDialog.Builder(PostDetailActivity.this)
                        .setMessage("是否举报")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定", new ReportConfirmListener(this, comment))
                        .show();
                return true;
            }
            return false;
        }

    }

    /**
     * createView caches the row's child views in fields, so one holder serves one row view, and
     * bindView fills them for each comment.
     */
    class CommentViewHolder implements ItemHolder<Models.Comment> {

        Context context;

        Portrait avatar;
        NickName nickName;
        NickName replyName;
        TextView contentText;

        CommentViewHolder(Context context) {
            this.context = context;
        }

        @Override
        public View createView(int position) {
            View rootView = LayoutInflater.from(this.context).inflate(R.layout.board_detail_comment_item, null, false);
            this.avatar = (Portrait) rootView.findViewById(R.id.image_icon);
            this.nickName = (NickName) rootView.findViewById(R.id.user_name_text);
            this.replyName = (NickName) rootView.findViewById(R.id.reply_name);
            this.contentText = (TextView) rootView.findViewById(R.id.comment_text);
            return rootView;
        }

        @Override
        public void bindView(Models.Comment data, int position, int scrollState) {
            Models.User sender = data.getSender();
            this.avatar.setUser(sender.getAccountId(), sender.getNickname());
            this.avatar.showImage(CommonUtils.buildAvatarUrl(sender.getAccountId(), sender.getType(), sender.getVersion()), getImageLoader());
            this.nickName.setUser(sender.getAccountId(), sender.getNickname());
            this.nickName.setText(sender.getNickname());
            this.contentText.setText(data.getContent());
            // Hidden first and shown only when the comment targets an account with a non-zero id,
            // so a row bound earlier to a reply does not keep its "@name".
            this.replyName.setVisibility(View.GONE);
            if(data.getAt().getAccountId() != 0) {
                this.replyName.setText("@" + data.getAt().getNickname());
                this.replyName.setVisibility(View.VISIBLE);
            }
        }

    }

}
