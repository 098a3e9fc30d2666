package cwork.android.autologgerlite.core.display;

public final class TimeFormatter {

	public TimeFormatter() {
		
	}
	
	/**
	 * Produces h:mm:ss.s. For example, 75300 ms gives "0:01:15.3" and 65000 ms gives "0:01:05.0".
	 * The hour field wraps every 60.
	 */
	public static String formatLapTime( long lapTime ) {
		// Rounded to tenths first, so 59960 ms carries into the minute as "0:01:00.0".
		long total = Math.round( lapTime / 100.0 ) * 100;
		
		float fraction = total % 60000;
		fraction /= 100;
		fraction = (float) Math.round( fraction );
		fraction /= 10;
		
		long seconds = 0;
		
		if ( total > 59999 ) {
			seconds = (total % 3600000) / 60000;
		}
		
		long hours = 0;
		
		if ( total > 3599999 ) {
			hours = (total % 216000000) / 3600000;
		}
		
		StringBuffer buffer = new StringBuffer( 10 );
		buffer.append( hours );
		buffer.append( ":" );
		
		if ( seconds < 10 ) {
			buffer.append( "0" );
		}
		
		buffer.append( seconds );
		buffer.append( ":" );
		
		if ( fraction < 10f) {
			buffer.append( "0" );
		}
		
		buffer.append( fraction );
		
		return buffer.toString();
	}
}
