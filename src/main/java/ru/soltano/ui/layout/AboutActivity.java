/*
 * Shows the about text.
 */
package ru.soltano.ui.layout;

import android.app.Activity;
import android.os.Bundle;

import ru.soltano.R;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflates about_layout as the whole screen; the activity handles no other state or input.
		setContentView(R.layout.about_layout);
	}
}
