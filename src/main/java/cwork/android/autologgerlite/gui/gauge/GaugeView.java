package cwork.android.autologgerlite.gui.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.core.display.SpeedMarker;
import cwork.android.autologgerlite.tracking.TrackManager;
import cwork.android.autologgerlite.tracking.Vector3;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A view that plots the current x- and y-acceleration as dots on a circular gauge, along with min/max values.
 */
public class GaugeView extends View {
	
	// designates the close/far state of the gauge
	private GaugeState state;
	
	// view dimensions etc.
	private int viewSize;
	private int center;
	/**
	 * Placeholder only; initPaints replaces it with a value scaled to screen density.
	 */
	private int dotRadius = 8;
	
	// radii of the half-, one- and one-and-a-half-g rings
	private int innerRadius;
	private int midRadius;
	private int outerRadius;
	
	// the current scaling factor
	private float scale;
	
	// whether this view s simple or not
	private boolean simpleView;

	// accelerometer values for each axis
	private float lastX = 0, minX = 0, maxX = 0;
	private float lastY = 0, minY = 0, maxY = 0;
	
	// formatted (String) values for display
	private String lastXText = "0.0";
	private String minXText = "0.0";
	private String maxXText = "0.0";
	private String lastYText = "0.0";
	private String minYText = "0.0";
	private String maxYText = "0.0";
	
	// paints and offsets
	private Paint ringPaint;
	private Paint secondaryRingPaint;
	private Paint bigLabelPaint;
	private Paint minMaxPaint;
	private Paint simpleLabelPaint;
	private int minMaxTextTop;
	private int bigLabelAscent;
	private float labelInset;
	private float minMaxBottomInset;
	private float valueTopInset;
	private float valueLeftInset;
	private float valueRightInset;
	private float valueBottomInset;
	private float valueSideInset;
	private float zeroBottomInset;
	private Paint dotBorderPaint;
	
	// list of dots that must be drawn on the gauge
	private List dots;
	
	// the base colour of the 'current position dot'
	private int dotColor;

	/**
	 * Creates a new GaugeView with given context.
     * @param context The Android context this view belongs to.
     */
	public GaugeView(Context context) {
		super(context);
		initPaints();
	}
	
	/**
	 * Creates a new GaugeView with given context and attributes.
     * @param context The Android context this view belongs to.
     * @param attributes The collection of attributes associated with this view.
     */
	public GaugeView(Context context, AttributeSet attributes) {
		super(context, attributes);
		initPaints();
	}
	
	// draw the current dot and it's progenitors
	private void drawDots(Canvas canvas) {
		// After the loop this holds the last dot in the list, which is the newest reading. It
		// stays null only when the list is empty.
		SpeedMarker dot = null;
		
		// for each dot in the list
		Iterator dotIterator = dots.iterator();
		while(dotIterator.hasNext()) {
			dot = (SpeedMarker)dotIterator.next();
			// Dots are drawn oldest first, so newer dots overlap older ones.
			canvas.drawCircle(dot.getPosX(), dot.getPosY(), dotRadius, dot.getPaint());
		}
		
		// draw a border round the current position dot so it stands out
		if(dot != null) {
			canvas.drawCircle(dot.getPosX(), dot.getPosY(), dotRadius, dotBorderPaint);
		}
	}
	
	// create and initialise the paint objects used to draw this view
	private void initPaints() {

		// by default, this is not a simple display
		simpleView = false;
		
		// create the dot list, set the current dot colour and set it's border
		dots = new ArrayList();
		dotColor = getResources().getColor(R.color.gaugeDot);

		float densityMultiplier = getContext().getResources().getDisplayMetrics().density;
	    // Adding 0.5 before the cast rounds to the nearest pixel, e.g. density 1.33 gives 10.64 +
	    // 0.5 = 11.14, so 11 px.
	    dotRadius = (int)(8 * densityMultiplier + 0.5f);
		
		dotBorderPaint = new Paint();
		dotBorderPaint.setColor(getResources().getColor(R.color.gaugeDotBorder));
	    dotBorderPaint.setStyle(Paint.Style.STROKE);
	    dotBorderPaint.setStrokeWidth(1);
	    dotBorderPaint.setAntiAlias(true);
		
		ringPaint = new Paint();
		ringPaint.setColor(getResources().getColor(R.color.gauge));
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2);
		ringPaint.setAntiAlias(true);
		
		secondaryRingPaint = new Paint();
		secondaryRingPaint.setColor(getResources().getColor(R.color.gaugeSecondary));
		secondaryRingPaint.setStyle(Paint.Style.STROKE);
		secondaryRingPaint.setAntiAlias(true);
		
