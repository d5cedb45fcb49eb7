/*
 * Sends a UTF-8 form post with HttpURLConnection and returns the reply body as a string.
 */
package cn.jalmerel.qytxl.util;

import cn.jalmerel.qytxl.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Form posts to the app's backend.
 */
public class HttpUtils {

	/**
	 * Posts the parameters as a UTF-8 form, with the device id and version code added, and returns
	 * the reply body; throws when the request fails or the reply is not 200.
	 */
	public static String DoHttpPost(BaseApplication application, String url, Map<String, String> parms) throws Exception {
		// The caller's map is copied, not changed, and the two added keys replace any of the
		// caller's entries with the same names.
		Map<String, String> form = new HashMap<String, String>(parms);
		form.put("DeviceId", application.getPhoneDeviceId());
		form.put("VersionCode", application.getVersionCode() + "");
		StringBuilder body = new StringBuilder();
		// HashMap order, so the order of the pairs in the body is not fixed. URLEncoder turns "a
		// b" into "a+b".
		for (Map.Entry<String, String> entry : form.entrySet()) {
			if (body.length() > 0)
				body.append('&');
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
		}

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// 10 s to connect and 30 s per read; going past either throws SocketTimeoutException.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body is written before getResponseCode, which is the call that sends the request
			// and waits for the reply.
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Any other status, other 2xx codes included, throws.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + conn.getResponseCode() + " from " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1)
				reply.write(buffer, 0, count);
			in.close();
			// Always decoded as UTF-8, whatever charset the reply declares.
			return reply.toString("UTF-8");
		} finally {
			// Runs on success and on failure alike.
			conn.disconnect();
		}
	}
}
