/*
 * Robolectric tests, with native graphics, of the three kinds of moving wallpaper image: vertical,
 * sideways and fading. The first test builds an engine from settings through the Wallpaper
 * helpers. It reads private arrays by reflection to see which animation kind each image slot
 * received, then checks how far one frame moves them. The other tests drive single animations by
 * hand on a 720 by 1280 canvas and trace their positions or alpha frame by frame.
 */
package com.sample.android18;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimationTest {
	/**
	 * A 40 by 40 image. Its size sets the off-screen start and wrap positions asserted below, for
	 * example -40 - 50 for the downward image.
	 */
	private final Bitmap item = solid(40, 40);
	/**
	 * The canvas is the same 720 by 1280 size the animations are constructed with, so their edges
	 * match the drawing surface.
	 */
	private final Canvas canvas = new Canvas(solid(720, 1280));

	/**
	 * Opaque red fills every pixel, so any pixel the animation draws shows up; the fading test
	 * reads only its alpha.
	 */
	static Bitmap solid(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		return bitmap;
	}

	@Test
	public void surfaceBuildsEachKindAndDrawMovesThem() {
		// Three image slots with counts 2, 3 and 4, types 3, 5 and 8, and speeds 1, 2 and 3. The
		// assertions show that slot 0 becomes a vertical move, slot 1 a fade and slot 2 sideways,
		// and that the arrays for the other kinds in each slot stay null.
		Service.ServiceEngine engine = Wallpaper.start(Wallpaper.plain(R.string.background_anim_flg, "1",
				R.string.background_anim_img_count, "3", R.string.background_anim_count, "2,3,4",
				R.string.background_anim_type, "3,5,8", R.string.background_anim_speed, "1,2,3"));
		MoveAnimation[][] move = ReflectionHelpers.getField(engine, "moveAnim");
		FixAnimation[][] fix = ReflectionHelpers.getField(engine, "fixAnim");
		RightLeftAnimation[][] sideways = ReflectionHelpers.getField(engine, "rightAnim");
		assertEquals(2, move[0].length);
		assertEquals(3, fix[1].length);
		assertEquals(4, sideways[2].length);
		assertNull(move[1]);
		assertNull(fix[2]);
		assertNull(sideways[0]);
		// The position and alpha are recorded before one frame so the change made by that single
		// frame can be measured.
		int y = ReflectionHelpers.getField(move[0][0], "intSinY");
		int x = ReflectionHelpers.getField(sideways[2][0], "intSinX");
		int alpha = ReflectionHelpers.getField(fix[1][0], "intRgb");
		Wallpaper.frame(engine);
		// speed 1 moves 6 to 10 pixels a frame, speed 3 moves 1 to 3; speed 2 fades by 2 to 5
		int moved = (int) ReflectionHelpers.getField(move[0][0], "intSinY") - y;
		int movedX = (int) ReflectionHelpers.getField(sideways[2][0], "intSinX") - x;
		// The fade may be rising or falling at this point, so only the size of the step is
		// checked.
		int faded = Math.abs((int) ReflectionHelpers.getField(fix[1][0], "intRgb") - alpha);
		assertTrue(moved + " " + movedX + " " + faded, moved >= 6 && moved <= 10 && movedX >= 1 && movedX <= 3
				&& faded >= 2 && faded <= 5);
	}

	@Test
	public void movingImagesWrapBackOffScreenOnceTheyLeave() {
		// Each animation is given an offset of 100 pixels a frame, so it crosses the 1280 or 720
		// edge within 15 frames and its wrap can be seen.
		MoveAnimation down = new MoveAnimation(true, false, 720, 1280, item);
		down.setY(50);
		down.setOffsetY(100);
		MoveAnimation up = new MoveAnimation(false, false, 720, 1280, item);
		up.setY(1300);
		up.setOffsetY(100);
		RightLeftAnimation right = new RightLeftAnimation(true, true, 720, 1280, item);
		right.setX(50);
		right.setY(600);
		right.setOffsetX(100);
		RightLeftAnimation left = new RightLeftAnimation(false, false, 720, 1280, item);
		left.setX(800);
		left.setOffsetX(100);
		// Holds the four positions after the latest frame; only the values after the fifteenth
		// frame are asserted.
		int[] last = new int[4];
		for (int i = 0; i < 15; i++) {
			down.draw(canvas);
			up.draw(canvas);
			right.draw(canvas);
			left.draw(canvas);
			last = new int[] { ReflectionHelpers.getField(down, "intSinY"), ReflectionHelpers.getField(up, "intSinY"),
					ReflectionHelpers.getField(right, "intSinX"), ReflectionHelpers.getField(left, "intSinX") };
			// The sideways image placed at y 600 may sway, but it must stay within 30 pixels of
			// that line on every frame.
			int sway = ReflectionHelpers.getField(right, "intSinY");
			assertTrue(sway >= 570 && sway <= 630);
		}
		// down starts at -40 - 50 and passes 1280 on frame 14: back to -90, then 10 on frame 15; up starts at
		// 40 + 1300 and wraps once above the top (frame 14); right and left wrap on frame 9
		assertArrayEquals(new int[] { 10, 1240, 510, 240 }, last);
		// without setY or setX, up and left start one image past the bottom or the right edge
		assertEquals(1320, (int) ReflectionHelpers.getField(new MoveAnimation(false, false, 720, 1280, item), "intSinY"));
		// 760 is 720 plus the 40-pixel image width, and 1320 is 1280 plus 40, as the comment above
		// states.
		assertEquals(760, (int) ReflectionHelpers.getField(new RightLeftAnimation(false, false, 720, 1280, item), "intSinX"));
	}

	@Test
	public void fadingImageTurnsAtItsBounds() {
		// The fade is placed at (100, 100), so pixel (120, 120) lies inside the 40 by 40 image and
		// its alpha is the fade's current value.
		FixAnimation fade = new FixAnimation(0, 720, 1280, item);
		fade.setX(100);
		fade.setY(100);
		fade.setRgbOffset(50);
		StringBuilder alphas = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			// A new transparent bitmap for each frame makes the alpha read back come from this
			// frame's drawing alone, not from earlier frames layered on top.
			Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
			fade.draw(new Canvas(frame));
			alphas.append(Color.alpha(frame.getPixel(120, 120))).append(' ');
		}
		// The alpha rises by 50 from 0 to 250 and turns before it would pass 255. It then falls
		// back to 50 and turns upward again, without returning to 0.
		assertEquals("0 50 100 150 200 250 200 150 100 50 100 150 ", alphas.toString());
	}
}
