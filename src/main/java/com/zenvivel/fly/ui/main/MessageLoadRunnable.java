/*
 * Each run sends an empty form to "message/home" with a new MessageCallback that expects a
 * PlainStatusResponse; FlyHomeCallback posts it two minutes after adding the guide cards.
 */
package com.zenvivel.fly.ui.main;

import com.zenvivel.fly.api.PlainStatusResponse;

class MessageLoadRunnable implements Runnable {
    final MainActivity activity;

    MessageLoadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MessageCallback callback = new MessageCallback(this, activity);
        PlainStatusResponse.EmptyFormRequest form = new PlainStatusResponse.EmptyFormRequest();
        callback.sendRequest("message/home", form, PlainStatusResponse.class);
    }
}
