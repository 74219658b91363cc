/*
 * Every failure is caught in one place, logged and turned into null: a null params list, a network
 * error, or a body that is not a JSON object. Callers therefore test the result for null and never
 * catch.
 */
package zaltelor.khodiyamaa.ringtones;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends an HTTP request and parses the reply body as one JSON object.
 */
public class JSONParser {

	/**
	 * GET puts the params in the query string, POST sends them as a form body. Returns null when
	 * the request or the parse fails.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				if (query.length() > 0) {
					query.append('&');
				}
				// Name and value are each URL-encoded, so the pair q = "a b" adds q=a+b.
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			// Only the exact string "POST" posts; any other method, lower-case "post" included,
			// goes as GET.
			boolean post = method.equals("POST");
			if (!post && query.length() > 0) {
				// An existing query is kept: ".../ad.json?x=1" gains "&", while a bare
				// ".../ad.json" gains "?".
				url += (url.contains("?") ? "&" : "?") + query;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			// The delimiter \A never matches after the start, so next() returns the whole stream;
			// an empty body throws and ends in null.
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			return new JSONObject(body);
		} catch (Exception e) {
			Log.e("JSONParser", "Request to " + url + " failed: " + e);
			return null;
		}
	}
}
