package pl.zenvetia.subbr;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** The preference screen for the values that the fix workers read. */
public class SettingsActivity extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
