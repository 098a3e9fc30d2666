/*
 * Prepares one recorded track for playback. The constructor runs on the caller's thread: it reads
 * all lap records and GPS points, inserts four interpolated points between each recorded pair and
 * gives every point a percent progress. It then starts a thread that walks the accelerometer file
 * and stores in each point the mean x and y of the samples up to that point's time. That thread
 * reports progress to the Handler as what 1 and always ends with 100. Points are readable through
 * getPoint while run is still writing g values into them.
 */
package cwork.android.autologgerlite.core.playback;

import android.os.Handler;
import android.os.Message;

import cwork.android.autologgerlite.storage.AccReader;
import cwork.android.autologgerlite.storage.AccRecord;
import cwork.android.autologgerlite.storage.GpsReader;
import cwork.android.autologgerlite.storage.GpsRecord;
import cwork.android.autologgerlite.storage.LapReader;
import cwork.android.autologgerlite.storage.LapRecord;
import cwork.android.autologgerlite.storage.StorageException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class TrackLoader extends Thread {

	/**
	 * Volatile because cancel is called from another thread while run reads it.
	 */
	private volatile boolean cancelled;
	private long trackId;
	private Handler handler;
	/**
	 * Holds PlaybackPoint objects in time order; interpolatePoints replaces it with a longer list.
	 */
	private List points;
	/**
	 * Kept in file order, which getLap's index and PlaybackController's lapIndex depend on.
	 */
	private List laps;

	public TrackLoader( long trackId, Handler handler ) {
		this.trackId = trackId;
		this.handler = handler;
		this.points = new ArrayList();
		this.laps = new ArrayList();
		this.cancelled = false;
		// Interpolation must come before assignProgress so the percentages count the inserted
		// points, and start must come last so run sees the final list.
		loadLaps( trackId );
		loadPoints( trackId );
		interpolatePoints();
		assignProgress();
		start();
	}

	/**
	 * Any StorageException ends loading quietly with the points read so far, possibly none.
	 */
	private void loadPoints( long trackId ) {
		GpsReader reader = new GpsReader();

		try {
			reader.open( trackId );

			while ( true ) {
				GpsRecord record = reader.readRecord();

				if ( record == null ) {
					break;
				}

				PlaybackPoint point = new PlaybackPoint();
				point.setTimeMs( record.getTimestamp() );
				point.setSpeed( record.getSpeed() );
				point.setLatitude( record.getLatitude() );
				point.setLongitude( record.getLongitude() );
				point.setHeading( record.getBearing() );
				this.points.add( point );
			}

			reader.close();
		} catch ( StorageException ex ) {

		}
	}

	private void loadLaps( long trackId ) {
		LapReader reader = new LapReader();

		try {
			reader.open( trackId );

			while ( true ) {
				LapRecord record = reader.readRecord();

				if ( record == null ) {
					break;
				}

				this.laps.add( record );
			}

			reader.close();
		} catch ( StorageException ex ) {

		}
	}

	/**
	 * Progress goes out as what 1 with an int under "progress".
	 */
	private void reportProgress( int progress ) {
		Message msg = Message.obtain( this.handler );
		msg.what = 1;
		msg.getData().putInt( "progress", progress );
		this.handler.sendMessage( msg );
	}

	// insert four evenly spaced points between each pair of recorded points
	private void interpolatePoints() {
		List interpolated = new ArrayList();
		Iterator pointsIterator = this.points.iterator();
		PlaybackPoint lastPoint = null;

		while ( pointsIterator.hasNext() ) {
			PlaybackPoint p = (PlaybackPoint) pointsIterator.next();

			if ( lastPoint != null ) {
				// Each step is a fifth of the gap, built on the previous clone. Times 0 and 1003
				// give a step of 200 by integer division, so inserted points fall at 200, 400, 600
				// and 800. Speed and heading are copied from the earlier point. n recorded points
				// become 5n - 4, and an empty list stays empty.
				double latDelta = ( p.getLatitude() - lastPoint
						.getLatitude() ) / 5;
				double longDelta = ( p.getLongitude() - lastPoint
						.getLongitude() ) / 5;
				int timeDelta = ( p.getTimeMs() - lastPoint.getTimeMs() ) / 5;

				for ( int i = 0; i < 4; ++i ) {
					PlaybackPoint q = lastPoint.clone();
					q.setLatitude( q.getLatitude() + latDelta );
					q.setLongitude( q.getLongitude() + longDelta );
					q.setTimeMs( q.getTimeMs() + timeDelta );
					interpolated.add( q );

					lastPoint = q;
				}
			}

			interpolated.add( p );

			lastPoint = p;
		}

		this.points = interpolated;
	}
	
	private void assignProgress() {
	    // Point i, counting from 1, gets round(100 * i / total), so the last point always gets
	    // 100. With 9 points the first gets 11.
	    float total = this.points.size();
	    float current = 1;
	    
	    for(Object obj : this.points) {
	        PlaybackPoint p = (PlaybackPoint)obj;
	        float percentage = current / total;
	        percentage *= 100;
	        percentage = Math.round(percentage);
	        p.setProgress((short)percentage);
	        current += 1;
	    }
	}

	public final PlaybackPoint getFirstPoint() {
		PlaybackPoint point = null;

		if ( this.points.size() > 0 ) {
			point = (PlaybackPoint) this.points.get( 0 );
		}

		return point;
	}

	/**
	 * Throws IndexOutOfBoundsException outside 0 to getPointCount() - 1, unlike getLap.
	 */
	public final PlaybackPoint getPoint( int position ) {
		return (PlaybackPoint) this.points.get( position );
	}

	public final int getPointCount() {
		return this.points.size();
	}

	/**
	 * Returns null past the end, which is how PlaybackController's lap loops know to stop.
	 */
	public final LapRecord getLap( int position ) {
		LapRecord record = null;

		try {
			record = (LapRecord) this.laps.get( position );
		} catch ( IndexOutOfBoundsException ex ) {

		}

		return record;
	}

	/**
	 * Only ends run's loop early; points not yet reached keep g values of 0, and 100 is still
	 * reported.
	 */
	public final void cancel() {
		this.cancelled = true;
	}

	public final void run() {
		AccReader reader = new AccReader();

		try {
			reader.open( this.trackId );
			// Each point adds 100 / size to progress; with 200 points that is 0.5 per point.
			float portion = 1.0f / ( (float) this.points.size() );
			float totalProgress = portion * 100;
			float progress = 0;
			int nextReportProgress = 0;
			int n = 0;
			float longitudinalSum = 0.0f;
			float lateralSum = 0.0f;
			Iterator i = this.points.iterator();
			
			try {
				// With no points, next throws at once, so run skips to close and the final report
				// of 100.
				PlaybackPoint point = (PlaybackPoint) i.next();

				while ( true ) {
					AccRecord record = reader.readRecord();

					if ( record == null || this.cancelled ) {
						// When the file ends, the samples gathered so far still belong to this point.
						if ( record == null && n > 0 ) {
							point.setLateralG( lateralSum / n );
							point.setLongitudinalG( longitudinalSum / n );
						}
						break;
					}

					// average the samples recorded up to this point's time
					if ( record.getTimestamp() > point.getTimeMs() ) {
						// Each record advances at most one point, and the record that triggers the
						// move counts toward the new point. If no sample fell before the first
						// point's time, n is 0 and the floats divide to NaN.
						point.setLateralG( lateralSum / n );
						point.setLongitudinalG( longitudinalSum / n );
						// Past the last point this throws NoSuchElementException, which ends the
						// loop; later records are not read.
						point = (PlaybackPoint) i.next();
						progress += totalProgress;

						// Reports 0, 5, 10 and so on, one step per point at most. With 0.5 per
						// point, 0 is reported after the first point and 5 after the eleventh.
						if ( progress > nextReportProgress ) {
							reportProgress( nextReportProgress );
							nextReportProgress += 5;
						}

						n = 0;
						longitudinalSum = 0.0f;
						lateralSum = 0.0f;
					}

					lateralSum += record.getAccX();
					longitudinalSum += record.getAccY();
					++n;
				}
			} catch ( NoSuchElementException ex ) {

			}

			reader.close();
		} catch ( StorageException ex ) {

		}

		// Sent whether the file loaded, failed or was cancelled, so the listener always sees
		// completion.
		reportProgress( 100 );
	}
}
