package com.Zaltero.Mobile.PDF;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.quatetix.config.XHRD_CONSTANT;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads files of the update server into the cache on external storage. The server's base URL is
 * the system property zaltero.updateserver (default the platform server, xhrd.bossurl).
 */
public class NetLoaderHelper {
	/**
	 * -1 loading failed, 0 loading, 1 the cache may be read (and is loaded when it is missing).
	 */
	public static volatile int mUpdatetFileState = 1;

	private NetLoaderHelper() {
	}

	public static NetLoaderHelper CreateHelperHandler(Context context) {
		return new NetLoaderHelper();
	}

	/**
	 * The update file, relative to the update server.
	 */
	public static String getUpdateUrl() {
		return "update/android_update.xml";
	}

	public static String WebFileName2CacheFileName(String name) {
		return name.replace('/', '_');
	}

	public String getCacheFileFullPathByRelativePath(String path) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/.zalteroReader/cache/" + path;
	}

	/**
	 * Loads the server's file at path into the cache.
	 */
	public void LoadFileByRelativePath(String path, boolean useCache) throws IOException, ErrorException {
		File f = new File(getCacheFileFullPathByRelativePath(WebFileName2CacheFileName(path)));
		HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("zaltero.updateserver", XHRD_CONSTANT.XHRD_BOSSURL) + path).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new ErrorException(path + ": " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(f);
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}

	public static void GotoShowHtml(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
}
