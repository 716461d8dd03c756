/*
 * After recording stops, either generates a thumbnail and then runs ResetViewsRunnable, or, when
 * hidden, sets step 2 and reloads the fragment directly.
 */
package com.zenvivel.fly.ui.post;

class StepRunnable implements Runnable {
    final StopRecordRunnable owner;

    StepRunnable(StopRecordRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!owner.hidden) {
            owner.owner.generateThumbnail(new ResetViewsRunnable(this));
        } else {
            owner.owner.setStep(2);
            owner.owner.reloadFragment();
        }
    }
}
