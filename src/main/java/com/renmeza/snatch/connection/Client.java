package com.renmeza.snatch.connection;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renmeza.snatch.utils.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Talks to the server over HTTP. The stored token goes with every call as an
 * "Authorization: Token <token>" header. A reply with an error status is still read, from the
 * error stream. The boolean argument of each call asks for progress reports; only uploadFile
 * has any to give. The Activity arguments are not used, so they may be null.
 */
public class Client {

	public interface UpdateProgressCallBack {
		void onUpdatProgress(int progress);
	}

	private static Client instance;
	private Context context;
	private UpdateProgressCallBack updateProgressCallBack;

	private Client(Context context) {
		this.context = context.getApplicationContext();
	}

	public static Client getInstance(Context context) {
		if (instance == null) {
			instance = new Client(context);
		}
		return instance;
	}

	public void setUpdateProgressCallBack(UpdateProgressCallBack updateProgressCallBack) {
		this.updateProgressCallBack = updateProgressCallBack;
	}

	/**
	 * Posts the object as JSON and returns the reply. With no network it returns
	 * {"no_network": message} without calling out; a reply that is not a JSON object gives null.
	 */
	public JSONObject post(String url, JSONObject object, boolean progress, Activity activity) throws IOException {
		if (!isConnected()) {
			JSONObject noNetwork = new JSONObject();
			try {
				noNetwork.put("no_network", "No network connection. Please connect to the internet and try again.");
			} catch (JSONException e) {
			}
			return noNetwork;
		}
		String result = send("POST", url, "application/json", object.toString().getBytes("UTF-8"), false);
		return toJSON(result);
	}

	public String get(String url, boolean progress, Activity activity) throws IOException {
		return send("GET", url, null, null, false);
	}

	public String delete(String url, boolean progress, Activity activity) throws IOException {
		return send("DELETE", url, null, null, false);
	}

	/**
	 * Puts the map as a JSON object. Returns the reply, or null when the call fails.
	 */
	public JSONObject putJSONFromUrl(String url, HashMap<String, String> params, boolean progress, Activity activity) {
		try {
			String body = new JSONObject(params).toString();
			return toJSON(send("PUT", url, "application/json", body.getBytes("UTF-8"), false));
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Posts the map as multipart/form-data: a value naming an existing file is sent as that file
	 * under its key, other values as fields, and null values are left out. With progress true the
	 * percent written goes to the callback. Returns the reply, or null when the call fails.
	 */
	public String uploadFile(String url, Activity activity, boolean progress, HashMap<String, String> params) {
		String boundary = "----SnatchBoundary" + System.currentTimeMillis();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getValue() == null) {
					continue;
				}
				File file = new File(entry.getValue());
				body.write(("--" + boundary + "\r\n").getBytes("UTF-8"));
				if (file.isFile()) {
					body.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n").getBytes("UTF-8"));
					body.write("Content-Type: application/octet-stream\r\n\r\n".getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					copy(in, body);
					in.close();
				} else {
					body.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n").getBytes("UTF-8"));
					body.write(entry.getValue().getBytes("UTF-8"));
				}
				body.write("\r\n".getBytes("UTF-8"));
			}
			body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			return send("POST", url, "multipart/form-data; boundary=" + boundary, body.toByteArray(), progress);
		} catch (IOException e) {
			return null;
		}
	}

	private String send(String method, String url, String contentType, byte[] body, boolean progress) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(30000);
		connection.setRequestProperty("Accept", "application/json");
		String token = CommonUtils.getFromSharedPreference("token", null, context);
		if (token != null) {
			connection.setRequestProperty("Authorization", "Token " + token);
		}
		try {
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				int written = 0;
				int percent = 0;
				reportProgress(progress, percent);
				while (written < body.length) {
					int chunk = Math.min(4096, body.length - written);
					out.write(body, written, chunk);
					written += chunk;
					if (written * 100L / body.length > percent) {
						percent = (int) (written * 100L / body.length);
						reportProgress(progress, percent);
					}
				}
				out.close();
			}
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				return "";
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			copy(in, reply);
			in.close();
			return reply.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	private void reportProgress(boolean progress, int percent) {
		if (progress && updateProgressCallBack != null) {
			updateProgressCallBack.onUpdatProgress(percent);
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static JSONObject toJSON(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			return null;
		}
	}

	private boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