		minMaxPaint = new Paint();
		minMaxPaint.setColor(getResources().getColor(R.color.gaugeMinMax));
		minMaxPaint.setStyle(Paint.Style.STROKE);
		minMaxPaint.setTextSize(20 * densityMultiplier);
		// The font top is negative, so subtracting it moves the baseline down and the whole text
		// sits below the given inset.
		minMaxTextTop = minMaxPaint.getFontMetricsInt().top;
		labelInset = 4 * densityMultiplier;
		minMaxBottomInset = 20 * densityMultiplier;
		valueTopInset = 10 * densityMultiplier;
		valueLeftInset = 15 * densityMultiplier;
		
		bigLabelPaint = new Paint();
		bigLabelPaint.setColor(getResources().getColor(R.color.gaugeG));
		bigLabelPaint.setStyle(Paint.Style.STROKE);
		bigLabelPaint.setTextSize(60 * densityMultiplier);
		bigLabelPaint.setTextAlign(Paint.Align.RIGHT);
		// Ascent is negative; subtracting it puts the top of the large label at the given inset
		// rather than its baseline.
		bigLabelAscent = bigLabelPaint.getFontMetricsInt().ascent;
		valueRightInset = 10 * densityMultiplier;
		valueBottomInset = 8 * densityMultiplier;
		valueSideInset = 4 * densityMultiplier;
		
		zeroBottomInset = 0 * densityMultiplier;
		
		simpleLabelPaint = new Paint();
		simpleLabelPaint.setColor(getResources().getColor(R.color.gaugeSimpleG));
		simpleLabelPaint.setStyle(Paint.Style.STROKE);
		// This size is in raw pixels and is not multiplied by density like the other text sizes.
		simpleLabelPaint.setTextSize(20);
		simpleLabelPaint.setTextAlign(Paint.Align.RIGHT);
		
