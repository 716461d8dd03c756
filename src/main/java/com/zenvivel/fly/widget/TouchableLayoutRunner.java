package com.zenvivel.fly.widget;

class TouchableLayoutRunner implements Runnable {

    final TouchableLayout touchableLayout;

    /**
     * Runnable that moves the given TouchableLayout's target by 0, 0: it stays where it is, kept
     * inside the layout.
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
