/*
 * Opens a connection with fixed timeouts and the headers from RemoteConfig, sends the pairs as a
 * URL-encoded form body when any are given, and reads the whole answer into memory. fetchString
 * decodes that body as UTF-8. MatrixHttpApi, LoginService, AgentManager, MlsSwitcher, the listings
 * update and WebImage all go through here.
 */
package com.aldevex.http;

import android.net.Uri;

import com.aldevex.config.RemoteConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

// One request to the web services: GET, or POST of a form, with the app's request headers.
public final class HttpRequest
{
	/**
	 * Never instantiated; every method is static.
	 */
	private HttpRequest() {}

	// The answer's body; throws on any failure or a non-2xx answer
	public static byte[] fetch(String urlStr, String... formPairs) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		try
		{
			// Timeouts are in milliseconds: 15 s to connect, then 10 s with no data while reading.
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			RemoteConfig.getInstance().addRequestHeaders(conn);

			// No pairs leaves the method at the GET default; any pair switches it to POST.
			if(formPairs.length > 0)
			{
				Uri.Builder form = new Uri.Builder();
				// Pairs come as name then value; an odd trailing name has no value and is dropped.
				// Example: ("username", "jane", "password") sends only username=jane.
				for(int i = 0; i + 1 < formPairs.length; i += 2)
					form.appendQueryParameter(formPairs[i], formPairs[i + 1]);

				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try(OutputStream out = conn.getOutputStream())
				{
					out.write(form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
				}
			}

			int responseCode = conn.getResponseCode();
			// Integer division keeps the hundreds digit, so 200 to 299 pass while 304 or 404
			// throw; a -1 code gives 0 and throws too.
			if((responseCode / 100) != 2)
				throw new IOException("HTTP " + responseCode + " from " + urlStr);

			ByteArrayOutputStream content = new ByteArrayOutputStream();
			try(InputStream in = conn.getInputStream())
			{
				byte[] buffer = new byte[4096];
				int length;
				while((length = in.read(buffer)) > 0)
					content.write(buffer, 0, length);
			}
			return content.toByteArray();
		}
		finally
		{
			// Runs on success and on every throw, releasing the connection.
			conn.disconnect();
		}
	}

	public static String fetchString(String urlStr, String... formPairs) throws IOException
	{
		return new String(fetch(urlStr, formPairs), StandardCharsets.UTF_8);
	}
}
