/*
 * Posts URL-encoded form fields over HttpURLConnection and returns the response body as UTF-8
 * text. The URL first goes through ApiUrls.resolve, and the form is written in one piece. A status
 * other than 200, or any exception, gives null, so callers read null as "no answer". The
 * connection is disconnected in finally on every path.
 */
package com.ellavel.dao;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/** Form posts to the server. */
public class HttpRequester {

	/** Posts the parameters as a form and returns the answer's body, or null on any failure. */
	public static String request(String url, List<? extends NameValuePair> params) {
		HttpURLConnection connection = null;
		try {
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (NameValuePair pair : params) {
					// The '&' goes only between pairs, so two pairs give "a=1&b=2" with no leading
					// separator.
					if (form.length() > 0) {
						form.append('&');
					}
					// Name and value are each percent-encoded as UTF-8, and a null value is sent
					// empty: name "a" with a null value gives "a=".
					form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
				}
			}
			connection = (HttpURLConnection) new URL(ApiUrls.resolve(url)).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// Any other status, such as 204 or 500, yields null even when the server sent a body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
