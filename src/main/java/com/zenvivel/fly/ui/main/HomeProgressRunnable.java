/*
 * Removes the "progressing_flying" fragment from the callback's activity two seconds after a
 * successful feed load.
 */
package com.zenvivel.fly.ui.main;

class HomeProgressRunnable implements Runnable {
    final FlyHomeCallback owner;

    HomeProgressRunnable(FlyHomeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.removeFragment("progressing_flying");
    }
}
