/*
 * Sends a form POST in the background. The first argument is the URL, and each later "name/value"
 * argument becomes a UTF-8 url-encoded field. doInBackground returns the body on HTTP 200, "" on
 * any other status and null on any exception. onPostExecute then hands that value to
 * ServiceEngine.setStartCheck on the UI thread, so the caller can tell the three cases apart.
 */
package com.sample.android18;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 
 * HTTPリクエストを送信するためのクラス
 * 
 */
public interface PostMessage {

	public static class PostMessageAsyncTask extends AsyncTask<String, String, String> {

		/**
		 * Receives the result in onPostExecute.
		 */
		private Service.ServiceEngine mActivity = null;
		private Context mContext = null;
		
		public  PostMessageAsyncTask(Service.ServiceEngine activity,Context context){
			this.mActivity = activity;
			this.mContext = context;
		}
		

		@Override
		protected String doInBackground(String... contents) {
			String result = null;
			try {
				DeployUtil.debugLog(this.mContext, "PostMessage", "doInBackground:" + contents[0]);
				
				String strURL = contents[0];
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost request = new HttpPost(strURL);
                
				
				
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				for(int i = 1;i < contents.length;i++){
					DeployUtil.debugLog(this.mContext, "PostMessage","doInBackground[" + i + "]:" + contents[i]);
					// Only the first two pieces are used: "a/b/c" sends a=b, and an argument
					// without "/" is dropped.
					String[] tmp = contents[i].split("/");
					if(tmp.length > 1){
						params.add(new BasicNameValuePair(tmp[0], tmp[1]));
					}
				}
				request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				
				
				HttpResponse response = httpClient.execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(response.getEntity(),"UTF-8");
				} else {
					result = "";
				}
			} catch (Exception e) {
				DeployUtil.debugLog(this.mContext, "PostMessage", "doInBackground:Exception:" + e);
				result = null;
			}
			return result;
		}
		
        @Override
        protected void onPostExecute(String result) {
        	// Runs on the main thread after doInBackground, with null after a failure.
        	mActivity.setStartCheck(result);
        }
		
	}


}
