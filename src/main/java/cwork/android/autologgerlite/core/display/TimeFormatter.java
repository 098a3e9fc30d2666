/*
 * Formats a duration in milliseconds as hours, two-digit minutes and seconds with one decimal,
 * such as "0:01:23.5".
 */
package cwork.android.autologgerlite.core.display;

public final class TimeFormatter {

	public TimeFormatter() {
		
	}
	
	public static String formatLapTime( long lapTime ) {
		// Rounded to tenths first, so 59960 ms carries into the minute as "0:01:00.0".
		long total = Math.round( lapTime / 100.0 ) * 100;
		
		// 83456 ms rounds to 83500, giving 23500 ms within the minute, 235 tenths and 23.5
		// seconds.
		float seconds = total % 60000;
		seconds /= 100;
		seconds = Math.round( seconds );
		seconds /= 10;
		
		long minutes = 0;
		
		if ( total > 59999 ) {
			minutes = (total % 3600000) / 60000;
		}
		
		long hours = 0;
		
		if ( total > 3599999 ) {
			// Hours wrap every 60 hours because of the modulo.
			hours = (total % 216000000) / 3600000;
		}
		
		StringBuffer buffer = new StringBuffer( 10 );
		buffer.append( hours );
		buffer.append( ":" );
		
		if ( minutes < 10 ) {
			buffer.append( "0" );
		}
		
		buffer.append( minutes );
		buffer.append( ":" );
		
		// Pads single-digit seconds, so 5.0 prints as "05.0".
		if ( seconds < 10f) {
			buffer.append( "0" );
		}
		
		buffer.append( seconds );
		
		return buffer.toString();
	}
}
