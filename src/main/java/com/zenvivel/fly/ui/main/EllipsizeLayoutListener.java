package com.zenvivel.fly.ui.main;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.ViewTreeObserver;

import com.android.lib.image.ImageLoader;

class EllipsizeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final MainActivity.SpreadCardHolder holder;
    final int maxLength;
    final String text1;
    final String text2;
    final ImageLoader.ImageLoadedListener callbackData;

    EllipsizeLayoutListener(MainActivity.SpreadCardHolder holder, int maxLength,
            String text1, String text2, ImageLoader.ImageLoadedListener callbackData) {
        this.holder = holder;
        this.maxLength = maxLength;
        this.text1 = text1;
        this.text2 = text2;
        this.callbackData = callbackData;
    }

    @Override
    public void onGlobalLayout() {
        ViewTreeObserver vto = holder.contentText.getViewTreeObserver();
        // Runs after layout, when the line count is known.
        if (holder.contentText.getLineCount() > 3) {
            // cut the text after the third line and append an ellipsis
            int end = holder.contentText.getLayout().getLineEnd(
                    2);
            // If the third line ends at index 60, the first 57 chars are kept plus "...", giving
            // 60 chars.
            CharSequence original = holder.contentText.getText().subSequence(0, end - 3) + "...";
            SpannableString span = new SpannableString(original);
            // linkSpan covers the first maxLength chars, or all but the last char when the
            // shortened text is no longer than maxLength.
            span.setSpan(
                    holder.linkSpan,
                    0,
                    maxLength < span.length() ? maxLength : span.length() - 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.contentText.setText(span);
        }
        // The image loads whether or not the text was cut.
        holder.loadImage(text1, text2, callbackData);
        // The observer is fetched first because the listener removes itself to run once, and a
        // dead observer would throw IllegalStateException.
        if (vto.isAlive()) {
            vto.removeGlobalOnLayoutListener(this);
        }
    }
}
