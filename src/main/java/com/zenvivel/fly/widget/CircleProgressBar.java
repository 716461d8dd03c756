/*
 * Draws a round progress indicator: a translucent white ring, plus a filled pie wedge that grows
 * clockwise from the top in proportion to progress over maxProgress. setProgress triggers a
 * redraw, while setMaxProgress takes effect on the next draw.
 */
package com.zenvivel.fly.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {
	
	private int maxProgress = 100;
	
	private int progress = 0;
	
	private RectF arcBounds = new RectF();
	
	private Paint paint = new Paint();
	
	public CircleProgressBar(Context context) {
		this(context, null);
	}

	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();
		int height = getHeight();
		// The circle fits the smaller side and is anchored at the top-left corner.
		if (width != height) {
			width = Math.min(width, height);
			height = width;
		}
		

		paint.setAntiAlias(true);  
		paint.setColor(Color.argb(204, 255, 255, 255));  
		canvas.drawColor(Color.TRANSPARENT);  
		paint.setStrokeWidth(4);  
		paint.setStyle(Paint.Style.STROKE);  				
		
		// A 2 px inset, half the 4 px stroke, keeps the ring from being clipped at the view's
		// edge.
		arcBounds.left = 2;
		arcBounds.top = 2;
		arcBounds.right = width - 2;
		arcBounds.bottom = height - 2;

		// A start angle of -90 degrees is twelve o'clock.
		canvas.drawArc(arcBounds, -90, 360, false, paint);
		
		// The float cast avoids integer division. For example, 25 of 100 gives 0.25, a 90 degree
		// wedge.
		float percent = (float)progress / maxProgress;
		paint.setColor(Color.argb(204, 255, 255, 255));  
		paint.setStyle(Paint.Style.FILL);
		canvas.drawArc(arcBounds, -90, 360 * percent, true, paint);
	}
	
	public int getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		
		invalidate();
	}

}
