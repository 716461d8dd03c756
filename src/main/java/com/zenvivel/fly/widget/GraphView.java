/*
 * Draws an integer line chart against numeric y labels and x labels, and can show a value badge
 * above a tapped point. setData stores the labels and measures them to set the column width and
 * one x position per x label, then appends the values as a new series. Each measure pass spaces
 * the y rows over the view's height and turns every series into DataPoint targets, which restarts
 * the animator. onDraw paints the grid and labels, the filled line, the dots and any badge chosen
 * by onTouchEvent, all from layout fields that measureLabels and onMeasure share. Points exist
 * only after setData has added a series and a measure pass has run.
 */
package com.zenvivel.fly.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.utils.CommonUtils;

import java.util.ArrayList;

public class GraphView extends View
{
    /**
     * Grid lines go on every mGridStep-th row, counted from the bottom; at 1, every row gets one.
     */
    private final int mGridStep;

    /**
     * A badge needs both flags: a touch-down on a point sets selectedItem, a touch-up on one sets
     * mHasSelection, and drawBadge clears both.
     */
    private boolean mHasSelection;
    private DataPoint selectedItem;
    /**
     * Field initializers run after View's constructor, so getContext() is already usable here. In
     * the drawing code verticalPadding is the gap on each side of the y-label column and under the
     * plot, while horizontalPadding is the left inset of the x positions and the top inset of the
     * rows.
     */
    private int verticalPadding = UiUtils.dpToPx(10.f, getContext());
    private int horizontalPadding = UiUtils.dpToPx(10.f, getContext());
    /**
     * Spacing between x positions, and the side of each point's touch square; measureLabels may
     * widen it.
     */
    private int columnWidth = UiUtils.dpToPx(14.f, getContext());

    private final int textColor = Color.parseColor("#9B9A9B");
    private final int gridColor = Color.parseColor("#C3C3C3");
    private final int lineColor = Color.parseColor("#0092ff");
    private final int fillColor = Color.parseColor("#330092ff");

    private final int dotInnerRadius = UiUtils.dpToPx(2.f, getContext());
    private final int dotRadius = UiUtils.dpToPx(3.f, getContext());
    private final int badgeOffset = UiUtils.dpToPx(3.f, getContext());
    private final int badgePadding = UiUtils.dpToPx(3.f, getContext());

    private Paint badgePaint = new Paint();
    private Paint axisTextPaint = new Paint();
    /**
     * x positions before the shift past the y-label column. yCoordinates holds the row ys, with
     * index 0 at the top, where the highest y label goes.
     */
    private ArrayList<Integer> xCoordinates = new ArrayList<Integer>();
    private ArrayList<Integer> yCoordinates = new ArrayList<Integer>();

    /**
     * One value list per setData call; pointSeries keeps the matching DataPoints at the same
     * indexes.
     */
    private ArrayList<ArrayList<Integer>> series = new ArrayList<ArrayList<Integer>>();
    ArrayList<ArrayList<DataPoint>> pointSeries = new ArrayList<ArrayList<DataPoint>>();

    private ArrayList<String> xLabels = new ArrayList<String>();
    private ArrayList<String> yLabels = new ArrayList<String>();
    ArrayList<Integer> xMarks = new ArrayList<Integer>();
    ArrayList<Integer> values = new ArrayList<Integer>();

    private Runnable animator = new GraphViewInvalidator(this);

    /**
     * Largest text measurements seen so far. measureLabels only ever raises them, so a later
     * setData does not reset them.
     */
    private int yLabelWidth = 0;
    private int measuredHeight = 0;
    private int yLabelHeight = 0;
    private int labelHeight = 0;
    private int labelBottom = 0;

    public GraphView(Context context)
    {
        this(context, null);
    }

    public GraphView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mGridStep = 1;

