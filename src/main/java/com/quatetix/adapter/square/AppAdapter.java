/*
 * Serves one page of a ProductInfo list as grid cells with a rounded icon and a short name. The
 * constructor copies the page slice into mList. getView looks up each icon first in a
 * soft-reference cache keyed by icon URL, then through GetBitMap in the icon path. If both miss,
 * it shows a default bitmap while LoadContentTask downloads the icon. The task and getView share
 * the image view's tag, which holds the position the view is bound to, so a late download lands
 * only on the cell still showing that position.
 */
package com.quatetix.adapter.square;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rdweiba.third.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.square.ProductInfo;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppAdapter extends BaseAdapter {

    private List<ProductInfo> mList;
    private Context mContext;
    private PackageManager pm;
    private int APP_PAGE_SIZE;

    private RoundCorner roundCorner;
    private int rouCornerSize = 5;
    private Bitmap defaultMap;
    private Bitmap moreMap;
    /**
     * Values are soft references, so the garbage collector may clear a bitmap under memory
     * pressure; a cleared entry is reloaded on the next bind.
     */
    private HashMap<String, SoftReference<Bitmap>> bmCache;


    public AppAdapter(Context context, List<ProductInfo> list, int pageIndex, int appPageSize) {
        mContext = context;
        APP_PAGE_SIZE = appPageSize;
        pm = context.getPackageManager();
        bmCache = new HashMap<String, SoftReference<Bitmap>>();

        roundCorner = new RoundCorner();
        mList = new ArrayList<ProductInfo>();
        defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(context.getResources(), R.drawable.wb_touxiang_default_big), rouCornerSize);
        moreMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(context.getResources(), R.drawable.square_more), rouCornerSize);

        // The slice is [pageIndex*size, pageIndex*size+size), cut at the list's end. For example,
        // page 2 with size 8 over 20 items copies indices 16..19, and a page past the end yields
        // an empty adapter.
        int startIndex = (pageIndex * APP_PAGE_SIZE);
        int endIndex = startIndex + APP_PAGE_SIZE;

        while (startIndex < list.size() && startIndex < endIndex) {
            mList.add(list.get(startIndex));
            startIndex++;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        final ProductInfo info = mList.get(position);
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.square_fenlei1_item, null);
            //头像
            holder.pic = (ImageView) convertView.findViewById(R.id.pic);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            if (position < 0) {
                position += mList.size();
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //头像
        Bitmap bm = null;
        final String path = info.getTermSmallIco();
        // Both branches store only non-null, already rounded bitmaps, so a failed lookup leaves no
        // entry and is tried again next time.
        if (bmCache.containsKey(path)) {
            SoftReference<Bitmap> sBitmap = bmCache.get(path);
            bm = sBitmap.get();
            if (bm == null) {
                bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(), info.getTermSmallIco());
                if (bm != null) {
                    bm = roundCorner.toRoundCorner(bm, rouCornerSize);
                    bmCache.put(path, new SoftReference<Bitmap>(bm));
                }
            }
        } else {
            bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(), info.getTermSmallIco());
            if (bm != null) {
                bm = roundCorner.toRoundCorner(bm, rouCornerSize);
                bmCache.put(path, new SoftReference<Bitmap>(bm));

            }
        }
        String productName = info.getProductName();
        // Names longer than five characters are cut to five plus "...", so seven characters become
        // eight; productName must be non-null here.
        if (productName.length() > 5) {
            productName = productName.substring(0, 5) + "...";
        }
        if (productName != null) {
            holder.name.setText(productName);
        }
        // The picture belongs to this position until the row is bound again.
        holder.pic.setTag(position);
        if (bm != null) {
            bm = roundCorner.toRoundCorner(bm, rouCornerSize);
            holder.pic.setImageBitmap(bm);
        } else {
            // Cells named "更多" get moreMap and start no download; any other missing icon shows
            // defaultMap until the task finishes.
            if (!productName.equals("更多")) {
                holder.pic.setImageBitmap(defaultMap);
                LoadContentTask loadImgTask = new LoadContentTask();
                // Position and view are passed as task arguments because the task reads both in
                // doInBackground.
                loadImgTask.execute(position, holder.pic);
            } else if (productName.equals("更多")) {
                holder.pic.setImageBitmap(moreMap);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView kuang;
        ImageView pic;
        TextView name;

    }

    /**
     * Downloads one icon off the UI thread and returns it rounded. The bitmap is not put into
     * bmCache, so later binds look it up again through GetBitMap.
     */
    private class LoadContentTask extends AsyncTask<Object, Object, Object> {
        private Integer position;
        private ImageView view;

        @Override
        protected Object doInBackground(Object... arg) {
            this.position = (Integer) arg[0];
            this.view = (ImageView) arg[1];
            Bitmap map = null;
            try {
                // mList is read by position from the background thread; it is only filled in the
                // constructor.
                String url = mList.get(position).getTermSmallIco();
                String name = FileDirectory.getFileNameByURL(url);
                // 下载图片
                HttpUtil.downPic(url, ConfigInfo.getIconPath(), name, 2);
                //从文件中获取图片
                map = GetBitMap.getBitmap(ConfigInfo.getIconPath(), url);
            } catch (Exception e) {
                // Any download or decode failure is only logged, leaving map null so onPostExecute
                // changes nothing.
                e.printStackTrace();
            }
            if (map != null) {
                map = roundCorner.toRoundCorner(map, rouCornerSize);
            }
            return map;
        }

        @Override
        protected void onPostExecute(Object result) {
            // A view bound to another position meanwhile keeps its current image.
            if (result != null && position.equals(view.getTag())) {
                view.setImageBitmap((Bitmap) result);
            }
        }
    }

}
