package com.zenvivel.fly.ui.post;

import android.text.Editable;
import android.text.TextWatcher;

import com.zenvivel.fly.R;
import com.zenvivel.fly.utils.CommonUtils;

class InputTextWatcher implements TextWatcher {
    final PostDetailActivity.InputHolder holder;
    final PostDetailActivity activity;

    InputTextWatcher(PostDetailActivity.InputHolder inputHolder, PostDetailActivity activity) {
        this.holder = inputHolder;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Sending needs at least 2 characters as counted by CommonUtils.getTextLength. Below that, the
        // button turns gray and its listener is removed, so taps do nothing. A new listener is
        // attached on every change that keeps it enabled.
        if (CommonUtils.getTextLength(s.toString()) >= 2) {
            holder.inputIcon.setImageResource(R.drawable.com_icon_send);
            holder.inputIcon.setOnClickListener(new SendClickListener(this));
        } else {
            holder.inputIcon.setImageResource(R.drawable.com_icon_send_gray);
            holder.inputIcon.setOnClickListener(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
