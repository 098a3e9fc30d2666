/*
 * Checks RouteSegment against passes built from GPS fixes. interpolate sets a line at a given time
 * between two fixes, findCrossing gives the Crossing of a later pass over it or null, and isNearby
 * compares the pass heading with the line's heading.
 */
package cwork.android.autologgerlite.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric supplies a working android.location.Location on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteSegmentTest {

	private static Location fix(long time, double lat, double lon, float bearing) {
		Location l = new Location("gps");
		l.setTime(time);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setBearing(bearing);
		return l;
	}

	@Test
	public void linesSetHeadingNorthEastAndDiagonallyAreCrossedByALaterPass() {
		// Set at 1500 ms, halfway between the fixes, the line lies at 45.0001; the pass from 45.0
		// to 45.0004 reaches it a quarter of the way through, 9000 + 250 = 9250.
		RouteSegment north = RouteSegment.interpolate(1500, fix(1000, 45.0, 7.0, 0), fix(2000, 45.0002, 7.0, 0));
		assertEquals(9250, north.findCrossing(1500, fix(9000, 45.0, 7.0001, 0), fix(10000, 45.0004, 7.0001, 0)).getTimeMs());
		// This pass starts at 45.0002, already beyond the line, so there is nothing to cross.
		assertNull(north.findCrossing(1500, fix(9000, 45.0002, 7.0, 0), fix(10000, 45.0004, 7.0, 0)));
		// a pass heading within 50 degrees of a line's heading is near it, across north too
		assertTrue(north.isNearby(fix(9000, 45.0, 7.0, 8), fix(10000, 45.0004, 7.0, 8)));
		assertTrue(north.isNearby(fix(9000, 45.0, 7.0, 355), fix(10000, 45.0004, 7.0, 355)));
		// 300 is 60 degrees from 0, outside the window.
		assertFalse(north.isNearby(fix(9000, 45.0, 7.0, 300), fix(10000, 45.0004, 7.0, 300)));
		RouteSegment northWest = RouteSegment.interpolate(1500, fix(1000, 45.0, 7.0, 350), fix(2000, 45.0002, 7.0, 350));
		assertTrue(northWest.isNearby(fix(9000, 45.0, 7.0, 5), fix(10000, 45.0004, 7.0, 5)));
		// set while turning from 350 to 10 degrees: the line lies across north, as for the north line
		RouteSegment turning = RouteSegment.interpolate(1500, fix(1000, 45.0, 7.0, 350), fix(2000, 45.0002, 7.0, 10));
		// A plain average of 350 and 10 would give 180; the expected 0 shows the heading is
		// blended the short way across north.
		assertEquals(0f, turning.getLocation().getBearing(), 0f);
		assertEquals(9250, turning.findCrossing(1500, fix(9000, 45.0, 7.0001, 0), fix(10000, 45.0004, 7.0001, 0)).getTimeMs());

		RouteSegment east = RouteSegment.interpolate(1500, fix(1000, 45.0, 7.0, 90), fix(2000, 45.0, 7.0002, 90));
		Crossing c = east.findCrossing(1500, fix(9000, 45.0001, 6.9999, 90), fix(10000, 45.0001, 7.0003, 90));
		assertEquals(9500, c.getTimeMs());
		// The line at 7.0001 is halfway along 6.9999 to 7.0003, so 9500, and the offset is 9500 -
		// 1500 = 8000.
		assertEquals(8000, c.getOffsetMs());

		RouteSegment diagonal = RouteSegment.interpolate(1500, fix(1000, 45.0, 7.0, 45), fix(2000, 45.0002, 7.0002, 45));
		assertEquals(9250, diagonal.findCrossing(1500, fix(9000, 45.0001, 6.9999, 45), fix(10000, 45.0005, 7.0003, 45)).getTimeMs());
	}
}
