/*
 * Builds the photo-post composer: the user picks one image, can add text, and sends the image path
 * and text through uploadSelectedMedia. An image can come from the fragment arguments or from the
 * photo picker via onPhotosSelected. MultiViewHolder.showImage both displays it and adds its path
 * to the shared selectedPaths list. The send and clear buttons get listeners only while an image
 * is accepted, so send does nothing without one.
 */
package com.zenvivel.fly.ui.post;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.lib.app.ContentView;
import com.android.lib.image.ImageLoader;
import com.android.lib.photo.PhotoProxy;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;

@ContentView(R.layout.f_post_multi)
public class PostMultiFragment extends BasePostFragment implements View.OnClickListener, PhotoProxy.ResultListener {
    /**
     * Created in onCreateView and null before that, which getInputText checks.
     */
    private MultiViewHolder viewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup.LayoutParams params = root.findViewById(R.id.input_container).getLayoutParams();
        if (params != null) {
            // Makes the input area square, as tall as the screen is wide.
            params.height = getResources().getDisplayMetrics().widthPixels;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) root.findViewById(R.id.header).getLayoutParams();
        // Moves the header below the status bar when the platform dimension exists.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            lp.topMargin = statusBarHeight;
        }
        root.setClickable(true);

        viewHolder = new MultiViewHolder(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String imagePath = null;
        String activityTag = null;
        int activityTagId = -1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // All three keys are optional; without img_path no image is shown and send stays
            // disabled.
            imagePath = bundle.getString("img_path");
            activityTag = bundle.getString("activity_tag");
            activityTagId = bundle.getInt("activity_id", -1);
        }
        viewHolder.closeButton.setOnClickListener(this);
        if (!TextUtils.isEmpty(imagePath)) {
            viewHolder.showImage(imagePath);
            // The activity icon is loaded only together with a passed image, and only when both
            // the tag and a non -1 id are present.
            if (!TextUtils.isEmpty(activityTag) && activityTagId != -1) {
                viewHolder.loadActivityIcon(activityTag, activityTagId);
            }
            viewHolder.setSendEnabled(true, this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and cleared again in onDestroy.
        setPhotoResultListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_button:
                // Reachable only after setSendEnabled(true, this) has attached this listener; it
                // sends the selected path list with the typed text.
                uploadSelectedMedia(1, viewHolder.inputText.getText().toString());
                break;
            case R.id.send_layout:
                // confirmExitIfEdited only calls confirmExit, passing whether any text or a selected
                // image is present.
                confirmExitIfEdited();
                break;
            case R.id.preview_image:
            case R.id.add_photo_button:
                // Clears the paths before picking again, so a new pick replaces the previous image
                // instead of adding to it.
                selectedPaths.clear();
                dispatchState(10);
                break;
            case R.id.clear_button:
                // Clearing turns send gray with no listener, hides the clear button, and shows the
                // add-photo button as clickable.
                viewHolder.setSendEnabled(false, null);
                viewHolder.previewImage.setImageDrawable(null);
                viewHolder.addPhotoButton.setVisibility(View.VISIBLE);
                viewHolder.addPhotoButton.setOnClickListener(this);

                selectedPaths.clear();
                break;
        }
    }

    public void confirmExitIfEdited() {
        confirmExit(!TextUtils.isEmpty(viewHolder.inputText.getText().toString()) || selectedPaths.size() > 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setPhotoResultListener(null);
    }

    @Override
    public void onPhotosSelected(int type, ArrayList<String> paths) {
        // Only the first path is checked; an empty list changes nothing.
        if (paths.size() > 0) {
            String first = paths.get(0);
            File file = new File(first);
            // Missing files and files over 2 MiB (2*1024*1024 = 2,097,152 bytes) are rejected:
            // send is disabled, a placeholder is shown, and tapping it opens the picker again.
            if (!file.exists() || file.length() > 2 * 1024 * 1024) {
                viewHolder.setSendEnabled(false, null);
                viewHolder.previewImage.setImageResource(R.drawable.com_addpic_220);
                viewHolder.previewImage.setOnClickListener(this);
                selectedPaths.clear();
            } else {
                // An accepted file enables send and is shown; showImage appends it to
                // selectedPaths, which the picker click emptied.
                viewHolder.setSendEnabled(true, this);
                viewHolder.showImage(first);
                // Removes the tap-to-pick listener while an accepted image is shown.
                viewHolder.previewImage.setOnClickListener(null);
            }
        }
    }

    @Override
    public String getFragmentTag() {
        return "post_create_multi";
    }

    @Override
    public String getInputText() {
        return viewHolder != null ? viewHolder.inputText.getText().toString() : null;
    }

    /**
     * Looks up the composer's views once; all posting state lives in the fragment's selectedPaths
     * rather than here.
     */
    class MultiViewHolder {
        View closeButton, clearButton, addPhotoButton;
        ImageView previewImage;
        ImageView sendIcon, activityIcon;
        EditText inputText;

        MultiViewHolder(View root) {
            closeButton = root.findViewById(R.id.send_layout);
            sendIcon = (ImageView) root.findViewById(R.id.send_button);
            previewImage = (ImageView) root.findViewById(R.id.preview_image);
            clearButton = root.findViewById(R.id.clear_button);
            inputText = (EditText) root.findViewById(R.id.inputText);
            addPhotoButton = root.findViewById(R.id.add_photo_button);
            activityIcon = (ImageView) root.findViewById(R.id.activity_tag_icon);
        }

        void showImage(String path) {
            // Each call appends to selectedPaths rather than replacing it, besides hiding the
            // add-photo button and loading a screen-width square preview.
            addPhotoButton.setVisibility(View.GONE);
            int size = getResources().getDisplayMetrics().widthPixels;
            // The image loader is given a URL built from the local file path.
            new ImageLoader.Builder(((BaseActivity) getActivity()).getImageLoader())
                    .setSquareSize(size)
                    .setUrl("http://hdlocal" + path)
                    .into(previewImage);
            selectedPaths.add(path);
        }

        void loadActivityIcon(String activityTag, int activityTagId) {
            // Loads the activity tag image as a 50dp center-cropped square, then makes the icon
            // visible.
            int side = UiUtils.dpToPx(50.0F, getActivity());

            new ImageLoader.Builder(((BaseActivity) getActivity()).getImageLoader())
                    .setUrl(CommonUtils.buildImageUrl(activityTag, side, side))
                    .setCornerRadius(-1)
                    .setSquareSize(side)
                    .setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .into(activityIcon);

            activityIcon.setVisibility(View.VISIBLE);
        }

        void setSendEnabled(boolean enabled, View.OnClickListener listener) {
            // Sets the send icon and clear button together: enabled shows green, shows clear and
            // attaches the listener to both; disabled passes null, so taps on them do nothing.
            sendIcon.setImageResource(enabled ? R.drawable.com_btn_send_green : R.drawable.com_btn_send_gray);
            sendIcon.setOnClickListener(listener);
            clearButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
            clearButton.setOnClickListener(listener);
        }
    }
}
