/*
 * Runs an Android live wallpaper whose engine paints a configurable scene: a background (static,
 * scrolled, cross-faded, switched by clock time, mesh-warped or scratch-revealed), a text or
 * analog clock, touch-spawned sprites, drifting particles, a link button and an optional black
 * cover. Almost every feature is switched by a string resource compared against "1", "2" and so
 * on, and draw reads these again in every frame. The engine constructor loads bitmaps and
 * preferences, onCreate starts handler timers and background network tasks, and onSurfaceChanged
 * builds the size-dependent mesh and particle state. drawFrame locks the canvas, calls draw, and
 * reposts itself every 10 ms while visible. Network results arrive through setListNews and
 * setStartCheck, which produce notifications, dialogs, toasts and the bLicense flag that draw
 * reads.
 */
package com.sample.android18;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings.Secure;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Hosts the engine plus the helpers it calls: activity launchers, notification builders, hit
 * testing, random numbers and the connectivity check; the outer fields are set once in onCreate
 * and read by every engine.
 */
public class Service extends WallpaperService {
	/**
	 * Bound to the looper of the thread that constructs the service; it carries the engine's
	 * redraw loop through mDrawCube.
	 */
	private final Handler mHandler = new Handler();
	private SensorManager mSensorManager;
	/**
	 * Sent together with the package name as the dev/ and pn/ segments of the start-check request
	 * built in ServiceEngine.onCreate.
	 */
	private String mDeviceId;
	private String mPackageName;

	@Override
	public void onCreate() {
		DeployUtil.debugLog(getApplicationContext(), "onCreate",
				"@Override onCreate");
		mDeviceId = Secure.getString(getContentResolver(),
				Secure.ANDROID_ID);
		mPackageName = this.getPackageName();
		// GC only issues collection hints; it is called around most lifecycle steps and does not
		// change any logic.
		GC();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		DeployUtil.debugLog(getApplicationContext(), "onDestroy",
				"@Override onDestroy");
		GC();
		super.onDestroy();
		GC();
	}

	/**
	 * One engine per wallpaper instance, acting as its own preference listener and orientation
	 * listener; touchAction is the only field it accesses under a lock.
	 */
	class ServiceEngine extends Engine implements
			OnSharedPreferenceChangeListener, SensorEventListener {

		/**
		 * Set to false only by the repeating runnable that setStartCheck starts on an NG status;
		 * while it is false, draw covers the whole frame with bmpBlack.
		 */
		private boolean bLicense = true;
		private Bitmap bmpBackground;
		private Bitmap bmpBlack;
		/**
		 * getBitmap fills slots 0-4 with background resource ids. An intBackgroundIndex of 0 means
		 * R.drawable.back, and n means intBackgrounds[n-1].
		 */
		private int[] intBackgrounds = new int[6];
		/**
		 * Starts at 1, so the first timed or double-tap change loads back01; onCreate resets it to
		 * 0 for the clock-time mode.
		 */
		private int intBackgroundIndex = 1;

		/**
		 * bmpScratch is the decoded overlay; bmpScratchTemp is a mutable version that draw paints
		 * every stroke into, so strokes accumulate on it.
		 */
		private Bitmap bmpScratch;
		private Bitmap bmpScratchTemp;

		/**
		 * Horizontal background offset set by onOffsetsChanged and used when background_img is not
		 * "1": -(intWidth/2) on a single-page launcher, otherwise the launcher's xPixelOffset.
		 */
		private float intPixelsX;

		private Bitmap bmpCenter;
		private Bitmap bmpHour;
		private Bitmap bmpMinute;
		private Bitmap bmpSecond;

		private Bitmap bmpButtonOn;
		private Bitmap bmpButtonOff;
		/**
		 * Recomputed in every draw from button_position and read by the ACTION_DOWN hit test, so
		 * taps are checked against the last drawn position.
		 */
		private int intButtonX;
		private int intButtonY;

		/**
		 * Resource ids for touch sprites and for particle groups; particle group j uses
		 * intMoveAnim[j], so only three groups have an image.
		 */
		private int[] intTouch = new int[3];
		private int[] intMoveAnim = new int[3];

		/**
		 * Fade-in of the new background. Its listener sets it to null when the fade ends, which
		 * lets doBackgroundImgChange start the next fade and makes draw fall back to a static
		 * drawable.
		 */
		private AnimationSet animsetMember;
		/**
		 * Fade-out of the previous background, drawn over the new one until it ends and sets
		 * itself to null.
		 */
		private AnimationSet animsetMemberBefore;
		private Drawable drawMember;
		private Drawable drawMemberBefore;
		private int intWidth;
		private int intHeight;
		private int intBackgroundAnimImgCount = 0;
		private MoveAnimation[][] moveAnim;
		private FixAnimation[][] fixAnim;
		private RightLeftAnimation[][] rightAnim;

		/**
		 * Milliseconds. onCreate multiplies this by net_update_interval, so a value of 15 gives 60
		 * * 1000 * 15 = 900000 ms.
		 */
		private int REPEAT_INTERVAL_NET = 60 * 1000;
		private Handler handler_net = new Handler();

		/**
		 * Period of the runnable that keeps bLicense false after an NG start check.
		 */
		private int REPEAT_INTERVAL_CHECK = 1500;
		Handler handler_check = new Handler();

		/**
		 * onCreate multiplies this 1000 ms base by background_img_change_interval, giving that
		 * many seconds between timed changes.
		 */
		private int REPEAT_INTERVAL_IMGCHANGE = 1000;
		Handler handler_imgchange = new Handler();

		private int REPEAT_INTERVAL_SCRATCH = 1000;
		Handler handler_scratch = new Handler();

		/**
		 * Feed address built in the constructor from net_type; while it is empty, no fetch is ever
		 * started.
		 */
		private String strUrl = "";
		private boolean bOnButton = false;
		/**
		 * Type passed to each TouchAction, taken from action_type. It stays 0 when that resource
		 * is empty; 0 matches no case in TouchAction, so such sprites get no animset and setTouch
		 * drops them.
		 */
		private int intActionType;
		/**
		 * Live touch sprites; onTouchEvent appends to this list and setTouch draws and prunes it,
		 * both while holding the list's lock.
		 */
		private ArrayList<TouchAction> touchAction = new ArrayList<TouchAction>();
		private Path path;
		/**
		 * Every scratch stroke since the engine started; draw replays all of them onto
		 * bmpScratchTemp in every frame.
		 */
		private ArrayList<Path> pathList = new ArrayList<Path>();
		private int intScratchWidth;
		private int intScratchHeight;
		/**
		 * Reused buffer of intScratchWidth * intScratchHeight ARGB pixels for the colour-key pass
		 * in draw.
		 */
		private int[] intScratchPixels;
		/**
		 * Used both as the stroke colour and as the key: pixels exactly equal to it become
		 * transparent in the scratch layer.
		 */
		private int intScratchColor = Color.BLUE;
		private Paint paintScratch = new Paint();

		/**
		 * Touch point for the mesh warp. (-100, -100) means no touch; the nearest mesh vertex, (0,
		 * 0), is then about 141 px away, outside the 100 px pull radius.
		 */
		private float mouseX, mouseY;
		/**
		 * A 15x15 grid of cells has 16x16 = 256 vertices, each with an x and a y, so size = 512
		 * floats.
		 */
		private int segW = 15, segH = 15, size = (segW + 1) * (segH + 1) * 2;
		/**
		 * firstPoints holds the rest positions, movePoints the current positions passed to
		 * drawBitmapMesh, and v the per-coordinate velocity for the spring-back.
		 */
		private float firstPoints[], movePoints[], v[];

		/**
		 * A single shared instance, so removeCallbacks can cancel the one pending redraw.
		 */
		private final Runnable mDrawCube = new Runnable() {
			public void run() {
				drawFrame();
			}
		};

		private SharedPreferences preference;
		private SharedPreferences.Editor editor;
		private Typeface typeface;
		private SoundEffect sound;
		/**
		 * Engine creation time from elapsedRealtime; drawFrame derives flaCountTime, the seconds
		 * elapsed since then, from it.
		 */
		private long mTime;
		/**
		 * Controls reposting in drawFrame; once it is false, the 10 ms loop stops after the
		 * current frame.
		 */
		private boolean mVisible;
		private ClockBean clock;
		float flaCountTime = 0;

		/**
		 * Order matters: preferences and bitmaps are loaded before the sound, font and feed URL.
		 * Any exception after the splash is only logged, and the fields that follow keep their
		 * defaults.
		 */
		ServiceEngine() {
			super();
			DeployUtil.debugLog(getApplicationContext(), "ServiceEngine",
					"ServiceEngine");
			GC();
			// Starts SplashActivity in a new task when splash_flg is "1".
			if (getString(R.string.splash_flg).equals("1")) {
				onSplash();
				GC();
			}
			try {
				// When offline at start, shows a dialog with kbn "2"; bLicense stays true, so
				// nothing is covered.
				if (isConnected(getApplication()) == false) {
					onDialog(getString(R.string.net_check_title),
							getString(R.string.net_check_message), "", "2");
					bLicense = true;
				}

				this.mTime = SystemClock.elapsedRealtime();
				preference = getSharedPreferences(Settings.PREFERENCES, MODE_PRIVATE);
				preference.registerOnSharedPreferenceChangeListener(this);
				// Calling the listener once by hand triggers an initial drawFrame before any
				// preference changes.
				onSharedPreferenceChanged(preference, null);
				getBitmap();
				sound = new SoundEffect(getApplicationContext());
				// Sound ids 1-3 are loaded only when sound_flg is "1"; onTouchEvent checks the
				// same flag before playing.
				if (getString(R.string.sound_flg).equals("1")) {
					sound.loadSoundData(1, R.raw.sound01);
					sound.loadSoundData(2, R.raw.sound02);
					sound.loadSoundData(3, R.raw.sound03);
				}

				
				// Needs an asset named font.ttf. If it is missing, createFromAsset throws, and the
				// URL, paint and preference setup below are skipped.
				typeface = Typeface.createFromAsset(getAssets(), "font.ttf");

				// news
				if (getString(R.string.net_flg).equals("1")) {
					// net_type selects the source: 1 fills @title@ into net_rss, 2 uses net_url
					// unchanged, 3 and 4 fill an id into a URL template. Any other value leaves
					// strUrl empty.
					if (getString(R.string.net_type).equals("1")) {
						strUrl = getString(R.string.net_rss).replace("@title@",
								getString(R.string.title));
					} else if (getString(R.string.net_type).equals("2")) {
						strUrl = getString(R.string.net_url);
					} else if (getString(R.string.net_type).equals("3")) {
						strUrl = getString(R.string.twitter_url).replace(
								"@twitter_id@", getString(R.string.twitter_id));
					} else if (getString(R.string.net_type).equals("4")) {
						strUrl = getString(R.string.facebook_url).replace(
								"@facebook_id@", getString(R.string.facebook_id));
					}
				}

				// scratch
				paintScratch.setColor(intScratchColor);
				paintScratch.setStyle(Paint.Style.STROKE);
				// Each stroke clears a 40 px wide band with round ends and joins from the scratch
				// overlay.
				paintScratch.setStrokeWidth(40);
				paintScratch.setStrokeCap(Paint.Cap.ROUND);
				paintScratch.setStrokeJoin(Paint.Join.ROUND);

				mouseY = -100;
				mouseX = -100;

				// prefの初期化
				preference = getSharedPreferences("news", MODE_PRIVATE);
				editor = preference.edit();
				editor.putString("news_flg", "");
				editor.putString("news_date", "");
				editor.putString("news_title", "");
				editor.putString("news_link", "");
				editor.commit();

				// onCreate writes 1 here before it sends a start check, and an NG result writes 0
				// again.
				preference = getSharedPreferences("init", MODE_PRIVATE);
				editor = preference.edit();
		        editor.putInt("init_state", 0).commit();
			} catch (Exception e) {
				DeployUtil.debugLog(getApplicationContext(), "ServiceEngine",
						e.toString());
				GC();
			}

		}

		/**
		 * Loads every bitmap whose feature flag is on. It runs from the constructor, before
		 * onSurfaceChanged, so intWidth is still 0 here.
		 */
		private void getBitmap() {
			try {
				bmpBlack = BitmapFactory.decodeResource(getResources(),
						R.drawable.black);

				// スクラッチ画像
				if (getString(R.string.scratch_flg).equals("1")) {
					bmpScratch = BitmapFactory.decodeResource(getResources(),
							R.drawable.scratch);
					bmpScratchTemp = bmpScratch;
					// decodeResource normally returns an immutable bitmap, which a Canvas cannot
					// draw into, so a mutable ARGB_8888 copy is made.
					if (!bmpScratchTemp.isMutable()) {
						// 書き換えできるようにBitmap属性を変更
						bmpScratchTemp = bmpScratchTemp.copy(
								Bitmap.Config.ARGB_8888, true);
					}
					intScratchWidth = bmpScratchTemp.getWidth();
					intScratchHeight = bmpScratchTemp.getHeight();
					// Sized once from the overlay; a 480x800 overlay gives 384000 ints.
					intScratchPixels = new int[intScratchWidth
							* intScratchHeight];
				}

				// 背景画像一覧
				intBackgrounds[0] = R.drawable.back01;
				intBackgrounds[1] = R.drawable.back02;
				intBackgrounds[2] = R.drawable.back03;
				intBackgrounds[3] = R.drawable.back04;
				intBackgrounds[4] = R.drawable.back05;

				// 背景画像
				bmpBackground = null;
				bmpBackground = BitmapFactory.decodeResource(getResources(),
						R.drawable.back);
				if (getString(R.string.background_img_change).equals("1")) {
					drawMember = new BitmapDrawable(bmpBackground);
					// Centres the background. With a 960 px bitmap and intWidth still 0 this gives
					// -480; draw recomputes it later from the real width, for example -240 on a
					// 480 px screen.
					int intPixelX = ((bmpBackground.getWidth() - intWidth) / 2) * -1;
					// background_img "2" follows the launcher scroll offset instead of centring.
					if (getString(R.string.background_img).equals("2")) {
						intPixelX = (int) intPixelsX;
					}
					drawMember.setBounds(intPixelX, 0, bmpBackground.getWidth()
							+ intPixelX, bmpBackground.getHeight());
				}

				// タッチ用画像
				intTouch[0] = R.drawable.touch01;
				intTouch[1] = R.drawable.touch02;
				intTouch[2] = R.drawable.touch03;

				// 背景アニメ用画像
				intMoveAnim[0] = R.drawable.fall01;
				intMoveAnim[1] = R.drawable.fall02;
				intMoveAnim[2] = R.drawable.fall03;

				// 時計用画像
				if (getString(R.string.time_flg).equals("2")) {
					bmpCenter = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_dial);
					bmpHour = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_hour);
					bmpMinute = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_minute);
					bmpSecond = BitmapFactory.decodeResource(getResources(),
							R.drawable.clock_second);
				}

