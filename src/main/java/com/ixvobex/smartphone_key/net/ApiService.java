package com.ixvobex.smartphone_key.net;

import android.util.Log;

import com.google.gson.Gson;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the lock vendor's result server: every finished open attempt is reported there.
 * The server address is the setting {@code ixvobex.report.url} (a system property); without it
 * nothing is sent.
 */
public final class ApiService {

	public static final String REPORT_URL_SETTING = "ixvobex.report.url";
	private static final String TAG = "ApiService";
	private static ApiService instance;

	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Gson gson = new Gson();

	private ApiService() {
	}

	public static synchronized ApiService getInstance() {
		if (instance == null) {
			instance = new ApiService();
		}
		return instance;
	}

	/**
	 * Sends the result in the background as JSON: {@code POST <setting>/open_results}.
	 */
	public void reportOpenResult(int reservationId, Date keyCreationDate, boolean success, String roomNumber,
								 int result, int batteryStatus, int batteryLevel) {
		final String baseUrl = System.getProperty(REPORT_URL_SETTING);
		if (baseUrl == null || baseUrl.isEmpty()) {
			Log.d(TAG, "No report server set, result not reported");
			return;
		}
		Map<String, Object> body = new LinkedHashMap<>();
		body.put("reservation_id", reservationId);
		body.put("key_creation_date", keyCreationDate == null ? null : keyCreationDate.getTime());
		body.put("success", success);
		body.put("room_number", roomNumber);
		body.put("result", result);
		body.put("battery_status", batteryStatus);
		body.put("battery_level", batteryLevel);
		final byte[] json = gson.toJson(body).getBytes(Charset.forName("UTF-8"));
		executor.execute(new Runnable() {
			@Override
			public void run() {
				post(baseUrl, json);
			}
		});
	}

	private void post(String baseUrl, byte[] json) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(baseUrl.replaceAll("/+$", "") + "/open_results").openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			OutputStream out = connection.getOutputStream();
			out.write(json);
			out.close();
			Log.d(TAG, "Open result reported: " + connection.getResponseCode());
		} catch (Exception e) {
			Log.e(TAG, "Open result not reported", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
