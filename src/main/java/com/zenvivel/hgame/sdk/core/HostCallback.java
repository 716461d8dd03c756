/*
 * Hooks the host app implements for page requests. SdkManager forwards each notify call here, and
 * onCreateShortCut takes iconUrl first.
 */
package com.zenvivel.hgame.sdk.core;

import com.zenvivel.hgame.sdk.b.GameInfo;
import com.zenvivel.hgame.sdk.b.PageConfig;

public interface HostCallback {
    void onBackToApp();

    void onGoToUrl(final String url);

    void onEvent(final String event, final String tag);

    void onCreateShortCut(final String iconUrl, final String gameUrl,
            final String name);

    void onGameInfo(final GameInfo info);

    void onPageConfig(final PageConfig config);
}
