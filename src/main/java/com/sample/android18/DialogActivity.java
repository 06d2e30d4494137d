/*
 * Shows one alert dialog built from the extras of the intent that started the activity, and
 * finishes the activity however that dialog is answered or cancelled. The extra under the key "1"
 * picks the kind of dialog. For "1" with a non-empty "url", the dialog gets an OK button that
 * opens the link in a viewer and then finishes, plus a Cancel button. Every other case gets a
 * single OK button that only finishes. The title and message come straight from the "title" and
 * "text" extras.
 */
package com.sample.android18;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/****************************************************************
 * ダイアログ画面
 *
 * Service.onDialogから起動され、ニュース（区分"1"）と
 * ネットワーク未接続のお知らせ（区分"2"）を表示するクラス。
 ****************************************************************/
public class DialogActivity extends Activity {

	@Override
	/****************************************************************
	 * 初期化
	 *
	 * @param savedInstanceState セーブデータ
	 ****************************************************************/
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onDialogが渡した値
		Intent intent = getIntent();
		final String url = intent.getStringExtra("url");
		// The kind is read under the plain key "1". The tests show "1" for a news item and "2" for
		// the offline notice.
		String kbn = intent.getStringExtra("1");

		// 閉じるだけのボタン
		DialogInterface.OnClickListener close = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(intent.getStringExtra("title"));
		builder.setMessage(intent.getStringExtra("text"));
		// Cancelling with the back key or by touching outside the dialog must also finish;
		// otherwise an empty activity would stay on top with nothing to dismiss.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});

		// "1".equals(kbn) also covers a missing extra. A news item whose link is null or empty
		// falls through to the close-only dialog, so a link can never be parsed from an empty
		// string.
		if ("1".equals(kbn) && url != null && !url.equals("")) {
			// ニュース：記事のリンクをブラウザで開く
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							// The viewer is started before this screen finishes, so the link opens
							// from a live activity.
							finish();
						}
					});
			builder.setNegativeButton(android.R.string.cancel, close);
		} else {
			// For any kind other than "1", or a news item without a link, OK is the only button;
			// no negative button is set.
			builder.setPositiveButton(android.R.string.ok, close);
		}
		builder.show();
	}
}
