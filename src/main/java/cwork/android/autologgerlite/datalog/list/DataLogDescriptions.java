package cwork.android.autologgerlite.datalog.list;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is responsible for saving/loading of the log file descriptions
 * to a file containing all of the descriptions for previously loaded data logs.
 */
public final class DataLogDescriptions 
{
	/**
	 * Maps a Long log timestamp to its description text.
	 */
	private Map descriptions;
	
	private static DataLogDescriptions instance = null;
	
	/**
	 * Set once the file has been read whole or written, so save never replaces a file that was
	 * not read.
	 */
	private boolean loaded = false;
	
	private DataLogDescriptions()
	{
		// Allocate the storage for descriptions
		descriptions = new HashMap();
		
		// Load the descriptions, if available
		load();
	}
	
	/**
	 * Created once per process, on first use. The method is synchronized so that concurrent first
	 * calls build only one instance. The file is read at that point, and again before a save if it
	 * could not be read then.
	 */
	public static synchronized DataLogDescriptions getInstance()
	{
		if (instance == null)
		{
			instance = new DataLogDescriptions();
		}
		
		return instance;		
	}
	
	private void load()
	{
		// Check if the file exists, and try to load it
		File dir = Environment.getExternalStorageDirectory();
		if (dir.canRead())
		{
			dir = new File(dir, "clockwork_autologger");
			if (dir.exists())
			{
				// Load the file
				dir = new File(dir, "descriptions");
				BufferedReader reader = null;
				try
				{
					reader = new BufferedReader(new FileReader(dir));
					String line = null;
					// The file holds pairs of lines: a timestamp, then its description. A trailing
					// timestamp with no description line is dropped. A non-numeric line where a
					// timestamp should be is skipped. A description already in memory is kept.
					while((line = reader.readLine()) != null)
					{
						// First line is the log timestamp
						long timestamp;
						try
						{
							timestamp = Long.parseLong(line);
						}
						catch(NumberFormatException e)
						{
							continue;
						}
						
						// Second line is the description
						line = reader.readLine();
						if (line != null && !descriptions.containsKey(timestamp)) descriptions.put(timestamp, line);
					}
					loaded = true;
				}
				catch(IOException e)
				{
					// For some reason, unable to read the descriptions file
					Log.d("DataLogDescriptions", "Unable to write descriptions", e);
				}
				finally
				{
					if (reader != null) try { reader.close(); } catch(IOException e) { }
				}
			}
		}
	}
	
	/**
	 * Rewrites the whole file from the in-memory map on every call. It is skipped when storage is
	 * not writable or the directory is missing, and changes then exist only in memory.
	 */
	private void save()
	{
		// Descriptions that could not be read before are merged in first, so they are not lost.
		if (!loaded) load();
		
		// Save the descriptions out to a flat file on the filesystem
		File dir = Environment.getExternalStorageDirectory();
		if (dir.canWrite())
		{
			dir = new File(dir, "clockwork_autologger");
			if (dir.exists())
			{
				// Write out each description
				PrintWriter writer = null;
				dir = new File(dir, "descriptions");
				try
				{
					writer = new PrintWriter(dir);
					Iterator it = descriptions.keySet().iterator();
					while(it.hasNext())
					{
						// Get the key and value
						long key = ((Long)it.next()).longValue();
						
						// Write the two elements
						writer.println(key);
						// Each description must fit on one line, because load reads it back with a
						// single readLine.
						writer.println((String)descriptions.get(key));
					}
					writer.close();
					loaded = true;
				}
				catch(IOException e)
				{
					// For some reason, unable to write to descriptions file
					Log.d("DataLogDescriptions", "Unable to write descriptions", e);
				}
			}
		}
	}
	
	public String getDescription(long timestamp)
	{
		String description = (String)descriptions.get(timestamp);
		if (description == null) description = "";
		
		return description;
	}
	
	/**
	 * Blank or whitespace-only text removes the entry. Null leaves the map unchanged but still
	 * saves.
	 */
	public void setDescription(long timestamp, String description)
	{
		// Add the description to the in-memory map
		if (description != null) 
		{
			description = description.trim();
			if (description.length() > 0) 
			{
				descriptions.put(timestamp, description);
			}
			else
			{
				// removeDescription also saves, so this path writes the file twice.
				removeDescription(timestamp);
			}
		}
		
		// Save the descriptions
		save();
	}
	
	public void removeDescription(long timestamp)
	{
		// Remove this description and persist
		descriptions.remove(timestamp);
		save();
	}
}
