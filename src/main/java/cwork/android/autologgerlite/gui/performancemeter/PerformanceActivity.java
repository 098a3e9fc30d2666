package cwork.android.autologgerlite.gui.performancemeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.Toast;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.tracking.TrackManager;
import cwork.android.autologgerlite.tracking.Vector3;
import cwork.android.autologgerlite.debug.Flags;
import cwork.android.autologgerlite.gui.orientation.OrientationHolder;
import cwork.android.autologgerlite.settings.Settings;

/**
 * Base screen for performance displays. It feeds GPS fixes and accelerometer readings into the
 * shared TrackManager and keeps the screen on while resumed. It also offers calibration, set
 * position and start/stop logging menu items. Subclasses supply resetMeasurements and their own
 * layout, which may contain performanceBackground.
 */
public abstract class PerformanceActivity extends Activity implements SensorEventListener,
    LocationListener {

  /**
   * Sensor manager providing access to value from sensors.
   */
  private SensorManager sensorManager;

  /**
   * Location manager providing access to latest location data.
   */
  private LocationManager locationManager;

  /**
   * Wake lock keeping the screen alive while the activity is resumed.
   */
  private PowerManager.WakeLock wakeLock;

  /**
   * Handler stopping logging after a timeout.
   */
  private Handler loggingHandler;

  /**
   * Container for the view that serves as the background.
   */
  private View backgroundView = null;

  /**
   * Flag telling if GPS signal is ok.
   */
  private boolean gpsGood = false;

  /**
   * Stops writing session data.
   * 
   * @param destroyed True to report the stop with a toast, false to report it with a
   *          dialog. 
   */
  final void stopLogging(boolean destroyed) {
    TrackManager tm = TrackManager.getInstance();
    // A pending timeout belongs to the session stopped here, so it can't stop the next one.
    if (loggingHandler != null) {
      loggingHandler.removeMessages(0);
    }
    // Does nothing when no session is recording, so repeated calls show no message.
    if (tm.isRecording()) {
      tm.stopSession();
      if (destroyed) {
        Toast.makeText(getApplicationContext(), R.string.stoppedLogging, Toast.LENGTH_LONG).show();
      } else {
        // No dialog is built while the activity is finishing, but the session is still stopped.
        if (!isFinishing()) {
          AlertDialog.Builder cantStartDialog = new AlertDialog.Builder(this);
          cantStartDialog.setMessage(R.string.stoppingLogging).setCancelable(true)
              .setPositiveButton(R.string.stoppingLoggingOk, new CancelDialogListener());
          AlertDialog showErrorAlert = cantStartDialog.create();
          showErrorAlert.show();
        }
      }
    }
  }

  /**
   * Measurements reset determined by the particular subclass.
   */
  protected abstract void resetMeasurements();

  /**
   * Displays dialog asking the user if the current position should be 
   * used as device's zero place. 
   */
  private void showSetPositionDialog() {
    // The dialog is skipped while finishing. Confirming hands over to ConfirmResetListener.
    if (!isFinishing()) {
      AlertDialog.Builder setPositionDialogBuilder = new AlertDialog.Builder(this);
      setPositionDialogBuilder.setMessage(R.string.setPositionDialogText)
          .setPositiveButton(R.string.setPositionDialogOk, new ConfirmResetListener(this));
      AlertDialog setPositionAlert = setPositionDialogBuilder.create();
      setPositionAlert.show();
    }
  }
  
  /**
   * Updates the TrackManager's understanding of the device's position with the supplied Location 
   * value.
   * 
   * @param location Device's new position.
   * @return True if the location data was of good quality.
   */
  public final boolean updateLocation(Location location) {
    // The location is recorded first. The background changes only when the quality flips, not on
    // every fix. gpsGood starts false, so the first good fix switches to the light background.
    boolean goodQuality = TrackManager.getInstance().recordLocation(location);
    // The view is looked up lazily because subclasses set their content view after super.onCreate
    // has already registered for location updates.
    if (backgroundView == null) {
      // initialize background view
      backgroundView = findViewById(R.id.performanceBackground);
    }
    if (backgroundView != null && goodQuality != this.gpsGood) {
      if (goodQuality) {
        backgroundView.setBackgroundResource(R.drawable.background_light);
      } else {
        backgroundView.setBackgroundResource(R.drawable.background_bad_gps);
      }
      this.gpsGood = goodQuality;
    }
    return goodQuality;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
    // unused
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Uses the globally stored orientation, so the axis mapping in onSensorChanged agrees with the
    // screen.
    setRequestedOrientation(OrientationHolder.orientation);
    
    // get the location manager
    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
    // check if the GPS provider is available
    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      // A minimum time and distance of 0 means every GPS fix is delivered.
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
    } else {
      // display an alert
      if (!isFinishing()) {
        AlertDialog.Builder noGpsDialog = new AlertDialog.Builder(this);
        noGpsDialog.setMessage(R.string.noGps).setCancelable(true)
            .setPositiveButton(R.string.noGpsOk, new NoGpsDialogListener());
        AlertDialog showNoGps = noGpsDialog.create();
        showNoGps.show();
      }
    }

    // get the sensor manager
    sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
    // register to listen for accelerometer updates
    if (!sensorManager.registerListener(this,
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST)) {
      // we got no sensor
      sensorManager.unregisterListener(this);
      // Accelerometer registration failed. Only the dialog reports it, and the GPS registration
      // above stays in place.
      if (!isFinishing()) {
        AlertDialog.Builder noAccDialog = new AlertDialog.Builder(this);
        noAccDialog.setMessage(R.string.noAcc).setCancelable(true)
            .setPositiveButton(R.string.noAccOk, new NoAccDialogListener());
        AlertDialog showNoAcc = noAccDialog.create();
        showNoAcc.show();
      }
    }

    // create wake lock to prevent the device from sleeping
    PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
    // The lock is only held between onResume and onPause. FULL_WAKE_LOCK keeps the screen on at
    // full brightness.
    wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

    // The timeout handler exists only when Flags.enabled, and menu item 3 uses it only under that
    // same flag.
    if (Flags.enabled) {
      loggingHandler = new LoggingTimeoutHandler(this);
    }

    // Per the settings, asks for the zero position as soon as the screen is created.
    if (Settings.getInstance().isPositionCalibration()) {
      showSetPositionDialog();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    boolean result = super.onCreateOptionsMenu(menu);

    // Item ids 1 to 3 must match the cases in onOptionsItemSelected.
    SubMenu calibrationMenu = menu.addSubMenu(R.string.menuItemCalibration);
    // create items
    // calibrate
    calibrationMenu.add(0, 1, 0, R.string.menuItemCalibrate);
    // set position
    calibrationMenu.add(0, 2, 0, R.string.menuItemSetPosition);
    // start / stop logging
    menu.add(0, 3, 0, R.string.menuItemStartStopLogging);

    return result;
  }

  @Override
  protected void onDestroy() {
    // Listeners are removed so no callbacks reach a destroyed activity. stopLogging(true) reports
    // by toast rather than a dialog.
    super.onDestroy();
    if (locationManager != null) {
      locationManager.removeUpdates(this);
      locationManager = null;
    }
    if (sensorManager != null) {
      sensorManager.unregisterListener(this);
      sensorManager = null;
    }
    this.stopLogging(true);
  }

  @Override
  public void onLocationChanged(Location location) {
    updateLocation(location);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    boolean result;

    switch (item.getItemId()) {
    case 1:
      if (!isFinishing()) {
        AlertDialog.Builder calibrationAlertBuilder = new AlertDialog.Builder(this);
        calibrationAlertBuilder.setMessage(R.string.calibrateDialogText).setPositiveButton(
          R.string.calibrateDialogOk, new ResetStatsListener(this));
        AlertDialog calibrationAlert = calibrationAlertBuilder.create();
        calibrationAlert.show();
      }
      result = true;
      break;
    case 2:
      this.showSetPositionDialog();
      result = true;
      break;
    case 3:
      // Toggles logging. Stopping from the menu also reports by toast.
      TrackManager tm = TrackManager.getInstance();
      // start / stop logging
      if (tm.isRecording()) {
        // stop logging
        this.stopLogging(true);
      } else {
        // start logging
        if (!tm.isRecording()) {
          // log not started yet
          String message;
          // The toast tells whether startSession succeeded.
          if (tm.startSession()) {
            message = this.getResources().getString(R.string.startedLogging);
          } else {
            message = this.getResources().getString(R.string.cantStartLogging);
          }
          Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }
        // The delay is 1 * 60 * 1000 = 60000 ms. After that, LoggingTimeoutHandler stops the
        // session and reports with a dialog.
        if (tm.isRecording() && Flags.enabled) {
          // send delayed message so that the handler stops logging after a minute
          loggingHandler.sendEmptyMessageDelayed(0, 1 * 60 * 1000);
        }
      }
      result = true;
      break;
    default:
      result = super.onOptionsItemSelected(item);
      break;
    }

    return result;
  }

  @Override
  protected void onPause() {
    // Paired with acquire in onResume, so the screen may dim once the activity leaves the
    // foreground.
    super.onPause();
    // release wake lock when leaving activity
    this.wakeLock.release();
  }

  @Override
  public void onProviderDisabled(String provider) {
    // ignore
  }

  @Override
  public void onProviderEnabled(String provider) {
    // ignore
  }

  @Override
  protected void onResume() {
    super.onResume();
    // acquire a wake lock
    this.wakeLock.acquire();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      float x, y;
      // In portrait, x is the negated device x and y is the device y. Otherwise device x and y are
      // swapped without negation. For example, reading (1, 2, 9.8) gives (-1, 2, 9.8) in portrait
      // and (2, 1, 9.8) otherwise.
      if (OrientationHolder.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        x = -event.values[0];
        y = event.values[1];
      } else {
        x = event.values[1];
        y = event.values[0];
      }
      float z = event.values[2];
      TrackManager tm = TrackManager.getInstance();
      // Every accelerometer event reaches TrackManager. Limiting the redraw rate is left to
      // subclasses.
      tm.setAcceleration(new Vector3(x, y, z));
    }
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
    // ignore
  }

}
