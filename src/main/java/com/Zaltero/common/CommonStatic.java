package com.Zaltero.common;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TabHost;

import com.rdweiba.third.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonStatic {
	/**
	 * The pencil colours the options screen offers; each has a plain and a selected swatch.
	 */
	public static final int[] PencilColors = { Color.RED, Color.BLUE, Color.BLACK, Color.GREEN,
			Color.YELLOW, Color.MAGENTA };
	private static final int[] PencilColorDrawables = { R.drawable.pencil_color_red,
			R.drawable.pencil_color_blue, R.drawable.pencil_color_black, R.drawable.pencil_color_green,
			R.drawable.pencil_color_yellow, R.drawable.pencil_color_magenta };
	private static final int[] PencilColorSelectedDrawables = { R.drawable.pencil_color_red_selected,
			R.drawable.pencil_color_blue_selected, R.drawable.pencil_color_black_selected,
			R.drawable.pencil_color_green_selected, R.drawable.pencil_color_yellow_selected,
			R.drawable.pencil_color_magenta_selected };

	/**
	 * Returns the swatch drawable of a pencil colour, or 0 for a colour that is not offered.
	 */
	public static int getDrawableIdByColorNum(int color, boolean selected) {
		for (int i = 0; i < PencilColors.length; i++) {
			if (PencilColors[i] == color) {
				return selected ? PencilColorSelectedDrawables[i] : PencilColorDrawables[i];
			}
		}
		return 0;
	}

	/**
	 * True when the storage holding filename has at least sizeMB megabytes free.
	 */
	public static boolean canSdcardSaveDocument(String filename, float sizeMB) {
		File dir = new File(filename).getAbsoluteFile().getParentFile();
		while (dir != null && !dir.exists()) {
			dir = dir.getParentFile();
		}
		return dir != null && dir.getUsableSpace() >= sizeMB * 1024 * 1024;
	}

	public static String getCurrentTimeString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String GetFileSizeString(String path) {
		long size = new File(path).length();
		if (size >= 1024 * 1024) {
			return String.format("%.2f MB", size / (1024f * 1024f));
		}
		if (size >= 1024) {
			return String.format("%.2f KB", size / 1024f);
		}
		return size + " B";
	}

	/**
	 * Adds one tab per name; each name is also the tab's tag.
	 */
	public static void createTab(TabHost tabHost, String[] names, int[] contentIds, Activity activity,
			int[] icons) {
		for (int i = 0; i < names.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(names[i])
					.setIndicator(names[i], activity.getResources().getDrawable(icons[i]))
					.setContent(contentIds[i]));
		}
	}
}
