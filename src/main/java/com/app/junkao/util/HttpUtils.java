/*
 * Opens HttpURLConnections for GET or POST, form-encodes POST parameters, and reads response
 * streams into UTF-8 strings. A POST body is encoded when the connection is opened and stored per
 * thread. The caller must therefore call writeBody on that same thread after openConnection and
 * before reading the response.
 */
package com.app.junkao.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class HttpUtils {

	/**
	 * name-Value 键值对
	 */
	public static class NameValuePair {
		public String name;
		public String value;

		public NameValuePair(String name, String value) {
			this.name = name;
			this.value = value;
		}

	}

	public static HttpURLConnection openConnection(String url, String method, List<NameValuePair> paramList) throws IOException {

		// The body is kept for this thread between openConnection() and writeBody(), so requests
		// on other threads keep their own.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoInput(true);
		conn.setUseCaches(false);

		switch (method) {
		case "GET":
			conn.setDoOutput(false);
			conn.setRequestMethod(method);
			break;
		case "POST":
			body.set(encodeParams(paramList));

			conn.setDoOutput(true);
			conn.setRequestMethod(method);
			break;
		default:
			// Any method other than GET or POST yields null rather than a connection.
			conn = null;
		}

		return conn;
	}

	private static final ThreadLocal<String> body = new ThreadLocal<String>();

	public static void writeBody(URLConnection connection) throws IOException {
		// The body is encoded with the platform default charset. This needs an earlier POST
		// openConnection on this thread, since otherwise the stored body is null.
		connection.getOutputStream().write(body.get().getBytes());
	}

	/**
	 * 返回key=value的格式
	 */
	private static String encodeParams(List<NameValuePair> params) {
		// Joins pairs as name=value separated by "&", using names and values as given. For
		// example, [(a,1),(b,2)] gives "a=1&b=2", one pair gives "a=1", and a null or empty list
		// gives an empty string.
		if (params != null && params.size() != 0) {
			StringBuilder buf = new StringBuilder();
			for (int i = 0; i < params.size(); i++) {
				if (params.size() == 1) {
					buf.append(params.get(i).name + "=" + params.get(i).value);
				} else {
					if (i != params.size() - 1) {
						buf.append(params.get(i).name + "=" + params.get(i).value + "&");
					} else {
						buf.append(params.get(i).name + "=" + params.get(i).value);
					}
				}

			}
			return buf.toString();
		}
		return "";
	}

	public static String readStream(InputStream in) throws IOException {

		byte[] buffer = new byte[1024];
		int len = 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// Copies the stream in 1024-byte chunks until read returns -1 and leaves it open. The
		// whole body is decoded as UTF-8 only at the end, so multi-byte characters split across
		// chunks stay intact.
		while ((len = in.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}

		return new String(bos.toByteArray(), "UTF-8");

	}

}
