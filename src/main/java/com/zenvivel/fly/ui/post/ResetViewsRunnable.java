/*
 * Switches the recording screen to its review state. It hides the preview, reloads it from the
 * recorder's recorded file, shows the retake and confirm buttons, removes the record button and
 * sets step 2.
 */
package com.zenvivel.fly.ui.post;

import android.view.View;

class ResetViewsRunnable implements Runnable {
    final StepRunnable owner;

    ResetViewsRunnable(StepRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.owner.preview.setVisibility(View.INVISIBLE);
        owner.owner.owner.updatePreview(owner.owner.owner.recorder.getRecordedFile(), true);
        owner.owner.owner.retakeButton.setVisibility(View.VISIBLE);
        owner.owner.owner.confirmButton.setVisibility(View.VISIBLE);
        owner.owner.owner.recordButton.setVisibility(View.GONE);
        owner.owner.owner.setStep(2);
    }
}
