/*
 * Serves one page of a V8_Info list as grid cells with a rounded icon and a short name, in the
 * same way as AppAdapter but reading getV8Ico and getV8Name. The constructor copies the page slice
 * into mList. getView tries the soft-reference cache keyed by icon URL, then GetBitMap in the icon
 * path, and otherwise shows defaultMap and starts LoadContentTask. The image view's tag holds the
 * bound position, which lets a finished task decide whether its bitmap still belongs to that view.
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
import com.quatetix.info.V8_Info;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarAdapter extends BaseAdapter {

    private List<V8_Info> mList;
    private Context mContext;
    private PackageManager pm;
    private int APP_PAGE_SIZE;

    private RoundCorner roundCorner;
    private int rouCornerSize = 5;
    private Bitmap defaultMap;
    private Bitmap moreMap;
    /**
     * Soft references let the garbage collector drop cached icons under memory pressure; getView
     * treats a cleared reference like a miss and reloads through GetBitMap.
     */
    private HashMap<String, SoftReference<Bitmap>> bmCache;

    public StarAdapter(Context context, List<V8_Info> list, int pageIndex, int appPageSize) {
        mContext = context;
        APP_PAGE_SIZE = appPageSize;
        pm = context.getPackageManager();
        bmCache = new HashMap<String, SoftReference<Bitmap>>();

        roundCorner = new RoundCorner();
        mList = new ArrayList<V8_Info>();
        defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(context.getResources(), R.drawable.wb_touxiang_default_big), rouCornerSize);
        moreMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(context.getResources(), R.drawable.square_more), rouCornerSize);

        // For example, pageIndex 1 with appPageSize 6 over 10 items copies indices 6..9; the loop
        // stops at whichever of the page end or the list end comes first.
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

        final V8_Info info = mList.get(position);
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
        final String path = info.getV8Ico();
        // Only non-null bitmaps are cached, and they are rounded before storing, so a URL whose
        // icon is not on hand is looked up again on every bind.
        if (bmCache.containsKey(path)) {
            SoftReference<Bitmap> sBitmap = bmCache.get(path);
            bm = sBitmap.get();
            if (bm == null) {
                bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(), info.getV8Ico());
                if (bm != null) {
                    bm = roundCorner.toRoundCorner(bm, rouCornerSize);
                    bmCache.put(path, new SoftReference<Bitmap>(bm));
                }
            }
        } else {
            bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(), info.getV8Ico());
            if (bm != null) {
                bm = roundCorner.toRoundCorner(bm, rouCornerSize);
                bmCache.put(path, new SoftReference<Bitmap>(bm));

            }
        }
        String V8Name = info.getV8Name();
        // getV8Name must be non-null; a six-character name, for example, is shown as its first
        // five characters plus "...".
        if (V8Name.length() > 5) {
            V8Name = V8Name.substring(0, 5) + "...";
        }
        if (V8Name != null) {
            holder.name.setText(V8Name);
        }
        // The picture belongs to this position until the row is bound again.
        holder.pic.setTag(position);
        if (bm != null) {
            bm = roundCorner.toRoundCorner(bm, rouCornerSize);
            holder.pic.setImageBitmap(bm);
        } else {
            // The truncated name is what is compared, so only a name exactly equal to "更多" gets
            // moreMap with no download.
            if (!V8Name.equals("更多")) {
                holder.pic.setImageBitmap(defaultMap);
                LoadContentTask loadImgTask = new LoadContentTask();
                // The position is boxed to an Integer here and compared with the tag by equals in
                // onPostExecute.
                loadImgTask.execute(position, holder.pic);
            } else if (V8Name.equals("更多")) {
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
     * Downloads one icon through HttpUtil.downPic into the icon path, under a file name taken from
     * the URL. It then decodes the icon through GetBitMap and rounds it; the result is not added
     * to bmCache.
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
                // The position saved here is both the list index and the value later compared with
                // the view's tag.
                String url = mList.get(position).getV8Ico();
                String name = FileDirectory.getFileNameByURL(url);
                // 下载图片
                HttpUtil.downPic(url, ConfigInfo.getIconPath(), name, 2);
                //从文件中获取图片
                map = GetBitMap.getBitmap(ConfigInfo.getIconPath(), url);
            } catch (Exception e) {
                // Failures are only logged; map stays null and the view keeps defaultMap.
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
                // Runs on the UI thread, so setting the bitmap here is allowed.
                view.setImageBitmap((Bitmap) result);
            }
        }
    }

}
