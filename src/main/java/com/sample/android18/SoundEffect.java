package com.sample.android18;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.HashMap;

/****************************************************************
 * サウンドを再生するクラス
 *
 * 効果音は、SoundPoolを使用。
 * BGMは、MediaPlayerを使用。
 ****************************************************************/
public class SoundEffect {

	/**
	 * 同時に使用できるストリーム数
	 */
	public static final int SP_MAX_CHANNELS = 5;

	/**
	 * サウンド再生に使用するコンテキスト
	 */
	private Context spContext;

	/** SoundPool */
	public static SoundPool sp;

	/** MediaPlayer */
	public static MediaPlayer mp = null;

	/** MediaPlayerループフラグ */
	private static boolean loopBGM;

	/** SPのローダIDを格納するハッシュマップ */
	public HashMap<Integer, Integer> spMap;

	/** BGMを格納する */
	public HashMap<Integer, Integer> bgmMap;

	/****************************************************************
	 * コンストラクタ
	 *
	 *  SoundPoolの初期化を行う。
	 *
	 * @param context 環境情報
	 ****************************************************************/
	public SoundEffect(Context context) {
		spContext = context;
		// The pool allows SP_MAX_CHANNELS * 5 = 25 streams at once. sp is static, so each new
		// instance releases and replaces the pool that every other instance uses.
		if(sp != null) {
			sp.release();
		}
		sp = new SoundPool(SP_MAX_CHANNELS * 5,
						AudioManager.STREAM_MUSIC, 100);
		// mp is static and shared with pauseBGM and resumeBGM, so this stops and releases any
		// player an earlier instance still held.
		stopBGM();
		mp = null;
		spMap = new HashMap<Integer, Integer>();
	}

	/****************************************************************
	 * サウンド再生機能
	 *
	 *  SoundPoolに指定した音声ファイルをロードする。<br>
	 *
	 *  音声ファイルのロードが完了すると、ロードしたサウンドのロードIDが返されるので、
	 *  SoundPlayerサウンドIDとロードIDを紐づけおく。
	 *
	 * @param soundID SoundPlayerサウンドID
	 * @param resid	  サウンド素材のリソースID
	 ****************************************************************/
	public void loadSoundData(int soundID, int resid) {
		if(sp != null) {
			// load returns its ID at once while decoding goes on, so the sample may not be ready
			// for a play right after this.
			int LoadID = sp.load(spContext, resid, 1);
			// Loading the same soundID again overwrites the mapping, and the earlier sample stays
			// in the pool.
			spMap.put(soundID, LoadID);

			DeployUtil.debugLog(spContext, "SoundEffect" , "sp loaded SoundID:" + spMap.get(soundID));
		}
	}

	/****************************************************************
	 * サウンド再生
	 *
	 * @param soundID SoundPlayerサウンドID
	 ****************************************************************/
	public void playSound(int soundID) {
		if(sp != null) {
			Integer LoadID = spMap.get(soundID);

			if(LoadID != null) {
				AudioManager mgr = (AudioManager)spContext.getSystemService(Context.AUDIO_SERVICE);
				float currentVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
				float maxVolume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

				// Both values are floats, so this is a true fraction. For example, 7 of 15 gives
				// about 0.47, so effects follow the media stream's level.
				float localVolume = currentVolume/maxVolume;

				DeployUtil.debugLog(spContext, "SoundEffect" , "currentVolume:" + currentVolume);
				DeployUtil.debugLog(spContext, "SoundEffect" , "maxVolume:" + maxVolume);
				DeployUtil.debugLog(spContext, "SoundEffect" , "localVolume:" + localVolume);

				// Priority 0, no loop, normal rate.
				sp.play(LoadID, localVolume, localVolume, 0, 0, 1.0f);
			}
		}
	}


	/****************************************************************
	 * BGM,サウンド再生機能
	 ****************************************************************/

	/****************************************************************
	 *	BGMを再生する
	 *
	 * @param res BGMの素材リソースID
	 * @param loop ループフラグ
	 ****************************************************************/
	public void playBGM(int res, boolean loop) {
		stopBGM();
		mp = MediaPlayer.create(spContext, res);
		// resumeBGM checks this flag, so a track that does not loop stays paused after pauseBGM.
		loopBGM = loop;
		mp.setLooping(loop);
		mp.start();
	}

	/****************************************************************
	 * BGMを停止する
	 ****************************************************************/
	public void stopBGM() {
		if (mp != null)	{
			mp.stop();
			mp.release();
			// Nulling the player makes later stop, pause and resume calls do nothing.
			mp = null;
		}
	}

	/****************************************************************
	 * BGMをポーズする
	 ****************************************************************/
	public static void pauseBGM() {
		if(mp != null) {
			if (mp.isPlaying()) {
				mp.pause();
			}
		}
	}

	/****************************************************************
	 * BGMを再開
	 ****************************************************************/
	public static void resumeBGM() {
		if(mp != null) {
			if(loopBGM == true) {
				mp.start();
			}
		}
	}

	/****************************************************************
	 * サウンドクラスを解放する
	 ****************************************************************/
	public void dispose() {
		// Both players are stopped and released. Clearing the static sp turns loadSoundData and
		// playSound into no-ops for every instance.
		if(mp != null) {
			stopBGM();
			mp = null;
		}

		if(sp != null) {
			sp.release();
			sp = null;
		}

		if(spMap != null) {
			spMap = null;
		}

		if(bgmMap != null) {
			bgmMap = null;
		}

		if(spContext != null) {
			spContext = null;
		}
	}
}
