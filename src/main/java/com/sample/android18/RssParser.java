/*
 * Fetches an RSS feed in the background and turns it into NewsItem objects, which onPostExecute
 * passes to ServiceEngine.setListNews on the UI thread. parseXml walks the pull-parser events. An
 * item start tag opens a new NewsItem, and title, description, link and date or pubDate start tags
 * inside it fill fields through nextText. The item end tag appends it to the list. A failure to
 * connect or to parse yields null instead of a list.
 */
package com.sample.android18;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * RSSを解析するためのインタフェース
 * 
 */
public interface RssParser {

    /**
     * Plain holder for one feed entry; any field whose tag was absent stays null.
     */
    public static class NewsItem {
		private String _Title;
		private String _Text;
		private String _Link;
		private String _Date;

		public void setTitle(String title) {
			_Title = title;
		}

		public String getTitle() {
			return _Title;
		}

		public void setText(String text) {
			_Text = text;
		}

		public String getText() {
			return _Text;
		}

		public void setLink(String link) {
			_Link = link;
		}

		public String getLink() {
			return _Link;
		}

		public void setDate(String date) {
			_Date = date;
		}

		public String getDate() {
			return _Date;
		}
	}


	/**
	 * 
	 * RSSを解析するクラス
	 * （これを非同期で行うためAsyncTask<String, Integer, ArrayList<NewsItem>を継承
	 * 
	 */
	public static class RssParserAsyncTask extends
			AsyncTask<String, Integer, ArrayList<NewsItem>> {

		private Service.ServiceEngine mActivity = null;
		private Context mContext = null;


		
		public  RssParserAsyncTask(Service.ServiceEngine activity,Context context){
			this.mActivity = activity;
			this.mContext = context;
		}
		
		
		/**
		 * Nothing is needed before the background work starts.
		 */
		@Override
		protected void onPreExecute() {
			// nop
		}

		//引数にURLを指定する
		@Override
		protected ArrayList<NewsItem> doInBackground(String... tag) {
			ArrayList<NewsItem> result = null;
			try {
				DeployUtil.debugLog(this.mContext, "RssParserAsyncTask", "doInBackground:" + tag[0]);
				
				//URLを指定して解析
				URL url = new URL(tag[0]);
				// If opening the URL throws, the catch below leaves result null.
				InputStream is = url.openConnection().getInputStream();
				result = parseXml(is);
				is.close();
				
			} catch (Exception e) {
				System.out.println("System.out.println:RssParserAsyncTask:doInBackground:Exception" + e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(ArrayList<NewsItem> result) {
			// On the main thread; result is null when fetching or parsing failed.
			mActivity.setListNews(result);
		}

	

		//RSSのXMLをパースする
		public ArrayList<NewsItem> parseXml(InputStream inputStream) throws IOException, XmlPullParserException {

			DeployUtil.debugLog(this.mContext, "RssParserAsyncTask", "parseXml");
			ArrayList<NewsItem> itemList = new ArrayList<NewsItem>();

		    XmlPullParser  parser = Xml.newPullParser();
			try {
				// A null encoding lets the parser take it from the XML declaration.
				parser.setInput(inputStream, null);
			    int eventType = parser.getEventType();
		        String tag = null;
		        NewsItem currentItem = null;
		        DeployUtil.debugLog(this.mContext, "RssParserAsyncTask", "parseXml:eventType:" + eventType);
		        
		        while (eventType != XmlPullParser.END_DOCUMENT) {
		            switch (eventType) {
		            case XmlPullParser.START_TAG:
		                tag = parser.getName();
		                DeployUtil.debugLog(this.mContext, "RssParserAsyncTask", "parseXml:tag:" + tag);
		                if (tag.equals("item")) { 
		                    currentItem = new NewsItem();
		                } else if (currentItem != null) { 
		                    if (tag.equals("title")) { 
		                        // nextText leaves the parser on the matching end tag, so the next
		                        // parser.next() moves past it and that end tag never reaches the
		                        // switch.
		                        currentItem.setTitle(parser.nextText()); 
		                    } else if (tag.equals("description")) { 
		                        currentItem.setText(parser.nextText()); 
		                    } else if (tag.equals("link")) { 
		                        currentItem.setLink(parser.nextText());
		                    } else if (tag.equals("date") || tag.equals("pubDate")) { 
		                    	currentItem.setDate(parser.nextText());
		                    } 
		                } 
		            	break;
		            case XmlPullParser.END_TAG:
		                // Only the item end tag adds an entry, so an item is listed once with
		                // whatever fields it had.
		                if (parser.getName().equals("item")) { 
		                    itemList.add(currentItem);
		                } 
		            	break;
		            }	
                	eventType = parser.next();
		        }
				
		    } catch (Exception e) {
		    	DeployUtil.debugLog(this.mContext, "RssParserAsyncTask","parseXml:Exception:" + e);
		    	// Any parse error drops the items already read and returns null.
		    	itemList = null;
		    }
			return itemList;
		}

	}


}
