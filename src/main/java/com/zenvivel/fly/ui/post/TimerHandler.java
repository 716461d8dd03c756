/*
 * Runs press-and-hold recording as messages on the listener's handler. Message 0 starts recording
 * and the timer. Message 2 recomputes elapsed time and progress and re-posts itself while pressed.
 * Message 1 stops updates, hides the indicators and finishes recording.
 */
package com.zenvivel.fly.ui.post;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class TimerHandler extends Handler {
    final VideoRecordFragment.RecordTouchListener owner;

    TimerHandler(VideoRecordFragment.RecordTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: // start
                owner.longPressed = true;
                owner.startTime = System.currentTimeMillis();
                owner.handler.sendEmptyMessage(2);
                owner.progressBar.setVisibility(View.VISIBLE);
                owner.fragment.tipView.setVisibility(View.VISIBLE);
                // The start time in milliseconds doubles as the recording's name argument.
                owner.fragment.recorder.start("Recordings", null, Long.toString(owner.startTime));
                break;
            case 1: // move up
                owner.handler.removeMessages(2);
                owner.longPressed = false;
                owner.progressBar.setProgress(0, false);
                owner.progressBar.setVisibility(View.INVISIBLE);
                owner.fragment.tipView.setVisibility(View.INVISIBLE);
                owner.fragment.cancelTipView.setVisibility(View.INVISIBLE);
                // A hold of 500 ms or less always passes true; longer holds pass swipedUp.
                owner.fragment.finishRecording(owner.lastTime > 500 ? owner.swipedUp : true);
                break;
            case 2: // update
                owner.lastTime = System.currentTimeMillis() - owner.startTime;
                // Elapsed time as a percentage of maxDuration. For example, 3000 ms of 10000 ms
                // gives 30.
                int progress = (int) (owner.lastTime * 1.0f / owner.maxDuration * 100.0f);
                owner.progressBar.setProgress(progress, false);
                if (owner.longPressed) {
                    // Reaching the limit forces swipedUp to false, so the stop passes false.
                    if (owner.lastTime >= owner.maxDuration) {
                        owner.swipedUp = false;
                    }
                    // Past 100 percent this posts the stop message; otherwise message 2 is posted
                    // again with no delay.
                    owner.handler.sendEmptyMessage(progress > 100 ? 1 : 2);
                }
                break;
        }
    }
}
