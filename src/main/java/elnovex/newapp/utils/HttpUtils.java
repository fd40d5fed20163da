package elnovex.newapp.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP calls, to be made off the main thread.
 */
public class HttpUtils {
	private static final String TAG = "HttpUtils";

	/**
	 * Posts params as a form in the given encoding.
	 *
	 * @return the reply's body, "" on failure
	 */
	public static String sendPostMethod(String url, Map<String, Object> params, String encoding) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, Object> e : params.entrySet()) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), encoding));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + encoding);
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes(encoding));
			out.close();
			return read(conn, encoding);
		} catch (Exception e) {
			Log.e(TAG, url + " " + e);
			return "";
		}
	}

	/**
	 * Posts the file at filePath as multipart/form-data, named fileName.
	 *
	 * @return the reply's body, "" on failure
	 */
	public static String uploadFile(String url, String fileName, String filePath) {
		String boundary = "----" + System.currentTimeMillis();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(new File(filePath));
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			out.close();
			return read(conn, "UTF-8");
		} catch (Exception e) {
			Log.e(TAG, url + " " + e);
			return "";
		}
	}

	private static String read(HttpURLConnection conn, String encoding) throws java.io.IOException {
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			body.write(buf, 0, n);
		in.close();
		return body.toString(encoding);
	}
}
