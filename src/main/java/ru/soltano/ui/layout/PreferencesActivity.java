/*
 * Settings screen over the default shared preferences: the days to keep news (prefRemove) and the
 * text size of news pages (seekBarPreference).
 */
package ru.soltano.ui.layout;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import ru.soltano.R;

public class PreferencesActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
