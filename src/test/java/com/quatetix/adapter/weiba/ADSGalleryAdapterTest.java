/*
 * Writes a small PNG into the icon cache under the file name that ends the first ad's URL, leaves
 * the second ad's picture uncached, and checks what ADSGalleryAdapter draws for each. The adapter
 * reports Integer.MAX_VALUE items and maps a position back onto the ad list, so with two ads
 * position 2 shows the first ad. A missing picture gives a background that is not a
 * BitmapDrawable. An empty ad list must give a gallery with no children after layout.
 */
package com.quatetix.adapter.weiba;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;

import com.quatetix.config.ConfigInfo;
import com.quatetix.info.weiba.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ADSGalleryAdapterTest {

	@Test
	public void endlessStripShowsCachedPicturesAndThePlaceholderForMissingOnes() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Creates the cache directory first; without it FileOutputStream throws
		// FileNotFoundException.
		new File(ConfigInfo.getIconPath()).mkdirs();
		try (FileOutputStream out = new FileOutputStream(ConfigInfo.getIconPath() + "cached.png")) {
			// A blank 4 by 4 bitmap is enough, since only a decodable file under the expected name
			// matters.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<AdInfo> ads = new ArrayList<AdInfo>();
		ads.add(ad("http://localhost:8765/pic/cached.png"));
		ads.add(ad("http://localhost:8765/pic/missing.png"));
		Gallery gallery = new Gallery(activity);
		ADSGalleryAdapter adapter = new ADSGalleryAdapter(activity, ads);
		gallery.setAdapter(adapter);

		// The count stays Integer.MAX_VALUE even though only two ads are given.
		assertEquals(Integer.MAX_VALUE, adapter.getCount());
		// position 2 wraps round to the first ad
		assertTrue(adapter.getView(2, null, gallery).getBackground() instanceof BitmapDrawable);
		View missing = adapter.getView(1, null, gallery);
		assertFalse(missing.getBackground() instanceof BitmapDrawable);
		assertEquals(305, missing.getLayoutParams().width);

		// no ads: an empty strip
		gallery.setAdapter(new ADSGalleryAdapter(activity, new ArrayList<AdInfo>()));
		// Laying the gallery out makes it ask the adapter for children; with no ads it must create
		// none.
		gallery.layout(0, 0, 305, 110);
		assertEquals(0, gallery.getChildCount());
	}

	private static AdInfo ad(String pic) {
		AdInfo ad = new AdInfo();
		ad.setAdPicUrl(pic);
		return ad;
	}
}
