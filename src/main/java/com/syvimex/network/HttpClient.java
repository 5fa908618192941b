package com.syvimex.network;

import android.os.Handler;
import android.os.Looper;

import com.syvimex.engine.controller.SyvimexController;
import com.syvimex.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form posts to the user-center server, whose address comes from the SDK's settings file.
 */
public class HttpClient {
	public interface Callback {
		/** The server's reply, or null when the server could not be reached or answered no JSON. */
		void onReply(JSONObject reply);
	}

	/** Posts key, value, key, value...; a pair whose value is null is left out. */
	public static JSONObject post(String path, Object... keyValues) throws IOException, JSONException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			if (keyValues[i + 1] == null) continue;
			if (body.length() > 0) body.append('&');
			body.append(keyValues[i]).append('=').append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(SyvimexController.getInstance().getServer() + path).openConnection();
		try {
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException(path + ": HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(text.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}

	/** Posts on a thread of its own and hands the reply back on the caller's looper, or the main one. */
	public static void postAsync(final String path, final Callback callback, final Object... keyValues) {
		Looper looper = Looper.myLooper();
		final Handler caller = new Handler(looper != null ? looper : Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject reply = null;
				try {
					reply = post(path, keyValues);
				} catch (IOException e) {
					LogUtil.i("HttpClient", path + " failed: " + e);
				} catch (JSONException e) {
					LogUtil.i("HttpClient", path + " answered no JSON: " + e);
				}
				final JSONObject answer = reply;
				caller.post(new Runnable() {
					@Override
					public void run() {
						callback.onReply(answer);
					}
				});
			}
		}).start();
	}
}
