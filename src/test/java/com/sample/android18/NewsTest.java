/*
 * Tests the RSS news feature against a local HTTP server from Wallpaper.Server, which answers
 * paths from its answers map and records each request in got. Starting an engine fetches the feed.
 * A new item is then saved to the "news" preferences, posted as a notification and shown through
 * DialogActivity. The tests also cover the periodic re-check, the choice of address by net_type,
 * feeds that fail or are malformed, and the parser on its own.
 */
package com.sample.android18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	/**
	 * Holds two items, the newest first. The second item has no description and uses a date
	 * element instead of pubDate. The channel's own title, description and link must not become an
	 * item.
	 */
	static final String FEED = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
			+ "<title>Channel</title><description>About</description><link>https://www.example.com/</link>"
			+ "<item><title>Second</title><description>Text 2</description><link>https://www.example.com/2</link>"
			+ "<pubDate>Tue, 15 Dec 2026 09:00:00 +0000</pubDate></item>"
			+ "<item><title>First</title><link>https://www.example.com/1</link><date>2026-12-14</date></item>"
			+ "</channel></rss>";

	private final Context app = RuntimeEnvironment.getApplication();
	private Wallpaper.Server server;

	/**
	 * Stopping the server after each test frees its port. The field stays null if a test fails
	 * before creating one.
	 */
	@After
	public void stop() {
		if (server != null) {
			server.http.stop(0);
		}
	}

	@Test
	public void feedIsReadAtStartAndEveryInterval() throws Exception {
		server = new Wallpaper.Server();
		server.answers.put("/sample.xml", FEED);
		// The @title@ placeholder in the address is filled in, which is why the request arrives at
		// /sample.xml.
		Service.ServiceEngine engine = Wallpaper.start(R.string.net_rss, server.url("/@title@.xml"),
				R.string.net_update_interval, "1");
		// The fetched result is handed back on the main looper, so idling it lets the saving, the
		// notification and the dialog happen before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		SharedPreferences news = app.getSharedPreferences("news", Context.MODE_PRIVATE);
		// The first item in the feed, the newest, is the one stored.
		assertEquals("Tue, 15 Dec 2026 09:00:00 +0000", news.getString("news_date", ""));
		assertEquals("Second", news.getString("news_title", ""));
		assertEquals("https://www.example.com/2", news.getString("news_link", ""));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(R.string.app_name);
		assertEquals(app.getString(R.string.net_title), notification.tickerText.toString());
		assertEquals("Second", notification.extras.getString(Notification.EXTRA_TITLE));
		Intent dialog = Wallpaper.started(DialogActivity.class);
		assertEquals("Second", dialog.getStringExtra("text"));
		assertEquals("https://www.example.com/2", dialog.getStringExtra("url"));

		// The periodic check, net_update_interval minutes later: the same feed again gives nothing new.
		engine.onVisibilityChanged(false);
		// One minute of looper time is one net_update_interval. got then holds the request made at
		// start and the one periodic request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertEquals(2, server.got.size());
		assertNull(Wallpaper.started(DialogActivity.class));
		assertEquals(app.getString(R.string.net_update_title),
				shadowOf(manager).getNotification(R.string.net_update_title).tickerText.toString());
		// Two notifications stay posted: the news one under the app_name id and the one under
		// net_update_title.
		assertEquals(2, shadowOf(manager).size());

		// A destroyed engine checks no more.
		engine.onDestroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		// After onDestroy no further request arrives, even after two more intervals.
		assertEquals(2, server.got.size());
	}

	@Test
	public void netTypeChoosesTheFeedAddress() throws Exception {
		server = new Wallpaper.Server();
		// Type 2 uses net_url, type 3 twitter_url with @twitter_id@, and type 4 facebook_url with
		// @facebook_id@. With net_flg "0", no request is made at all.
		Wallpaper.start(R.string.net_type, "2", R.string.net_url, server.url("/url.xml"));
		Wallpaper.start(R.string.net_type, "3", R.string.twitter_url, server.url("/t/@twitter_id@.xml"));
		Wallpaper.start(R.string.net_type, "4", R.string.facebook_url, server.url("/f/@facebook_id@.xml"));
		Wallpaper.start(R.string.net_flg, "0", R.string.net_url, server.url("/off.xml"), R.string.net_type, "2");
		// Each recorded entry is the path, a space and the request body, which is empty for these
		// GET requests.
		assertEquals("[/url.xml , /t/sample.xml , /f/sample.xml ]", server.got.toString());
	}

	@Test
	public void unreachableOrMalformedFeedChangesNothing() throws Exception {
		server = new Wallpaper.Server();
		// The item and the feed are never closed, so the parse fails and nothing is stored.
		server.answers.put("/bad.xml", "<rss><channel><item><title>Cut</title></channel>");
		Wallpaper.start(R.string.net_rss, server.url("/bad.xml"));
		// Port 1 refuses the connection, so only the bad and the missing path reach the server,
		// two requests in all.
		Wallpaper.start(R.string.net_rss, "http://localhost:1/none.xml");
		Wallpaper.start(R.string.net_rss, server.url("/missing.xml"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, server.got.size());
		assertEquals("", app.getSharedPreferences("news", Context.MODE_PRIVATE).getString("news_title", ""));
		assertNull(Wallpaper.started(DialogActivity.class));
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void parserTakesItemFieldsOnly() throws Exception {
		// The parser is built without an owner, and parseXml is called directly on a stream.
		RssParser.RssParserAsyncTask parser = new RssParser.RssParserAsyncTask(null, app);
		ArrayList<RssParser.NewsItem> items = parser.parseXml(new ByteArrayInputStream(FEED.getBytes(StandardCharsets.UTF_8)));
		assertEquals(2, items.size());
		RssParser.NewsItem second = items.get(0), first = items.get(1);
		assertEquals("Second|Text 2|https://www.example.com/2|Tue, 15 Dec 2026 09:00:00 +0000",
				second.getTitle() + "|" + second.getText() + "|" + second.getLink() + "|" + second.getDate());
		// A missing description gives a null text, and the date comes from the date element.
		assertEquals("First|null|https://www.example.com/1|2026-12-14",
				first.getTitle() + "|" + first.getText() + "|" + first.getLink() + "|" + first.getDate());
		// Malformed XML gives null, not a partial list of the items read so far.
		assertNull(parser.parseXml(new ByteArrayInputStream("<rss><item><title>x</item>".getBytes(StandardCharsets.UTF_8))));
	}
}
