/*
 * Feeds an endless ad gallery: getCount reports Integer.MAX_VALUE and getView wraps each position
 * into adInfos, so the ads repeat in a cycle. Ad pictures come from a soft-reference cache keyed
 * by picture URL, then from GetBitMap in the icon path. If both miss, a bundled drawable is shown;
 * nothing is downloaded here.
 */
package com.quatetix.adapter.square;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rdweiba.third.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.utils.GetBitMap;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p> 广场  滚动广告条 Adapter</p>
 */
public class SquareGalleryAdapter extends BaseAdapter {
    /**
     * Binder context.
     */
    private Context myContext;
    /**
     * Ad items container.
     */
    private ArrayList<AdInfo> adInfos;
    private LayoutInflater mInflater;
    int mGalleryItemBackground;
    private HashMap<String, SoftReference<Bitmap>> bmCache;

    private static final String LOGTAG = "Ads_GalleryAdapter";

    public SquareGalleryAdapter(Context c, ArrayList<AdInfo> adInfos) {

        myContext = c;
        this.adInfos = adInfos;
        mInflater = LayoutInflater.from(c);
        bmCache = new HashMap<String, SoftReference<Bitmap>>();
    }

    @Override
    public int getCount() {
        // adInfos must be non-empty, since getView takes position modulo its size.
        return Integer.MAX_VALUE;
    }

    @Override
    public AdInfo getItem(int position) {
        // Takes a raw index into adInfos, not a gallery position; getView passes it the wrapped
        // value.
        return adInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Positions are wrapped with modulo before use, so position 7 with 3 ads shows ad 1. The
     * fallback image is set whenever no bitmap is found, so a recycled view does not keep a
     * previous ad's picture.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.ad_gallery_item, null);
            holder.pic = (ImageView) convertView.findViewById(R.id.ad_pic);
            if (position < 0) {
                position += adInfos.size();
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 循环显示广告
        position = position % adInfos.size();
        Bitmap bm = null;
        String path = getItem(position).getAdPicUrl();
        if (bmCache.containsKey(path)) {
            SoftReference<Bitmap> sBitmap = bmCache.get(path);
            bm = sBitmap.get();
            if (bm == null) {
                bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(), path);
                if (bm != null) {
                    bmCache.put(path, new SoftReference<Bitmap>(bm));
                }
            }
        } else {
            bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(), path);
            if (bm != null) {
                bmCache.put(path, new SoftReference<Bitmap>(bm));

            }
        }
        if (bm != null) {
            holder.pic.setImageBitmap(bm);
        } else {
            holder.pic.setImageResource(R.drawable.a1);
        }
        return convertView;
    }

    /**
     * Halves the scale per step from the center: offset 0 gives 1, ±1 gives 0.5 and ±2 gives 0.25.
     * The focused flag does not affect the result, and the value never drops below zero.
     */
    public float getScale(boolean focused, int offset) {

        return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
    }

    private class ViewHolder {
        ImageView kuang;
        ImageView pic;
    }

}
