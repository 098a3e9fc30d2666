/*
 * Holds the values for one CSV row: time, lap, lap time, GPS fix and three acceleration axes.
 * Every field starts at -1, which CsvLogWriter writes as an empty cell. So any field that is never
 * set stays blank, and any value set to exactly -1 also prints blank.
 */
package cwork.android.autologgerlite.datalog.export;

/**
 * This datatype represents a single sample to be written to the CSV
 * file.
 */
public final class LogSample 
{
	/**
	 * The time is an int, so the value given to setTimeMs must fit in 32 bits.
	 */
	private int 	timeMs;
	
	/**
	 * A lap of -1 means no lap number, so the Lap cell is empty.
	 */
	private int		lap;
	
	private int		lapElapsed;
	
	/**
	 * Accuracy is kept as a short, unlike the float and double fields beside it.
	 */
	private short	accuracy;
	
	private float	altitude;
	
	private float 	speed;
	
	private double 	latitude;
	
	private double	longitude;
	
	private float 	bearing;
	
	private float	accelX;
	
	private float	accelY;
	
	private float	accelZ;
	
	/**
	 * Create a new log sample data record, this
	 * is empty by default, and the values have to be set
	 * using the mutator methods
	 */
	public LogSample()
	{
		super();
		
		// Set empty defaults
		timeMs 		= -1;
		// These defaults are the "unset" values that CsvLogWriter looks for when it chooses to
		// leave a cell blank.
		lap			= -1;
		lapElapsed 	= -1;
		accuracy 	= -1;
		altitude 	= -1f;
		latitude 	= -1d;
		longitude 	= -1d;
		speed 		= -1f;
		bearing 	= -1f;
		accelX 		= -1f;
		accelY 		= -1f;
		accelZ 		= -1f;
	}
	
	/**
	 * Each getter is read once per row by CsvLogWriter.writeRecord, in column order.
	 */
	public int getTimeMs() 
	{
		return timeMs;
	}
	
	public void setLatitude(double latitude) 
	{
		this.latitude = latitude;
	}
	
	public void setAltitude(float altitude) 
	{
		this.altitude = altitude;
	}

	public void setTimeMs(int timeMs) 
	{
		this.timeMs = timeMs;
	}
	
	public void setAccuracy(short accuracy) 
	{
		this.accuracy = accuracy;
	}

	public int getLap() 
	{
		return lap;
	}

	public void setLongitude(double longitude) 
	{
		this.longitude = longitude;
	}

	public void setSpeed(float speed) 
	{
		this.speed = speed;
	}

	public void setLap(int lap) 
	{
		this.lap = lap;
	}

	public int getLapElapsed() 
	{
		return lapElapsed;
	}

	public void setBearing(float bearing) 
	{
		this.bearing = bearing;
	}

	public void setLapElapsed(int lapElapsed) 
	{
		this.lapElapsed = lapElapsed;
	}

	public short getAccuracy() 
	{
		return accuracy;
	}

	public void setAccelX(float accelX) 
	{
		this.accelX = accelX;
	}

	public float getAltitude() 
	{
		return altitude;
	}

	public void setAccelY(float accelY) 
	{
		this.accelY = accelY;
	}

	public float getSpeed() 
	{
		return speed;
	}

	public void setAccelZ(float accelZ) 
	{
		this.accelZ = accelZ;
	}

	public double getLatitude() 
	{
		return latitude;
	}

	public double getLongitude() 
	{
		return longitude;
	}

	public float getBearing() 
	{
		return bearing;
	}

	public float getAccelX() 
	{
		return accelX;
	}

	public float getAccelY() 
	{
		return accelY;
	}

	public float getAccelZ() 
	{
		return accelZ;
	}
}
