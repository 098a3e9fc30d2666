/*
 * Shows current and maximum speed as text and drives a gauge with filtered acceleration, on top of
 * the GPS and accelerometer handling of PerformanceActivity. Location updates pass through the
 * parent into TrackManager, then updateSpeedDisplay reads the rounded speed back. Accelerometer
 * events also pass through the parent, and the gauge is redrawn with TrackManager's filtered
 * acceleration at most once per 100 ms. A tap on the gauge toggles TrackManager's pause state and
 * shows or hides the pause marker, while a long press resets TrackManager, the gauge and the
 * maximum.
 */
package cwork.android.autologgerlite.gui.performancemeter;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.TextView;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.tracking.TrackManager;
import cwork.android.autologgerlite.tracking.Vector3;
import cwork.android.autologgerlite.gui.gauge.GaugeView;
import cwork.android.autologgerlite.settings.DisplayUnits;
import cwork.android.autologgerlite.settings.Settings;

public class PerformanceMeterActivity extends PerformanceActivity implements OnClickListener,
    OnLongClickListener {
  /**
   * The main speed GaugeView object.
   */
  private GaugeView gaugeView;

  /**
   * Speed label.
   */
  private TextView speedLabel;

  /**
   * Speed value.
   */
  private TextView speedView;

  /**
   * Speed units.
   */
  private TextView speedUnitsView;

  /**
   * Max speed label.
   */
  private TextView maxSpeedLabel;

  /**
   * Max speed value.
   */
  private TextView maxSpeedView;

  /**
   * Max speed units.
   */
  private TextView maxSpeedUnitsView;

  /**
   * View telling if logging is currently paused or running.
   */
  private View pauseView;

  /**
   * The highest measured speed.
   */
  private int maxSpeed = 0;

  /**
   * Colors are only set once during activity life time.
   */
  private boolean colorsSet = false;

  /**
   * Time of last rendered sensor data.
   */
  private long lastSensorUpdate = -1;

  /**
   * Updates measured speed and related displays.
   */
  private void updateSpeedDisplay() {
    // Colors are applied on the first call only, which onCreate triggers through
    // resetMeasurements. The two label views and the max units view are null-checked, so the
    // layout may omit them. speedView, speedUnitsView and maxSpeedView are used unchecked and must
    // exist.
    if (!this.colorsSet) {
      // set colors according to current settings
      // speed
      if (this.speedLabel != null) {
        this.speedLabel.setTextColor(this.getResources().getColor(R.color.speedLabel));
      }
      this.speedView.setTextColor(this.getResources().getColor(R.color.speedValue));
      this.speedUnitsView.setTextColor(this.getResources().getColor(R.color.speedUnit));
      // max speed
      if (this.maxSpeedLabel != null) {
        this.maxSpeedLabel.setTextColor(this.getResources().getColor(R.color.speedLabel));
      }
      this.maxSpeedView.setTextColor(this.getResources().getColor(R.color.speedValue));
      if (this.maxSpeedUnitsView != null) {
        this.maxSpeedUnitsView.setTextColor(this.getResources().getColor(R.color.speedUnit));
      }
      this.colorsSet = true;
    }
    // get current speed
    int speed = TrackManager.getInstance().getRoundedSpeed();
    // The maximum only moves upward until resetMeasurements zeroes it, e.g. readings 40, 55, 50
    // leave 55 shown.
    if (speed > this.maxSpeed) { // new maximum speed
      this.maxSpeed = speed;
    }
    this.speedView.setText(String.valueOf(speed));
    this.speedView.invalidate();
    this.maxSpeedView.setText(String.valueOf(this.maxSpeed));
    this.maxSpeedView.invalidate();
  }

  /**
   * Resets speed measurements.
   */
  @Override
  protected final void resetMeasurements() {
    // TrackManager is reset and maxSpeed zeroed before updateSpeedDisplay runs, so the redraw
    // shows post-reset values instead of the old maximum.
    TrackManager.getInstance().reset();
    this.gaugeView.reset();
    this.maxSpeed = 0;
    this.updateSpeedDisplay();
  }

  /**
   * The marker follows TrackManager's state after the toggle rather than a local flag.
   */
  @Override
  public void onClick(View view) {
    TrackManager tm = TrackManager.getInstance();
    tm.togglePaused();
    if (tm.isPaused()) {
      this.pauseView.setVisibility(View.VISIBLE);
    } else {
      this.pauseView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    // The parent sets orientation, registers for GPS and accelerometer updates, creates the wake
    // lock and may show dialogs.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.performancemeter);

    this.gaugeView = (GaugeView) findViewById(R.id.gaugeView);
    this.speedLabel = (TextView) findViewById(R.id.speedLabel);
    this.speedView = (TextView) findViewById(R.id.speed);
    this.speedUnitsView = (TextView) findViewById(R.id.speedUnitsLabel);

    this.speedView.setText("0");
    this.maxSpeedLabel = (TextView) findViewById(R.id.maxSpeedLabel);
    this.maxSpeedView = (TextView) findViewById(R.id.maxSpeed);
    this.maxSpeedUnitsView = (TextView) findViewById(R.id.maxSpeedUnitsLabel);
    this.maxSpeedView.setText("0");

    // Metric unless settings say IMPERIAL, and both unit labels get the same resource.
    int resourceId = R.string.speedUnitsMetric;
    if (Settings.getInstance().getDisplayUnits() == DisplayUnits.IMPERIAL) {
      // set proper string resource id
      resourceId = R.string.speedUnitsImperial;
    }
    this.speedUnitsView.setText(resourceId);
    if (this.maxSpeedUnitsView != null) {
      this.maxSpeedUnitsView.setText(resourceId);
    }

    this.pauseView = findViewById(R.id.pauseView);
    // Only onClick changes the marker's visibility after this.
    this.pauseView.setVisibility(View.GONE);

    this.gaugeView.setOnClickListener(this);
    this.gaugeView.setOnLongClickListener(this);

    // This must follow every findViewById above, since it calls updateSpeedDisplay, which writes
    // to those views.
    this.resetMeasurements();
    
  }
  
  @Override
  public void onLocationChanged(Location location) {
    // TrackManager records the location first, so the display below reads the new speed.
    super.onLocationChanged(location);
    this.updateSpeedDisplay();
  }

  @Override
  public boolean onLongClick(View view) {
    // Returning true consumes the long press, so the gauge's click listener does not also fire and
    // toggle pause.
    this.resetMeasurements();
    return true;
  }
  
  @Override
  public void onSensorChanged(SensorEvent event) {
    // The parent hands every accelerometer event to TrackManager, and only the gauge redraw below
    // is throttled.
    super.onSensorChanged(event);
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      long time = System.currentTimeMillis();
      // The first event always passes because of -1. After that an event is drawn only when more
      // than 100 ms have passed since the last drawn one, e.g. drawn at 1000, skipped at 1100,
      // drawn at 1101.
      if (this.lastSensorUpdate == -1 || time - this.lastSensorUpdate > 100) {
        // we process one sensor update per 100 ms
        this.lastSensorUpdate = time;
        Vector3 acceleration = TrackManager.getInstance().getFilteredAcceleration();
        // When no filtered acceleration is available, the gauge keeps its last value.
        if (acceleration != null) {
          this.gaugeView.setAccelValue(acceleration);
          this.gaugeView.invalidate();
        }
      }
    }
  }
  
}
