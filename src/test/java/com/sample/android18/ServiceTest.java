/*
 * Runs the wallpaper the way the system does: it creates the Service, asks it for its engine, and
 * draws 150 frames into a 720 by 1280 bitmap. The last frame is written to a PNG, then checked for
 * the background colour filling more than half the frame and for the yellow clock just above its
 * baseline.
 */
package com.sample.android18;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the wallpaper as Android's wallpaper manager runs it, its frame saved to target/wallpaper.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceTest {

	@Test
	public void startDrawsBackgroundAndClock() throws Exception {
		Service service = Robolectric.buildService(Service.class).create().get();
		Service.ServiceEngine engine = Wallpaper.start((Service.ServiceEngine) service.onCreateEngine());

		Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 150; i++) {
			engine.draw(new Canvas(frame));
		}
		// FileOutputStream throws if the target directory does not exist, so the test relies on
		// target being present.
		try (FileOutputStream out = new FileOutputStream(new File("target/wallpaper.png"))) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// back (0x1E5AA0) fills most of the frame; the clock (time_position 5) stands on the middle baseline.
		assertTrue(Wallpaper.count(frame, 0xFF1E5AA0, 0, 0, 720, 1280) > 720 * 1280 / 2);
		int baseline = TimeCanvas.getOffset("5", 720, 1280, 0)[1];
		// More than 500 yellow pixels lie within 90 pixels above the baseline, and none lie higher
		// than 150 pixels above it.
		assertTrue(Wallpaper.count(frame, 0xFFFFFF00, 0, baseline - 90, 720, baseline) > 500);
		assertTrue(Wallpaper.count(frame, 0xFFFFFF00, 0, 0, 720, baseline - 150) == 0);
	}
}
