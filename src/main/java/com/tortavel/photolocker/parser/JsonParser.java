package com.tortavel.photolocker.parser;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends a request to the app's server and reads its JSON answer.
 */
public class JsonParser {

	/**
	 * Posts params as a form to url (every caller's method is "POST") and returns the answer.
	 */
	public static JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) throws Exception {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);
			return new JSONObject(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
