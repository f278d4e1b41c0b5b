package com.quatetix.thread.square;

import android.os.Handler;
import android.os.Looper;

import com.quatetix.FileUtils.square.ThirdChannelUtil;
import com.quatetix.info.square.ProductInfo;
import com.rdweiba.third.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ThirdFilmThreadTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void categoryIsFetchedAndSavedWithTheServersFirstNineItems() throws Exception {
		Handler handler = new Handler(Looper.getMainLooper());
		Thread thread = new ThirdFilmThread(handler, ThirdChannelUtil.fileTagSP, 149);
		thread.start();
		thread.join();
		assertTrue(handler.hasMessages(149));

		JSONArray held = new JSONObject(new String(Files.readAllBytes(
				Paths.get("stubs/server/data/categories.json")), "UTF-8")).getJSONObject("149").getJSONArray("items");
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < 9; i++) {
			expected.add(held.getString(i));
		}
		List<String> saved = new ArrayList<String>();
		for (ProductInfo info : ThirdChannelUtil.getThirdProductInfo(149, false)) {
			saved.add(info.getProductId());
		}
		assertEquals(expected, saved);
	}
}
