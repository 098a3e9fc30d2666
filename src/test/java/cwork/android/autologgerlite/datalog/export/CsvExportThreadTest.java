/*
 * Records a short session with one GPS fix, two acceleration readings and a lap, exports it with
 * CsvExportThread, and checks each CSV cell by finding its column through the header row, so
 * column order does not matter. The log id comes from the acc- file the session wrote.
 */
package cwork.android.autologgerlite.datalog.export;

import static org.junit.Assert.assertEquals;

import android.location.Location;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;

import cwork.android.autologgerlite.tracking.TrackSession;
import cwork.android.autologgerlite.tracking.Vector3;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CsvExportThreadTest {

	@Test
	public void everyColumnHoldsWhatItsHeaderNames() throws Exception {
		TrackSession session = new TrackSession();
		session.start();
		Location fix = new Location("gps");
		fix.setAccuracy(7.8f);
		fix.setSpeed(12.3f);
		fix.setBearing(45.6f);
		fix.setLatitude(51.5);
		fix.setLongitude(-0.12);
		fix.setAltitude(123.4);
		session.recordLocation(fix);
		session.recordAcceleration(new Vector3(1.5f, -2.25f, 9.75f));
		// The lap comes more than five seconds after the fix and the first reading, and the test
		// expects it on its own row together with the second reading.
		Thread.sleep(5100);
		session.recordLap(61234, 51.25, -0.5);
		session.recordAcceleration(new Vector3(0.5f, 0.25f, 0.125f));
		session.stop();

		File dir = new File(Environment.getExternalStorageDirectory(), "clockwork_autologger");
		// Strips every non-digit from the first acc- file name, so acc-1300000000000.bin gives the
		// id 1300000000000.
		long id = Long.parseLong(dir.list((d, name) -> name.startsWith("acc-"))[0].replaceAll("\\D", ""));
		// run() is called directly, so the export has finished on this thread before the file is
		// read.
		new CsvExportThread(id, new Handler(Looper.getMainLooper())).run();

		File csv = new File(dir, "exported_csv_logs/" + DateFormat.format("yyyy-MM-dd kk-mm", new Date(id)) + ".csv");
		List<String> lines = Files.readAllLines(csv.toPath());
		List<String> header = Arrays.asList(lines.get(0).split(","));
		// The -1 limit keeps trailing empty fields, so an empty last cell still has an index.
		String[] fixRow = lines.get(1).split(",", -1), lapRow = lines.get(2).split(",", -1);
		// Accuracy 7.8 is expected as 7, so it is written as a whole number with the fraction
		// dropped.
		String[][] expected = {
				{"Accuracy (m)", "7"}, {"Speed (m/s)", "12.3"}, {"Bearing (deg)", "45.6"}, {"Latitude", "51.5"},
				{"Longitude", "-0.12"}, {"Altitude (m)", "123.4"}, {"Accel X (m/s^2)", "1.5"},
				{"Accel Y (m/s^2)", "-2.25"}, {"Accel Z (m/s^2)", "9.75"}, {"Lap", ""}};
		for (String[] column : expected) {
			assertEquals(column[0], column[1], fixRow[header.indexOf(column[0])]);
		}
		String[][] lapExpected = {{"Lap", "1"}, {"Lap Time (ms)", "61234"}, {"Latitude", "51.25"},
				{"Longitude", "-0.5"}, {"Speed (m/s)", ""}, {"Accel X (m/s^2)", "0.5"}};
		for (String[] column : lapExpected) {
			assertEquals(column[0], column[1], lapRow[header.indexOf(column[0])]);
		}
		assertEquals(3, lines.size());
	}
}
