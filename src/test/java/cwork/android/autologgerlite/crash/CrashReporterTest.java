/*
 * Checks the app's crash handler, which is installed when the main activity is set up. An uncaught
 * exception must become a send intent whose text holds the message, the cause and the stack
 * frames, and the exception must then go on to the handler that was in place before.
 */
package cwork.android.autologgerlite.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cwork.android.autologgerlite.gui.autologger.AutoLoggerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

	@Test
	public void uncaughtExceptionOpensReportMailThenPassesOn() {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] received = new Throwable[1];
		// A recording handler is made the previous default, so the test can see what the app's
		// handler forwards without the process dying.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> received[0] = e);
		try {
			Robolectric.buildActivity(AutoLoggerActivity.class).setup();
			IllegalStateException crash = new IllegalStateException("boom", new ArithmeticException("inner"));
			// Calls whatever handler is now the default, which after setup is the app's, directly
			// on this thread instead of throwing.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

			Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, mail.getAction());
			String text = mail.getStringExtra(Intent.EXTRA_TEXT);
			assertTrue(text.contains(IllegalStateException.class.getName() + " - boom"));
			assertTrue(text.contains(ArithmeticException.class.getName() + " - inner"));
			assertTrue(text.contains(getClass().getName() + "(CrashReporterTest.java:"));
			assertSame(crash, received[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}
}
