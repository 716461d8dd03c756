/*
 * Builds the text-post composer. The user types into a square input area, picks a colour swatch or
 * a photo, can reposition the text and move two vertical sliders over a photo. On send, the same
 * look is rebuilt in an off-screen square view that ImageGenerateTask saves as an image and
 * uploads. CreateViewHolder owns the widgets and the editing state (selected colour, brightness,
 * preview bitmap, text offset), which ColorSwatchClickListener, onPhotosSelected, the slider
 * callbacks and onClick all share.
 */
package com.zenvivel.fly.ui.post;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.lib.app.ContentView;
import com.android.lib.image.ImageLoader;
import com.android.lib.photo.PhotoProxy;
import com.android.lib.util.ImageUtils;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.BaseActivity;
import com.zenvivel.fly.utils.CommonUtils;
import com.zenvivel.fly.widget.TouchableLayout;
import com.zenvivel.fly.widget.VerticalSeekBar;

import java.util.ArrayList;

@ContentView(R.layout.f_post_create)
public class PostCreateFragment extends BasePostFragment implements View.OnClickListener {

    /**
     * Created in onCreateView and null before that, which getInputText guards against.
     */
    CreateViewHolder vh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        root.setClickable(true);

        View inputRoot = root.findViewById(R.id.input_container);
        ViewGroup.LayoutParams params = inputRoot.getLayoutParams();
        if (params != null) {
            // Makes the input area square, as tall as the screen is wide, matching the side of the
            // image built on send.
            params.height = getResources().getDisplayMetrics().widthPixels;
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) root.findViewById(R.id.header).getLayoutParams();
        // Looks up the platform status bar height by resource name; when it exists the header is
        // pushed below the status bar, otherwise its layout margin is kept.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            lp.topMargin = statusBarHeight;
        }

        // Constructing the holder also registers it as the photo result listener and fills the
        // colour strip.
        vh = new CreateViewHolder(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh.closeButton.setOnClickListener(this);
        // SendIconWatcher reads vh, which is safe here because onCreateView has already created
        // it.
        vh.inputText.addTextChangedListener(new SendIconWatcher(this));
        vh.sendIcon.setOnClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            String activityTag = bundle.getString("activity_tag");
            // The activity icon needs both a non-empty tag and an id other than -1, the default
            // used when the id is absent.
            int activityTagId = bundle.getInt("activity_id", -1);
            if (!TextUtils.isEmpty(activityTag) && activityTagId != -1) {
                vh.loadActivityIcon(activityTag, activityTagId);
            }
        }

    }

    @Override
    public void onClick(final View v) {
        String content = vh.inputText.getText().toString();
        switch (v.getId()) {
            case R.id.send_button:
                // Posts need a length of at least 4 as counted by CommonUtils.getTextLength.
                // SendIconWatcher lights the send icon at the same threshold.
                if (CommonUtils.getTextLength(content) < 4) {
                    UiUtils.showToast(getActivity(), getString(R.string.toast_tips_over_exception));
                } else {
                    // Clears selectedPaths so the generated image is the only path uploaded.
                    selectedPaths.clear();
                    final String color = vh.selectedColor;
                    // The off-screen view is never attached to the screen; it gets square layout
                    // params equal to the screen width so it matches the on-screen input area.
                    final View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.content_view, null, false);
                    int side = getResources().getDisplayMetrics().widthPixels;
                    contentView.setLayoutParams(new ViewGroup.LayoutParams(side, side));
                    final TextView textView = (TextView) contentView.findViewById(R.id.content_text);

                    // 文字的位置,大小
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textView.getLayoutParams();
                    // The text box copies the EditText's current size and the offset last reported
                    // by the touch layout, so the text sits where it was placed on screen.
                    lp.width = vh.inputText.getWidth();
                    lp.height = vh.inputText.getHeight();
                    lp.leftMargin = vh.offsetX;
                    lp.topMargin = vh.offsetY;
                    textView.setLayoutParams(lp);

                    // selectedColor always holds a hex entry from colors, so parseColor accepts
                    // it; only the white entry colors[0] switches the text to black.
                    contentView.setBackgroundColor(Color.parseColor(color));
                    if (color.equals(vh.colors[0])) {
                        textView.setTextColor(Color.BLACK);
                    }
                    textView.setText(content);

                    ImageView previewImage = (ImageView) contentView.findViewById(R.id.preview_image);
                    previewImage.getLayoutParams().width = side;
                    previewImage.getLayoutParams().height = side;

                    View filterView = contentView.findViewById(R.id.filter_panel);
                    filterView.getLayoutParams().width = side;
                    filterView.getLayoutParams().height = side;
                    // brightness stays -1 until the brightness slider moves; a value p becomes
                    // overlay alpha (int)(255*p), so 0.4 gives 102.
                    if (vh.brightness != -1f) {
                        textView.setTextColor(Color.WHITE);
                        filterView.setBackgroundColor(Color.argb((int) (255 * vh.brightness), 0, 0, 0));
                        filterView.setVisibility(View.VISIBLE);
                    }
                    // A photo covers the colour background and forces white text, overriding the
                    // black set for the white swatch.
                    if (vh.previewBitmap != null) {
                        textView.setTextColor(Color.WHITE);
                        previewImage.setImageBitmap(vh.previewBitmap);
                        previewImage.setVisibility(View.VISIBLE);
                    }

                    // Saving and uploading continue asynchronously in ImageGenerateTask.
                    new ImageGenerateTask(this, contentView, content).execute();
                }
                break;
            case R.id.send_layout:
                // Passes whether any text was typed, so an empty composer is treated as unedited.
                confirmExit(!TextUtils.isEmpty(content));
                break;
        }
    }

    @Override
    public String getInputText() {
        // Returns null before the view and holder exist.
        return vh != null ? vh.inputText.getText().toString() : null;
    }

    @Override
    public String getFragmentTag() {
        return "post_create";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes null in place of the holder that the CreateViewHolder constructor registered.
        setPhotoResultListener(null);
    }

    /**
     * Holds the composer's views and editing state. It is also the listener for the add-photo
     * button, photo results, text position changes and both sliders, so every edit updates the
     * same fields that onClick reads on send.
     */
    class CreateViewHolder implements View.OnClickListener, PhotoProxy.ResultListener, TouchableLayout.OnLocationChangedListener, VerticalSeekBar.OnSeekBarChangeListener {
        View closeButton;
        ImageView sendIcon;
        EditText inputText;
        HorizontalScrollView colorScroll;
        ImageView previewImage;
        ImageView addPhotoIcon;
        View filterPanel;
        VerticalSeekBar brightnessBar;
        VerticalSeekBar blurBar;
        ImageView activityIcon;

        /**
         * Starts on the first swatch; a swatch tap sets it to that swatch's hex string, and
         * onPhotosSelected resets it to colors[0].
         */
        String selectedColor = "#FFFFFF";
        /**
         * -1 means no brightness overlay on send; otherwise it is the brightness slider progress
         * divided by 100.
         */
        float brightness = -1f;
        /**
         * Swatches appear in this order; index 0 must stay white, because ColorSwatchClickListener
         * and the send path give that entry dark text.
         */
        String[] colors = new String[]{"#FFFFFF", "#57C4F6", "#FBD26B", "#7EBEAB", "#F0908D", "#727171", "#915C8B", "#594255", "#393E4F", "#0D0015"};
        /**
         * Created from each newly picked photo; it is null until then, so blurBar changes do
         * nothing before a photo is chosen.
         */
        com.a.a.c filter;
        /**
         * Border image of the highlighted swatch, or null when none is highlighted; it is hidden
         * when another swatch or a photo is chosen.
         */
        View selectedView;
        /**
         * Bitmap shown in the preview and drawn into the sent image; null while a colour swatch is
         * active.
         */
        Bitmap previewBitmap;
        /**
         * Last text position from the touch layout, used as the text margins on send; both are 0
         * until the first report.
         */
        int offsetX, offsetY;

        CreateViewHolder(View root) {
            closeButton = root.findViewById(R.id.send_layout);
            sendIcon = (ImageView) root.findViewById(R.id.send_button);
            inputText = (EditText) root.findViewById(R.id.inputText);
            colorScroll = (HorizontalScrollView) root.findViewById(R.id.color_scroll);
            previewImage = (ImageView) root.findViewById(R.id.preview_image);
            filterPanel = root.findViewById(R.id.filter_panel);
            addPhotoIcon = (ImageView) root.findViewById(R.id.add_photo);
            brightnessBar = (VerticalSeekBar) root.findViewById(R.id.brightness);
            blurBar = (VerticalSeekBar) root.findViewById(R.id.blur);
            activityIcon = (ImageView) root.findViewById(R.id.activity_tag_icon);

            brightnessBar.setOnSeekBarChangeListener(this);
            blurBar.setOnSeekBarChangeListener(this);
            addPhotoIcon.setOnClickListener(this);

            ((TouchableLayout) root.findViewById(R.id.touchable)).setOnLocationChangedListener(this);

            // Lets photo picks reach onPhotosSelected; the fragment's onDestroy clears it.
            setPhotoResultListener(this);

            populateColors();
        }

        PostCreateFragment getFragment() {
            return PostCreateFragment.this;
        }

        void populateColors() {
            LinearLayout colorLinear = new LinearLayout(getActivity());
            // A single horizontal row, 100dp tall, inside the scroll view, with swatches added
            // left to right in colors order.
            colorLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dpToPx(100.0F, getActivity())));
            colorScroll.addView(colorLinear);
            for (int i = 0; i < colors.length; i++) {
                final View view = LayoutInflater.from(getActivity()).inflate(R.layout.color_swatch, null, false);
                ImageView fill = (ImageView) view.findViewById(R.id.fill);
                final ImageView border = (ImageView) view.findViewById(R.id.border);
                final String colorName = colors[i];
                final int color = Color.parseColor(colorName);
                setFillColor(color, fill.getDrawable());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Adds a 5dp gap after every swatch except the last.
                if (i != colors.length - 1) {
                    lp.rightMargin = UiUtils.dpToPx(5.0F, getActivity());
                }
                // Each swatch gets its own listener, which carries its index, parsed colour,
                // border view and hex string.
                view.setOnClickListener(new ColorSwatchClickListener(this, i, color, border, colorName));
                colorLinear.addView(view, lp);
            }

        }

        void setFillColor(int fillColor, Drawable drawable) {
            // mutate() gives this swatch its own drawable state, so tinting one fill does not
            // recolour other swatches that load the same drawable resource.
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable.mutate()).setColor(fillColor);
            }
        }

        void setStrokeColor(int color, Drawable drawable) {
            // Draws a 2dp outline in the swatch colour on the border drawable.
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setStroke(UiUtils.dpToPx(2.0F, getActivity()), color);
            }
        }

        @Override
        public void onPhotosSelected(int type, ArrayList<String> paths) {
            // Only the first path is used; an empty list leaves every field unchanged.
            if (paths.size() > 0) {
                // The add-photo button shows the photo as a 45dp circular thumbnail.
                int side = UiUtils.dpToPx(45.0F, getActivity());
                Bitmap icon = ImageUtils.decodeSampledBitmap(paths.get(0), side, side);
                addPhotoIcon.setImageBitmap(ImageUtils.circleCrop(icon));

                // The preview copy is decoded at screen-width size to fit the square preview and
                // generated image; the previous bitmap is recycled first.
                int imageSide = getResources().getDisplayMetrics().widthPixels;
                if (previewBitmap != null) {
                    previewBitmap.recycle();
                    previewBitmap = null;
                }

                previewBitmap = ImageUtils.decodeSampledBitmap(paths.get(0), imageSide, imageSide);
                previewImage.setImageBitmap(previewBitmap);
                //blur setup
                filter = new com.a.a.c(previewBitmap);
                //color panel reset
                inputText.setTextColor(Color.WHITE);
                inputText.setHintTextColor(Color.WHITE);
                // Hides the swatch border, because a photo replaces the colour background.
                if (selectedView != null) {
                    selectedView.setVisibility(View.INVISIBLE);
                }
                // Shows both sliders at their reset positions and makes the overlay panel fully
                // transparent.
                setControlsVisibility(View.VISIBLE);
                // Resets the background colour to the white entry, which the send path paints
                // behind the photo.
                selectedColor = colors[0];
            }
        }

        /**
         * Called with VISIBLE after a photo pick and INVISIBLE on a swatch tap; in both cases it
         * resets both sliders and sets the overlay alpha to 0.
         */
        void setControlsVisibility(int visibility) {
            brightnessBar.setVisibility(visibility);
            blurBar.setVisibility(visibility);
            blurBar.resetPosition();
            brightnessBar.resetPosition();
            com.nineoldandroids.view.ViewHelper.setAlpha(filterPanel, 0f);
            filterPanel.setVisibility(visibility);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_photo:
                    PhotoProxy.PhotoOptions photoOptions = new PhotoProxy.PhotoOptions();
                    // Square crop, one photo only. State 10 shows the camera-or-gallery dialog.
                    photoOptions.aspectX = 1;
                    photoOptions.aspectY = 1;
                    photoOptions.type = 3;
                    photoOptions.maxNumber = 1;
                    dispatchState(10, photoOptions);
                    break;
            }
        }

        @Override
        public void onProgressChanged(VerticalSeekBar seekBar, int progress) {
            if (seekBar == brightnessBar) {
                CommonUtils.log("light progress:" + progress);
                // Scales progress to a fraction, so 40 becomes 0.4; the same value drives the
                // on-screen overlay alpha and the overlay drawn on send.
                brightness = progress * 1f / 100;
                com.nineoldandroids.view.ViewHelper.setAlpha(filterPanel, brightness);
            } else if (seekBar == blurBar) {
                CommonUtils.log("blur progress:" + progress);
                if (filter != null) {
                    // The result of filter.a replaces previewBitmap, so the sent image uses the
                    // latest blurBar output.
                    previewBitmap = filter.a(progress);
                    previewImage.setImageBitmap(previewBitmap);
                }
            }
        }

        @Override
        public void onLocationChanged(int x, int y) {
            // Only stores the position; onClick reads it when building the sent image.
            offsetX = x;
            offsetY = y;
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

    }
}
