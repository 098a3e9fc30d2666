package cwork.android.autologgerlite.gui.gauge;

/**
 * Enum providing possible values for state of the seismometer gauge.
 */
enum GaugeState {
	
	/**
	 * CLOSE scales the gauge to 1.1 g at the edge; FAR scales it to 1.6 g.
	 */
	CLOSE,
	FAR
}
