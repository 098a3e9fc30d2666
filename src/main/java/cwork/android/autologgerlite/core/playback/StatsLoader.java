/*
 * Works out summary statistics for one track on its own thread and streams them to a Handler as
 * they change. run reads the GPS file for the top speed, then the accelerometer file for the
 * extremes of each axis, then the lap file for completed lap times. Each value goes out as a
 * Message whose what code names the statistic and whose data holds a float under "value". A final
 * message with what 6 marks the end.
 */
package cwork.android.autologgerlite.core.playback;

import android.os.Handler;
import android.os.Message;

import cwork.android.autologgerlite.tracking.SpeedFilter;
import cwork.android.autologgerlite.storage.AccReader;
import cwork.android.autologgerlite.storage.AccRecord;
import cwork.android.autologgerlite.storage.GpsReader;
import cwork.android.autologgerlite.storage.GpsRecord;
import cwork.android.autologgerlite.storage.LapReader;
import cwork.android.autologgerlite.storage.LapRecord;
import cwork.android.autologgerlite.storage.StorageException;

public final class StatsLoader extends Thread {

    // loader globals
    private long trackId;
    /**
     * Receives every statistic; the sending thread is this loader's own, so the Handler's thread
     * does the handling.
     */
    private Handler handler;
    
    // player statistics
    private float maxSpeed = 0.0f;
    private float maxLongitudinal = 0.0f;
    private float minLongitudinal = 0.0f;
    private float maxLateral = 0.0f;
    private float minLateral = 0.0f;
    
    /**
     * The thread starts before the constructor returns, so messages may arrive at once.
     */
    public StatsLoader( long trackId, Handler handler ) {
        this.trackId = trackId;
        this.handler = handler;
        start();
    }

    /**
     * Codes used: 0 top speed, 1 and 2 the largest and smallest y, 3 and 4 the largest and
     * smallest x, 5 a lap time, 6 done.
     */
    private void sendStat( int what, float value ) {
        Message msg = Message.obtain( this.handler );
        msg.what = what;
        msg.getData().putFloat( "value", value );
        this.handler.sendMessage( msg );
    }

    /**
     * A StorageException in one section only skips the rest of that section; later sections and
     * the what 6 message still run.
     */
    public final void run() {
        // load the speed statistics
        GpsReader gpsReader = new GpsReader();
        this.maxSpeed = 0.0f;
        
        try {
            gpsReader.open( this.trackId );
            
            while ( true ) {
                GpsRecord record = gpsReader.readRecord();
                
                if ( record == null ) {
                    break;
                }
                
                // A speed above the current maximum is kept only if SpeedFilter.isWithinSpeedLimit
                // accepts it, so out-of-range readings never become the maximum.
                if ( record.getSpeed() > this.maxSpeed ) {
                    if (SpeedFilter.isWithinSpeedLimit(record.getSpeed())) {
                        this.maxSpeed = record.getSpeed();
                        sendStat( 0, this.maxSpeed );
                    }
                }
            }
            
            gpsReader.close();
            // Sent again after the loop, so the listener gets a value even when no record beat 0.
            sendStat( 0, this.maxSpeed );
        }
        catch ( StorageException ex ) {
            
        }
        
        // load the g-force statistics
        AccReader accReader = new AccReader();
        // The extremes start at 0, so the minimum is never above 0 and the maximum never below 0.
        this.maxLongitudinal = 0.0f;
        this.minLongitudinal = 0.0f;
        this.maxLateral = 0.0f;
        this.minLateral = 0.0f;
        
        try {
            accReader.open( this.trackId );
            
            while ( true ) {
                AccRecord record = accReader.readRecord();
                
                if ( record == null ) {
                    break;
                }
                
                // Since min is at most 0 and max at least 0, one sample can change only one of
                // them per axis. Y values 0.2, -0.5 and 0.4 send 1:0.2, 2:-0.5 and 1:0.4.
                if ( record.getAccY() < this.minLongitudinal ) {
                    this.minLongitudinal = record.getAccY();
                    sendStat( 2, this.minLongitudinal );
                } else if ( record.getAccY() > this.maxLongitudinal ) {
                    this.maxLongitudinal = record.getAccY();
                    sendStat( 1, this.maxLongitudinal );
                }
                
                if ( record.getAccX() > this.maxLateral ) {
                    this.maxLateral = record.getAccX();
                    sendStat( 3, this.maxLateral );
                } else if ( record.getAccX() < this.minLateral ) {
                    this.minLateral = record.getAccX();
                    sendStat( 4, this.minLateral );
                }
            }
            
            accReader.close();
            // All four extremes are sent again after the loop so the listener has final values.
            sendStat( 2, this.minLongitudinal );
            sendStat( 1, this.maxLongitudinal );
            sendStat( 3, this.maxLateral );
            sendStat( 4, this.minLateral );
        }
        catch ( StorageException ex ) {
            
        }
        
        // load the lap statistics
        LapReader lapReader = new LapReader();
        
        try {
            lapReader.open( this.trackId );
            
            while ( true ) {
                LapRecord record = lapReader.readRecord();
                
                if ( record == null ) {
                    break;
                }
                
                // Records with lap time 0 mark lap starts, so only completed lap times are sent.
                if ( record.getLapTime() != 0 ) {
                    // The int lap time is sent as a float under what 5.
                    sendStat( 5, (float)record.getLapTime() );
                }
            }
            
            lapReader.close();
        }
        catch ( StorageException ex ) {
            
        }
        
        // send stop message
        sendStat( 6, 0f );
    }
}
