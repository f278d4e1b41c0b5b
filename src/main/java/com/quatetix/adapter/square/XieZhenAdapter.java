/*
 * Shows a list of ProductInfo entries as rows with a rounded-corner picture and a shortened name.
 * getView looks up each row's picture by its getTermSmallIco key in a map of soft references. If
 * the picture is not there, it loads it through GetBitMap from ConfigInfo.getIconPath(). If that
 * also yields nothing, the row shows the rounded default image and a LoadContentTask is started.
 * The task fetches the file off the UI thread and applies it only if the ImageView's tag still
 * holds the position it was started for, because row views are recycled. mList is the caller's
 * list itself, so changes to it show through here.
 */
package com.quatetix.adapter.square;

import android.content.Context;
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

/**
 * 个人用户，写真集适配器
 */
public class XieZhenAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Keyed by the getTermSmallIco string. Soft references let the runtime reclaim bitmaps under
	 * memory pressure, after which getView reloads them from disk.
	 */
	private HashMap<String, SoftReference<Bitmap>> bmCache;
	private RoundCorner roundCorner;
	/**
	 * The radius passed to toRoundCorner for the default image and for every loaded picture.
	 */
	private int rouCornerSize = 5;// 图片圆角弧度大小
	private ArrayList<ProductInfo> mList;
	private Bitmap defaultMap;// 默认头像
	
	public XieZhenAdapter(Context mContext, ArrayList<ProductInfo> alist) {
		this.mContext = mContext;
		bmCache = new HashMap<String, SoftReference<Bitmap>>();
		roundCorner = new RoundCorner();
		mList = alist;
		// Decoded and rounded once here, so every row without a picture reuses this one bitmap.
		defaultMap = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.wb_touxiang_default_big);
		defaultMap = roundCorner
				.toRoundCorner(defaultMap, rouCornerSize);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The item is read before the view is set up, so a position outside mList throws here.
		ProductInfo info = mList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.square_fenlei1_item, null);
			holder.pic = (ImageView) convertView.findViewById(R.id.pic);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			if (position < 0) {
				position = position + mList.size();
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		
		Bitmap bitmap;
		// There are three outcomes: the bitmap is cached and still alive; it is cached but was
		// cleared (reload and re-cache); or it was never cached (load and cache). A null load is
		// not cached, so the next bind tries again.
		if (bmCache.containsKey(info.getTermSmallIco())) {
			SoftReference<Bitmap> soft = bmCache.get(info.getTermSmallIco());
			bitmap = soft.get();
			if (bitmap == null) {
				bitmap = GetBitMap.getBitmap(
						ConfigInfo.getIconPath(),
						info.getTermSmallIco());
				if (bitmap != null) {
					bitmap = roundCorner
							.toRoundCorner(bitmap, rouCornerSize);
					bmCache.put(info.getTermSmallIco(),
							new SoftReference<Bitmap>(bitmap));
				}
			}
		} else {
			bitmap = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
					info.getTermSmallIco());
			if (bitmap != null) {
				bitmap = roundCorner.toRoundCorner(bitmap, rouCornerSize);
				bmCache.put(info.getTermSmallIco(),
						new SoftReference<Bitmap>(bitmap));
			}
		}

    	String productName = info.getProductName();
		if (productName != null && productName.length() > 5) {
			// 名称超过5个字时，只显示前5个字，末尾加"..."
			productName = productName.substring(0, 5) + "...";

		}
		// A null name leaves whatever text the recycled row last showed.
		if (productName != null) {
			holder.name.setText(productName);
		}

		// The picture belongs to this position until the row is bound again.
		holder.pic.setTag(position);
		if (bitmap != null) {
			bitmap = roundCorner.toRoundCorner(bitmap, rouCornerSize);
			holder.pic.setImageBitmap(bitmap);
		} else {
			holder.pic.setImageBitmap(defaultMap);
			// A new task starts on every bind of a row whose picture is missing. The position goes
			// in boxed as an Integer so onPostExecute can compare it with the view's tag.
			new LoadContentTask().execute(position, holder.pic);
		}
		return convertView;
	}

	/**
	 * doInBackground runs on a background thread and returns a rounded Bitmap or null. The fields
	 * it sets are read back in onPostExecute on the UI thread.
	 */
	private class LoadContentTask extends AsyncTask<Object, Object, Object> {
		private Integer position;
		private ImageView view;

		// 异步下载图片内容
		@Override
		protected Object doInBackground(Object... arg) {
			this.position = (Integer) arg[0];
			this.view = (ImageView) arg[1];
			String iconUrlString = null;
			Bitmap tempIcon = null;

			try {
				// The URL is looked up by position in the shared list at the moment the task runs,
				// not at bind time.
				iconUrlString = mList.get(this.position)
						.getTermSmallIco();
				String iconFileString = FileDirectory
						.getFileNameByURL(iconUrlString);
				// downPic saves the file in the icon directory under the name from
				// getFileNameByURL. getBitmap then reads it back keyed by the URL, the same call
				// getView makes.
				HttpUtil.downPic(iconUrlString, ConfigInfo.getIconPath(),
						iconFileString, 2);

				tempIcon = GetBitMap.getBitmap(ConfigInfo.getIconPath(),
						iconUrlString);

			} catch (Exception e) {
				// Any failure in the lookup, download or decode is printed and leaves tempIcon
				// null, so the default image stays.
				e.printStackTrace();
			}

			if (tempIcon != null) {
				tempIcon = roundCorner.toRoundCorner(tempIcon, rouCornerSize);
			}

			// The result is not put into bmCache; a later bind picks the file up from disk through
			// GetBitMap.
			return tempIcon;
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result, or a view bound to another position meanwhile, keeps its current image.
			if (result != null && position.equals(view.getTag())) {
				view.setImageBitmap((Bitmap) result);
			}
		}

	}

	/**
	 * Stored as the row view's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView pic, kuang;
		TextView name;
	}
}
