/*
 * Tests the start check. The engine posts identifying fields to start_check_url. On a refused
 * answer it shows the license_not toast and afterwards draws an all-black frame. A server is
 * created with each test instance and stopped after each test. setStartCheck is also called
 * directly, and PostMessageAsyncTask.doInBackground runs synchronously against the server.
 */
package com.sample.android18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings.Secure;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCheckTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final Wallpaper.Server server;

	public StartCheckTest() throws Exception {
		server = new Wallpaper.Server();
	}

	@After
	public void stop() {
		server.http.stop(0);
	}

	@Test
	public void refusedCheckBlacksOutTheScreen() {
		server.answers.put("/check", "NG");
		Service.ServiceEngine engine = Wallpaper.start(R.string.start_check_url, server.url("/check"));
		shadowOf(Looper.getMainLooper()).idle();

		// The posted body holds c, pn set to the package name, and dev set to the device's
		// ANDROID_ID.
		assertEquals("/check c=sample01&pn=com.sample.android18&dev="
				+ Secure.getString(app.getContentResolver(), Secure.ANDROID_ID), server.got.get(0));
		assertEquals(app.getString(R.string.license_not), ShadowToast.getTextOfLatestToast());
		int all = Wallpaper.WIDTH * Wallpaper.HEIGHT;
		// Straight after the refusal the frame is not yet black. Once the engine is hidden and 1.5
		// seconds of looper time pass, every pixel is black.
		assertEquals(0, Wallpaper.count(Wallpaper.frame(engine), 0xFF000000, 0, 0, Wallpaper.WIDTH, Wallpaper.HEIGHT));
		engine.onVisibilityChanged(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(all, Wallpaper.count(Wallpaper.frame(engine), 0xFF000000, 0, 0, Wallpaper.WIDTH, Wallpaper.HEIGHT));
	}

	@Test
	public void answersOfTheCheck() {
		Service.ServiceEngine engine = Wallpaper.engine();
		// An empty answer is accepted and a null answer is refused, each with its own toast.
		engine.setStartCheck("");
		assertEquals(app.getString(R.string.license_ok), ShadowToast.getTextOfLatestToast());
		engine.setStartCheck(null);
		assertEquals(app.getString(R.string.license_not), ShadowToast.getTextOfLatestToast());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		engine.setStartCheck("NG");
		// With no network, the "NG" answer shows no third toast, so the count stays at 2.
		assertEquals(2, ShadowToast.shownToastCount());
	}

	@Test
	public void postSendsFormFieldsAndGivesTheAnswer() {
		server.answers.put("/ok", "answer");
		PostMessage.PostMessageAsyncTask post = new PostMessage.PostMessageAsyncTask(null, app);
		// Each argument after the URL is "name/value". "dropped" has no slash and is not sent, and
		// "q/a/b" sends only q=a, as the recorded body shows.
		assertEquals("answer", post.doInBackground(server.url("/ok"), "a/b", "dropped", "q/a/b"));
		assertEquals("/ok a=b&q=a", server.got.get(0));
		// A path the server does not answer gives an empty string, while an unreachable host gives
		// null.
		assertEquals("", post.doInBackground(server.url("/missing"), "a/b"));
		assertNull(post.doInBackground("http://localhost:1/check", "a/b"));
	}
}
