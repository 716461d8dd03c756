package com.zenvivel.hgame.sdk.core;

import com.zenvivel.hgame.sdk.b.GameInfo;
import com.zenvivel.hgame.sdk.b.PageConfig;

/**
 * Implemented by the host. SdkManager calls these methods only after setCallback.
 */
public interface HostCallback {
    void onReady();

    void onMessage(final String msg);

    void onEvent(final String event, final String tag);

    void onEventWithArgs(final String eventName, final String tag,
            final String argsJson);

    void onAccount(final GameInfo info);

    void onExtra(final PageConfig config);
}
