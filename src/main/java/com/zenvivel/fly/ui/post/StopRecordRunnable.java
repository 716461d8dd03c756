/*
 * Runnable that asks the fragment's recorder to stop and hands it a StepRunnable, built around
 * this one, as the next step.
 */
package com.zenvivel.fly.ui.post;

/**
 * Stops recording, then continues in StepRunnable. hidden is passed to stopRecord inverted.
 */
class StopRecordRunnable implements Runnable {
    final VideoRecordFragment owner;
    /**
     * Stored as given; it is inverted only when run passes it on.
     */
    final boolean hidden;

    StopRecordRunnable(VideoRecordFragment owner, boolean hidden) {
        this.owner = owner;
        this.hidden = hidden;
    }

    @Override
    public void run() {
        owner.recorder.stopRecord(new StepRunnable(this), !hidden);
    }
}
