/*
 * Shows the post menu: four fading buttons for camera, system camera, text and screen recording,
 * plus a row of activity tags the post can be attached to. The chosen activity lives in activityId
 * and activityTag, which the tag listeners change; the post screens opened here receive
 * activityId, and the text and photo screens also receive activityTag. Tags come either from the
 * fragment arguments, as one preselected entry, or from an "activity/tag" request handled by
 * TagLoadCallback, and addTagViews builds the row in both cases. Before the text, screen-recording
 * or photo post screen is added, this menu is popped off the back stack.
 */
package com.zenvivel.fly.ui.post;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.lib.image.ImageLoader;
import com.android.lib.photo.PhotoProxy;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.ActivitysResponse;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;

@com.android.lib.app.ContentView(value = R.layout.fragment_post_menu)
public class PostMenuFragment extends BaseFragment implements View.OnClickListener, PhotoProxy.ResultListener {

    /**
     * -1 means no activity is attached; onClick and onPhotosSelected pass this value on as
     * "activity_id".
     */
    int activityId = -1;
    /**
     * Used only here and in onDestroy, to tell whether the menu was opened with a URL argument.
     */
    private String activityUrl = null;
    /**
     * Tag of the attached activity, or null. It starts as the "activity_url" argument, and
     * TagConfirmListener sets it from ActivityInfo.getTag(), the same value addTagViews loads as
     * the tag's cover image.
     */
    String activityTag = null;

