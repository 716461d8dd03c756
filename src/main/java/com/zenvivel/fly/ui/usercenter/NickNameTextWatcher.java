/*
 * Watches the nickname input and shows the clean icon only while the text is non-empty; the other
 * two callbacks do nothing.
 */
package com.zenvivel.fly.ui.usercenter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.zenvivel.fly.R;

class NickNameTextWatcher implements TextWatcher {
    
    final UserNameSettingActivity activity;
    
    NickNameTextWatcher(UserNameSettingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if ("".equals(s.toString())) {
            // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift as
            // text appears or is cleared.
            activity.findViewById(R.id.icon_clean).setVisibility(View.INVISIBLE);
        } else {
            activity.findViewById(R.id.icon_clean).setVisibility(View.VISIBLE);
        }
    }
    
}
