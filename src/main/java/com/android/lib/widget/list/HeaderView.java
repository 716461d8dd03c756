/*
 * Contract for the header widget: it supplies a label for each pull phase, shows the label given
 * to setLabel, receives pull progress and animates while refreshing.
 */
package com.android.lib.widget.list;

import android.content.Context;
import android.view.View;

public interface HeaderView {

    void setLabel(CharSequence charSequence);

    String getPullLabel(Context context);

    String getReleaseLabel(Context context);

    String getRefreshingLabel(Context context);

    String getIdleLabel(Context context);

    void reset();

    void startAnimation();

    void setVisibility(int visible);
    
    void setProgress(float progress);
    
    View getView();
}