		// by default, this display should be a close-display
		state = GaugeState.CLOSE;
	}
	
	/** 
	 * Determine the size that the internal rings of the gauge need to be, given the size of the widget.
	 */
	private void updateRadii() {
		// Scale is pixels per g. CLOSE puts 1.1 g at the view edge and FAR puts 1.6 g there. For
		// example, with center 220, CLOSE gives scale 200 and rings of 100/200/300 px, while FAR
		// gives 137.5 and rings of 68/137/206 px.
		scale = center / (state == GaugeState.CLOSE ? 1.1f : 1.6f);
		innerRadius = (int)(scale * 0.5f);
		midRadius = (int)scale;
		outerRadius = (int)(scale * 1.5f);
	}
	
	/**
	 * Reset this gauge view, clearing the dots and resetting values/texts etc. to zero
	 */
	public final void reset() {
		dots.clear();
		// Seeds one dot at the centre, so drawDots always has a current dot to outline.
		dots.add(new SpeedMarker(center, center, dotColor));
		
		lastX = 0;
		minX = 0;
		maxX = 0;
		lastY = 0;
		minY = 0;
		maxY = 0;
		lastXText = "0.0";
		lastYText = "0.0";
		minXText = "0.0";
		maxXText = "0.0";
		minYText = "0.0";
		maxYText = "0.0";
		
		// reset the gauge state to 'close'
		state = GaugeState.CLOSE;
		
		// update the appropriate display radii
		this.updateRadii();
		
		invalidate();
	}

	/**
	 * Draw vital parts of the view like background elements, values.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(center, center, innerRadius, secondaryRingPaint);
		canvas.drawCircle(center, center, midRadius, ringPaint);
		if(state == GaugeState.FAR) {
			canvas.drawCircle(center, center, outerRadius, secondaryRingPaint);
		}
		canvas.drawLine(0, center, viewSize, center, ringPaint);
		canvas.drawLine(center, 0, center, viewSize, ringPaint);
		
		if(!simpleView) {
			minMaxPaint.setTextAlign(Paint.Align.LEFT);
			// Screen y grows downward, so the minimum y appears at the top and the maximum at the
			// bottom. Likewise the minimum x is at the left and the maximum at the right.
			canvas.drawText(minYText, center + labelInset, valueTopInset - minMaxTextTop, minMaxPaint);
			canvas.drawText(maxYText, center + labelInset, viewSize - minMaxBottomInset, minMaxPaint);
			canvas.drawText(minXText, valueLeftInset, center - minMaxTextTop, minMaxPaint);
			minMaxPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(maxXText, viewSize - valueLeftInset, center - minMaxTextTop, minMaxPaint);
			canvas.drawText(lastXText, viewSize - valueRightInset, center - valueBottomInset, bigLabelPaint);
			canvas.drawText(lastYText, center - valueSideInset, zeroBottomInset - bigLabelAscent, bigLabelPaint);
			drawDots(canvas);
		}
		else {
			drawDots(canvas);
			canvas.drawText(lastXText, viewSize - 10, center - 10, simpleLabelPaint);
			canvas.drawText(lastYText, center, viewSize - 10, simpleLabelPaint);
		}
	}

	/**
	 * Makes the view square, using the smaller of the layout's width and height, then recalculates
	 * the internal radii for drawing rings etc. on the gauge and resets it.
	 * @param widthSpec The horizontal space requirements imposed by the parent.
	 * @param heightSpec The vertical space requirements imposed by the parent.
     */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		ViewGroup.LayoutParams params = getLayoutParams();
		// Uses the layout parameters, not the measure specs, so both must be exact pixel sizes.
		// MATCH_PARENT and WRAP_CONTENT are negative constants.
		int size = Math.min(params.height, params.width);
		setMeasuredDimension(size, size);
		viewSize = size;
		center = viewSize / 2;
		updateRadii();
		// Every measure pass wipes the dot history and min/max values and returns the gauge to
		// CLOSE.
		reset();
	}
	
	/**
	 * Set the seismometer's current position.
	 * @param currentPosition The current reading for x- and y- acceleration.
	 */
	public void setAccelValue(Vector3 currentPosition) {
		
		// only update when the tracker isn't paused
		if(!TrackManager.getInstance().isPaused()) {
			Vector3 position = null;
			// Dividing by standard gravity converts m/s² into g.
			float rawX = currentPosition.getX() / SensorManager.GRAVITY_EARTH;
			float rawY = currentPosition.getY() / SensorManager.GRAVITY_EARTH;
			
			// bound the seismometer
			if(rawX > -2 && rawX < 2 && rawY > -2 && rawY < 2) {
				
				// create a normalised position vector representing current data
				position = new Vector3(rawX, rawY, 0);
				
				// Rounds to one decimal place. For example, 0.437 becomes 0.4, and -0.45 becomes
				// -0.4 because Math.round rounds halves upward.
				rawX = Math.round(rawX * 10) / 10.0f;
				rawY = Math.round(rawY * 10) / 10.0f;
						
				// update min and max values for x-axis as appropriate
				if(rawX != lastX) {
					lastX = rawX;
					// Only the magnitude is shown; the sign is conveyed by where the min/max label
					// is drawn.
					lastXText = String.valueOf(Math.abs(rawX));
					// Min and max both start at 0, so a changed value can only extend one of them,
					// never both.
					if(rawX > maxX) {
						maxX = rawX;
						maxXText = lastXText;
					}
					else if(rawX < minX) {
						minX = rawX;
						minXText = lastXText;
					}
				}
				// update min and max values for y-axis as appropriate
				if(rawY != lastY) {
					lastY = rawY;
					lastYText = String.valueOf(Math.abs(rawY));
					if(rawY > maxY) {
						maxY = rawY;
						maxYText = lastYText;
					}
					else if(rawY < minY) {
						minY = rawY;
						minYText = lastYText;
					}
				}
			}
			
			// if the current reading is valid
			if(position != null) {
				
				// if the gauge is in a 'close' state and the current position needs to resize the gauge (beyond 1.1 g)
				if(state == GaugeState.CLOSE && (Math.abs(currentPosition.getX()) > 10.787315f || Math.abs(currentPosition.getY()) > 10.787315f)) {
					
					// set the new state (far), update the gauge, and clear the dots from the previous scale
					state = GaugeState.FAR;
					updateRadii();
					// Existing dots were positioned with the old scale, so they are discarded
					// rather than left misplaced.
					dots.clear();
				}
				else {
					// limit the number of dots to draw an amount appropriate to the history
					if(dots.size() == 8) { 
						dots.remove(0);
					}
					// fade all currently-drawn dots
					Iterator dotIterator = dots.iterator();
					while(dotIterator.hasNext()) {
						SpeedMarker dot = (SpeedMarker)dotIterator.next();
						// Fading happens before the new dot is added, so the newest dot always
						// keeps full colour.
						dot.fadeOut();
					}
				}
				
				// add a new dot at the current position
				int dotX = center + (int)(position.getX() * scale);
				int dotY = center + (int)(position.getY() * scale);
				dots.add(new SpeedMarker(dotX, dotY, dotColor));
			}
			// Redraws even when the reading was dropped.
			invalidate();
		}
	}
	
	/**
	 * Does not invalidate; the change shows on the next draw.
	 */
	public void setSimpleView(boolean simpleView) {
		this.simpleView = simpleView;
	}
}
