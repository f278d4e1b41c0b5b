/*
 * Full-screen image viewer. It loads the bitmap for the ImageUrl extra from the icon folder
 * through GetBitMap and uses the default drawable when that returns null. Any tap closes the
 * screen.
 */
package com.quatetix.view.weiba;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.rdweiba.third.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.utils.GetBitMap;

/**
 * 大图：显示参数"ImageUrl"对应的已下载图片，点击返回
 */
public class ShowLargeImageActivity extends MyActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ImageView imageView = new ImageView(this);
		// Opaque black, alpha FF, shows wherever the image does not fill the view.
		imageView.setBackgroundColor(0xFF000000);
		Bitmap bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(), getExtraData("ImageUrl"));
		if (bm != null) {
			imageView.setImageBitmap(bm);
		} else {
			imageView.setImageResource(R.drawable.defaultmap);
		}
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(imageView);
	}
}
