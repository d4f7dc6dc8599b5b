/*
 * Progress bar that draws its current value as white percentage text centred over the bar.
 * setProgress turns each value into the label, for example 42 becomes "42%", and onDraw measures
 * that label and paints it after the bar itself.
 */
package dalbelia.idcard.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {

	public String text;
	public Paint paint;

	public MyProgressBar(Context context) {
		super(context);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public final void initPaint() {
		paint = new Paint();
		paint.setColor(Color.WHITE);

	}

	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Rect rect = new Rect();
		paint.getTextBounds(this.text, 0, this.text.length(), rect);
		// This centres the text bounds on the view. For example, with a width of 200 and bounds
		// whose centerX is 20, x is 80. The y value is a baseline, so bounds from -12 to 0 give
		// centerY -6, and a height of 40 gives y = 26.
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(this.text, x, y, this.paint);
	}

	@Override
	public synchronized void setProgress(int progress) {
		// The label is set before the base update, so any redraw that follows shows the new
		// percentage.
		setText(progress);
		super.setProgress(progress);

	}
	
	public void setText(int progress) {
		this.text = String.valueOf(progress) + "%";
	}

}