				// ボタン用画像
				if (getString(R.string.button_flg).equals("1")) {
					bmpButtonOn = BitmapFactory.decodeResource(getResources(),
							R.drawable.button_on);
					bmpButtonOff = BitmapFactory.decodeResource(getResources(),
							R.drawable.button_off);
				}
			} catch (OutOfMemoryError e) {
				// On out-of-memory, the free, total, max and used heap sizes are logged in KB and
				// the process exits.
				Runtime runtime = Runtime.getRuntime();
				DeployUtil.debugLog(getApplicationContext(), "ServiceEngine",
						"OutOfMemoryError:"
								+ String.format(
										"free:%d total:%d max:%d used:%d",
										(int) (runtime.freeMemory() / 1024),
										(int) (runtime.totalMemory() / 1024),
										(int) (runtime.maxMemory() / 1024),
										(int) (runtime.totalMemory() / 1024)
												- (int) (runtime.freeMemory() / 1024)));
				GC();
				System.exit(0);
				GC();
			}
		}

		/**
		 * Ignores which key changed and simply redraws.
		 */
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,
				String key) {
			DeployUtil.debugLog(getApplicationContext(),
					"onSharedPreferenceChanged", "");
			drawFrame();
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			DeployUtil.debugLog(getApplicationContext(), "onCreate", "onCreate");

			GC();
			
			// By default we don't get touch events, so enable them.
			super.onCreate(surfaceHolder);
			// Wallpaper engines receive no touch events by default, so onTouchEvent would never
			// run without this call.
			setTouchEventsEnabled(true);
			// The detector is used only for double taps and is fed from onTouchEvent.
			gesDetect = new GestureDetector(onGestureListener);
			
			mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			List<Sensor> sensors = mSensorManager
					.getSensorList(Sensor.TYPE_ORIENTATION);
			// Only the first orientation sensor is registered; if there is none, no sensor events
			// arrive.
			if (sensors.size() > 0) {
				Sensor s = sensors.get(0);
				mSensorManager.registerListener(this, s,
						SensorManager.SENSOR_DELAY_UI);
			}

			if (getString(R.string.net_flg).equals("1")) {
				// Repeats doRssCheck at this interval. The first timed check runs one full
				// interval after start, because the immediate fetch below handles start-up.
				REPEAT_INTERVAL_NET = REPEAT_INTERVAL_NET
						* Integer.valueOf(getString(R.string.net_update_interval));
				Runnable runnable = new Runnable() {
					public void run() {
						doRssCheck();
						handler_net.postDelayed(this, REPEAT_INTERVAL_NET);
					}
				};
				handler_net.postDelayed(runnable, REPEAT_INTERVAL_NET);
			}

			// Image change mode "2" cycles backgrounds on a timer; mode "1" cycles on double tap,
			// and mode "3" switches by clock time in drawFrame.
			if (getString(R.string.background_img_change).equals("1")
					&& getString(R.string.background_img_type).equals("2")) {
				REPEAT_INTERVAL_IMGCHANGE = REPEAT_INTERVAL_IMGCHANGE
						* Integer.valueOf(getString(R.string.background_img_change_interval));
				Runnable run = new Runnable() {
					public void run() {
						doBackgroundImgChange();
						handler_imgchange.postDelayed(this,
								REPEAT_INTERVAL_IMGCHANGE);
					}
				};
				handler_imgchange.postDelayed(run, REPEAT_INTERVAL_IMGCHANGE);
			}
			if (getString(R.string.background_img_change).equals("1")
					&& getString(R.string.background_img_type).equals("3")) {
				// Mode "3" starts at index 0, so the first switch in drawFrame is decided by the
				// time ranges.
				intBackgroundIndex = 0;
			}


			// Runs one fetch immediately and hands this engine to the task.
			if (!strUrl.equals("")) {
				RssParser.RssParserAsyncTask rssTask = new RssParser.RssParserAsyncTask(
						Service.ServiceEngine.this, getApplicationContext());
				rssTask.execute(strUrl);
			}

			if (getString(R.string.background_anim_flg).equals("1")) {
				intBackgroundAnimImgCount = Integer
						.valueOf(getString(R.string.background_anim_img_count));
			}

			// Left at 0 when action_type is empty.
			if (!getString(R.string.action_type).equals("")) {
				this.intActionType = Integer
						.valueOf(getString(R.string.action_type));
			}

			if (getString(R.string.scratch_flg).equals("1")) {
			}

			// Any client_id other than "user" sends a start check. init_state is set to 1, a toast
			// is shown, and a task posts the check URL with c/, pn/ and dev/ segments built from
			// the client id, package name and ANDROID_ID.
			if (!getString(R.string.client_id).equals("user")) {
				preference = getSharedPreferences("init", MODE_PRIVATE);
		        DeployUtil.debugLog(getApplicationContext(), "onCreate", "init");
		        editor = preference.edit();
		        editor.putInt("init_state", 1).commit();
				
				onToast(getString(R.string.license_check));
				
				PostMessage.PostMessageAsyncTask  postTask = new PostMessage.PostMessageAsyncTask(
						Service.ServiceEngine.this, getApplicationContext());
				postTask.execute(getString(R.string.start_check_url)
						, "c/" + getString(R.string.client_id)
						, "pn/" + mPackageName
						, "dev/" + mDeviceId);
			}

		}	

		/**
		 * Handles the start-check status. When offline, the check passes. A null status counts as
		 * NG. NG writes init_state 0 through the preference field, which points to the "init" file
		 * after onCreate unless setListNews has switched it to "news" since. NG also shows a toast
		 * and starts a runnable that sets bLicense false every 1500 ms, so draw covers every later
		 * frame with bmpBlack; nothing here sets it back to true.
		 */
		public void setStartCheck(String status) {
			DeployUtil.debugLog(getApplicationContext(), "setStartCheck", status);
			
		    if (isConnected(getApplication()) == false) {
					bLicense = true;
				} else {
					if (status == null) {
						status="NG";
					}
				
					if (status.equals("NG")) {
						editor = preference.edit();
				        editor.putInt("init_state", 0).commit();
						onToast(getString(R.string.license_not));
						Runnable run = new Runnable() {
							public void run() {
								bLicense = false;
								handler_check.postDelayed(this, REPEAT_INTERVAL_CHECK);
							}
						};
						handler_check.postDelayed(run, REPEAT_INTERVAL_CHECK);
					} else {
						onToast(getString(R.string.license_ok));
					}
				}
		}
		
		/**
		 * Only the first item is used. If its date differs from the stored news_date, it is saved
		 * with news_flg "1" and shown as a notification and as a dialog with kbn "1". The same
		 * date only writes news_flg "0". A null or empty list changes nothing. A non-empty list
		 * also leaves preference pointing at the "news" file.
		 */
		public void setListNews(ArrayList<RssParser.NewsItem> listItem) {
			DeployUtil.debugLog(getApplicationContext(), "setListNews",
					"setListNews");
			ArrayList<RssParser.NewsItem> channels = listItem;
			if (channels != null) {
				int itemNum = channels.size();
				if (itemNum > 0) {
					preference = getSharedPreferences("news", MODE_PRIVATE);
					if (!preference.getString("news_date", "").equals(
							channels.get(0).getDate())) {
						editor = preference.edit();
						editor.putString("news_flg", "1");
						editor.putString("news_date", channels.get(0).getDate());
						editor.putString("news_title", channels.get(0).getTitle());
						editor.putString("news_link", channels.get(0).getLink());
						editor.commit();
						onNotification(getString(R.string.net_title), channels
								.get(0).getTitle(), channels.get(0).getText(), channels
								.get(0).getLink());
						onDialog(getString(R.string.net_title), channels.get(0)
								.getTitle(), channels.get(0).getLink(), "1");
					} else {
						editor = preference.edit();
						editor.putString("news_flg", "0");
						editor.commit();
					}
				}
			}
		}

		/**
		 * Timer body: fetches the feed again and posts a separate auto-cancelling update notice
		 * each time, whether or not the headline changed.
		 */
		private void doRssCheck() {
			DeployUtil.debugLog(getApplicationContext(), "doRssCheck",
					"doRssCheck");
			if (!strUrl.equals("")) {
				RssParser.RssParserAsyncTask rssTask = new RssParser.RssParserAsyncTask(
						Service.ServiceEngine.this, getApplicationContext());
				rssTask.execute(strUrl);
				onNotification2(getString(R.string.net_update_title));
			}
		}

		/**
		 * bmpBlack and bmpBackground are recycled without a null check, so this relies on
		 * getBitmap having loaded them; the other bitmaps depend on feature flags and are checked.
		 */
		@Override
		public void onDestroy() {
			DeployUtil.debugLog(getApplicationContext(), "onDestroy",
					"onDestroy");
			GC();
			bmpBlack.recycle();
			bmpBackground.recycle();
			if (bmpScratch != null)
				bmpScratch.recycle();
			if (bmpScratchTemp != null)
				bmpScratchTemp.recycle();
			if (bmpCenter != null)
				bmpCenter.recycle();
			if (bmpHour != null)
				bmpHour.recycle();
			if (bmpMinute != null)
				bmpMinute.recycle();
			if (bmpSecond != null)
				bmpSecond.recycle();
			if (bmpButtonOn != null)
				bmpButtonOn.recycle();
			if (bmpButtonOff != null)
				bmpButtonOff.recycle();
			if (sound != null)
				sound.dispose();

			bmpBlack = null;
			bmpBackground = null;
			bmpScratch = null;
			bmpScratchTemp = null;
			bmpCenter = null;
			bmpHour = null;
			bmpMinute = null;
			bmpSecond = null;
			bmpButtonOn = null;
			bmpButtonOff = null;

			typeface = null;
			sound = null;
			animsetMember = null;
			animsetMemberBefore = null;
			drawMember = null;
			drawMemberBefore = null;
			preference = null;
			editor = null;
			touchAction = null;

			GC();

			super.onDestroy();
			// Removing the redraw and timer callbacks means none of the posted runnables runs
			// later and touches the recycled bitmaps.
			mHandler.removeCallbacks(mDrawCube);
			handler_net.removeCallbacksAndMessages(null);
			handler_imgchange.removeCallbacksAndMessages(null);
			handler_check.removeCallbacksAndMessages(null);
			// Unregisters through a fresh lookup of Settings.PREFERENCES, because the preference
			// field was set to null above.
			getSharedPreferences(Settings.PREFERENCES, MODE_PRIVATE)
					.unregisterOnSharedPreferenceChangeListener(this);

			GC();

			mSensorManager.unregisterListener(this);
		}

		/**
		 * Becoming visible starts the redraw loop through drawFrame. Becoming hidden cancels the
		 * pending redraw, and mVisible = false keeps drawFrame from reposting.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			DeployUtil.debugLog(getApplicationContext(), "onVisibilityChanged",
					"onVisibilityChanged");

			GC();

			mVisible = visible;
			if (visible) {
				if (intWidth < intHeight) {
				}
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawCube);
			}
		}

		/**
		 * Records the surface size and builds the size-dependent state: the swing mesh over the
		 * background bitmap and the particle arrays. Errors, such as a comma list shorter than
		 * background_anim_img_count, are logged, and the closing drawFrame is skipped.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			DeployUtil.debugLog(getApplicationContext(), "onSurfaceChanged",
					"onSurfaceChanged");

			GC();

			try {
				super.onSurfaceChanged(holder, format, width, height);
				// store the size of the surface
				intWidth = width;
				intHeight = height;

				if ((intHeight > bmpBackground.getHeight())
						&& (intWidth < bmpBackground.getWidth())) {
				}
				if (intWidth < intHeight) {
				}

				if (getString(R.string.swing_flg).equals("1")) {
					firstPoints = new float[size];
					movePoints = new float[size];
					v = new float[size];

					// Vertex (i, j) is stored at pos = 16*j + i. For example, i = 15 and j = 15 on
					// a 480x800 bitmap give pos 255 at (480, 800), the bottom-right corner.
					for (int j = 0; j <= segH; j++) {
						for (int i = 0; i <= segW; i++) {
							int pos = (segW + 1) * j + i;
							movePoints[pos * 2] = firstPoints[pos * 2] = 0
									+ bmpBackground.getWidth() * i / segW;
							movePoints[pos * 2 + 1] = firstPoints[pos * 2 + 1] = 0
									+ bmpBackground.getHeight() * j / segH;
							v[pos * 2] = v[pos * 2 + 1] = 0;
						}
					}
				}

				if (getString(R.string.background_anim_flg).equals("1")) {
					// Each group j reads the j-th entry of the comma lists background_anim_count,
					// background_anim_type and background_anim_speed. Only the array matching its
					// type gets a row; the other two stay null at j.
					moveAnim = new MoveAnimation[intBackgroundAnimImgCount][];
					fixAnim = new FixAnimation[intBackgroundAnimImgCount][];
					rightAnim = new RightLeftAnimation[intBackgroundAnimImgCount][];
					for (int j = 0; j < intBackgroundAnimImgCount; j++) {
						String[] arrFallCount = getString(
								R.string.background_anim_count).split(",");
						String[] arrBackgroundAnimType = getString(
								R.string.background_anim_type).split(",");
						String[] arrBackgroundanimSpeed = getString(
								R.string.background_anim_speed).split(",");
						int intFallCount = Integer.valueOf(arrFallCount[j]);
						int intBackgroundAnimType = Integer
								.valueOf(arrBackgroundAnimType[j]);
						int intBackgroundanimSpeed = Integer
								.valueOf(arrBackgroundanimSpeed[j]);
						// 落下アニメ登録
						boolean bCurve = false;
						boolean bDown = false;
						boolean bRight = false;
						int intSetY;
						int intSetX;

						// Type 5 creates FixAnimation sprites at random positions. Types 1-4
						// create MoveAnimation (curved for 1 and 2, bDown for 1 and 3), and types
						// 6-9 create RightLeftAnimation (curved for 6 and 7, bRight for 6 and 8).
						// Any other type creates nothing.
						switch (intBackgroundAnimType) {
						case 5:
							fixAnim[j] = new FixAnimation[intFallCount];
							for (int i = 0; i < intFallCount; i++) {
								// Each sprite decodes its own copy of the group's image.
								Bitmap bmpFall = BitmapFactory.decodeResource(
										getResources(), intMoveAnim[j]);
								fixAnim[j][i] = new FixAnimation(getRandom(0, 1),
										intWidth, intHeight, bmpFall);
								fixAnim[j][i].setX(getRandom(0, intWidth));
								fixAnim[j][i].setY(getRandom(0, intHeight));
								// Speed 1 gives the largest step (6-10), 2 gives 2-5 and 3 gives
								// 1-3; other values set no step.
								switch (intBackgroundanimSpeed) {
								case 1:
									fixAnim[j][i].setRgbOffset(getRandom(6, 10));
									break;
								case 2:
									fixAnim[j][i].setRgbOffset(getRandom(2, 5));
									break;
								case 3:
									fixAnim[j][i].setRgbOffset(getRandom(1, 3));
									break;
								}
							}
							break;
						case 1:
						case 2:
						case 3:
						case 4:
							if (intBackgroundAnimType == 1
									|| intBackgroundAnimType == 2) {
								bCurve = true;
							}
							if (intBackgroundAnimType == 1
									|| intBackgroundAnimType == 3) {
								bDown = true;
							}
							moveAnim[j] = new MoveAnimation[intFallCount];
							for (int i = 0; i < intFallCount; i++) {
								Bitmap bmpFall = BitmapFactory.decodeResource(
										getResources(), intMoveAnim[j]);
								// Types 1 and 3 start in the top half, with y in 0..h/2. Types 2
								// and 4 start below the screen, with y in h..1.5h, for example
								// 800..1200 on an 800 px surface.
								if (intBackgroundAnimType == 1
										|| intBackgroundAnimType == 3) {
									intSetY = getRandom(0, intHeight / 2);
								} else {
									intSetY = getRandom(intHeight, intHeight / 2
											+ intHeight);
								}
								moveAnim[j][i] = new MoveAnimation(bDown,
										bCurve, intWidth, intHeight, bmpFall);
								moveAnim[j][i].setX(getRandom(0, intWidth));
								moveAnim[j][i].setY(intSetY);
								moveAnim[j][i].setR(getRandom(10, 30));
								switch (intBackgroundanimSpeed) {
								case 1:
									moveAnim[j][i].setOffsetY(getRandom(6, 10));
									break;
								case 2:
									moveAnim[j][i].setOffsetY(getRandom(2, 5));
									break;
								case 3:
									moveAnim[j][i].setOffsetY(getRandom(1, 3));
									break;
								}
								
								moveAnim[j][i].setOffsetR(getRandom(0, 100));
							}
							break;
						case 6:
						case 7:
						case 8:
						case 9:
							if (intBackgroundAnimType == 6
									|| intBackgroundAnimType == 7) {
								bCurve = true;
							}
							if (intBackgroundAnimType == 6
									|| intBackgroundAnimType == 8) {
								bRight = true;
							}
							rightAnim[j] = new RightLeftAnimation[intFallCount];
							for (int i = 0; i < intFallCount; i++) {
								Bitmap bmpFall = BitmapFactory.decodeResource(
										getResources(), intMoveAnim[j]);
								// Types 6 and 8 start in the left half, with x in 0..w/2; types 7
								// and 9 start past the right edge, with x in w..1.5w.
								if (intBackgroundAnimType == 6
										|| intBackgroundAnimType == 8) {
									intSetX = getRandom(0, intWidth / 2);
								} else {
									intSetX = getRandom(intWidth, intWidth / 2
											+ intWidth);
								}
								rightAnim[j][i] = new RightLeftAnimation(
										bRight, bCurve, intWidth, intHeight,
										bmpFall);
								rightAnim[j][i].setX(intSetX);
								rightAnim[j][i].setY(getRandom(0, intHeight));
								rightAnim[j][i].setR(getRandom(10, 30));
								switch (intBackgroundanimSpeed) {
								case 1:
									rightAnim[j][i].setOffsetX(getRandom(6, 10));
									break;
								case 2:
									rightAnim[j][i].setOffsetX(getRandom(2, 5));
									break;
								case 3:
									rightAnim[j][i].setOffsetX(getRandom(1, 3));
									break;
								}
								rightAnim[j][i].setOffsetR(getRandom(0, 100));
							}
							break;
						}
					}
				}

				// Draws the first frame at the new size.
				drawFrame();
			} catch (Exception e) {
				DeployUtil.debugLog(getApplicationContext(), "onSurfaceChanged",
						e.toString());
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			DeployUtil.debugLog(getApplicationContext(), "onSurfaceCreated",
					"onSurfaceCreated");

			GC();

			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			DeployUtil.debugLog(getApplicationContext(), "onSurfaceDestroyed",
					"onSurfaceDestroyed");
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mDrawCube);

			GC();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			DeployUtil.debugLog(getApplicationContext(), "onOffsetsChanged",
					"onOffsetsChanged");

			// A zero step means the launcher reports a single page, so the background is shifted
			// left by half the screen width, for example -240 on a 480 px screen.
			if (xOffsetStep == 0) {
				intPixelsX = (intWidth / 2) * -1;
			} else {
				intPixelsX = xPixelOffset;
			}

			drawFrame();
		}

		/**
		 * Sets up a one-second cross-fade. The current bmpBackground becomes drawMemberBefore,
		 * fading out; the image chosen by intBackgroundIndex becomes drawMember, fading in; then
		 * the index advances. A fade that is already running is left alone, so a call during it
		 * only replaces bmpBackground.
		 */
		private void doBackgroundImgChange() {
			GC();
			// Reloads the default image when bmpBackground is null, so the fade-out has something
			// to show.
			if (bmpBackground == null) {
				bmpBackground = BitmapFactory.decodeResource(getResources(),
						R.drawable.back);
			}
			if (animsetMemberBefore == null) {
				drawMemberBefore = new BitmapDrawable(bmpBackground);
				int intPixelX = ((bmpBackground.getWidth() - intWidth) / 2) * -1;
				if (getString(R.string.background_img).equals("2")) {
					intPixelX = (int) intPixelsX;
				}
				drawMemberBefore.setBounds(intPixelX, 0, bmpBackground.getWidth()
						+ intPixelX, bmpBackground.getHeight());

				AlphaAnimation animImageOut = new AlphaAnimation(1.0f, 0.0f);
				animImageOut.setDuration(1000);
				animImageOut.setRepeatCount(0);
				animsetMemberBefore = new AnimationSet(true);
				animsetMemberBefore.addAnimation(animImageOut);
				animsetMemberBefore.setAnimationListener(new AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						DeployUtil.debugLog(getApplicationContext(),
								"onTouchEvent", "onAnimationEnd");
						animsetMemberBefore = null;
					}

					public void onAnimationRepeat(Animation animation) {
						DeployUtil.debugLog(getApplicationContext(),
								"onTouchEvent", "onAnimationRepeat");
					}

					public void onAnimationStart(Animation animation) {
						DeployUtil.debugLog(getApplicationContext(),
								"onTouchEvent", "onAnimationStart");
					}
				});
			}
			GC();

			// Wraps to 0 past background_img_change_count. With a count of 5, index 5 shows
			// back05, and the next call turns index 6 into 0, showing back.
			if (intBackgroundIndex > Integer
					.valueOf(getString(R.string.background_img_change_count))) {
				intBackgroundIndex = 0;
			}
			// Index 0 is the default back image; index n loads intBackgrounds[n-1].
			if (intBackgroundIndex == 0) {
				bmpBackground = BitmapFactory.decodeResource(getResources(),
						R.drawable.back);
			} else {
				bmpBackground = BitmapFactory.decodeResource(getResources(),
						intBackgrounds[intBackgroundIndex - 1]);
			}

			if (animsetMember == null) {
				drawMember = new BitmapDrawable(bmpBackground);
				int intPixelX = ((bmpBackground.getWidth() - intWidth) / 2) * -1;
				if (getString(R.string.background_img).equals("2")) {
					intPixelX = (int) intPixelsX;
				}
				drawMember.setBounds(intPixelX, 0, bmpBackground.getWidth()
						+ intPixelX, bmpBackground.getHeight());

				AlphaAnimation animImageOut = new AlphaAnimation(0.0f, 1.0f);
				animImageOut.setDuration(1000);
				animImageOut.setRepeatCount(0);
				animsetMember = new AnimationSet(true);
				animsetMember.addAnimation(animImageOut);
				animsetMember.setAnimationListener(new AnimationListener() {
					public void onAnimationEnd(Animation animation) {
						DeployUtil.debugLog(getApplicationContext(),
								"onTouchEvent", "onAnimationEnd");
						animsetMember = null;
					}

					public void onAnimationRepeat(Animation animation) {
						DeployUtil.debugLog(getApplicationContext(),
								"onTouchEvent", "onAnimationRepeat");
					}

					public void onAnimationStart(Animation animation) {
						DeployUtil.debugLog(getApplicationContext(),
								"onTouchEvent", "onAnimationStart");
					}
				});
			}

			// Leaves the index pointing at the image for the next call; the clock-time mode in
			// drawFrame resets it after calling.
			intBackgroundIndex++;
			GC();
		}

		private void doScratchClear() {
			DeployUtil.debugLog(getApplicationContext(), "doScratchClear",
					"doScratchClear");
		}

		private GestureDetector gesDetect;
		/**
		 * A double tap steps the background only when image change is on and its type is "1".
		 */
		private final SimpleOnGestureListener onGestureListener = new SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent event) {
				DeployUtil.debugLog(getApplicationContext(),
						"SimpleOnGestureListener", "onDoubleTap");

				if (getString(R.string.background_img_change).equals("1")) {
					if (getString(R.string.background_img_type).equals("1")) {
						doBackgroundImgChange();
					}
				}
				return super.onDoubleTap(event);
			}
		};

		/**
		 * Handles each touch in a fixed order: mesh touch point, gesture detector, button press
		 * and release, sound, touch sprites, then scratch strokes; each step has its own flag.
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			DeployUtil.debugLog(getApplicationContext(), "onTouchEvent",
					"onTouchEvent");

			if (getString(R.string.swing_flg).equals("1")) {
				// Release moves the touch point to (-100, -100), so the mesh springs back.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					mouseY = -100;
					mouseX = -100;
				} else {
					mouseX = event.getX();
					mouseY = event.getY();
				}
			}

			gesDetect.onTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The hit test uses bmpButtonOn's size at the position from the last draw; a hit
				// switches to the pressed image at once.
				if (getString(R.string.button_flg).equals("1")
						&& onTouchEvent_Area((int) event.getX(),
								(int) event.getY(), intButtonX, intButtonX
										+ bmpButtonOn.getWidth(), intButtonY,
								intButtonY + bmpButtonOn.getHeight())) {
					bOnButton = true;
					drawFrame();
				}
				break;

			case MotionEvent.ACTION_UP:
				// Plays a random sound id in 1..sound_count on every release; the constructor
				// loads only ids 1-3.
				if (getString(R.string.sound_flg).equals("1")) {
					sound.playSound(getRandom(1, Integer
							.valueOf(getString(R.string.sound_count))));
				}
				// The link opens on release only if the press started on the button; the release
				// position is not checked.
				if (getString(R.string.button_flg).equals("1") && bOnButton) {
					bOnButton = false;
					onBrowser();
				}
				break;
			case MotionEvent.ACTION_MOVE:
			default:
				break;
			}

			if (getString(R.string.action_flg).equals("1")) {
				synchronized (touchAction) {
					// getRandom(2, 5) is drawn again at every loop test, so each event adds 1 to 4
					// sprites: the first test always passes, and a fourth sprite needs a 5. Move
					// events add sprites too.
					for (int i = 1; i < getRandom(2, 5); i++) {
						touchAction.add(new TouchAction(intActionType, (int) event
								.getX(), (int) event.getY()));
					}
				}
			}

			if (getString(R.string.scratch_flg).equals("1")) {
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					// Each press starts a new path in pathList; move and release events extend the
					// most recent one.
					path = new Path();
					path.moveTo(event.getX(), event.getY());
					pathList.add(path);
					break;
				case MotionEvent.ACTION_MOVE:
					path.lineTo(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_UP:
					path.lineTo(event.getX(), event.getY());
					break;
				}

				drawFrame();
			}
			super.onTouchEvent(event);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			DeployUtil.debugLog(getApplicationContext(), "onAccuracyChanged",
					"onAccuracyChanged");
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			}
		}

		/**
		 * Draws one frame and schedules the next. It locks the canvas (null when there is no
		 * surface, and then nothing is drawn), applies the clock-time background switch, calls
		 * draw, posts the canvas, and reposts mDrawCube 10 ms later while visible.
		 */
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					// 対象の経過時間を取得する
					long now = SystemClock.elapsedRealtime();
					// Seconds since engine creation; 2500 ms gives 2.5.
					flaCountTime = (float) (now - mTime) / 1000f;

					// 背景切り替え
					if (getString(R.string.background_img_change).equals("1")
							&& getString(R.string.background_img_type).equals("3")) {
						// Clock-time mode: background_img_change_time is a comma list of start_end
						// ranges in HHmm, with the end excluded. The current time, such as 13:05,
						// becomes 1305, and range i selects index i+1.
						Date date = Calendar.getInstance().getTime();
						SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
						int HHmm = Integer.parseInt(sdf.format(date));
						String[] arrTime = getString(R.string.background_img_change_time)
								.split(",");
						boolean bChenge = false;
						for (int i = 0; i < arrTime.length; i++) {
							String[] tmps = arrTime[i].split("_");
							if (HHmm >= Integer.valueOf(tmps[0])
									&& HHmm < Integer.valueOf(tmps[1])) {
								bChenge = true;
								// The index is set before the call so doBackgroundImgChange loads
								// intBackgrounds[i], and set again afterwards because that call
								// increments it. The inequality check stops a reload on every
								// frame.
								if (intBackgroundIndex != i + 1) {
									intBackgroundIndex = i + 1;
									doBackgroundImgChange();
									intBackgroundIndex = i + 1;
								}
							}
						}
						// Outside all ranges the default image (index 0) is shown; it switches
						// only once.
						if (!bChenge) {
							if (intBackgroundIndex > 0) {
								intBackgroundIndex = 0;
								doBackgroundImgChange();
								intBackgroundIndex = 0;
							}
						}
					}

					draw(c);
				}
			} catch (Exception e) {
				// Failures in drawing or posting are logged and swallowed; the repost below runs
				// in its own try block, so the loop continues.
				System.gc();
				DeployUtil.debugLog(getApplicationContext(), "drawFrame1",
						e.toString());
			} finally {
				if (c != null) {
					try {
						holder.unlockCanvasAndPost(c);
					} catch (Exception e) {
						System.gc();
						DeployUtil.debugLog(getApplicationContext(), "drawFrame2",
								e.toString());
					}
				}
			}
			// Remove pending posts so that only one Runnable is in the queue
			// at a time.
			
			try {
				// Removing first keeps at most one redraw pending, even when touches or timers
				// call drawFrame between loop posts.
				mHandler.removeCallbacks(mDrawCube);
				if (mVisible) {
					mHandler.postDelayed(mDrawCube, 10);
				}
			} catch (Exception e) {
				System.gc();
				DeployUtil.debugLog(getApplicationContext(), "drawFrame3",
						e.toString());
			}
		}

		/**
		 * Paints the layers over black in this order: background (scratch, mesh or plain), clock,
		 * touch sprites, particles, button, then the black cover when bLicense is false. Any
		 * exception ends the frame at that point and is logged.
		 */
		void draw(Canvas c) {
			try {
				c.save();
				c.translate(0, 0);
				// draw something
				c.drawColor(Color.BLACK);

				if (getString(R.string.scratch_flg).equals("1")) {
					// Scratch mode draws the background unscaled at (0, 0), then the overlay with
					// every stroke punched out of it.
					c.drawBitmap(bmpBackground, 0, 0, null);

					Canvas canvasScratch = new Canvas(bmpScratchTemp);
					for (Path path : pathList) {
						canvasScratch.drawPath(path, paintScratch);
					}
					// A new transparent bitmap of the overlay's size is allocated for every frame.
					Bitmap tmpImgBitmap = Bitmap.createBitmap(intScratchWidth,
							intScratchHeight, Bitmap.Config.ARGB_8888);
					bmpScratchTemp.getPixels(intScratchPixels, 0,
							intScratchWidth, 0, 0, intScratchWidth,
							intScratchHeight);

					for (int y = 0; y < intScratchHeight; y++) {
						for (int x = 0; x < intScratchWidth; x++) {
							// Exact colour match: stroke pixels equal to intScratchColor become 0,
							// fully transparent, so the background shows through. A 480x800
							// overlay means 384000 checks per frame.
							if (intScratchPixels[y * intScratchWidth + x] == intScratchColor) {
								intScratchPixels[y * intScratchWidth + x] = 0;
							}
						}
					}

					tmpImgBitmap.eraseColor(Color.TRANSPARENT);
					tmpImgBitmap.setPixels(intScratchPixels, 0, intScratchWidth, 0,
							0, intScratchWidth, intScratchHeight);

					c.drawBitmap(tmpImgBitmap, 0, 0, null);
				}
				if (getString(R.string.scratch_flg).equals("0")
						&& getString(R.string.swing_flg).equals("1")) {
					// Per vertex: within 10-100 px of the touch, it moves 1 px toward the touch
					// per frame. At 100 px or more, it springs back with v += 0.2 * (rest -
					// current), followed by damping by 0.9. Closer than 10 px, it stays where it
					// is.
					for (int i = 0; i < size; i += 2) {
						float mx = movePoints[i];
						float my = movePoints[i + 1];
						float theta = (float) Math.atan2(my - mouseY, mx - mouseX);
						float d = (float) Math.sqrt((mouseX - mx) * (mouseX - mx)
								+ (mouseY - my) * (mouseY - my));
						if (d < 100 && d > 10) {
							movePoints[i] -= Math.cos(theta);
							movePoints[i + 1] -= Math.sin(theta);
						} else if (d >= 100) {
							// For example, a vertex 10 px right of rest with no speed gets v = -2,
							// moves to 8 px, and then v becomes -1.8.
							v[i] += (firstPoints[i] - mx) * 0.2f;
							v[i + 1] += (firstPoints[i + 1] - my) * 0.2f;
							movePoints[i] += v[i];
							movePoints[i + 1] += v[i + 1];
							v[i] *= 0.9f;
							v[i + 1] *= 0.9f;
						}
					}
					// Warps the background over the 15x15 grid of moved vertices; the arrays come
					// from onSurfaceChanged, so it must have run first.
					c.drawBitmapMesh(bmpBackground, segW, segH, movePoints, 0,
							null, 0, null);
				}

				if (getString(R.string.scratch_flg).equals("0")
						&& getString(R.string.swing_flg).equals("0")) {
					// With image change on, the fading-in drawMember is drawn with its animated
					// alpha; once no fade is running, a freshly centred static drawable is drawn
					// instead. The fading-out previous image is drawn on top.
					if (getString(R.string.background_img_change).equals("1")) {
						if (animsetMember != null) {
							c.save();
							Transformation transformation = new Transformation();
							animsetMember.getTransformation(
									AnimationUtils.currentAnimationTimeMillis(),
									transformation);
							c.concat(transformation.getMatrix());

							drawMember.setAlpha((int) (255 * transformation
									.getAlpha()));
							drawMember.draw(c);
						} else {
							drawMember = new BitmapDrawable(bmpBackground);
							int intPixelX = ((bmpBackground.getWidth() - intWidth) / 2) * -1;
							if (getString(R.string.background_img).equals("2")) {
								intPixelX = (int) intPixelsX;
							}
							drawMember.setBounds(intPixelX, 0, bmpBackground.getWidth()
									+ intPixelX, bmpBackground.getHeight());
							drawMember.draw(c);
						}
						if (animsetMemberBefore != null) {
							c.save();
							Transformation transformation = new Transformation();
							animsetMemberBefore.getTransformation(
									AnimationUtils.currentAnimationTimeMillis(),
									transformation);
							c.concat(transformation.getMatrix());
							drawMemberBefore.setAlpha((int) (255 * transformation
									.getAlpha()));
							drawMemberBefore.draw(c);
						}
					} else if (getString(R.string.background_img).equals("1")) {
						// background_img "1" centres a narrower bitmap on both axes and crops a
						// wider one evenly on both sides; a 960 px bitmap on a 480 px screen is
						// drawn at x = -240.
						if (intWidth >= bmpBackground.getWidth()) {
							c.drawBitmap(bmpBackground,
									(intWidth - bmpBackground.getWidth()) / 2,
									(intHeight - bmpBackground.getHeight()) / 2,
									null);
						} else if (intWidth < bmpBackground.getWidth()) {
							c.drawBitmap(bmpBackground,
									((bmpBackground.getWidth() - intWidth) / 2) * -1,
									0, null);
						} else {
							c.drawBitmap(bmpBackground, 0, 0, null);
						}
					} else {
						// Otherwise the bitmap follows the launcher scroll offset from
						// onOffsetsChanged.
						c.drawBitmap(bmpBackground, intPixelsX, 0, null);
					}
				}

				if (getString(R.string.time_flg).equals("1")) {
					TimeCanvas.set(c, intWidth, intHeight, typeface,
							getString(R.string.time_type),
							getString(R.string.time_font_size),
							getString(R.string.time_font_color),
							getString(R.string.time_position));
				} else if (getString(R.string.time_flg).equals("2")) {
					// Analog clock centred on the surface, rebuilt in every frame from the four
					// clock bitmaps.
					clock = new ClockBean((intWidth / 2), (intHeight / 2), null, 
							bmpCenter, bmpMinute, bmpHour, bmpSecond);
					clock.drawClocck(c);
				}

				if (getString(R.string.action_flg).equals("1")) {
					setTouch(c);
				}

				if (getString(R.string.background_anim_flg).equals("1")) {
					// Must match onSurfaceChanged: the same j-th count and type select the array
					// row built there.
					for (int j = 0; j < intBackgroundAnimImgCount; j++) {
						String[] arrFallCount = getString(
								R.string.background_anim_count).split(",");
						String[] arrBackgroundAnimType = getString(
								R.string.background_anim_type).split(",");
						int intFallCount = Integer.valueOf(arrFallCount[j]);
						int intBackgroundAnimType = Integer
								.valueOf(arrBackgroundAnimType[j]);
						switch (intBackgroundAnimType) {
						case 5:
							for (int i = 0; i < intFallCount; i++) {
								fixAnim[j][i].draw(c);
							}
							break;
						case 1:
						case 2:
						case 3:
						case 4:
							for (int i = 0; i < intFallCount; i++) {
								moveAnim[j][i].draw(c);
							}
							break;
						case 6:
						case 7:
						case 8:
						case 9:
							for (int i = 0; i < intFallCount; i++) {
								rightAnim[j][i].draw(c);
							}
							break;
						}
					}
				}

				if (getString(R.string.button_flg).equals("1")) {
					int intButtonIndex = Integer.valueOf(getString(R.string.button_position));
					int intButtonOffsetX = 10;
					
					// button_position is a 3x3 grid numbered 1-9 from the top left. Rows: 1-3 are
					// 48 px from the top, 4 and 6 are vertically centred, and 7-9 are 180 px above
					// the bottom edge plus the button height. Columns: 10 px from the left,
					// centred, or 10 px from the right. 5 and any other value centre the button.
					switch (intButtonIndex) {
					case 1:
						intButtonX = intButtonOffsetX;
						intButtonY = 48;
						break;
					case 2:
						intButtonX = (intWidth / 2) - (bmpButtonOff.getWidth() / 2);
						intButtonY = 48;
						break;
					case 3:
						intButtonX = intWidth - bmpButtonOff.getWidth()  - intButtonOffsetX;
						intButtonY = 48;
						break;
					case 4:
						intButtonX = intButtonOffsetX;
						intButtonY = (intHeight / 2) - (bmpButtonOff.getHeight() / 2);
						break;
					case 6:
						intButtonX = intWidth - bmpButtonOff.getWidth()  - intButtonOffsetX;
						intButtonY = (intHeight / 2) - (bmpButtonOff.getHeight() / 2);
						break;
					case 7:
						intButtonX = intButtonOffsetX;
						intButtonY = intHeight - bmpButtonOff.getHeight() - 180;
						break;
					case 8:
						intButtonX = (intWidth / 2) - (bmpButtonOff.getWidth() / 2);
						intButtonY = intHeight - bmpButtonOff.getHeight() - 180;
						break;
					case 9:
						intButtonX = intWidth - bmpButtonOff.getWidth()  - intButtonOffsetX;
						intButtonY = intHeight - bmpButtonOff.getHeight() - 180;
						break;
					default:
						intButtonX = (intWidth / 2) - (bmpButtonOff.getWidth() / 2);
						intButtonY = (intHeight / 2) - (bmpButtonOff.getHeight() / 2);
					}

					if (bOnButton) {
						c.drawBitmap(bmpButtonOn, intButtonX, intButtonY, null);
					} else {
						c.drawBitmap(bmpButtonOff, intButtonX, intButtonY, null);
					}
				}

				// Drawn last, so it covers everything after a failed start check.
				if (!bLicense) {
					c.drawBitmap(bmpBlack, 0, 0, null);
				}

			} catch (Exception e) {
				GC();
				System.out.println(e.toString());
				DeployUtil.debugLog(getApplicationContext(), "Exception draw",
						e.toString());
			}
		}

		/**
		 * Stretches bmp into a new w x h ARGB_8888 bitmap by drawing it through a BitmapDrawable
		 * bounded to that size.
		 */
		public Bitmap resizeBitmap(Bitmap bmp, int w, int h) {
			/*
			 * bmp : リサイズ前のBitmap w, h : リサイズ後のbitmapの「幅」と「高さ」
			 */
			Bitmap result = Bitmap.createBitmap(w, h, Config.ARGB_8888);
			Canvas canvas = new Canvas(result);

			BitmapDrawable drawable = new BitmapDrawable(bmp);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(canvas);

			return result;

		}

		/**
		 * Draws each live sprite with its animation's current matrix and alpha. Sprites whose
		 * AnimationSet set itself to null at its end, or never got one, are collected and removed
		 * after the loop, because removing inside the for-each would throw
		 * ConcurrentModificationException.
		 */
		private void setTouch(Canvas c) {
			ArrayList<TouchAction> actionToRemove = new ArrayList<TouchAction>();
			synchronized (touchAction) {
				for (TouchAction point : touchAction) {
					if (point.animset == null) {
						actionToRemove.add(point);
						continue;
					}

					c.save();
					int sc = c.save();
					Transformation transformation = new Transformation();
					point.animset.getTransformation(
							AnimationUtils.currentAnimationTimeMillis(),
							transformation);
					c.concat(transformation.getMatrix());

					point.draw
							.setAlpha((int) (255 * transformation.getAlpha()));
					point.draw.draw(c);

					c.restoreToCount(sc);
				}
				touchAction.removeAll(actionToRemove);
			}
		}

		/**
		 * A sprite created at a touch point. It picks a random touch image and builds a one-shot
		 * AnimationSet according to type; the set's listener sets animset to null when it ends,
		 * which marks the sprite for removal in setTouch.
		 */
		class TouchAction {
			Drawable draw;
			AnimationSet animset;

			public TouchAction(int type, int x, int y) {
				// Random index 0..action_img_count-1 into intTouch, which holds three ids.
				int index = getRandom(0, Integer.valueOf(getString(R.string.action_img_count)) - 1);
				Bitmap bmpTouch = BitmapFactory.decodeResource(getResources(),
						intTouch[index]);
				draw = new BitmapDrawable(bmpTouch);
				draw.setBounds(0, 0, bmpTouch.getWidth(), bmpTouch.getHeight());

				int rm01;
				int rm02;
				int rm03;
				int rm04;

				switch (type) {
				case 1:
					rm01 = getRandom(50, 200);
					rm02 = getRandom(50, 200);
					// Duration of 1000-3000 ms in 500 ms steps (2..6 times 500).
					rm03 = getRandom(2, 6) * 500;
					// Spin of 360 to 900 degrees in 90-degree steps, in either direction.
					rm04 = getRandom(4, 10) * 90
							* (getRandom(0, 1) == 1 ? -1 : 1);

					if (getRandom(0, 1) == 1) {
						rm01 = rm01 * -1;
					}
					if (getRandom(0, 1) == 1) {
						rm02 = rm02 * -1;
					}

					// Starts at the touch point minus half the image, so the image begins centred
					// on the touch, and ends 50-200 px away on each axis in a random direction.
					TranslateAnimation translate = new TranslateAnimation(x
							- bmpTouch.getWidth() / 2, x + rm01, y
							- bmpTouch.getHeight() / 2, y + rm02);
					translate.setDuration(rm03);
					translate.setRepeatCount(0);
					translate.setInterpolator(new DecelerateInterpolator());
					// Absolute-pixel animations need no view size, so zeros are passed.
					translate.initialize(0, 0, 0, 0);

					RotateAnimation rotate = new RotateAnimation(0, rm04,
							bmpTouch.getWidth() / 2, bmpTouch.getHeight() / 2);
					rotate.setDuration(rm03);
					rotate.initialize(0, 0, 0, 0);

					AlphaAnimation alpha = new AlphaAnimation(1, 0);
					alpha.setDuration(rm03);
					alpha.setRepeatCount(0);

					animset = new AnimationSet(true);
					animset.addAnimation(alpha);
					animset.addAnimation(rotate);
					animset.addAnimation(translate);
					animset.setAnimationListener(new AnimationListener() {
						public void onAnimationEnd(Animation animation) {
							animset = null;
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationStart(Animation animation) {
						}
					});

					break;
				case 2:
					rm01 = getRandom(10, 100);
					rm02 = getRandom(10, 100);
					rm03 = getRandom(2, 6) * 500;
					if (getRandom(0, 1) == 1) {
						rm01 = rm01 * -1;
					}
					if (getRandom(0, 1) == 1) {
						rm02 = rm02 * -1;
					}

					translate = new TranslateAnimation(x - bmpTouch.getWidth()
							/ 2, x + rm01, y - bmpTouch.getHeight() / 2, y
							+ rm02);
					translate.setDuration(rm03);
					translate.setRepeatCount(0);
					translate.setInterpolator(new DecelerateInterpolator());
					translate.initialize(0, 0, 0, 0);

					// Type 2 also rotates a full turn around the end point, 10-100 px away, while
					// fading and sliding.
					rotate = new RotateAnimation(0, 360, x + rm01, y + rm02);
					rotate.setDuration(rm03);

					alpha = new AlphaAnimation(1, 0);
					alpha.setDuration(rm03);
					alpha.setRepeatCount(0);

					animset = new AnimationSet(true);
					animset.addAnimation(alpha);
					animset.addAnimation(rotate);
					animset.addAnimation(translate);
					animset.setAnimationListener(new AnimationListener() {
						public void onAnimationEnd(Animation animation) {
							animset = null;
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationStart(Animation animation) {
						}
					});

					break;
				// Type 3 drifts down by the full surface height over 10 s with a 1-5 px sideways
				// shift.
				case 3:
					rm01 = getRandom(1, 5);
					rm02 = intHeight;
					rm03 = 10000;
					if (getRandom(0, 1) == 1) {
						rm01 = rm01 * -1;
					}

					translate = new TranslateAnimation(x - bmpTouch.getWidth()
							/ 2, x + rm01, y - bmpTouch.getHeight() / 2, y
							+ rm02);
					translate.setDuration(rm03);
					translate.setRepeatCount(0);
					translate.setInterpolator(new DecelerateInterpolator());
					translate.initialize(0, 0, 0, 0);

					alpha = new AlphaAnimation(1, 0);
					alpha.setDuration(rm03);
					alpha.setRepeatCount(0);

					animset = new AnimationSet(true);
					animset.addAnimation(alpha);
					animset.addAnimation(translate);
					animset.setAnimationListener(new AnimationListener() {
						public void onAnimationEnd(Animation animation) {
							animset = null;
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationStart(Animation animation) {
						}
					});
					break;
				case 4:
					rm01 = getRandom(10, 100);
					rm02 = getRandom(10, 100);
					rm03 = getRandom(2, 6) * 500;
					if (getRandom(0, 1) == 1) {
						rm01 = rm01 * -1;
					}
					if (getRandom(0, 1) == 1) {
						rm02 = rm02 * -1;
					}

					translate = new TranslateAnimation(x - bmpTouch.getWidth()
							/ 2, x + rm01, y - bmpTouch.getHeight() / 2, y
							+ rm02);
					translate.setDuration(rm03);
					translate.setRepeatCount(0);
					translate.setInterpolator(new DecelerateInterpolator());
					translate.initialize(0, 0, 0, 0);

					// Type 4 adds a one-second scale to a factor between 1.1 and 1.9, centred on
					// the end point.
					float sc = getRandom(1, 9) * 0.1f + 1.0f;
					ScaleAnimation scale = new ScaleAnimation(1.0f, sc, 1.0f,
							sc, x + rm01, y + rm02);
					scale.setDuration(1000);
					scale.setInterpolator(new CycleInterpolator(1.0f));

					alpha = new AlphaAnimation(1, 0);
					alpha.setDuration(rm03);
					alpha.setRepeatCount(0);

					animset = new AnimationSet(true);
					animset.addAnimation(alpha);
					animset.addAnimation(scale);
					animset.addAnimation(translate);
					animset.setAnimationListener(new AnimationListener() {
						public void onAnimationEnd(Animation animation) {
							animset = null;
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationStart(Animation animation) {
						}
					});

					break;
				case 5:
					// Type 5 translates from and to the same spot, so the sprite only fades in
					// place.
					rm01 = x - bmpTouch.getWidth() / 2;
					rm02 = y - bmpTouch.getHeight() / 2;
					rm03 = getRandom(2, 6) * 500;

					translate = new TranslateAnimation(x - bmpTouch.getWidth()
							/ 2, rm01, y - bmpTouch.getHeight() / 2, rm02);
					translate.setDuration(rm03);
					translate.setRepeatCount(0);
					translate.setInterpolator(new DecelerateInterpolator());
					translate.initialize(0, 0, 0, 0);

					alpha = new AlphaAnimation(1, 0);
					alpha.setDuration(rm03);
					alpha.setRepeatCount(0);

					animset = new AnimationSet(true);
					animset.addAnimation(alpha);
					animset.addAnimation(translate);
					animset.setAnimationListener(new AnimationListener() {
						public void onAnimationEnd(Animation animation) {
							animset = null;
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationStart(Animation animation) {
						}
					});

					break;

				case 6:
					rm01 = getRandom(1, 5);
					rm02 = intHeight;
					rm03 = 10000;
					if (getRandom(0, 1) == 1) {
						rm01 = rm01 * -1;
					}

					// Type 6 mirrors type 3 upwards: it rises by the surface height over 10 s.
					translate = new TranslateAnimation(x - bmpTouch.getWidth()
							/ 2, x - rm01, y - bmpTouch.getHeight() / 2, y
							- rm02);
					translate.setDuration(rm03);
					translate.setRepeatCount(0);
					translate.setInterpolator(new DecelerateInterpolator());
					translate.initialize(0, 0, 0, 0);

					alpha = new AlphaAnimation(1, 0);
					alpha.setDuration(rm03);
					alpha.setRepeatCount(0);

					animset = new AnimationSet(true);
					animset.addAnimation(alpha);
					animset.addAnimation(translate);
					animset.setAnimationListener(new AnimationListener() {
						public void onAnimationEnd(Animation animation) {
							animset = null;
						}

						public void onAnimationRepeat(Animation animation) {
						}

						public void onAnimationStart(Animation animation) {
						}
					});

					break;
				}
			}
		}
	}

	/**
	 * Retries construction once after logging an exception; the constructor already catches most
	 * errors itself.
	 */
	@Override
	public Engine onCreateEngine() {
		DeployUtil.debugLog(getApplicationContext(), "onCreateEngine",
				"@Override onCreateEngine");
		GC();

		Engine engine;
		try {
			engine = new ServiceEngine();
		} catch (Exception e) {
			DeployUtil.debugLog(getApplicationContext(), "onCreateEngine",
					e.toString());
			GC();
			engine = new ServiceEngine();
		}
		return engine;
	}

	public void onToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
	 */
	public void onSplash() {
		Intent splash = new Intent(this, SplashActivity.class);
		splash.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(splash);
	}

	/**
	 * kbn is passed under the extra key "1"; the callers here pass "1" for a news item and "2" for
	 * the offline notice.
	 */
	public void onDialog(String title, String text, String url, String kbn) {
		Intent dialog_intent = new Intent(this, DialogActivity.class);
		dialog_intent.putExtra("title", title);
		dialog_intent.putExtra("text", text);
		dialog_intent.putExtra("url", url);
		dialog_intent.putExtra("1", kbn);
		dialog_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(dialog_intent);
	}

	/**
	 * Uses R.string.app_name as the notification id, so each new headline replaces the previous
	 * one; tapping opens url with ACTION_VIEW.
	 */
	public void onNotification(String new_title, String title, String text,
			String url) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Context context = getApplicationContext();
		Notification notification = new Notification(R.drawable.icon,
				new_title, 0);

		// 通知時に起動するintent
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		notification.setLatestEventInfo(context, title, text, contentIntent);
		notificationManager.notify(R.string.app_name, notification);
	}

	/**
	 * Uses the fixed id R.string.net_update_title, so repeated update notices replace one another;
	 * its intent names no target, and the notice clears when tapped.
	 */
	public void onNotification2(String title) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Context context = getApplicationContext();
		Notification notification = new Notification(
				R.drawable.notification_icon, title, 0);

		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		notification.setLatestEventInfo(context, "", "", contentIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		notificationManager.notify(R.string.net_update_title, notification);
	}
	
	/**
	 * Does nothing when button_url is empty.
	 */
	public void onBrowser() {
		if (!getString(R.string.button_url).equals("")) {
			Uri uri = Uri.parse(getString(R.string.button_url));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	public static Bitmap resizeBitmap(Bitmap bmp, int w, int h) {
		/*
		 * bmp : リサイズ前のBitmap w, h : リサイズ後のbitmapの「幅」と「高さ」
		 */
		Bitmap result = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		BitmapDrawable drawable = new BitmapDrawable(bmp);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);

		return result;

	}
	
	/**
	 * Inclusive on all edges: for a 100 px wide button at x 10, taps at x 10 and at x 110 both
	 * count as hits.
	 */
	public static boolean onTouchEvent_Area(int intX,int intY,int intTouchFromX,int intTouchToX,int intTouchFromY,int intTouchToY){
		if(intX >= intTouchFromX && intX <= intTouchToX){
			if(intY >= intTouchFromY && intY <= intTouchToY){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only hints to the collector; any exception is ignored.
	 */
	private void GC() {
		try {
			System.gc();
			Runtime r = Runtime.getRuntime();
			r.gc();
			System.gc();
		} catch (Exception err) {

		}
	}	
	
	/**
	 * Inclusive at both ends: Math.random() in [0, 1) times (max - min + 1), floored, gives
	 * 0..max-min. For example, getRandom(2, 6) returns 2-6, each about equally likely.
	 */
	public static int getRandom( int min, int max ) {
		return (int)Math.floor( Math.random() * ( max - min + 1 ) ) + min;
    }

	/**
	 * Returns false when there is no active network; otherwise it asks the active network whether
	 * it is connected.
	 */
	public static boolean isConnected(Context context) {
      ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo ni = cm.getActiveNetworkInfo();
      return ni != null ? cm.getActiveNetworkInfo().isConnected() : false;
  }
}
