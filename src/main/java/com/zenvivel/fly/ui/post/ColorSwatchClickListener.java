/*
 * Handles a tap on one colour swatch from CreateViewHolder.populateColors. It makes the swatch
 * colour the post background, drops any chosen photo and brightness setting, and moves the
 * selection border from the previously selected swatch to this one. It reads and writes the
 * holder's shared fields selectedView, selectedColor, brightness and previewBitmap, which
 * onPhotosSelected and the send path also use.
 */
package com.zenvivel.fly.ui.post;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zenvivel.fly.R;

class ColorSwatchClickListener implements View.OnClickListener {
    final PostCreateFragment.CreateViewHolder viewHolder;
    final int colorIndex;
    final int colorValue;
    final ImageView border;
    final String colorName;

    ColorSwatchClickListener(PostCreateFragment.CreateViewHolder holder, int position, int color, ImageView border, String colorName) {
        viewHolder = holder;
        colorIndex = position;
        colorValue = color;
        this.border = border;
        this.colorName = colorName;
    }

    @Override
    public void onClick(View v) {
        // Index 0 is the white swatch, so it keeps the theme's dark text and hint colours; every
        // other swatch gets white text.
        viewHolder.inputText.setTextColor(colorIndex == 0 ? viewHolder.getFragment().getResources().getColor(R.color.com_text_primary) : Color.WHITE);
        viewHolder.inputText.setHintTextColor(colorIndex == 0 ? viewHolder.getFragment().getResources().getColor(R.color.com_text_hint) : Color.WHITE);
        viewHolder.previewImage.setImageDrawable(new ColorDrawable(colorValue));
        if (viewHolder.selectedView != null) {
            viewHolder.selectedView.setVisibility(View.INVISIBLE);
        }
        viewHolder.setStrokeColor(colorValue, border.getDrawable());
        viewHolder.addPhotoIcon.setImageResource(R.drawable.com_icon_addpic);
        border.setVisibility(View.VISIBLE);
        viewHolder.setControlsVisibility(View.INVISIBLE);
        viewHolder.selectedColor = colorName;
        // -1 means no brightness overlay, so the send path skips the dark filter panel until a
        // slider moves again.
        viewHolder.brightness = -1;
        if (viewHolder.previewBitmap != null) {
            viewHolder.previewBitmap.recycle();
            viewHolder.previewBitmap = null;
        }
        viewHolder.selectedView = border;
    }
}
