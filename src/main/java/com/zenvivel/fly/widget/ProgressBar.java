/*
 * Draws a bar from two nine-patch bitmaps: a background stretched over the whole view, and a cover
 * whose extent follows currentProgress as a percent from 0 to 100. The constructor reads the
 * cover, background and orientation from XML attributes, falls back to default drawables and
 * horizontal, and decodes both bitmaps. setProgress(int, boolean) either sets the drawn progress
 * at once or posts ProgressBarAnimator, while setMax and setProgress(int) turn a value in another
 * unit into that percent. onMeasure fixes the bar's thickness to the cover bitmap.
 */
package com.zenvivel.fly.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenvivel.fly.R;

/**
 * 进度条，方向可为 horizontal、vertical 或 right
 */
@SuppressLint("DrawAllocation")
public class ProgressBar extends View
{
    /**
     * Only "horizontal", "vertical" and "right" are matched; any other value leaves the thickness
     * alone and draws an empty cover.
     */
    private String orientation = "horizontal";

    private int bgRes;
    private int coverRes;

    private NinePatch coverPatch;
    private NinePatch bgPatch;

    private Bitmap coverBitmap;
    private Bitmap bgBitmap;

    Handler handler = new Handler();

    /**
     * targetProgress is the requested percent; currentProgress is the percent onDraw actually
     * uses.
     */
    int targetProgress;
    int currentProgress;

    Runnable progressUpdater = new ProgressBarAnimator(this);

    public ProgressBar(Context context)
    {
        this(context, null);
    }

    public ProgressBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressBar, defStyle, 0);
        coverRes = a.getResourceId(R.styleable.ProgressBar_progressCover, R.drawable.com_line_progress);
        bgRes = a.getResourceId(R.styleable.ProgressBar_progressBackground, R.drawable.com_bg_progress);

        String orientationAttr = a.getString(R.styleable.ProgressBar_progressOrientation);
        if (orientationAttr != null)
            orientation = orientationAttr;

        a.recycle();

        loadBitmaps();
    }

    public void setProgressBarCoverRes(int resId)
    {
        coverRes = resId;
        loadBitmaps();
    }

    private void loadBitmaps()
    {
        coverBitmap = BitmapFactory.decodeResource(getResources(), coverRes);
        // Both resources must be nine-patch images, since their chunk is passed straight to
        // NinePatch. The bar is laid out again because the cover size sets its thickness.
        coverPatch = new NinePatch(coverBitmap, coverBitmap.getNinePatchChunk(), null);

        bgBitmap = BitmapFactory.decodeResource(getResources(), bgRes);
        bgPatch = new NinePatch(bgBitmap, bgBitmap.getNinePatchChunk(), null);

        requestLayout();
    }

    public void setProgress(int targetProgress, boolean animate)
    {

        // A target of 0 drops the drawn progress at once, even when animate is true.
        if (targetProgress == 0)
            currentProgress = 0;

        this.targetProgress = targetProgress;

        if (animate)
        {
            // Posted on the Handler created with the view, 200 ms later; currentProgress is not
            // changed here.
            handler.postDelayed(progressUpdater, 200);
        }
        else
        {
            currentProgress = targetProgress;
            invalidate();
        }
    }

    private int max = 100;
    private int progress;

    /**
     * The range of setProgress(int): a progress of max fills the bar.
     */
    public void setMax(int max)
    {
        this.max = max;
    }

    /**
     * Progress in the unit of setMax (the record screen uses milliseconds), drawn at once as its
     * percentage of max.
     */
    public void setProgress(int progress)
    {
        this.progress = progress;
        // Long math keeps progress * 100 from overflowing an int; e.g. 4500 of max 15000 gives 30.
        // A max of 0 or less gives 0.
        setProgress(max > 0 ? (int) (progress * 100L / max) : 0, false);
    }

    public int getProgress()
    {
        return progress;
    }

    /**
     * The bar shows only while the record button is held.
     */
    public void setOnLongPressed(boolean longPressed)
    {
        setVisibility(longPressed ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = getLayoutParams();

        // Thickness is forced to the cover bitmap's size across the bar's direction; layout is
        // requested again only when that changes it.
        if (params != null && coverBitmap != null)
        {
            int width = params.width;
            int height = params.height;

            if (orientation.equals("horizontal") || orientation.equals("right"))
            {
                params.height = coverBitmap.getHeight();
            }
            else if (orientation.equals("vertical"))
            {
                params.width = coverBitmap.getWidth();
            }

            if (params.width != width || params.height != height)
            {
                requestLayout();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (bgPatch != null)
        {
            bgPatch.draw(canvas, new RectF(0, 0, getWidth(), getHeight()));
        }

        // Nothing is drawn at progress 0, so the cover's minimum length appears only once progress
        // is positive.
        if (coverPatch != null && currentProgress > 0)
        {
            int r;
            int b;
            int l;
            int t;
            r = b = l = t = 0;

            if (orientation.equals("horizontal"))
            {
                // The cover is never shorter than its bitmap: width 300, bitmap 20 and 50% give a
                // right edge of 20 + 280*50/100 = 160.
                r = coverBitmap.getWidth() + (getWidth() - coverBitmap.getWidth()) * currentProgress / 100;
                b = getHeight();
            }
            else if (orientation.equals("vertical"))
            {
                r = getWidth();
                b = coverBitmap.getHeight() + (getHeight() - coverBitmap.getHeight()) * currentProgress / 100;
            }
            else if (orientation.equals("right"))
            {
                r = getWidth();
                b = getHeight();
                // Fills from the right edge: the left edge starts at width minus bitmap width and
                // moves toward 0. Width 300, bitmap 20 and 25% give l = 280*75/100 = 210.
                l = (getWidth() - coverBitmap.getWidth()) * (100 - currentProgress) / 100;
            }

            coverPatch.draw(canvas, new RectF(l, t, r, b));
        }
    }
}
