/*
 * Recolours PostCreateFragment's send icon on every text change: green when
 * CommonUtils.getTextLength gives 4 or more, gray otherwise.
 */
package com.zenvivel.fly.ui.post;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenvivel.fly.R;
import com.zenvivel.fly.utils.CommonUtils;

class SendIconWatcher implements TextWatcher {

    final PostCreateFragment owner;

    SendIconWatcher(PostCreateFragment fragment) {
        owner = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean highlight = CommonUtils.getTextLength(s.toString()) >= 4;
        // Reads owner.vh, so the watcher must be attached only after the holder exists, as
        // onViewCreated does.
        owner.vh.sendIcon.setImageResource(highlight ? R.drawable.com_btn_send_green : R.drawable.com_btn_send_gray);
    }
    @Override
    public void afterTextChanged(Editable s) {
    }
}
