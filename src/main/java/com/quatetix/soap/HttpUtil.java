/*
 * Low-level HTTP for the platform: downloadFile posts a UTF-8 XML body and stores the reply on
 * disk, downPic fetches a file to disk, and getTagText reads one element back out of a stored
 * reply. Both fetch paths go through open, which sets the timeouts, and save, which writes the
 * body to dir+file only on HTTP 200 and disconnects afterwards. Failures are logged and returned
 * as null or -1 instead of being thrown.
 */
package com.quatetix.soap;

import android.util.Log;

import com.quatetix.log.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 与平台通信：提交报文并保存应答，下载图片
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	/**
	 * In milliseconds: 15 * 1000 = 15000, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 15 * 1000;

	/**
	 * 向url提交body，应答保存为dir+file，返回应答中的rspCode；失败返回null
	 */
	public static String downloadFile(String url, String body, String dir, String file) {
		try {
			HttpURLConnection conn = open(url);
			// Must be set before getOutputStream so that the connection sends a request body,
			// which turns the request into a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			if (!save(conn, dir, file)) {
				return null;
			}
			// The reply is written to disk first and then re-read, so a reply without an rspCode
			// element also yields null, the same as a network failure.
			return getTagText(dir + file, "rspCode");
		} catch (IOException e) {
			LOG.LOG(Log.INFO, TAG, "提交失败 " + url + " " + e);
			return null;
		}
	}

	/**
	 * 下载图片到dir+file；mode为2（缩略图）时已有的文件不再下载。失败返回-1
	 */
	public static int downPic(String url, String dir, String file, int mode) {
		// Only mode 2 reuses an existing file; every other mode downloads again and overwrites it.
		if (mode == 2 && new File(dir + file).exists()) {
			return 0;
		}
		try {
			return save(open(url), dir, file) ? 0 : -1;
		} catch (IOException e) {
			LOG.LOG(Log.INFO, TAG, "下载图片失败 " + url + " " + e);
			return -1;
		}
	}

	/**
	 * 已保存的应答中第一个tag元素的文本，没有或无法解析时返回null
	 */
	public static String getTagText(String path, String tag) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(in, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
						// Stops at the first matching start tag; nextText returns that element's
						// text content.
						return parser.nextText();
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LOG.LOG(Log.INFO, TAG, "解析应答失败 " + path + " " + e);
		}
		return null;
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * 应答保存为dir+file
	 */
	private static boolean save(HttpURLConnection conn, String dir, String file) throws IOException {
		try {
			// Any status other than 200, redirects included, counts as failure, and nothing is
			// written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LOG.LOG(Log.INFO, TAG, "平台应答 " + conn.getResponseCode() + " " + conn.getURL());
				return false;
			}
			// Creates any missing folders on the path; a folder that already exists is left as is.
			new File(dir).mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(dir + file);
			try {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) != -1;) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} finally {
			// Runs on every path out of the try, including the non-200 return and I/O exceptions.
			conn.disconnect();
		}
	}
}
