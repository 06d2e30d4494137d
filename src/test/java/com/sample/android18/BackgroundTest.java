/*
 * Tests how the engine picks and changes its background: by double tap, on a timer, by time-of-day
 * windows, and with the home-screen scroll offset. Each background image is a single colour listed
 * in BACKS, so the pixel at the frame centre tells which image is showing. Frames come from the
 * Wallpaper helpers. ShadowSystemClock moves the clock past fades, and idling the main looper runs
 * the timed work.
 */
package com.sample.android18;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundTest {
	// back, back01 ... back05
	static final int[] BACKS = { 0xFF1E5AA0, 0xFF2E8B57, 0xFF8B4513, 0xFF6A0DAD, 0xFFB22222, 0xFF008B8B };

	/** A frame once the one-second fade of a change is over. */
	static int afterFade(Service.ServiceEngine engine) {
		// The first frame starts the fade of the change. The clock then jumps past the one-second
		// fade, and the next frames draw the new image fully before the centre pixel is read.
		Wallpaper.frame(engine);
		ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
		Wallpaper.frame(engine);
		return Wallpaper.frame(engine).getPixel(360, 640);
	}

	@Test
	public void doubleTapRunsThroughTheBackgroundsAndBackToBack() {
		Service.ServiceEngine engine = Wallpaper.start(Wallpaper.PLAIN);
		for (int i = 1; i <= 6; i++) {
			// Each double tap starts 2000 ms after the previous one. Within a tap, the second
			// press follows the first by 150 ms, close enough to count as a double tap.
			long t = i * 2000;
			Wallpaper.touch(engine, ACTION_DOWN, 300, 300, t);
			Wallpaper.touch(engine, ACTION_UP, 300, 300, t + 50);
			Wallpaper.touch(engine, ACTION_DOWN, 300, 300, t + 150);
			Wallpaper.touch(engine, ACTION_UP, 300, 300, t + 200);
			// After six changes the backgrounds run back01 to back05 and then return to back: i %
			// 6 gives index 0 for i = 6.
			assertEquals("change " + i, BACKS[i % 6], afterFade(engine));
		}
	}

	@Test
	public void intervalChangesTheBackground() {
		// Type 2 changes the image every 10 seconds and cycles through two images besides back.
		Service.ServiceEngine engine = Wallpaper.start(Wallpaper.plain(R.string.background_img_type, "2",
				R.string.background_img_change_interval, "10", R.string.background_img_change_count, "2"));
		engine.onVisibilityChanged(false);
		int[] seen = new int[3];
		for (int i = 0; i < 3; i++) {
			// the refused start check blacks the frame out meanwhile, so read the background itself
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			seen[i] = ((Bitmap) ReflectionHelpers.getField(engine, "bmpBackground")).getPixel(360, 640);
		}
		// With a count of 2, the cycle goes back01, back02 and then back, the image at index 0.
		assertEquals(BACKS[1], seen[0]);
		assertEquals(BACKS[2], seen[1]);
		assertEquals(BACKS[0], seen[2]);
	}

	@Test
	public void timeWindowsChooseTheBackground() {
		// The engine draws straight into this bitmap, so its pixels can be read after calls such
		// as onOffsetsChanged that draw outside Wallpaper.frame.
		Bitmap surface = Bitmap.createBitmap(Wallpaper.WIDTH, Wallpaper.HEIGHT, Bitmap.Config.ARGB_8888);
		// the first window holds every time of day: back01
		Service.ServiceEngine engine = Wallpaper.onSurface(surface, Wallpaper.plain(R.string.background_img_type, "3",
				R.string.background_img_change_time, "0000_2400"));
		assertEquals(BACKS[1], afterFade(engine));
		// no window holds the time: back
		engine = Wallpaper.onSurface(surface, Wallpaper.plain(R.string.background_img_type, "3",
				R.string.background_img_change_time, "2400_2400"));
		assertEquals(BACKS[0], afterFade(engine));
	}

	@Test
	public void scrolledBackgroundFollowsTheHomeScreensAndSettingsRedraw() {
		Bitmap surface = Bitmap.createBitmap(Wallpaper.WIDTH, Wallpaper.HEIGHT, Bitmap.Config.ARGB_8888);
		Service.ServiceEngine engine = Wallpaper.onSurface(surface, Wallpaper.plain(R.string.background_img_change, "0",
				R.string.background_img, "2"));
		// At half the home-screen scroll, the image's right edge lies between x 600 and 650, with
		// black beyond it. At offset 0 the image ends between x 300 and 400.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -100, 0);
		assertEquals(BACKS[0], surface.getPixel(600, 640));
		assertEquals(0xFF000000, surface.getPixel(650, 640));
		engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
		assertEquals(0xFF000000, surface.getPixel(400, 640));
		assertEquals(BACKS[0], surface.getPixel(300, 640));

		surface.eraseColor(0);
		// Writing any key to the "setting" preferences makes the engine redraw the surface, so the
		// pixel erased just above is painted again.
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putString("any", "change").commit();
		assertEquals(BACKS[0], surface.getPixel(300, 640));
	}
}
