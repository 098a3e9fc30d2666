package cwork.android.autologgerlite.datalog.export;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cwork.android.autologgerlite.storage.AccReader;
import cwork.android.autologgerlite.storage.AccRecord;
import cwork.android.autologgerlite.storage.GpsReader;
import cwork.android.autologgerlite.storage.GpsRecord;
import cwork.android.autologgerlite.storage.LapReader;
import cwork.android.autologgerlite.storage.LapRecord;
import cwork.android.autologgerlite.storage.StorageException;

import java.util.Date;

/**
 * This thread is responsible for reading a log from the accelerometer file
 * and writing it back out to the filesystem as a csv file, ready to be 
 * viewed in a spreadsheet.
 */
public final class CsvExportThread extends Thread
{
	/**
	 * Set by cancel from another thread and read by run, which checks it once per sample.
	 */
	private volatile boolean 	cancelled;
	
	private Handler 	handler;
	
	private long		startTime;
	
	/**
	 * startTime selects the log to export and also names the output file.
	 */
	public CsvExportThread(long startTime, Handler handler)
	{
		super();
		
		// Save the start time and the handler
		this.startTime = startTime;
		this.handler = handler;
		cancelled = false;
	}
	
	/**
	 * A log that cannot be opened gives null, and the export goes on without that data.
	 */
	private LapReader openTimingLog()
	{
		// Open the timing log
		LapReader reader = null;
		try
		{
			reader = new LapReader();
			reader.open(startTime);
		}
		catch(StorageException e)
		{
			reader = null;
		}
		
		return reader;
	}
	
	private GpsReader openLocationLog()
	{
		// Open the location log
		GpsReader reader = null;
		try
		{
			reader = new GpsReader();
			reader.open(startTime);
		}
		catch(StorageException e)
		{
			reader = null;
		}
		
		return reader;
	}
	
	private AccReader openAccelLog()
	{
		// Open the accelerometer log
		AccReader reader = null;
		try
		{
			reader = new AccReader();
			reader.open(startTime);
		}
		catch(StorageException e)
		{
			reader = null;
		}
		
		return reader;
	}

	public void cancel()
	{
		cancelled = true;
	}
	
	public void run()
	{
		// Read the entire log from the filesystem
		CsvLogWriter writer = new CsvLogWriter();
		// The name has minute resolution, so two logs started within the same minute write to the
		// same file.
		String filename = (String)android.text.format.DateFormat.format("yyyy-MM-dd kk-mm", new Date(startTime));
		LapReader reader = null;
		GpsReader locationReader = null;
		AccReader accelReader = null;
		
		try
		{
			writer.open(filename);
			writer.writeHeader();
			
			// Open all necessary readers
			reader = openTimingLog();
			locationReader = openLocationLog();
			accelReader = openAccelLog();
			
			// Read in the first records
			int lap = 0;
			LapRecord lapRecord = null;
			GpsRecord gpsRecord = null;		
			AccRecord accRecord = null;
			
			if (reader != null) lapRecord = reader.readRecord();
			if (locationReader != null) gpsRecord = locationReader.readRecord();
			if (accelReader != null) accRecord = accelReader.readRecord();
			
			// The accelerometer log drives the output, with one row per accelerometer sample.
			// Nothing is written if that log is missing or empty.
			while ((!cancelled) && (accRecord != null))
			{
				// Create a new empty log record
				LogSample record = new LogSample();
				record.setTimeMs(accRecord.getTimestamp());
				record.setAccelX(accRecord.getAccX());
				record.setAccelY(accRecord.getAccY());
				record.setAccelZ(accRecord.getAccZ());
				
				// Process lap records for this lap
				if (lapRecord != null)
				{
					// Rows before the first lap record carry no lap number. After that they carry
					// the count of lap records consumed so far.
					record.setLap((lap == 0) ? -1 : lap);
					// At most one lap record is consumed per row, so lap marks closer together
					// than accelerometer samples land on successive rows.
					if (lapRecord.getTimestamp() <= accRecord.getTimestamp())
					{
						// If it's a valid lap, update the record
						if (lapRecord.getLapTime() != 0)
						{
							record.setLapElapsed(lapRecord.getLapTime());
							record.setLap(lap + 1);
						}
						
						// Always record the latitude/longitude
						record.setLatitude(lapRecord.getLatitude());
						record.setLongitude(lapRecord.getLongitude());
						
						// Read in the next lap record
						lapRecord = reader.readRecord();
						lap++;
					}
				}
				
				// Check for a location update for this timestamp
				if ((gpsRecord != null) && (gpsRecord.getTimestamp() <= accRecord.getTimestamp()))
				{
					// Update the data point
					record.setLatitude(gpsRecord.getLatitude());
					record.setAltitude(gpsRecord.getAltitude());
					record.setLongitude(gpsRecord.getLongitude());
					record.setAccuracy(gpsRecord.getAccuracy());
					record.setSpeed(gpsRecord.getSpeed());
					record.setBearing(gpsRecord.getBearing());
					
					// Move next
					gpsRecord = locationReader.readRecord();
				}
				
				// Write the log entry to the filesystem
				writer.writeRecord(record);
				
				// Move on!
				if (accelReader != null) accRecord = accelReader.readRecord();
				else accRecord = null;
			}
		}
		catch(StorageException e)
		{
			Log.e("autologger", "Unable to export csv file <" + e.getMessage() + ">", e);
			// A failed export is not reported as complete.
			cancelled = true;
		}
		finally
		{
			if (reader != null) reader.close();
			if (locationReader != null) locationReader.close();
			if (accelReader != null) accelReader.close();
			writer.close();
		}
		
		// Send a message to the parent thread: 1 when cancelled or failed, 0 when complete
		Message msg = Message.obtain(handler);
		if (cancelled) msg.what = 1;
		else msg.what = 0;
		
		handler.sendMessage(msg);
	}
}
