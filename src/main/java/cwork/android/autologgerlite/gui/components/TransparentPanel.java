/*
 * LinearLayout that paints a rounded, translucent dark grey box with a thin white border behind
 * its children; both Paints are built once in the constructors and reused on every draw.
 */
package cwork.android.autologgerlite.gui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TransparentPanel extends LinearLayout {

	private Paint strokePaint;
	private Paint fillPaint;

	public TransparentPanel(Context context) {
		super(context);
		initPaints();
	}

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		strokePaint = new Paint();
		strokePaint.setARGB(255, 255, 255, 255);
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(2);
		fillPaint = new Paint();
		fillPaint.setARGB(225, 75, 75, 75);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		RectF drawRect = new RectF();
		drawRect.set(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
		// Fill first and stroke second, both with corner radius 8, so the border sits on top of
		// the fill; super.dispatchDraw comes last so the children are drawn over the box.
		canvas.drawRoundRect(drawRect, 8, 8, fillPaint);
		canvas.drawRoundRect(drawRect, 8, 8, strokePaint);
		super.dispatchDraw(canvas);
	}
}
