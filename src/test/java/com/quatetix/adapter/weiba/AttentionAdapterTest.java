/*
 * Caches an avatar through HttpUtil.downPic, builds AttentionAdapter rows for two users and checks
 * names, counts, the avatar's pixels and which of the two follow buttons shows for each followStsF
 * value. It then clicks follow twice and unfollow once; each click goes to the stub server,
 * reports by toast, and the toast helper polls until that toast appears. A handler on the main
 * looper collects the message codes the adapter sends to it, so the test can see which clicks
 * notify it.
 */
package com.quatetix.adapter.weiba;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.WB_liebiao_Info;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.GetBitMap;
import com.rdweiba.third.R;
import com.rdweiba.third.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes decoded bitmaps hold real pixels, which the avatar comparison by
 * getPixel relies on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttentionAdapterTest {

	@Before
	public void setUp() throws Exception {
		// The server must be running before each test, because both the picture download and the
		// button clicks go to it.
		StubServer.start();
	}

	@Test
	public void rowsShowUsersAndTheirButtonsFollowAndUnfollowOnTheServer() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		ArrayList<WB_liebiao_Info> infos = new ArrayList<WB_liebiao_Info>();
		// followStsF "0" gives a row with the follow button, "1" a row with the mutual-follow mark
		// instead.
		infos.add(info("U20002", "V800102", "陈子墨", "0"));
		infos.add(info("U20001", "V800101", "林晓雨和她的朋友们", "1"));
		// the avatar as the screens that show it cache it
		String ico = XHRD_CONSTANT.XHRD_BOSSURL + "pic/green.png";
		infos.get(0).setV8HeadIco(ico);
		infos.get(0).setProductCount(7);
		// The picture is saved under the name FileDirectory derives from its URL, and the same
		// file is read back with GetBitMap for the pixel comparison; downPic returns 0 here on
		// success.
		assertEquals(0, HttpUtil.downPic(ico, ConfigInfo.getIconPath(), FileDirectory.getFileNameByURL(ico), 0));
		// Collects msg.what from each message the adapter sends; final so the anonymous Handler
		// can add to it.
		final ArrayList<Integer> parent = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				parent.add(msg.what);
			}
		};
		ListView list = new ListView(activity);
		list.setAdapter(new AttentionAdapter(activity, infos, handler, true));
		View row = list.getAdapter().getView(0, null, list);
		View mutual = list.getAdapter().getView(1, null, list);
		assertEquals("陈子墨", ((TextView) row.findViewById(R.id.V8Name)).getText().toString());
		// The fan count 12 comes from the info helper and the product count 7 was set above.
		assertEquals("12", ((TextView) row.findViewById(R.id.fansCount)).getText().toString());
		assertEquals("7", ((TextView) row.findViewById(R.id.productCount)).getText().toString());
		Bitmap avatar = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.V8Ico)).getDrawable()).getBitmap();
		// Compares one pixel, at (24, 24), of the shown avatar with the cached file's bitmap.
		assertEquals(GetBitMap.getBitmap(ConfigInfo.getIconPath(), ico).getPixel(24, 24), avatar.getPixel(24, 24));
		assertEquals(View.VISIBLE, row.findViewById(R.id.qiu_guan_zhu).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.hufen).getVisibility());
		// A nine-character name is cut to its first eight characters plus "...", while the
		// three-character name above is shown whole.
		assertEquals("林晓雨和她的朋友...", ((TextView) mutual.findViewById(R.id.V8Name)).getText().toString());
		assertEquals(View.VISIBLE, mutual.findViewById(R.id.hufen).getVisibility());
		assertEquals(View.GONE, mutual.findViewById(R.id.qiu_guan_zhu).getVisibility());

		row.findViewById(R.id.qiu_guan_zhu).performClick();
		assertEquals("操作成功", toast());
		row.findViewById(R.id.qiu_guan_zhu).performClick();
		// The server refuses a second follow of the same user, and the toast carries its reason
		// after "操作失败:".
		assertEquals("操作失败:已经关注", toast());
		row.findViewById(R.id.qu_xiao_guan_zhu).performClick();
		assertEquals("操作成功", toast());
		// only an unfollow asks the parent to repaint
		shadowOf(Looper.getMainLooper()).idle();
		// After draining the main looper, exactly one message, code 12, has arrived, from the
		// unfollow.
		assertEquals("[12]", parent.toString());
	}

	/**
	 * Clears any earlier toast so an old one is never returned, then polls up to 100 times 50 ms
	 * apart, draining the main looper each round so a posted toast can show; returns null if none
	 * came in that time.
	 */
	private static String toast() throws InterruptedException {
		ShadowToast.reset();
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Every row built here is a user of type "M" with 12 fans; only the ids, name and follow state
	 * vary.
	 */
	private static WB_liebiao_Info info(String userId, String v8Id, String name, String followStsF) {
		WB_liebiao_Info info = new WB_liebiao_Info();
		info.setUserId(userId);
		info.setV8ID(v8Id);
		info.setV8Name(name);
		info.setV8UserType("M");
		info.setFollowStsF(followStsF);
		info.setM_nFansCount(12);
		return info;
	}
}
