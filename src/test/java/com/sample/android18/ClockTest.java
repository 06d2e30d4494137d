/*
 * Tests the clock drawn over the wallpaper. The digital test starts an engine for each of five
 * clock types at a different position, drawing in magenta. It scans a 40-pixel band above the
 * baseline that TimeCanvas.getOffset returns to find the clock's horizontal span, then checks that
 * the span sits in the right column, that nothing is drawn far above, and whether a second line
 * appears below. The analog test samples the dial and one point along each hand at the current
 * time.
 */
package com.sample.android18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockTest {
	/**
	 * The opaque form of the "#FF00FF" font colour set for the digital clocks.
	 */
	static final int MAGENTA = 0xFFFF00FF;

	@Test
	public void digitalClockOfEachTypeStandsWhereGetOffsetPutsIt() {
		// time_type, time_position, whether a second line is drawn below the first
		String[][] cases = { { "1", "1", "2" }, { "2", "3", "1" }, { "3", "5", "2" }, { "4", "7", "1" }, { "5", "9", "1" } };
		for (String[] c : cases) {
			Bitmap frame = Wallpaper.frame(Wallpaper.start(Wallpaper.plain(R.string.time_flg, "1", R.string.time_type, c[0],
					R.string.time_position, c[1], R.string.time_font_color, "#FF00FF")));
			// The second element of getOffset's result is the baseline y of the first line for
			// that position; the bands below are measured from it.
			int y = TimeCanvas.getOffset(c[1], Wallpaper.WIDTH, Wallpaper.HEIGHT, 0)[1];
			int minX = Wallpaper.WIDTH, maxX = 0;
			for (int x = 0; x < Wallpaper.WIDTH; x++) {
				for (int row = y - 40; row < y; row++) {
					if (frame.getPixel(x, row) == MAGENTA) {
						minX = Math.min(minX, x);
						maxX = Math.max(maxX, x);
					}
				}
			}
			// Positions 1 to 9 form three columns, and (p - 1) % 3 gives 0 for left, 1 for centre
			// and 2 for right. For example, position 5 gives 1, so minX + maxX must be within 20
			// of 720, meaning the text is centred.
			int column = (Integer.parseInt(c[1]) - 1) % 3;
			String where = "type " + c[0] + " at " + minX + ".." + maxX;
			assertTrue(where, column == 0 ? minX < 15 : column == 2 ? maxX > Wallpaper.WIDTH - 15
					: Math.abs(minX + maxX - Wallpaper.WIDTH) < 20);
			// Nothing magenta may appear more than 130 pixels above the baseline.
			assertEquals(where, 0, Wallpaper.count(frame, MAGENTA, 0, 0, Wallpaper.WIDTH, y - 130));
			// Magenta appears in the band 10 to 90 pixels below the baseline exactly for the cases
			// marked "2", the ones with a second line.
			assertEquals(where, c[2].equals("2"), Wallpaper.count(frame, MAGENTA, 0, y + 10, Wallpaper.WIDTH, y + 90) > 0);
		}
	}

	@Test
	public void analogClockShowsTheDialAndTheHandsAtTheTime() {
		Service.ServiceEngine engine = Wallpaper.start(Wallpaper.plain(R.string.time_flg, "2"));
		Calendar now;
		Bitmap frame;
		// The loop repeats until the second has not changed between reading the time and finishing
		// the frame, so the expected hand angles match what was drawn.
		do {
			now = Calendar.getInstance();
			frame = Wallpaper.frame(engine);
		} while (now.get(Calendar.SECOND) != Calendar.getInstance().get(Calendar.SECOND));
		int hour = now.get(Calendar.HOUR), minute = now.get(Calendar.MINUTE), second = now.get(Calendar.SECOND);
		// colours of clock_dial, clock_hour, clock_minute, clock_second; a later hand may cover an earlier one
		assertTrue(near(frame.getPixel(360 + 100, 640 + 100), 0xFFF0F0F0));
		int[] hands = { 0xFFE00000, 0xFF00A000, 0xFFFF8C00 };
		// The hour hand moves 30 degrees an hour plus its share of the minutes, so 3:30 gives 105
		// degrees. The minute and second hands move 6 degrees per unit.
		double[] degrees = { (hour + minute / 60.0) * 30, minute * 6, second * 6 };
		int[] reach = { 50, 100, 130 };
		for (int hand = 0; hand < 3; hand++) {
			double angle = Math.toRadians(degrees[hand]);
			// The sample point lies reach pixels from the centre (360, 640), clockwise from twelve
			// o'clock. y subtracts the cosine because screen y grows downward.
			int pixel = frame.getPixel(360 + (int) Math.round(reach[hand] * Math.sin(angle)),
					640 - (int) Math.round(reach[hand] * Math.cos(angle)));
			boolean shown = false;
			// A hand drawn later can cover an earlier one, so the pixel may show this hand's
			// colour or the colour of any hand after it.
			for (int above = hand; above < 3; above++) {
				shown |= near(pixel, hands[above]);
			}
			assertTrue("hand " + hand + " at " + degrees[hand], shown);
		}
	}

	static boolean near(int pixel, int color) {
		// Each channel may differ by up to 49, which allows for antialiased edges along the hands.
		return Math.abs(Color.red(pixel) - Color.red(color)) < 50 && Math.abs(Color.green(pixel) - Color.green(color)) < 50
				&& Math.abs(Color.blue(pixel) - Color.blue(color)) < 50;
	}
}
