/*
 * Writes one CSV file to the "clockwork_autologger/exported_csv_logs" folder on external storage.
 * Call open first, then writeHeader once, then writeRecord for each row, then close. Each row has
 * twelve cells. A cell whose value is -1, or whose string is null, is left empty, so the column
 * count never changes. While no stream is open, either before open or after close, the write
 * methods do nothing.
 */
package cwork.android.autologgerlite.datalog.export;

import android.os.Environment;

import cwork.android.autologgerlite.storage.StorageException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public final class CsvLogWriter 
{
	/**
	 * Stays null until open succeeds. Every write method checks it.
	 */
	private PrintStream 	writer;

	public CsvLogWriter()
	{
		super();
		
		writer = null;
	}
	
	private static void appendDouble(StringBuffer buf, double value)
	{
		// -1 is the "unset" value that LogSample starts with, so it prints as an empty cell. A
		// double never fills the last column, so a comma always follows.
		if (value != -1d) buf.append(value);
		buf.append(",");
	}
	
	private static void appendFloat(StringBuffer buf, float value, boolean last)
	{
		if (value != -1f) buf.append(value);
		// Only the final column passes last=true, which leaves the line without a trailing comma.
		if (!last) buf.append(",");
	}
	
	private static void appendInt(StringBuffer buf, int value)
	{
		if (value != -1) buf.append(value);
		buf.append(",");
	}
	
	private static void appendString(StringBuffer buf, String str, boolean last)
	{
		if (str != null) buf.append(str);
		if (!last) buf.append(",");
	}
	
	public void close()
	{
		// Shutdown the underlying writer
		if (writer != null) writer.close();
		// Set to null so that a second close, or any later write, does nothing.
		writer = null;
	}
	
	public void open(String filename) throws StorageException
	{
		try
		{
			File file = Environment.getExternalStorageDirectory();
			// If external storage can't be written, StorageException is thrown and writer stays
			// null.
			if (file.canWrite())
			{
				file = new File(file, "clockwork_autologger");
				// The result of mkdir is not checked. If the folder is missing, the
				// FileOutputStream below throws FileNotFoundException, an IOException, which
				// becomes StorageException.
				if (!file.exists()) file.mkdir();
				
				file = new File(file, "exported_csv_logs");
				if (!file.exists()) file.mkdir();
				
				file = new File(file, filename + ".csv");
				writer = new PrintStream(new FileOutputStream(file));
			}
			else
			{
				throw new StorageException();
			}
		}
		catch(IOException e)
		{
			throw new StorageException();
		}
	}
	
	public void writeHeader()
	{
		if (writer != null)
		{
			StringBuffer buf = new StringBuffer();
			appendString(buf, "Time (ms from start)", false);
			appendString(buf, "Lap", false);
			appendString(buf, "Lap Time (ms)", false);
			appendString(buf, "Accuracy (m)", false);
			appendString(buf, "Speed (m/s)", false);
			appendString(buf, "Bearing (deg)", false);
			appendString(buf, "Latitude", false);
			appendString(buf, "Longitude", false);
			appendString(buf, "Altitude (m)", false);
			appendString(buf, "Accel X (m/s^2)", false);
			appendString(buf, "Accel Y (m/s^2)", false);
			// The order of these twelve names must match the order of the cells in writeRecord.
			appendString(buf, "Accel Z (m/s^2)", true);
			
			writer.println(buf.toString());
		}
	}
	
	public void writeRecord(LogSample d)
	{
		if (writer != null)
		{
			// Create the CSV log line
			StringBuffer buf = new StringBuffer();
			appendInt(buf, d.getTimeMs());
			appendInt(buf, d.getLap());
			appendInt(buf, d.getLapElapsed());
			
			// Accuracy is a short and has no helper, so the same -1 rule is written out here.
			short accuracy = d.getAccuracy();
			if (accuracy != -1) buf.append(accuracy);
			buf.append(",");
			
			appendFloat(buf, d.getSpeed(), false);
			appendFloat(buf, d.getBearing(), false);
			appendDouble(buf, d.getLatitude());
			appendDouble(buf, d.getLongitude());
			appendFloat(buf, d.getAltitude(), false);
			appendFloat(buf, d.getAccelX(), false);
			appendFloat(buf, d.getAccelY(), false);
			appendFloat(buf, d.getAccelZ(), true);
			
			// Write the record
			writer.println(buf.toString());			
		}
	}
}
