/*
 * Settings screen built from R.xml.preference and stored in the SharedPreferences file "setting".
 * The activity registers itself as a change listener in onCreate and unregisters in onDestroy; its
 * handler does nothing. Tapping the logo preference opens the homepage URL from resources when
 * that string is non-empty.
 */
package com.sample.android18;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;

public class Settings extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {
	public static final String PREFERENCES = "setting";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must run before addPreferencesFromResource so the preferences read and write the
		// "setting" file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(PREFERENCES);

		// request resources from xml
		addPreferencesFromResource(R.xml.preference);

		// update info
		getPreferenceManager().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		//ロゴを押したら、ホームページを表示する
		Preference prefLogo = findPreference("logo");
		// The XML must declare a "logo" key, or findPreference returns null.
		prefLogo.setOnPreferenceClickListener(
				new OnPreferenceClickListener()	{

					@Override
					public boolean onPreferenceClick(Preference preference) {
						if(!Settings.this.getString(R.string.url_homepage).equals("")){
							startActivity(new Intent(Intent.ACTION_VIEW, 
								Uri.parse(Settings.this.getString(R.string.url_homepage))));
						}
						// The screen closes after a logo tap even when no homepage URL is
						// configured.
						Settings.this.finish();
						return true;
					}
				});

	}

	/**
	 * Unregisters the listener added in onCreate.
	 */
	@Override
	protected void onDestroy() {
		// update info
		getPreferenceManager().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();
	}

	public void onSharedPreferenceChanged(
			SharedPreferences sharedPreferences, String key) {
	}

}
