/*
 * Builds the wallpaper Service under Robolectric so that chosen string ids read as test values,
 * then drives its engine and inspects what it draws, touches and starts. The static FLAGS map is
 * shared state: flags() refills it, and the Resources made by flagged() read it on every getString
 * call, so a change made after creation still shows in later lookups. The call path is service(),
 * then engine() or onSurface(), then start(), which runs the create, size and visibility callbacks
 * in that order. frame() and count() read pixels, started() drains started intents, and Server
 * answers the engine's HTTP calls.
 */
package com.sample.android18;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

/** Test helper: starts the wallpaper as Android's wallpaper manager does, with some strings given other values. */
class Wallpaper {
	/**
	 * Used both for onSurfaceChanged and for the bitmap in frame(), so a frame drawn here has the
	 * size the engine was told.
	 */
	static final int WIDTH = 720, HEIGHT = 1280;

	/**
	 * Static, so it keeps its values across tests until the next flags() or service() call clears
	 * it.
	 */
	static final Map<Integer, String> FLAGS = new HashMap<Integer, String>();
	/** The strings that draw over the background, off, so that a test sees its own part alone. */
	static final Object[] PLAIN = { R.string.time_flg, "0", R.string.action_flg, "0", R.string.background_anim_flg, "0",
			R.string.button_flg, "0" };

	/** Resources whose getString gives FLAGS where they name the id. */
	static Resources flagged(Resources r) {
		return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
			@Override
			public String getString(int id) {
				// containsKey is used rather than a null check, so an id mapped to null yields
				// null instead of the real string; for example, after flags(R.string.time_flg,
				// "0") that id reads "0" and every other id reads its resource.
				return FLAGS.containsKey(id) ? FLAGS.get(id) : super.getString(id);
			}
		};
	}

	/** The real Service; only getResources() is overridden, so that getString gives the test's flags. */
	public static class FlaggedService extends Service {
		private Resources resources;

		@Override
		public Resources getResources() {
			// The wrapper is made on the first call and cached, so every later call returns the
			// same object.
			return resources != null ? resources : (resources = flagged(super.getResources()));
		}
	}

	/** Sets FLAGS: string id, value, string id, value, ... (later pairs win). */
	static void flags(Object... flags) {
		// Clearing first drops the previous test's flags; an odd count makes flags[i + 1] throw,
		// and a key that is not an Integer throws ClassCastException.
		FLAGS.clear();
		for (int i = 0; i < flags.length; i += 2) {
			FLAGS.put((Integer) flags[i], (String) flags[i + 1]);
		}
	}

	static Service service(Object... flags) {
		flags(flags);
		// The feed and start-check tasks run where execute() is called, so their results are queued in order.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return Robolectric.buildService(FlaggedService.class).create().get();
	}

	static Service.ServiceEngine engine(Object... flags) {
		// The cast throws ClassCastException if onCreateEngine returns an engine of another class.
		return (Service.ServiceEngine) service(flags).onCreateEngine();
	}

	/** engine(flags), then onCreate, a phone-sized onSurfaceChanged and onVisibilityChanged(true). */
	static Service.ServiceEngine start(Object... flags) {
		return start(engine(flags));
	}

	static Service.ServiceEngine start(Service.ServiceEngine engine) {
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** start(flags), with an engine whose surface holder gives a canvas on the bitmap, so that drawFrame() draws. */
	static Service.ServiceEngine onSurface(final Bitmap surface, Object... flags) {
		// The anonymous subclass needs an outer Service instance, which is why it is created
		// through service(flags).new. Each lockCanvas gives a fresh Canvas on the caller's bitmap,
		// so the test reads drawn frames from that bitmap afterwards.
		return start(service(flags).new ServiceEngine() {
			final SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
				@Override
				public Canvas lockCanvas() {
					return new Canvas(surface);
				}
			};

			@Override
			public SurfaceHolder getSurfaceHolder() {
				return holder;
			}
		});
	}

	static Object[] plain(Object... flags) {
		// copyOf pads the array with nulls, which arraycopy then fills. PLAIN comes first, so the
		// caller's pairs override it; plain(R.string.time_flg, "1") gives ten items, with time_flg
		// ending as "1".
		Object[] all = Arrays.copyOf(PLAIN, PLAIN.length + flags.length);
		System.arraycopy(flags, 0, all, PLAIN.length, flags.length);
		return all;
	}

	/** What the surface would show: draw() on a bitmap of the surface's size. */
	static Bitmap frame(Service.ServiceEngine engine) {
		Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		engine.draw(new Canvas(frame));
		return frame;
	}

	/** How many pixels of the color the rectangle holds. */
	static int count(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
		// right and bottom are exclusive, so (0, 0, 10, 10) tests 100 pixels. Colors must match
		// exactly as ARGB ints, alpha included, and a point outside the bitmap makes getPixel
		// throw.
		int n = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				if (bitmap.getPixel(x, y) == color) {
					n++;
				}
			}
		}
		return n;
	}

	/** The next started activity of the given class, skipping others (the splash, for one). */
	static Intent started(Class<?> activity) {
		return started(activity.getName());
	}

	/** The next started activity whose class name or action is the given one. */
	static Intent started(String classOrAction) {
		Intent intent;
		// getNextStartedActivity removes each intent it returns, so skipped intents are lost to
		// later calls; null means the queue is empty.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (classOrAction.equals(intent.getAction())
					|| intent.getComponent() != null && intent.getComponent().getClassName().equals(classOrAction)) {
				return intent;
			}
		}
		return null;
	}

	static void touch(Service.ServiceEngine engine, int action, float x, float y, long time) {
		// The down time is always 0, so only the event time differs between calls.
		engine.onTouchEvent(MotionEvent.obtain(0, time, action, x, y, 0));
	}

	/** A server on loopback for the feed and start-check tests: answers each path from answers, 404 elsewhere, and records "path body". */
	static class Server {
		final HttpServer http;
		final Map<String, String> answers = new HashMap<String, String>();
		final List<String> got = new ArrayList<String>();

		Server() throws IOException {
			// Port 0 lets the system pick a free port, which url() then reads back.
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			http.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				// The request is recorded before the path is looked up, so 404 requests are logged
				// too; a GET of /feed is recorded as "/feed " with an empty body after the space.
				got.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				String answer = answers.get(path);
				byte[] body = (answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
				// The length is known in advance, so the reply is sent with a fixed size.
				exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			http.start();
		}

		String url(String path) {
			return "http://localhost:" + http.getAddress().getPort() + path;
		}
	}
}
