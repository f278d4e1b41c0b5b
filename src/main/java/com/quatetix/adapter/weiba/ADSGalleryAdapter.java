/*
 * Feeds ad pictures to a Gallery as an endless strip. getCount reports Integer.MAX_VALUE, and
 * getView wraps each position with a modulo onto adInfos. Each picture is looked up by its ad URL
 * in a map of soft references, or otherwise loaded from ConfigInfo.getIconPath() through
 * GetBitMap. A missing picture falls back to the a1 drawable. Nothing is downloaded here, so only
 * files already on disk appear.
 */
package com.quatetix.adapter.weiba;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.rdweiba.third.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.utils.GetBitMap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ADSGalleryAdapter extends BaseAdapter {

	private static final String LOGTAG = "Ads_GalleryAdapter";

	private ArrayList<AdInfo> adInfos;
	private Context myContext;

	int mGalleryItemBackground;
	/**
	 * Soft cache keyed by getAdPicUrl; a cleared entry is reloaded from disk on the next bind.
	 */
	private HashMap<String, SoftReference<Bitmap>> bmCache;

	public ADSGalleryAdapter(Context c, ArrayList<AdInfo> adInfos) {
		myContext = c;
		this.adInfos = adInfos;
		bmCache = new HashMap<String, SoftReference<Bitmap>>();

		// Reads the first attribute of the Gallery styleable; the TypedArray has to be recycled
		// once read.
		TypedArray attr = myContext.obtainStyledAttributes(R.styleable.Gallery);
		mGalleryItemBackground = attr.getResourceId(0, 0);
		attr.recycle();
	}

	
	@Override
	public int getCount() {
		// The gallery is given an effectively endless count, and getView maps each position back
		// with a modulo. An empty adInfos list gives no items, so that modulo never divides by zero.
		return adInfos.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public AdInfo getItem(int position) {
		// Takes an index into adInfos, not a gallery position, which is why getView reduces the
		// position with % before calling it.
		return adInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iview;

		if (convertView == null) {
			iview = new ImageView(myContext);
			iview.setAlpha(80);
			if (position < 0) {
				position = position + adInfos.size();
			}
			iview.setBackgroundResource(R.drawable.gallery_bg);
			iview.setPadding(10, 6, 10, 6);
			// The view stores itself as its tag, so the else branch gets the same ImageView back
			// from a recycled convertView.
			iview.setTag(iview);
		}

		else {
			iview = (ImageView) convertView.getTag();
		}

		// For example, three ads and gallery position 7 give 7 % 3 = 1, which is the second ad.
		String adUrl = getItem(position % adInfos.size()).getAdPicUrl();
		Bitmap bmAd = null;
		if (bmCache.containsKey(adUrl)) {
			SoftReference<Bitmap> soft = bmCache.get(adUrl);
			bmAd = soft.get();
			if (bmAd == null) {
				bmAd = GetBitMap.getBitmap(ConfigInfo.getIconPath(), adUrl);
				if (bmAd != null) {
					bmCache.put(adUrl, new SoftReference<Bitmap>(bmAd));
				}
			}

		} else {
			bmAd = GetBitMap.getBitmap(ConfigInfo.getIconPath(), adUrl);
			if (bmAd != null) {
				bmCache.put(adUrl, new SoftReference<Bitmap>(bmAd));
			}
		}

		if (bmAd != null) {
			// The ad is set as the background, replacing the gallery_bg resource set when the view
			// was created.
			iview.setBackgroundDrawable(new BitmapDrawable(bmAd));
		} else {
			iview.setBackgroundResource(R.drawable.a1);
		}

		// Every item gets this fixed size in pixels, whatever the picture's own size.
		iview.setLayoutParams(new Gallery.LayoutParams(305, 110));
		return iview;
	}

	public float getScale(boolean focused, int offset) {
		// The scale halves with each step away from the centre: offset 0 gives 1.0, ±1 gives 0.5,
		// ±2 gives 0.25. focused does not affect the result.
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}
}
