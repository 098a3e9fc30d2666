/*
 * Replays a recorded track on a map: the activity hands the shared PlaybackController a Handler
 * built on itself, and the controller posts messages back to handleMessage carrying playback
 * points, loading progress and lap start and end positions. Each point moves the location marker,
 * recentres the map, advances the seek bar, and updates the speed text and g gauge. Play, pause
 * and speed buttons and seek-bar drags forward commands to the controller, and a drag pauses
 * playback and resumes it afterwards only if it was running. The wake lock is held from onResume
 * to onPause, and the controller is paused in both onPause and onDestroy.
 */
package cwork.android.autologgerlite.gui.playback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.core.display.SpeedMarker;
import cwork.android.autologgerlite.core.display.TimeFormatter;
import cwork.android.autologgerlite.core.playback.PlaybackController;
import cwork.android.autologgerlite.core.playback.PlaybackPoint;
import cwork.android.autologgerlite.tracking.SpeedFilter;
import cwork.android.autologgerlite.tracking.Vector3;
import cwork.android.autologgerlite.gui.gauge.GaugeView;
import cwork.android.autologgerlite.gui.orientation.OrientationHolder;
import cwork.android.autologgerlite.settings.DisplayUnits;
import cwork.android.autologgerlite.settings.Settings;

import java.util.List;

