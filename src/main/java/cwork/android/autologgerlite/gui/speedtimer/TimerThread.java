package cwork.android.autologgerlite.gui.speedtimer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Posts the elapsed time every 100 ms until stopTimer is called or the thread is interrupted.
 */
final class TimerThread extends Thread {
	private volatile boolean stopped;
	private long startTime = 0l;
	private Handler handler; 
	
	public TimerThread(Handler handler) {
		super();
		this.handler = handler;
	}

	private void sendTimerText(long elapsedTime) {
		Message msg = new Message();
		Bundle data = msg.getData();
		// A timestamp of 0 means no elapsed time and is shown as 0.0.
		if (elapsedTime == 0)
			elapsedTime = startTime;
		elapsedTime = elapsedTime - startTime;
		
		// Rounds to tenths of a second, e.g. 1234 ms gives round(12.34) = 12, shown as 1.2.
		data.putString("TimerText", String.valueOf( (elapsedTime == 0) ? 
				0.0f : Math.round((float)elapsedTime/100) / 10.0f));
		handler.sendMessage(msg);
	}
	
	public final void startFrom(long startTime) {
		this.startTime = startTime;
		start();
	}
	
	public final synchronized void stopTimer(long timeStamp) {
		// The final text uses the given stop time, which may be interpolated to a moment before
		// now. The loop is stopped first, so no live update can follow it.
		stopped = true;
		sendTimerText(timeStamp);
	}
	
	@Override
	public final void run() {
		stopped = false;
		if (startTime == 0)
			startTime = System.currentTimeMillis();
		while (! stopped) {
			synchronized (this) {
				if (! stopped)
					sendTimerText(System.currentTimeMillis());
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException ex) {
				stopped = true;
			}
		}
	}
}
