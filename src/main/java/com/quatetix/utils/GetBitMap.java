/*
 * Loads bitmaps from three sources: app resources, files in a cache directory named after their
 * URL, and the app's assets. getlocalBitmap chooses among them for a content item and falls back
 * to the bundled default image. The static helpers return null instead of a fallback.
 */
package com.quatetix.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rdweiba.third.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyApplication;
import com.quatetix.info.ContentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetBitMap {

	private Context context;
	private String homeDir;

	public GetBitMap(Context context) {
		this.context = context;
	}

	public Bitmap getlocalBitmap(ContentInfo cInfo) {
		Bitmap bitmap = null;
		// A directory always shows the bundled directory drawable, whatever its thumbnail URL.
		if (cInfo.getIsDirectory()) {
			bitmap = BitmapFactory.decodeResource(MyApplication.getInstance()
					.getResources(), R.drawable.directory);
		} else {

			homeDir = ConfigInfo.getHomeDir();
			String filePath = FileDirectory.getThumbPath();
			// The cached thumbnail sits under the thumb path, named by
			// FileDirectory.getFileNameByURL applied to the item's thumbnail URL.
			String BitMapURL = filePath
					+ FileDirectory.getFileNameByURL(cInfo.getThumbUrl());
			File BitMapFile = new File(BitMapURL);
			if (!BitMapFile.exists()) {
				bitmap = getdefaultBitmap();
			} else {
				try {
					InputStream inputStream;
					inputStream = new FileInputStream(BitMapFile);
					// decodeStream returns null for undecodable data, and that null is returned as
					// is rather than replaced by the default.
					bitmap = BitmapFactory.decodeStream(inputStream);
					inputStream.close();

				} catch (IOException e) {
					e.printStackTrace();
					bitmap = getdefaultBitmap();
				}
			}
		}
		return bitmap;
	}

	public Bitmap getdefaultBitmap() {
		AssetManager am = context.getAssets();
		InputStream inputStream;
		Bitmap bitmap = null;
		try {
			inputStream = am.open("default.png");
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {

			e.printStackTrace();
			// Null when default.png can't be opened or read.
			bitmap = null;
		}

		return bitmap;
	}

	public static Bitmap getBitmap(String path, String url) {

		Bitmap bm = null;
		String fileName = FileDirectory.getFileNameByURL(url);
		try {
			// Returns null if the URL maps to no name, the file is absent or reading fails. path
			// must end with a separator because it is joined by plain concatenation.
			if (fileName != null) {

				File file = new File(path + fileName);

				if (file.exists()) {
					InputStream in = new FileInputStream(file);
					bm = BitmapFactory.decodeStream(in);
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bm;
	}

	public static Bitmap getBitmapbyName(String path, String name) {

		Bitmap bm = null;
		String fileName = name;
		try {
			if (fileName != null) {

				File file = new File(path + fileName);

				if (file.exists()) {
					InputStream in = new FileInputStream(file);
					bm = BitmapFactory.decodeStream(in);
					in.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bm;
	}

	public Bitmap getAssetsBitmap(int i) {

		AssetManager am = context.getAssets();
		InputStream inputStream;
		Bitmap bitmap = null;
		try {
			// The asset name comes from the index, so 3 reads "a3.jpg"; a missing asset gives
			// null.
			inputStream = am.open("a" + i + ".jpg");
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (IOException e) {

			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

}
