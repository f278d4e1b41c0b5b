/*
 * With the stub server running, parses a request sent with an expired token and checks that
 * ParseXmlFather logs in, retries and returns the server's result code "00000000", filling in
 * MyWbInfo's v8Id. A port that refuses connections makes parse return null instead of throwing.
 */
package com.quatetix.utils;

import com.quatetix.FileUtils.square.ThirdChannelUtil;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.rdweiba.third.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ParseXmlFatherTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void refusedTokenLogsInOnceAndRetries() {
		// the second refusal comes within the 30 minutes after the first login
		for (int i = 0; i < 2; i++) {
			// Both rounds start from the same expired token and an empty v8Id, so the v8Id check
			// shows the login filled it again in the second round.
			ConfigInfo.setTokenId("expired");
			MyWbInfo.setV8Id("");
			ParseXmlFather parser = new ParseXmlFather(ThirdChannelUtil.getHttpUrl(),
					ThirdChannelUtil.getSoapContent(1, 3, ThirdChannelUtil.fileTagMR, "361"), null, "retry.xml", "test");
			assertEquals("00000000", parser.parse());
			assertEquals(StubServer.USER_V8ID, MyWbInfo.getV8Id());
		}
	}

	@Test
	public void unreachableServerGivesNull() {
		// Nothing listens on port 1 here, so the connection fails.
		assertNull(new ParseXmlFather("http://localhost:1/x.action", "<request/>", null, "x.xml", "test").parse());
	}
}
