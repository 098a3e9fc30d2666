/*
 * Shows the disclaimer layout, closes when the agree button is tapped, and on create updates the
 * shared OrientationHolder value from the display's current rotation.
 */
package cwork.android.autologgerlite.gui.autologger;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.widget.Button;

import cwork.android.autologgerlite.R;
import cwork.android.autologgerlite.gui.orientation.OrientationHolder;

public class DisclaimerActivity extends Activity implements android.view.View.OnClickListener {
	private Button	agreeButton;

	@Override
	public void onClick(View v) {
		// Closing does nothing more: AutoLoggerActivity sets and saves the disclaimer flag when it
		// launches this screen, not when the user agrees.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);
		agreeButton = (Button) findViewById(R.id.disclaimerAgree);
		agreeButton.setOnClickListener(this);
		// Same orientation rule as AutoLoggerActivity: portrait in the natural rotation, otherwise
		// landscape.
		OrientationHolder.orientation = (getWindowManager().getDefaultDisplay().getOrientation() == Surface.ROTATION_0) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}
}
