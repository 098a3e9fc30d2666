package cwork.android.autologgerlite.core.playback;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cwork.android.autologgerlite.storage.LapRecord;

/**
 * Process-wide singleton that steps through a TrackLoader's points on a Handler timer. It sends
 * points (what 0) and lap records (what 2 for lap time 0, otherwise 3) to the listener.
 */
public final class PlaybackController implements Handler.Callback {

	// pointer to singleton instance
	private static PlaybackController instance = null;

	// handler to receive interface messages
	private Handler listener = null;
	private Handler handler = null;

	// list of points
	private TrackLoader loader;

	// are we running, or paused?
	private boolean paused;

	// time between messages, in ms
	private long delayMs;

	// our position within the point list
	private int position;

	// our position within the lap list
	private int lapIndex;

	private PlaybackController() {

	}

	public static synchronized PlaybackController getInstance() {
		if (instance == null) {
			instance = new PlaybackController();
		}

		return instance;
	}

	/**
	 * Maps 0-100 to a point index: 50% of 1000 points is 500, and 100% is clamped to the last
	 * point.
	 */
	public final void seek(int percentage) {
		int numPoints = this.loader.getPointCount();
		this.position = (int) Math.floor(numPoints / 100.0f * percentage);

		if (this.position >= numPoints) {
			this.position = numPoints - 1;
		}

		PlaybackPoint point = this.loader.getPoint(this.position);
		this.lapIndex = 0;

		// Moves lapIndex past every lap record whose getTimestamp is not after the point's time.
		// Only records with lap time 0 are sent along the way.
		while (true) {
			LapRecord record = this.loader.getLap(this.lapIndex);

			if (record == null) {
				break;
			}

			if (point.getTimeMs() >= record.getTimestamp()) {
				if (record.getLapTime() == 0) {
					sendLap(record);
				}

				++this.lapIndex;
			} else {
				break;
			}
		}

		point.setIndex(this.position);
		sendPoint(point, false);
	}

	/**
	 * Must run before any other method. The loader reads files and starts its thread immediately,
	 * and reports progress to the same listener.
	 */
	public final void initialize( long trackId, Handler handler ) {
		this.listener = handler;
		this.handler = new Handler( this );
		this.paused = true;
		this.loader = new TrackLoader( trackId, handler );
		this.delayMs = 200;
		this.position = 0;
		this.lapIndex = 0;
	}

	public final boolean sendFirstPoint() {
		boolean result = false;
		PlaybackPoint point = this.loader.getFirstPoint();

		if ( point != null ) {
			sendPoint( point, false );
			result = true;
		}

		return result;
	}

	public final void setSlowSpeed() {
		this.delayMs = 200;
	}

	public final void setMediumSpeed() {
		this.delayMs = 100;
	}

	public final void setFastSpeed() {
		this.delayMs = 50;
	}

	public final void play() {
		this.paused = false;

		// At or past the last point, play restarts from the beginning.
		if ( this.position + 1 >= this.loader.getPointCount() ) {
			this.position = 0;
			this.lapIndex = 0;
		}

		// Starts the tick chain. Each handleMessage queues the next tick while playing.
		this.handler.removeMessages( 0 );
		this.handler.sendEmptyMessage( 0 );
	}

	/**
	 * The loader's cancel flag is never cleared, so its averaging does not resume on play.
	 */
	public final void pause() {
		this.loader.cancel();
		this.paused = true;
	}

	public final boolean isPlaying() {
		return !this.paused;
	}

	public final boolean handleMessage( Message msg ) {
		if ( this.position < this.loader.getPointCount() && !this.paused ) {
			// The next tick is queued before sending, so the chain stops only when position
			// reaches the end or playback is paused.
			this.handler.sendEmptyMessageDelayed( 0, this.delayMs );
			PlaybackPoint point = this.loader.getPoint( this.position );
			point.setIndex( this.position );
			++this.position;
			// last is true only for the final point.
			sendPoint( point, this.position == this.loader.getPointCount() );

			LapRecord record = this.loader.getLap( this.lapIndex );

			if ( record != null ) {
				// At most one lap record is sent per tick.
				if ( record.getTimestamp() <= point.getTimeMs() ) {
					sendLap( record );
					++this.lapIndex;
				}
			}
		}

		return true;
	}

	private void sendPoint( PlaybackPoint point, boolean endOfPlayback ) {
		Message msg = Message.obtain( this.listener );
		msg.what = 0;
		msg.getData().putParcelable( "value", point );
		msg.getData().putBoolean( "last", endOfPlayback );
		this.listener.sendMessage( msg );
	}

	private void sendLap( LapRecord record ) {
		Message msg = Message.obtain( this.listener );

		if ( record.getLapTime() == 0 ) {
			Log.d( "player", "sending lap start message <" +
					record.getLatitude() + "/" +
					record.getLongitude() + ">" );
			msg.what = 2;
			msg.getData().putDouble( "lapStartLat", record.getLatitude() );
			msg.getData().putDouble( "lapStartLong", record.getLongitude() );
		} else {
			msg.what = 3;
			msg.getData().putInt( "lapTime", record.getLapTime() );
			msg.getData().putDouble( "lapStartLat", record.getLatitude() );
			msg.getData().putDouble( "lapStartLong", record.getLongitude() );
		}

		this.listener.sendMessage( msg );
	}
}
