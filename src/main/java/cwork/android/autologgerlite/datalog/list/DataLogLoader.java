package cwork.android.autologgerlite.datalog.list;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * This class is responsible for locating all of the logged data
 * that is present on the current filesystem.
 */
public final class DataLogLoader 
{
	/**
	 * Builds one item per matching file under clockwork_autologger, newest first. It throws only
	 * when external storage cannot be read. A missing directory gives an empty list.
	 */
	public static List loadLogs(Context context) throws StorageUnavailableException
	{
		List items = new ArrayList();
		
		// Get the time/date formatters for the current locale
		DateFormat dateFmt = android.text.format.DateFormat.getDateFormat(context);
		DateFormat timeFmt = android.text.format.DateFormat.getTimeFormat(context);
		
		// Get the descriptions, if available
		DataLogDescriptions descriptions = DataLogDescriptions.getInstance();
		
		// Get a list of all of the files in the storage unit
		LogFileFilter filter = new LogFileFilter();
		File dir = Environment.getExternalStorageDirectory();
		
		if (dir.canRead())
		{
			dir = new File(dir, "clockwork_autologger");
			if (dir.exists())
			{
				String files[] = dir.list(filter);
				for (String file : files)
				{
					// Get the base filename
					String bits[] = file.split("[-.]");
					// For "acc-1234567890123.bin" the split gives "acc", "1234567890123" and
					// "bin". The middle part is the millisecond timestamp. The filter ensures it
					// is all digits.
					long timestamp = Long.parseLong(bits[1]);
					Date time = new Date(timestamp);
					
					// Create a new list item
					DataLogItem item = new DataLogItem();
					
					item.setTimestamp(timestamp);
					item.setDescription(descriptions.getDescription(timestamp));
					// The label is the locale date, " - ", then the locale time.
					item.setLabel(new StringBuffer().append(dateFmt.format(time)).append(" - ").append(timeFmt.format(time)).toString());
					items.add(item);
				}
			}
		}
		else
		{
			throw new StorageUnavailableException();
		}
		
		// Sort the list
		Collections.sort(items);
		return items;
	}
}
