/*
 * Tests the touch features of an engine built from settings: six types of touch effect, the
 * scratch layer, the swing mesh, the on-screen button, and sounds with background music. Touches
 * go through Wallpaper.touch with explicit event times, and frames through Wallpaper.frame.
 * Private state such as touchAction and movePoints is read by reflection. The sound test works on
 * the static player and pool held by SoundEffect.
 */
package com.sample.android18;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchTest {
	/**
	 * The colour of the back image, the background showing wherever nothing covers it.
	 */
	static final int BACK = 0xFF1E5AA0;
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void touchEffectsOfEachTypeShowAndGoWhenTheyEnd() {
		for (int type = 1; type <= 6; type++) {
			Service.ServiceEngine engine = Wallpaper.start(Wallpaper.plain(R.string.action_flg, "1",
					R.string.action_type, "" + type, R.string.action_img_count, "1"));
			Wallpaper.touch(engine, ACTION_DOWN, 360, 640, 0);
			// The same list object is kept, so the later isEmpty check sees the effects the engine
			// removes from it.
			List<?> actions = ReflectionHelpers.getField(engine, "touchAction");
			assertFalse(actions.isEmpty());
			// touch01 (0xFF69B4), 64 pixels wide, centred on the touch
			assertTrue("type " + type, Wallpaper.count(Wallpaper.frame(engine), 0xFFFF69B4, 328, 608, 392, 672) > 2000);
			// Ten seconds is past the end of every effect type, and the following frames remove
			// the ended effects.
			ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
			Wallpaper.frame(engine);
			Wallpaper.frame(engine);
			assertTrue("type " + type, actions.isEmpty());
		}
	}

	@Test
	public void scratchClearsTheLayerAlongTheDragOnly() {
		Service.ServiceEngine engine = Wallpaper.start(Wallpaper.plain(R.string.scratch_flg, "1"));
		Wallpaper.touch(engine, ACTION_DOWN, 100, 300, 0);
		// Drags straight across from x 100 to x 600 along y 300.
		Wallpaper.touch(engine, ACTION_MOVE, 600, 300, 100);
		Wallpaper.touch(engine, ACTION_UP, 600, 300, 200);
		Bitmap frame = Wallpaper.frame(engine);
		// The drag cleared the scratch layer to show back, while the layer's 0xFFC0C0C0 remains
		// away from the drag.
		assertEquals(BACK, frame.getPixel(350, 300));
		assertEquals(0xFFC0C0C0, frame.getPixel(350, 600));
		// a 40 pixel wide stroke, 500 long, with round caps
		int shown = Wallpaper.count(frame, BACK, 0, 0, Wallpaper.WIDTH, Wallpaper.HEIGHT);
		// A 500-pixel stroke about 40 wide covers about 20000 pixels. The bounds 19000 and 22680
		// allow for edge antialiasing and for the round caps, which add about 40 pixels of length.
		assertTrue("" + shown, shown > 500 * 38 && shown < 540 * 42);
	}

	@Test
	public void swingPullsTheMeshTowardsTheTouchAndBack() {
		Service.ServiceEngine engine = Wallpaper.start(Wallpaper.plain(R.string.swing_flg, "1"));
		float[] points = ReflectionHelpers.getField(engine, "movePoints");
		// Picks mesh point 16 * 7 + 7 and doubles the index, because x and y are stored
		// interleaved in one float array.
		int vertex = (16 * 7 + 7) * 2;
		float x = points[vertex], y = points[vertex + 1];
		// The touch is 30 pixels right of and 30 pixels below the point, which is about 42 pixels
		// away.
		Wallpaper.touch(engine, ACTION_DOWN, x + 30, y + 30, 0);
		Bitmap frame = null;
		for (int i = 0; i < 50; i++) {
			frame = Wallpaper.frame(engine);
		}
		// 42 px from the touch at first, pulled in 1 px a frame until it is 10 px from it
		assertEquals(10, Math.hypot(points[vertex] - x - 30, points[vertex + 1] - y - 30), 1);
		assertTrue(Wallpaper.count(frame, BACK, 0, 0, Wallpaper.WIDTH, Wallpaper.HEIGHT) > Wallpaper.WIDTH * Wallpaper.HEIGHT / 2);
		// After release, 200 frames bring the point back to within 1 pixel of its rest position.
		Wallpaper.touch(engine, ACTION_UP, x + 30, y + 30, 100);
		for (int i = 0; i < 200; i++) {
			Wallpaper.frame(engine);
		}
		assertEquals(x, points[vertex], 1);
		assertEquals(y, points[vertex + 1], 1);
	}

	@Test
	public void buttonLightsUpAndOpensItsUrlOnRelease() {
		Service.ServiceEngine engine = Wallpaper.start(Wallpaper.plain(R.string.button_flg, "1"));
		Wallpaper.frame(engine);
		Wallpaper.touch(engine, ACTION_DOWN, 100, 100, 0);
		Wallpaper.touch(engine, ACTION_UP, 100, 100, 100);
		// A touch away from the button starts no viewer.
		assertNull(Wallpaper.started(Intent.ACTION_VIEW));
		// button_position 9: bottom right, 10 from the edge and 180 above the bottom
		Wallpaper.touch(engine, ACTION_DOWN, 600, 1060, 200);
		// While the button is pressed, its lit colour fills the button area.
		assertTrue(Wallpaper.count(Wallpaper.frame(engine), 0xFFFFCC00, 510, 1020, 710, 1100) > 5000);
		Wallpaper.touch(engine, ACTION_UP, 600, 1060, 300);
		assertEquals(app.getString(R.string.button_url), Wallpaper.started(Intent.ACTION_VIEW).getDataString());
	}

	@Test
	public void releasePlaysASoundAtTheMediaVolumeAndBgmIsDriven() {
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The media volume is set to 5, so the sound must play at 5 divided by the stream's
		// maximum volume.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		Service.ServiceEngine engine = Wallpaper.start(Wallpaper.plain(R.string.sound_count, "1"));
		Wallpaper.touch(engine, ACTION_DOWN, 10, 10, 0);
		Wallpaper.touch(engine, ACTION_UP, 10, 10, 100);
		List<ShadowSoundPool.Playback> played = shadowOf(SoundEffect.sp).getResourcePlaybacks(R.raw.sound01);
		assertEquals(1, played.size());
		assertEquals(5f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), played.get(0).leftVolume, 0.001);

		// Every source gets a 1000 ms duration, so the shadow player can prepare and start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SoundEffect sound = new SoundEffect(app);
		sound.playBGM(R.raw.sound02, true);
		MediaPlayer player = SoundEffect.mp;
		assertTrue(player.isPlaying());
		SoundEffect.pauseBGM();
		assertFalse(player.isPlaying());
		SoundEffect.resumeBGM();
		assertTrue(player.isPlaying());
		sound.stopBGM();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// When started with false, pausing and then resuming leaves the player not playing.
		sound.playBGM(R.raw.sound02, false);
		SoundEffect.pauseBGM();
		SoundEffect.resumeBGM();
		assertFalse(SoundEffect.mp.isPlaying());

		// A new track, a new SoundEffect and the engine's end each stop and release what played before.
		player = SoundEffect.mp;
		// A new track ends the player that played before.
		sound.playBGM(R.raw.sound03, true);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		player = SoundEffect.mp;
		SoundPool pool = SoundEffect.sp;
		new SoundEffect(app).playBGM(R.raw.sound01, true);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		// A new SoundEffect releases the previous SoundPool, as its PLAYER_STATE_RELEASED state
		// shows.
		assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(pool, "mState"));
		player = SoundEffect.mp;
		pool = SoundEffect.sp;
		// The engine's onDestroy ends the current player and releases the current pool.
		engine.onDestroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(pool, "mState"));
	}
}
