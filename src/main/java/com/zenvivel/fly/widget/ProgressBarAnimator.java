/*
 * Counts the ProgressBar's currentProgress up by one per run, reposting itself through the bar's
 * handler every 5 ms until it reaches targetProgress and redrawing each time.
 */
package com.zenvivel.fly.widget;

class ProgressBarAnimator implements Runnable {

        final ProgressBar progressBar;
        int elapsed;

        ProgressBarAnimator(ProgressBar progressbar) {
            progressBar = progressbar;
            elapsed = 0;
        }

        @Override
        public void run()
        {
            if (progressBar.targetProgress == 0)
                elapsed = 0;
            // The value is assigned before the increment, so with a target of 3 the runs show 0,
            // 1, 2 and 3, and the last run stops posting.
            progressBar.currentProgress = elapsed;
            if (progressBar.currentProgress < progressBar.targetProgress)
            {
                elapsed++;
                progressBar.handler.postDelayed(this, 5L);
            }
            progressBar.invalidate();
        }
    }
