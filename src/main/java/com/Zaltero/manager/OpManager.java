/*
 * Reads and writes the brightness and the three pencil colours in the zaltero_options shared
 * preferences, and applies the brightness to an activity's window. One instance is reused while
 * the application context stays the same. Each setter commits at once, so the next getter reads
 * the new value.
 */
package com.Zaltero.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.Zaltero.common.CommonStatic;

/**
 * The reader's options: screen brightness (10 to 100 percent) and the three pencil colours.
 */
public class OpManager {
	private static OpManager mOpManager;
	/**
	 * Preference keys for pencil colours 0 to 2; their order matches getImage's index.
	 */
	private static final String[] ImageKeys = { "imageFirst", "imageSecond", "imageThird" };
	private final Context mContext;
	private final SharedPreferences mPreferences;

	private OpManager(Context context) {
		mContext = context.getApplicationContext();
		mPreferences = mContext.getSharedPreferences("zaltero_options", Context.MODE_PRIVATE);
	}

	public static OpManager getOptionManager(Context context) {
		if (mOpManager == null || mOpManager.mContext != context.getApplicationContext()) {
			mOpManager = new OpManager(context);
		}
		return mOpManager;
	}

	public int getBrightness() {
		// 80 percent is used until a brightness has been saved.
		return mPreferences.getInt("brightness", 80);
	}

	public void setBrightness(int brightness) {
		// The value is stored as given; nothing here holds it to the 10 to 100 range.
		mPreferences.edit().putInt("brightness", brightness).commit();
	}

	public int getImageFirst() {
		return getImage(0);
	}

	public int getImageSecond() {
		return getImage(1);
	}

	public int getImageThird() {
		return getImage(2);
	}

	/**
	 * index 0 to 2 is the first to third pencil colour; the defaults are the first three offered.
	 */
	public int getImage(int index) {
		// An index outside 0 to 2 throws from the array lookup. The defaults come from
		// PencilColors, so index 1 defaults to Color.BLUE.
		return mPreferences.getInt(ImageKeys[index], CommonStatic.PencilColors[index]);
	}

	public void setImage(int index, int color) {
		mPreferences.edit().putInt(ImageKeys[index], color).commit();
	}

	public void setActionBrightness(Activity activity) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Percent becomes the window's 0 to 1 fraction, so the default 80 gives 0.8.
		lp.screenBrightness = getBrightness() / 100f;
		activity.getWindow().setAttributes(lp);
	}
}
