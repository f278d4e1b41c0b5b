package com.quatetix.thread;

import android.os.Handler;
import android.os.Looper;

import com.quatetix.FileUtils.weiba.AdInfoUtil;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.weiba.AdInfo;
import com.rdweiba.third.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsUpdateThreadTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void squareAdsArePosted21AndReadBack() throws Exception {
		Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new AdsUpdateThread(handler, AdInfoUtil.Type_Third);
		thread.start();
		thread.join();
		assertTrue(handler.hasMessages(AdsUpdateThread.UpdateAds_OK));

		ArrayList<AdInfo> ads = AdInfoUtil.getAdInfos(AdInfoUtil.Type_Third);
		StringBuilder types = new StringBuilder();
		for (AdInfo ad : ads) {
			types.append(ad.getAdvertType());
		}
		assertEquals("PVFFO", types.toString());
		assertEquals("长河落日", AdInfoUtil.getProductName(ads.get(0).getAdUrl()));
		assertEquals("V800101", AdInfoUtil.getV8Id(ads.get(1).getAdUrl()));
		assertEquals("149", AdInfoUtil.getTermCateId(ads.get(2).getAdUrl()));
		assertEquals("SH", AdInfoUtil.getType(ads.get(3).getAdUrl()));
		assertTrue(ads.get(4).getAdUrl().endsWith("/page/80.action"));
		assertTrue(new File(ConfigInfo.getIconPath() + "ad1.png").length() > 0);
	}
}
