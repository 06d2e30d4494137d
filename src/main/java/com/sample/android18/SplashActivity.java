/*
 * Shows a logo screen for about two seconds and then closes itself: onCreate sets the layout and
 * schedules startRunnable one second later, which fades the logo from full to zero opacity over
 * one second and finishes the activity when the fade ends.
 */
package com.sample.android18;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/****************************************************************
 * スプラッシュ画面
 *
 * スプラッシュ画面をサポートするクラス。
 ****************************************************************/
public class SplashActivity extends Activity {
	/** ロゴ画像 */
	private ImageView logoImage;
	/**
	 * Created along with the activity on the main thread, so the runnables it posts run on the UI
	 * thread, where views may be touched.
	 */
	private final Handler handler = new Handler();

	@Override
	/****************************************************************
	 * 初期化
	 *
	 * @param savedInstanceState セーブデータ
	 ****************************************************************/
	public void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before setContentView, because Android rejects
		// window features once content has been set.
		super.onCreate(savedInstanceState);

		//タイトルを非表示.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 画面デザイン設定
		setContentView(R.layout.splash);

		// 画像データ
		logoImage = findViewById(R.id.main_logo);

		// 1秒後にLogoをフェードアウト開始する
		handler.postDelayed(startRunnable, 1000);
	}

	/****************************************************************
	 * 遅延処理を行うために継承するクラス
	 *
	 * スプラッシュ画面のフェードアウト処理を行う。
	 ****************************************************************/
	private Runnable startRunnable = new Runnable(){
		@Override
		/****************************************************************
		 * スプラッシュアウトを行う
		 ****************************************************************/
		public void run(){
			// フェードアウトアニメーション開始
			AlphaAnimation ani = new AlphaAnimation(1, 0);
			ani.setDuration(1000);
			ani.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {}
				@Override
				public void onAnimationRepeat(Animation arg0) {}
				@Override
				public void onAnimationEnd(Animation arg0) {
					// アニメーション終了後、ロゴ画像を非表示化してスプラッシュ画面を終了
					logoImage.setVisibility(View.INVISIBLE);
					// The logo is hidden before finish because, without fillAfter, a view returns
					// to full opacity as soon as its animation ends.
					finish();
				}
			});

			logoImage.startAnimation(ani);
		}
	};
}
