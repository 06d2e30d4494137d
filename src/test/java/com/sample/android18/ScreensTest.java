/*
 * Tests the smaller screens and helpers: the splash screen's timed logo fade, the settings logo
 * preference that opens the homepage, and the version name and debug-only output of DeployUtil.
 * FlaggedSettings lets a test change the strings that Settings reads, through Wallpaper.flagged,
 * so the empty homepage address can be checked with the real Settings code.
 */
package com.sample.android18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.Preference;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The real Settings; only getResources() is overridden, so that getString gives the test's flags. */
	public static class FlaggedSettings extends Settings {
		private Resources resources;

		@Override
		public Resources getResources() {
			// The wrapped Resources are created on the first call and reused afterwards, so every
			// getString call sees the same flags.
			return resources != null ? resources : (resources = Wallpaper.flagged(super.getResources()));
		}
	}

	@Test
	public void splashFadesTheLogoOutAndCloses() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ImageView logo = splash.findViewById(R.id.main_logo);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertTrue(logo.getDrawable() != null);
		// the fade starts a second after the screen opens (Robolectric runs the fade itself at once)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertFalse(splash.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals(View.INVISIBLE, logo.getVisibility());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void settingsLogoOpensTheHomepageAndCloses() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		Preference logo = settings.findPreference("logo");
		logo.getOnPreferenceClickListener().onPreferenceClick(logo);
		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(app.getString(R.string.url_homepage), view.getDataString());
		assertTrue(settings.isFinishing());

		// Sets url_homepage to an empty string for screens built afterwards through
		// FlaggedSettings.
		Wallpaper.flags(R.string.url_homepage, "");
		settings = Robolectric.buildActivity(FlaggedSettings.class).setup().get();
		logo = settings.findPreference("logo");
		logo.getOnPreferenceClickListener().onPreferenceClick(logo);
		// With an empty address nothing is started, but the settings screen still finishes.
		assertNull(shadowOf(settings).getNextStartedActivity());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void deployUtilLogsOnlyForADebuggableBuild() {
		assertEquals("1.0", DeployUtil.getVersionName(app));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured to read what debugPrintln writes. The finally block restores
		// it, so a failure cannot leave later tests printing into the buffer.
		System.setOut(new PrintStream(printed, true));
		try {
			DeployUtil.debugLog(app, "T", "release");
			DeployUtil.debugPrintln(app, "release");
			// Sets FLAG_DEBUGGABLE on the installed package info, so every DeployUtil call after
			// this line behaves as in a debuggable build.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
					.applicationInfo.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
			DeployUtil.debugLog(app, "T", "debug");
			DeployUtil.debugLog(null, "T", "no context");
			DeployUtil.debugLog(app, "T", null);
			DeployUtil.debugPrintln(app, "printed");
		} finally {
			System.setOut(out);
		}
		// Only one entry is logged under tag T. The release calls, the null context and the null
		// message all logged nothing.
		assertEquals(1, ShadowLog.getLogsForTag("T").size());
		assertEquals("debug", ShadowLog.getLogsForTag("T").get(0).msg);
		assertEquals("printed", printed.toString().trim());
	}
}
