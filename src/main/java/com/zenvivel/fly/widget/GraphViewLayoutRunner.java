/*
 * Runnable that, when run, requests a new layout pass for the given GraphView.
 */
package com.zenvivel.fly.widget;

class GraphViewLayoutRunner implements Runnable {

    final GraphView graphView;

    GraphViewLayoutRunner(GraphView graphview) {
        graphView = graphview;
    }

    @Override
    public void run()
    {
        graphView.requestLayout();
    }
}
