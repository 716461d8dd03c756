package com.zenvivel.fly.widget;

class TouchableLayoutRunner implements Runnable {

    final TouchableLayout touchableLayout;

    /**
     * Runnable that moves the given TouchableLayout back to 0, 0.
     */
    TouchableLayoutRunner(TouchableLayout touchablelayout) {
        touchableLayout = touchablelayout;
    }

    @Override
    public void run()
    {
        touchableLayout.moveBy(0.0F, 0.0F);
    }
}
