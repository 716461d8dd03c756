/*
 * Runs after the card's text is laid out: it trims text longer than three lines to three lines
 * plus an ellipsis, puts the nickname link span on the front of it, then starts the card's image
 * or video load and unregisters itself from the layout observer.
 */
package com.zenvivel.fly.ui.main;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.ViewTreeObserver;

import com.android.lib.image.ImageLoader;

class EllipsizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MainActivity.SpreadCardHolder holder;
    final int nicknameLength;
    final String imageUrl;
    final String videoUrl;
    final ImageLoader.ImageLoadedListener listener;

    EllipsizeLayoutListener(MainActivity.SpreadCardHolder holder, int nicknameLength,
            String imageUrl, String videoUrl, ImageLoader.ImageLoadedListener listener) {
        this.holder = holder;
        this.nicknameLength = nicknameLength;
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        // The observer is taken before the text changes, and the listener is removed from it after
        // the work, so later layout passes do not trim the text again.
        ViewTreeObserver vto = holder.contentText.getViewTreeObserver();
        if (holder.contentText.getLineCount() > 3) {
            // cut the text after the third line and append an ellipsis
            int end = holder.contentText.getLayout().getLineEnd(
                    2);
            // Example: if the third line ends at offset 120, characters 0 to 116 are kept and
            // "..." is added, so the result is again 120 characters long.
            CharSequence original = holder.contentText.getText().subSequence(0, end - 3) + "...";
            SpannableString span = new SpannableString(original);
            // linkSpan covers the first nicknameLength chars, or all but the last char when the
            // shortened text is no longer than nicknameLength.
            span.setSpan(
                    holder.linkSpan,
                    0,
                    nicknameLength < span.length() ? nicknameLength : span.length() - 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.contentText.setText(span);
        }
        // The image or video load starts whether or not the text was trimmed.
        holder.loadImage(imageUrl, videoUrl, listener);
        if (vto.isAlive()) {
            vto.removeGlobalOnLayoutListener(this);
        }
    }
}