public class PlaybackActivity extends MapActivity implements Handler.Callback,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Created in onCreate only when a first point was sent, so it can stay null and handleMessage
	 * checks for that; package-visible so DismissProgressListener can dismiss it.
	 */
	ProgressDialog progressDialog = null;

	/**
	 * Full wake lock keeping the screen on; acquired in onResume and released in onPause, so the
	 * two calls must stay paired.
	 */
	private PowerManager.WakeLock wakeLock;
	private MapView mapView;

	private ImageView playButton;
	private ImageView pauseButton;

	private SeekBar progressBar;

	private ImageView speedOneButton;
	private ImageView speedTwoButton;
	private ImageView speedFourButton;

	private GaugeView gaugeView;

	private TextView speedText;
	private TextView speedUnitsText;

	private List overlays;
	private RouteOverlay locationOverlay;
	private RouteOverlay lapStartOverlay;
	private RouteOverlay lapEndOverlay;
	/**
	 * Last lap start from a code 2 message; the code 3 branch reads its own locals instead of
	 * these fields.
	 */
	private double lapStartLatitude;
	private double lapStartLongitude;

	/**
	 * Item currently shown in each overlay, handed to replaceItem as the one to remove so each
	 * overlay keeps a single marker; after clearItems the stale reference is harmless because
	 * removing it finds nothing.
	 */
	private OverlayItem locationItem = null;
	private OverlayItem lapStartItem = null;
	private OverlayItem lapEndItem = null;

	/**
	 * Set only when a drag starts during playback, so onStopTrackingTouch resumes just in that
	 * case.
	 */
	private boolean wasPlayingBeforeSeek = false;

	/**
	 * Idle button state: pause hidden, play shown.
	 */
	private void showPlayButton() {
		this.pauseButton.setVisibility(View.GONE);
		this.playButton.setVisibility(View.VISIBLE);
	}

	// Message codes: 0 = playback point, 1 = loading progress,
	// 2 = lap start, 3 = lap end
	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			if (msg.what == 0) {
				PlaybackPoint point = msg.getData().getParcelable("value");

				// The map API takes integer microdegrees, so a latitude of 51.5 becomes 51500000;
				// the cast truncates any remaining fraction toward zero.
				int latE6 = (int) (point.getLatitude() * 1E6);
				int longE6 = (int) (point.getLongitude() * 1E6);

				GeoPoint location = new GeoPoint(latE6, longE6);

				OverlayItem newLocationItem = new OverlayItem(location, "", "");
				// Replacing instead of adding removes the previous location marker; on the first
				// point locationItem is null and nothing is removed.
				this.locationOverlay.replaceItem(newLocationItem,
						this.locationItem);
				this.locationItem = newLocationItem;

				this.mapView.getController().setCenter(location);
				this.mapView.invalidate();

				this.progressBar.setProgress(point.getProgress());
				this.progressBar.invalidate();

				// Speed text changes only for speeds the filter accepts, so a rejected sample
				// leaves the previous reading on screen.
				if (SpeedFilter.isWithinSpeedLimit(point.getSpeed()) == true) {
					float overallSpeed = point.getSpeed();
					// SpeedMarker converts to display units and the result is rounded to the
					// nearest whole number, so a converted 12.6 shows as 13.
					int speed = Math.round(SpeedMarker
							.toDisplaySpeed(overallSpeed));
					this.speedText.setText(Integer.toString(speed));
				}

				// Lateral g goes in x, longitudinal g in y, and z is fixed at 0.
				Vector3 accel = new Vector3(point.getLateralG(), point
						.getLongitudinalG(), 0);

				this.gaugeView.setAccelValue(accel);

				// The track's final point switches the controls back to the play button.
				if (msg.getData().getBoolean("last") == true)
					this.showPlayButton();
			} else if (msg.what == 1) {
				// Progress is dropped once the dialog is gone, whether dismissed by its button or
				// by reaching 100.
				if (this.progressDialog != null && this.progressDialog.isShowing() == true) {
					int progress = msg.getData().getInt("progress");

					this.progressDialog.setProgress(progress);

					// A value of 100 or more closes the dialog.
					if (progress >= 100)
						this.progressDialog.dismiss();
				}
			} else if (msg.what == 2) {
				this.lapStartLatitude = msg.getData().getDouble("lapStartLat");
				this.lapStartLongitude = msg.getData().getDouble(
						"lapStartLong");

				// Same microdegree conversion as for playback points.
				int latE6 = (int) (this.lapStartLatitude * 1000000);
				int longE6 = (int) (this.lapStartLongitude * 1000000);

				GeoPoint startPoint = new GeoPoint(latE6, longE6);

				OverlayItem newLapStartItem = new OverlayItem(startPoint,
						"", "");
				this.lapStartOverlay.replaceItem(newLapStartItem,
						this.lapStartItem);
				this.lapStartItem = newLapStartItem;

				this.mapView.invalidate();
			} else if (msg.what == 3) {
				// The lap end message reuses the "lapStartLat" and "lapStartLong" keys for the end
				// position.
				double lapStartLatitude = msg.getData().getDouble("lapStartLat");
				double lapStartLongitude = msg.getData().getDouble("lapStartLong");

				int latE6 = (int) (lapStartLatitude * 1000000);
				int longE6 = (int) (lapStartLongitude * 1000000);

				GeoPoint endPoint = new GeoPoint(latE6, longE6);

				OverlayItem newLapEndItem = new OverlayItem(endPoint, "", "");
				this.lapEndOverlay.replaceItem(newLapEndItem, this.lapEndItem);
				this.lapEndItem = newLapEndItem;

				this.mapView.invalidate();

				// Lap time in milliseconds, formatted by TimeFormatter and shown in a long custom
				// toast.
				int lapTimeInMs = msg.getData().getInt("lapTime");

				LayoutInflater inflater = this.getLayoutInflater();
				View layout = inflater.inflate(R.layout.playbacktoast,
						(ViewGroup) this.findViewById(R.id.playbackToastRoot));

				final TextView text = (TextView) layout
						.findViewById(R.id.playbackToastText);
				text.setText(TimeFormatter.formatLapTime(lapTimeInMs));

				Toast toast = new Toast(this.getApplicationContext());
				// Vertically centred, then offset 75 pixels upward.
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, -75);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout);
				toast.show();
			}
		}

		// Every message, including null and unknown codes, is reported as handled.
		return true;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Play and pause swap visibility so only one of them shows at a time.
		if (v == this.playButton) {
			this.playButton.setVisibility(View.GONE);
			this.pauseButton.setVisibility(View.VISIBLE);
			PlaybackController.getInstance().play();
		} else if (v == this.pauseButton) {
			this.showPlayButton();
			PlaybackController.getInstance().pause();
		} else if (v == this.speedOneButton) {
			this.speedOneButton.setVisibility(View.GONE);
			this.speedTwoButton.setVisibility(View.VISIBLE);
			this.speedFourButton.setVisibility(View.GONE);
			PlaybackController.getInstance().setMediumSpeed();
		} else if (v == this.speedTwoButton) {
			this.speedOneButton.setVisibility(View.GONE);
			this.speedTwoButton.setVisibility(View.GONE);
			this.speedFourButton.setVisibility(View.VISIBLE);
			PlaybackController.getInstance().setFastSpeed();
		} else if (v == this.speedFourButton) {
			this.speedOneButton.setVisibility(View.VISIBLE);
			this.speedTwoButton.setVisibility(View.GONE);
			this.speedFourButton.setVisibility(View.GONE);
			PlaybackController.getInstance().setSlowSpeed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Orientation is taken from the shared OrientationHolder value.
		this
				.setRequestedOrientation(OrientationHolder.orientation);

		PowerManager powerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// Created here but acquired only in onResume.
		this.wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "DoNotDimScreen");

		this.setContentView(R.layout.playbacklite);

		this.mapView = (MapView) this.findViewById(R.id.playbackMap);
		this.mapView.setBuiltInZoomControls(true);

		this.progressBar = (SeekBar) this.findViewById(R.id.progressBar);
		// Seek bar runs 0 to 100; point progress is shown on this scale and seek receives values
		// from it.
		this.progressBar.setMax(100);
		this.progressBar.setOnSeekBarChangeListener(this);

		this.playButton = (ImageView) this.findViewById(R.id.play);
		this.playButton.setOnClickListener(this);

		this.pauseButton = (ImageView) this.findViewById(R.id.pause);
		this.pauseButton.setOnClickListener(this);

		this.speedOneButton = (ImageView) this.findViewById(R.id.one);
		this.speedOneButton.setOnClickListener(this);

		this.speedTwoButton = (ImageView) this.findViewById(R.id.two);
		this.speedTwoButton.setOnClickListener(this);

		this.speedFourButton = (ImageView) this.findViewById(R.id.four);
		this.speedFourButton.setOnClickListener(this);

		this.speedText = (TextView) this.findViewById(R.id.playbackSpeed);
		this.speedText.setText("0");

		this.speedUnitsText = (TextView) this
				.findViewById(R.id.playbackSpeedUnits);
		int stringId;
		
		// Speed units label follows the display units setting: imperial or otherwise metric.
		if (Settings.getInstance().getDisplayUnits() == DisplayUnits.IMPERIAL)
			stringId = R.string.speedUnitsImperial;
		else
			stringId = R.string.speedUnitsMetric;
		
		this.speedUnitsText.setText(stringId);

		this.gaugeView = (GaugeView) this.findViewById(R.id.playbackGaugeView);
		this.gaugeView.setSimpleView(true);

		this.overlays = this.mapView.getOverlays();

		// Overlays are added lap start, lap end, then location, so the location marker is drawn
		// after the lap markers.
		Drawable startLapMarker = this.getResources().getDrawable(
				R.drawable.lap_start);
		this.lapStartOverlay = new RouteOverlay(startLapMarker);
		this.overlays.add(this.lapStartOverlay);

		Drawable endLapMarker = this.getResources().getDrawable(
				R.drawable.lap_end);
		this.lapEndOverlay = new RouteOverlay(endLapMarker);
		this.overlays.add(this.lapEndOverlay);

		Drawable locationMarker = this.getResources().getDrawable(
				R.drawable.location);
		this.locationOverlay = new RouteOverlay(locationMarker);
		this.overlays.add(this.locationOverlay);

		this.mapView.getController().setZoom(17);
		this.mapView.invalidate();
		
		Bundle bundle = this.getIntent().getExtras();
		// The track to replay comes from the launching intent's "id" extra.
		long trackId = bundle.getLong("id");

		// The Handler is created on the UI thread here, so controller messages are handled there
		// by handleMessage.
		PlaybackController.getInstance().initialize(trackId,
				new Handler(this));
		// Without a first point, a non-cancelable alert is shown whose only button finishes the
		// activity; otherwise a progress dialog tracks loading.
		boolean sentFirstPoint = PlaybackController.getInstance()
				.sendFirstPoint();

		if (sentFirstPoint == false) {
			// Dialogs are skipped when the activity is already finishing.
			if (this.isFinishing() == false) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				String ok = this.getResources().getString(
						R.string.dataLogNoGPSDataOk);
				String message = this.getResources().getString(
						R.string.dataLogNoGPSData);
				builder.setMessage(message).setCancelable(false)
						.setPositiveButton(ok, new FinishOnClickListener(this));

				AlertDialog myAlert = builder.create();
				myAlert.show();
			}
		} else if (this.isFinishing() == false) {
			// Cancelling this dialog finishes the activity, while its button only dismisses it and
			// keeps the playback screen open.
			this.progressDialog = new ProgressDialog(this);
			this.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			String message = this.getResources().getString(
					R.string.dataLogPlayInitialising);
			this.progressDialog.setMessage(message);
			this.progressDialog
					.setOnCancelListener(new FinishOnCancelListener(this));

			String label = this.getResources().getString(
					R.string.dataLogPlayInitialisingBackground);
			this.progressDialog.setButton(label,
					new DismissProgressListener(this));
			this.progressDialog.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);

		// Item ids 1 and 2 must match the cases in onOptionsItemSelected.
		SubMenu mapViewItem = menu.addSubMenu(
				R.string.dataLogPlayMapViewType);
		mapViewItem.add(0, 1, 0, R.string.dataLogPlayRoadMapViewType);
		mapViewItem.add(0, 2, 0, R.string.dataLogPlaySatMapViewType);

		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		PlaybackController.getInstance().pause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		// Id 1 shows the road map, 2 the satellite map; other ids go to the superclass.
		switch (item.getItemId()) {
			case 1:
				this.mapView.setSatellite(false);
				break;
			case 2:
				this.mapView.setSatellite(true);
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}

		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Playback halts whenever the screen leaves the foreground, and the wake lock taken in
		// onResume is released.
		PlaybackController.getInstance().pause();

		this.wakeLock.release();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags seek; setProgress calls from handleMessage arrive with fromUser false
		// and so do not feed back into the controller.
		if (fromUser == true) {
			// Both lap markers are cleared before seeking, so only lap markers sent after the seek
			// are shown.
			this.lapStartOverlay.clearItems();
			this.lapEndOverlay.clearItems();

			PlaybackController.getInstance().seek(progress);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		this.wakeLock.acquire();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// A drag pauses running playback and records that it was running.
		if (PlaybackController.getInstance().isPlaying() == true) {
			PlaybackController.getInstance().pause();
			this.wasPlayingBeforeSeek = true;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (this.wasPlayingBeforeSeek == true) {
			PlaybackController.getInstance().play();
		}

		// Cleared every time so the next drag starts from a clean state.
		this.wasPlayingBeforeSeek = false;
	}
}
