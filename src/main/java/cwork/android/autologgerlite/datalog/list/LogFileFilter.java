package cwork.android.autologgerlite.datalog.list;

import java.io.File;
import java.io.FilenameFilter;

/**
 * This class represents a log data filename filter, used
 * to locate valid log files that have been sampled.
 */
final class LogFileFilter implements FilenameFilter 
{
	/**
	 * Accepts names such as acc-1234567890123.bin, with exactly 13 digits after "acc-".
	 */
	@Override
	public boolean accept(File dir, String filename) 
	{
		// Check to see if it looks like a data file
		return (filename.matches("^acc-[0-9]{13}.bin"));
	}
}
