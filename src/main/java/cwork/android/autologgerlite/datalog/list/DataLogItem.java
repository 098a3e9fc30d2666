package cwork.android.autologgerlite.datalog.list;

/**
 * This class represents a datalog list entry, which can be used
 * to select a trip log to display or delete.
 */
public final class DataLogItem implements Comparable
{
	private long timestamp;
	
	private String label;
	
	private String description;
	
	public long getTimestamp() 
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp) 
	{
		this.timestamp = timestamp;
	}

	public void setLabel(String label) 
	{
		this.label = label;
	}

	public String getLabel() 
	{
		return label;
	}

	public void setDescription(String description) 
	{
		this.description = description;
	}

	public String getDescription() 
	{
		return description;
	}

	/**
	 * The label is what the list shows when the item is rendered through toString.
	 */
	public String toString()
	{
		return label;
	}

	/**
	 * The order is reversed so Collections.sort puts the largest timestamp first. It compares
	 * instead of subtracting, which could overflow a long.
	 */
	public int compareTo(Object o) 
	{
		DataLogItem d = (DataLogItem)o;
		
		// Newest comes first! (ie, biggest timestamp)
		if (timestamp < d.timestamp) return 1;
		else if (timestamp > d.timestamp) return -1;
		else return 0;
	}
}
