/*
 * Steps every data point in the GraphView's point series once per run and then redraws the view.
 * While any point still reports that it is off target, the runnable reposts itself 25 ms later, so
 * the animation stops on the first pass where all points have arrived.
 */
package com.zenvivel.fly.widget;

import java.util.ArrayList;
import java.util.Iterator;

class GraphViewInvalidator implements Runnable {

    final GraphView graphView;

    GraphViewInvalidator(GraphView graphview) {
        graphView = graphview;
    }

    @Override
    public void run()
    {
        boolean stepping = false;
        Iterator<ArrayList<GraphView.DataPoint>> iterator = graphView.pointSeries.iterator();
        do
        {
            if (!iterator.hasNext())
            {
                // Keep animating until every point has reached its target
                if (stepping)
                    graphView.postDelayed(this, 25L);
                graphView.invalidate();
                return;
            }
            ArrayList<GraphView.DataPoint> datapoints = iterator.next();
            Iterator<GraphView.DataPoint> points = datapoints.iterator();
            while (points.hasNext())
            {
                GraphView.DataPoint datapoint = points.next();
                datapoint.step();
                // The check runs after step, so a point that arrives on this step already counts
                // as arrived.
                if (!datapoint.isAtTarget())
                    stepping = true;
            }
        } while (true);
    }
}