        initPaints();
    }

    public GraphView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Finds the tallest height, the widest and narrowest width and the deepest descent among the x
     * labels, and the widest and tallest y label, then fixes the x positions. getTextBounds
     * measures from a baseline at 0, so bound.bottom is the descent below it.
     */
    private void measureLabels()
    {
        Rect bound = new Rect();
        int maxw = 0;
        int minw = Integer.MAX_VALUE;
        String longestLabel = "";
        for (String label : xLabels)
        {
            axisTextPaint.getTextBounds(label, 0, label.length(), bound);
            if (labelHeight < bound.height())
            {
                labelHeight = bound.height();
            }

            if (maxw < bound.width())
            {
                maxw = bound.width();
                longestLabel = label;
            }
            minw = minw > bound.width() ? bound.width() : minw;

            if (labelBottom < Math.abs(bound.bottom))
            {
                labelBottom = Math.abs(bound.bottom);
            }
        }

        // If the narrowest x label is wider than a column, the column is widened to that width
        // plus the first character of the longest label. Example: column 28px, narrowest label
        // 30px, first char 8px gives 38px. No x labels leaves the column as it is.
        if (!xLabels.isEmpty() && columnWidth < minw)
        {
            columnWidth = minw + (int) axisTextPaint.measureText(longestLabel, 0, 1);
        }

        for (String label : yLabels)
        {
            axisTextPaint.getTextBounds(label, 0, label.length(), bound);
            if (yLabelWidth < bound.width())
            {
                yLabelWidth = bound.width();
            }

            if (yLabelHeight < bound.height())
            {
                yLabelHeight = bound.height();
            }
        }

        if (xLabels.size() > 0)
        {
            // The argument is the gap count, so n labels give n positions.
            computeXCoordinates(xLabels.size() - 1);
        }
    }

    /**
     * The lists are stored as given, not copied, so edits the caller makes later appear on the
     * next measure. Each call appends another series, so two calls draw two lines. The runner goes
     * to a Handler on the calling thread's Looper and runs 200 ms later.
     */
    public void setData(ArrayList<String> xLabels, ArrayList<String> yLabels, ArrayList<Integer> xMarks, ArrayList<Integer> values)
    {
        this.xLabels = xLabels;
        this.yLabels = yLabels;
        this.xMarks = xMarks;
        this.values = values;

        measureLabels();

        series.add(this.values);

        new Handler().postDelayed(new GraphViewLayoutRunner(this), 200);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width prefers room for every column. Height prefers 0, so under AT_MOST or UNSPECIFIED
        // it comes out as 0, and only an EXACTLY spec gives the chart any height.
        int measuredWidth = measureSize(widthMeasureSpec, getPreferredMeasuredWidth());
        measuredHeight = measureSize(heightMeasureSpec, 0);
        setMeasuredDimension(measuredWidth, measuredHeight);
        // Rows and points depend on measuredHeight, so both are recomputed on every measure pass,
        // and each pass also restarts the animator.
        computeYCoordinates(yLabels.size() - 1);
        computeSeriesPoints(yLabels.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The call order sets the layering: fill and line over the grid, dots over the line, and
        // the badge on top.
        drawGrid(canvas);
        drawLines(canvas);
        drawDots(canvas);
        if (mHasSelection && selectedItem != null)
        {
            // The badge sits at the point's current position, not at its target.
            drawBadge(canvas, String.valueOf(selectedItem.value), selectedItem.getPosition(), R.drawable.badge_bg);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        Point touchPoint = new Point();
        touchPoint.x = (int) event.getX();
        touchPoint.y = (int) event.getY();

        Region region = new Region();
        // Each point's hit area is a square of side columnWidth around its current position, e.g.
        // ±21px for a 42px column.
        int tolerance = columnWidth / 2;

        if (pointSeries != null)
        {
            for (ArrayList<DataPoint> points : pointSeries)
            {
                for (DataPoint point : points)
                {
                    region.set(
                            point.currentX - tolerance,
                            point.currentY - tolerance,
                            point.currentX + tolerance,
                            point.currentY + tolerance);

                    // On DOWN, the last point hit (in series order, then point order) becomes
                    // selectedItem, and a DOWN that hits nothing keeps the earlier one. On UP, a
                    // hit on any point sets mHasSelection, not only a hit on the point chosen at
                    // DOWN.
                    switch (event.getAction())
                    {
                        case MotionEvent.ACTION_DOWN:
                            if (region.contains(touchPoint.x, touchPoint.y))
                            {
                                selectedItem = point;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            if (region.contains(touchPoint.x, touchPoint.y))
                            {
                                mHasSelection = true;
                            }
                    }
                }
            }
        }

        if (selectedItem != null)
        {
            if (mHasSelection)
            {
                postInvalidate();
            }
        }

        // Consuming the DOWN keeps the MOVE and UP events of the same gesture coming to this view.
        return true;
    }

    /**
     * Both paints center text on the x passed to drawText, and the label and badge positions rely
     * on that.
     */
    private void initPaints()
    {
        badgePaint.setAntiAlias(true);
        badgePaint.setColor(Color.WHITE);
        badgePaint.setTextSize(UiUtils.dpToPx(13.f, getContext()));
        badgePaint.setStrokeWidth(5.f);
        badgePaint.setTextAlign(Paint.Align.CENTER);

        axisTextPaint.setAntiAlias(true);
        axisTextPaint.setTextSize(UiUtils.dpToPx(12.f, getContext()));
        axisTextPaint.setTextAlign(Paint.Align.CENTER);
        axisTextPaint.setStyle(Paint.Style.FILL);
        axisTextPaint.setColor(textColor);
    }

    /**
     * Example with both paddings 30, yLabelWidth 40, five x labels and a 42px column: 40 + 4*42 +
     * 60 + 60 = 328.
     */
    private int getPreferredMeasuredWidth()
    {
        // axis label width + x label number * columnWidth + axis padding + margin padding
        return yLabelWidth + (xLabels.size() - 1) * columnWidth + horizontalPadding * 2 + verticalPadding * 2;
    }

    /**
     * AT_MOST caps the preferred size at the spec size, EXACTLY takes the spec size, and
     * UNSPECIFIED returns the preferred size.
     */
    private int measureSize(int spec, int preferred)
    {
        int specSize = MeasureSpec.getSize(spec);

        switch (MeasureSpec.getMode(spec))
        {
            case MeasureSpec.AT_MOST:
                return Math.min(preferred, specSize);
            case MeasureSpec.EXACTLY:
                return specSize;
            default:
                break;
        }

        return preferred;
    }

    /**
     * Example: padding 30, column 42 and an argument of 2 give 30, 72 and 114.
     */
    private void computeXCoordinates(int horizontalGridNum)
    {
        xCoordinates.clear();

        for (int i = 0; i < horizontalGridNum + 1; i++)
        {
            // left padding + column step
            xCoordinates.add(horizontalPadding + columnWidth * i);
        }
    }

    /**
     * Spreads verticalGridNum + 1 rows evenly from the top inset down over the height left for the
     * plot. Math.max keeps a single label (argument 0) from dividing by zero and puts its row at
     * the top. Example: height 300, both paddings 30, labelHeight 36 and labelBottom 6 leave 168,
     * so four labels give rows at 30, 86, 142 and 198.
     */
    private void computeYCoordinates(int verticalGridNum)
    {
        CommonUtils.log("graphview refreshYCoordinateList verticalGridNum:" + verticalGridNum);
        yCoordinates.clear();

        for (int i = 0; i < verticalGridNum + 1; i++)
        {
            // top padding + share of the graph height left after paddings and x labels
            int y = horizontalPadding + (measuredHeight - horizontalPadding * 2 - labelHeight - verticalPadding - labelBottom) * i / Math.max(verticalGridNum, 1);
            yCoordinates.add(y);
        }

    }

    /**
     * Turns each value into a target position and reuses DataPoints that already exist. No series
     * may have more values than there are x positions. Every y label must parse as an integer, and
     * the label search treats the labels as ascending.
     */
    private void computeSeriesPoints(int yNumber)
    {
        if (series == null || series.isEmpty())
        {
            return;
        }

        // Adds an empty list for each series that is new since the last pass; existing lists stay,
        // so their points move on from where they are.
        if (pointSeries.size() < series.size())
        {
            for (int seriesIdx = pointSeries.size(); seriesIdx < series.size(); seriesIdx++)
            {
                pointSeries.add(new ArrayList<GraphView.DataPoint>());
            }
        }

        for (int seriesIdx = 0; seriesIdx < series.size(); seriesIdx++)
        {
            int oldSize = pointSeries.get(seriesIdx).size();

            for (int pointIdx = 0; pointIdx < series.get(seriesIdx).size(); pointIdx++)
            {
                // Shifts right past the y-label column and its two gaps, the same offset drawGrid
                // uses for the axis and the x labels.
                int x = xCoordinates.get(pointIdx) + verticalPadding * 2 + yLabelWidth;
                int val = series.get(seriesIdx).get(pointIdx);

                // index of the first y label not below the value; above them all, the top label
                int labelIdx = yLabels.size() - 1;
                for (int i = 0; i < yLabels.size(); i++)
                {
                    int label = Integer.valueOf(yLabels.get(i));
                    if (label >= val)
                    {
                        labelIdx = i;
                        break;
                    }
                }

                // Values at or below the first label sit on the bottom row.
                int baseY = yCoordinates.get(yCoordinates.size() - 1);
                if (labelIdx != 0)
                {
                    // Example: labels 0, 10, 20, value 15. labelIdx is 2 and ratio is
                    // (20-15)*100/(20-10) = 50. baseY is half a row step below the row of label
                    // 20, i.e. yCoordinates[0]. The ratio is a whole percent, so finer fractions
                    // are truncated. A value above the top label sits on the top row (ratio 0).
                    int ratio = Math.max(0, (Integer.valueOf(yLabels.get(labelIdx)) - val) * 100 / (Integer.valueOf(yLabels.get(labelIdx)) - Integer.valueOf(yLabels.get(labelIdx - 1))));

                    // Label i lies on row size-1-i, so labels run from bottom to top. The offset
                    // uses the spacing of rows 0 and 1, which computeYCoordinates keeps equal for
                    // every pair.
                    baseY = (yCoordinates.get(1) - yCoordinates.get(0)) * ratio / 100 + yCoordinates.get(yCoordinates.size() - labelIdx - 1);
                }

                // A new point starts at its x on the top edge (y 0). An existing point keeps its
                // current position and only takes the new target and value.
                if (pointIdx > oldSize - 1)
                {
                    pointSeries.get(seriesIdx).add(new DataPoint(x,
                            0,
                            x,
                            baseY,
                            val,
                            seriesIdx));
                }
                else
                {
                    pointSeries.get(seriesIdx).set(
                            pointIdx,
                            pointSeries.get(seriesIdx).get(pointIdx).update(
                                    x,
                                    baseY,
                                    val,
                                    seriesIdx));
                }
            }
        }

        // Moves the points from where they are to their new targets, one frame at a time.
        removeCallbacks(animator);
        // Removing first leaves only one pending run when measure passes follow each other.
        post(animator);
    }

    private void drawGrid(Canvas canvas)
    {
        Paint paintLine = new Paint();
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(UiUtils.dpToPx(1.f, getContext()));
        paintLine.setColor(gridColor);
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 5, 10, 5}, 1);

        if (xCoordinates.size() > 0)
        {
            // The y axis runs from the top edge to horizontalPadding below the bottom row, e.g.
            // down to 228 when that row is at 198.
            canvas.drawLine(xCoordinates.get(0) + verticalPadding * 2 + yLabelWidth,
                    0, xCoordinates.get(0) + verticalPadding * 2 + yLabelWidth,
                    measuredHeight - verticalPadding - labelHeight - labelBottom, paintLine);
        }

        Path p = new Path();
        CommonUtils.log("graphview mYCoordinateList size:" + yCoordinates.size());
        for (int i = 0; i < yCoordinates.size(); i++)
        {
            // Counting from the bottom means the bottom row keeps its line for any mGridStep.
            if ((yCoordinates.size() - 1 - i) % mGridStep != 0)
            {
                continue;
            }

            // Each line runs from the right edge of the y-label column to verticalPadding short of
            // the view's right edge.
            p.moveTo(verticalPadding * 2 + yLabelWidth, yCoordinates.get(i));
            p.lineTo(getWidth() - verticalPadding, yCoordinates.get(i));
            canvas.drawPath(p, paintLine);
        }

        if (xLabels != null)
        {
            for (int i = 0; i < xLabels.size(); i++)
            {
                // X labels must parse as integers. Only multiples of 3 are drawn, each showing the
                // label divided by 3, with a suffix character on every label but the first. For
                // labels 0 to 6, index 0 shows 0, and indexes 3 and 6 show 1 and 2 with the
                // suffix.
                if (Integer.valueOf(xLabels.get(i)) % 3 == 0)
                {
                    // The baseline is at measuredHeight - labelBottom, so the deepest descent ends
                    // at the bottom edge.
                    canvas.drawText(
                            String.valueOf(Integer.valueOf(xLabels.get(i)) / 3) + (i != 0 ? "天" : ""),
                            xCoordinates.get(i) + verticalPadding * 2 + yLabelWidth,
                            measuredHeight - labelBottom,
                            axisTextPaint);
                }
            }
        }

        if (yLabels != null)
        {
            for (int i = yLabels.size() - 1; i >= 0; i--)
            {
                String label = yLabels.get(i);

                // Skips labels that have no row when yCoordinates holds fewer entries than
                // yLabels.
                if (yCoordinates.size() - 1 - i < 0)
                {
                    continue;
                }

                // Centered in the y-label column. Adding half the text height lowers the baseline
                // so the text sits about centered on its row line.
                canvas.drawText(label + (i != 0 ? "人" : ""), verticalPadding + yLabelWidth / 2,
                        yCoordinates.get(yCoordinates.size() - 1 - i) + yLabelHeight / 2, axisTextPaint);
            }
        }
    }

    /**
     * Fills the area under each series' line, then strokes the line, both at the points' targets.
     */
    private void drawLines(Canvas canvas)
    {
        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        Path p = new Path();

        for (int seriesIdx = 0; seriesIdx < pointSeries.size(); seriesIdx++)
        {
            p.reset();
            ArrayList<DataPoint> points = pointSeries.get(seriesIdx);
            if (points.size() > 0)
            {
                p.moveTo(points.get(0).targetX, points.get(0).targetY);
                for (int pointIdx = 1; pointIdx < points.size(); pointIdx++)
                {
                    p.lineTo(points.get(pointIdx).targetX, points.get(pointIdx).targetY);
                }

                // Closes the shape along the horizontal through the first point: it goes to the
                // first point's y under the last point, then back to the start.
                p.lineTo(points.get(points.size() - 1).targetX, points.get(0).targetY);
                p.lineTo(points.get(0).targetX, points.get(0).targetY);

                p.close();
                canvas.drawPath(p, fillPaint);
            }
        }

        // The stroke is a second pass so the line lies over every fill, drawn one segment per pair
        // of neighbouring points.
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(UiUtils.dpToPx(2.f, getContext()));
        for (int seriesIdx = 0; seriesIdx < pointSeries.size(); seriesIdx++)
        {
            linePaint.setColor(lineColor);
            for (int pointIdx = 0; pointIdx < pointSeries.get(seriesIdx).size() - 1; pointIdx++)
            {
                canvas.drawLine(pointSeries.get(seriesIdx).get(pointIdx).targetX,
                        pointSeries.get(seriesIdx).get(pointIdx).targetY,
                        pointSeries.get(seriesIdx).get(pointIdx + 1).targetX,
                        pointSeries.get(seriesIdx).get(pointIdx + 1).targetY,
                        linePaint);
            }
        }
    }

    private void drawDots(Canvas canvas)
    {
        Paint p = new Paint();
        p.setAntiAlias(true);

        Paint circlePaint = new Paint(p);
        circlePaint.setColor(Color.parseColor("#FFFFFF"));

        if (pointSeries != null && !pointSeries.isEmpty())
        {
            for (int seriesIdx = 0; seriesIdx < pointSeries.size(); seriesIdx++)
            {
                p.setColor(lineColor);
                for (DataPoint point : pointSeries.get(seriesIdx))
                {
                    // A blue disc under a smaller white one makes a ring, dotRadius outside and
                    // dotInnerRadius inside.
                    canvas.drawCircle(point.targetX, point.targetY, dotRadius, p);
                    canvas.drawCircle(point.targetX, point.targetY, dotInnerRadius, circlePaint);
                }
            }
        }
    }

    /**
     * Draws the text on a nine-patch background just above the point, then clears the selection,
     * so the badge lasts only until the next redraw. bgResId must name a nine-patch drawable, or
     * the cast throws.
     */
    private void drawBadge(Canvas canvas, String text, Point point, int bgResId)
    {
        Rect bounds = new Rect();
        badgePaint.getTextBounds(text, 0, text.length(), bounds);

        int x = point.x;
        int y = point.y;

        NinePatchDrawable drawable = (NinePatchDrawable) getResources().getDrawable(bgResId);
        // The background spans the text width plus badgePadding on each side and rises by the text
        // height plus two paddings. Its bottom ends badgeOffset above the dot's edge.
        drawable.setBounds(new Rect(
                x - bounds.width() / 2 - badgePadding,
                y - badgeOffset - badgePadding * 2 - dotRadius - bounds.height(),
                x + bounds.width() / 2 + badgePadding,
                y - badgeOffset - dotRadius));

        drawable.draw(canvas);

        // Subtracting bounds.bottom lifts the baseline by the descent, so the text's bottom rests
        // one padding above the background's bottom.
        canvas.drawText(text,
                x,
                y - dotRadius - badgeOffset - badgePadding - bounds.bottom,
                badgePaint);

        selectedItem = null;
        mHasSelection = false;
    }

    /**
     * A point's animated current position, the target it moves toward, and its value and series
     * index.
     */
    class DataPoint
    {
        /**
         * Distance moved per step, applied to x and y separately, so a diagonal move lasts as many
         * steps as its longer axis needs.
         */
        int stepSize = UiUtils.dpToPx(18.f, GraphView.this.getContext());
        int value;
        int targetX;
        int targetY;
        int currentX;
        int currentY;
        int seriesIndex;

        DataPoint(int x, int y, int targetX, int targetY, Integer value, int sIdx)
        {
            currentX = x;
            currentY = y;
            seriesIndex = sIdx;
            update(targetX, targetY, value, sIdx);
        }

        Point getPosition()
        {
            return new Point(currentX, currentY);
        }

        /**
         * Returns this, so computeSeriesPoints can set the result back into the same slot.
         */
        DataPoint update(int targetX, int targetY, Integer value, int seriesIndex)
        {
            this.targetX = targetX;
            this.targetY = targetY;
            this.value = value;
            this.seriesIndex = seriesIndex;

            return this;
        }

        boolean isAtTarget()
        {
            return (currentX == targetX) && (currentY == targetY);
        }

        void step()
        {
            currentX = approach(currentX, targetX, stepSize);
            currentY = approach(currentY, targetY, stepSize);
        }

        /**
         * Moves one step toward the target and snaps to it once less than a step remains. From 0
         * toward 50 with step 18, it goes to 18, then to 36, which is within 18 of the target and
         * becomes 50.
         */
        private int approach(int current, int target, int stepSize)
        {
            int incr = current < target ? stepSize : (current > target ? -stepSize : 0);
            current += incr;

            if (Math.abs(target - current) < stepSize)
                current = target;

            return current;
        }
    }
}
