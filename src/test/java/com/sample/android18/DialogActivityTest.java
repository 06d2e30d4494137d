/*
 * Tests the two dialogs of DialogActivity, starting from the engine. Wallpaper.started returns the
 * intent the engine sent. That intent is run through a Robolectric activity controller, and the
 * latest alert dialog is inspected. The offline case removes the active network so the engine
 * sends kind "2". The news case hands the engine one item so it sends kind "1" with the item's
 * link.
 */
package com.sample.android18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

	@Test
	public void offlineNoticeShowsAndCloses() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, the engine sees no connection when it is created and starts the
		// offline notice.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Wallpaper.engine();
		Intent intent = Wallpaper.started(DialogActivity.class);
		assertEquals("2", intent.getStringExtra("1"));

		ActivityController<DialogActivity> screen = Robolectric.buildActivity(DialogActivity.class, intent).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.net_check_title), shadowOf(dialog).getTitle().toString());
		assertEquals(app.getString(R.string.net_check_message), shadowOf(dialog).getMessage().toString());
		// The offline dialog has only a positive button; the negative one is GONE because none was
		// set.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs any work the click queued before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.get().isFinishing());
	}

	@Test
	public void newsItemOpensItsLink() {
		Service.ServiceEngine engine = Wallpaper.engine();
		RssParser.NewsItem item = new RssParser.NewsItem();
		item.setTitle("Headline");
		item.setDate("Tue, 15 Dec 2026 09:00:00 +0000");
		item.setLink("https://www.example.com/news/2");
		ArrayList<RssParser.NewsItem> items = new ArrayList<RssParser.NewsItem>();
		items.add(item);
		// Giving the engine a news list makes it start DialogActivity for the item in the list.
		engine.setListNews(items);
		Intent intent = Wallpaper.started(DialogActivity.class);
		assertEquals("1", intent.getStringExtra("1"));

		ActivityController<DialogActivity> screen = Robolectric.buildActivity(DialogActivity.class, intent).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's message is the item's title; the link is carried separately in the intent.
		assertEquals("Headline", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opened the item's own link and then finished the screen.
		Intent view = shadowOf(screen.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.example.com/news/2", view.getDataString());
		assertTrue(screen.get().isFinishing());
	}
}