    /**
     * Tag view last touched, set by TagClickListener and TagConfirmListener; TagClickListener
     * resets its check mark when a different tag is tapped.
     */
    View selectedView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Reading both keys lets either one alone mark the menu as opened for a fixed
            // activity.
            activityId = args.getInt("activity_id", -1);
            activityUrl = args.getString("activity_url");
            activityTag = activityUrl;
        }
        // Taps outside the buttons land on the root view and close the menu.
        view.setOnClickListener(new PostMenuCloseListener(this));

        View cameraBtn = view.findViewById(R.id.camera);
        cameraBtn.setOnClickListener(this);
        View sysCameraBtn = view.findViewById(R.id.camera_system);
        sysCameraBtn.setOnClickListener(this);
        View screenCaptureBtn = view.findViewById(R.id.screen_capture);
        screenCaptureBtn.setOnClickListener(this);
        View textBtn = view.findViewById(R.id.text);
        textBtn.setOnClickListener(this);

        // Offsets stagger the 400 ms fades: camera at 0, text at 200, screen capture at 400 and
        // system camera at 600 ms.
        cameraBtn.startAnimation(createFadeAnimation(0));
        screenCaptureBtn.startAnimation(createFadeAnimation(400));
        textBtn.startAnimation(createFadeAnimation(200));
        sysCameraBtn.startAnimation(createFadeAnimation(600));

        // Back press stays off while the menu is shown; onDestroy decides whether to turn it back
        // on.
        setBackPressEnabled(false);

        View activityBtn = view.findViewById(R.id.activity);
        activityBtn.setOnClickListener(new ActivityCenterClickListener(this));

        HorizontalScrollView tagContainer = (HorizontalScrollView) view.findViewById(R.id.tag_container);
        // With a preset id or URL, one tag is built from the arguments and shown already checked,
        // and no request is sent.
        if (activityId != -1 || !TextUtils.isEmpty(activityUrl)){
            ArrayList<Models.ActivityInfo> activityInfos = new ArrayList<>();

            Models.ActivityInfo activityInfo = new Models.ActivityInfo();
            activityInfo.setId(activityId);
            activityInfo.setTag(activityUrl);

            activityInfos.add(activityInfo);
            view.findViewById(R.id.tag_txt).setVisibility(View.VISIBLE);
            addTagViews(tagContainer, activityInfos, true);
        }else {
            // Otherwise the tags are fetched and, if any come back, shown unchecked.
            loadTags(tagContainer);
        }

        // Registered here and cleared in onDestroy, so photo results reach onPhotosSelected only
        // while the menu exists.
        setPhotoResultListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera:
                // Both camera buttons build the same options for a single photo and differ only in
                // the state code given to dispatchState.
                PhotoProxy.PhotoOptions cameraOptions = new PhotoProxy.PhotoOptions();
                cameraOptions.type = 3;
                cameraOptions.maxNumber = 1;
                dispatchState(6, cameraOptions);
                break;
            case R.id.camera_system:
                PhotoProxy.PhotoOptions systemCameraOptions = new PhotoProxy.PhotoOptions();
                systemCameraOptions.type = 3;
                systemCameraOptions.maxNumber = 1;
                dispatchState(10, systemCameraOptions);
                break;
            case R.id.text:
                Bundle textArgs = new Bundle();
                textArgs.putInt("activity_id", activityId);
                textArgs.putString("activity_tag", activityTag);
                // The menu is popped before the new screen is added.
                getFragmentManager().popBackStack();
                addFragment(getActivity(), PostCreateFragment.class.getName(), textArgs, "post_create", R.id.fragment_container, true);
                break;
            case R.id.screen_capture:
                getFragmentManager().popBackStack();
                Bundle args = new Bundle();
                args.putInt("activity_id", activityId);
                // Screen recording receives only activity_id, not the tag.
                addFragment(getActivity(), VideoRecordFragment.class.getName(), args, "post_create_video", R.id.fragment_container, true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Back press is turned back on only when no activity id is set at this point and no URL
        // argument was given.
        if (activityId == -1 && TextUtils.isEmpty(activityUrl)) {
            setBackPressEnabled(true);
        }
        setPhotoResultListener(null);
        super.onDestroy();
    }

    /**
     * Fades a view from transparent to opaque over 400 ms, starting after offset ms; fill-after
     * keeps it opaque once done.
     */
    Animation createFadeAnimation(int offset){
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(400);
        animation.setStartOffset(offset);
        animation.setFillAfter(true);
        return animation;
    }

    void loadTags(HorizontalScrollView tagContainer){
        // The menu is both the callback's target and its referrer.
        new TagLoadCallback(this, this, tagContainer).sendRequest("activity/tag", new ActivitysResponse.ActivitysListRequest(), ActivitysResponse.class);
    }

    void addTagViews(HorizontalScrollView tagContainer, ArrayList<Models.ActivityInfo> activityInfoList, boolean preSelected){
        // Clears the container first, so each call replaces the whole row.
        tagContainer.removeAllViews();

        LinearLayout tagLayout = new LinearLayout(getActivity());
        tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        tagLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < activityInfoList.size(); i++) {
            Models.ActivityInfo activityInfo = activityInfoList.get(i);
            final int tagId = activityInfo.getId();
            View tagView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_dialog_tag_item, null, false);
            // The view's tag string carries its check state. TagClickListener reads and writes it
            // and TagConfirmListener writes it, each with its own constants, so all three classes
            // must use equal values.
            tagView.setTag(preSelected ? ACTIVITY_TAG_CHECK : ACTIVITY_TAG_UNCHECK);
            ImageView checkImageView = (ImageView) tagView.findViewById(R.id.tag_check);
            checkImageView.setImageResource(preSelected ? R.drawable.com_icon_activity_tick : R.drawable.com_icon_activity_tick_default);

            ImageView coverImageView = (ImageView) tagView.findViewById(R.id.tag_cover);
            // Each tag is a 50 dp square, and every one but the last gets a 10 dp gap on its
            // right.
            int size = UiUtils.dpToPx(50, getActivity());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            if (i != activityInfoList.size()-1){
                params.rightMargin = UiUtils.dpToPx(10, getActivity());
            }
            tagView.setLayoutParams(params);

            // The tag string is the URL loaded as the square, center-cropped cover; the host
            // activity must be a BaseActivity.
            new ImageLoader.Builder(((BaseActivity) getActivity()).getImageLoader())
                    .setSquareSize(size)
                    .setCornerRadius(-1)
                    .setUrl(activityInfo.getTag())
                    .setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .into(coverImageView);

            tagLayout.addView(tagView);

            // Each view gets its own listener, which holds its ActivityInfo and whether the row
            // was preselected.
            tagView.setOnClickListener(new TagClickListener(this, preSelected, activityInfo, tagId));
        }

        tagContainer.addView(tagLayout);
    }

    @Override
    public void onPhotosSelected(int type, ArrayList<String> photos) {
        // Each photo is checked in turn; a missing file, or one over 2 MiB (2,097,152 bytes),
        // shows a toast and is skipped.
        for (String photoPath : photos) {
            Bundle args = new Bundle();
            args.putString("img_path", photoPath);
            args.putInt("activity_id", activityId);
            args.putString("activity_tag", activityTag);
            File file = new File(photoPath);
            if (!file.exists() || file.length() > 1024 * 1024 * 2) {
                UiUtils.showToast(getActivity(), "图片过大，请重新选图发布。");
                continue;
            }

            // For a photo that passes, the menu is popped and a multi-photo post screen opens with
            // the path and the current activity.
            getFragmentManager().popBackStack();
            addFragment(getActivity(), PostMultiFragment.class.getName(), args, "post_create_multi", R.id.fragment_container, true);
        }
    }

    private final static String ACTIVITY_TAG_UNCHECK = "unchecked";
    private final static String ACTIVITY_TAG_CHECK = "checked";

}
