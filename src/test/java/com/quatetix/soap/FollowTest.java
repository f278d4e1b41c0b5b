package com.quatetix.soap;

import com.rdweiba.third.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@Test
	public void followAndUnfollowChangeWhatTheServerHolds() {
		// user U20002 has the v8Id V800102; the second call of each meets the changed relation
		assertEquals("00000000", new AddFriendUtil("U20002").getRspCode());
		assertEquals("10300001", new AddFriendUtil("U20002").getRspCode());
		assertEquals("00000000", new WB_CancleOrFollowUtil("V800102", "C").getRspCode());
		assertEquals("10300002", new WB_CancleOrFollowUtil("V800102", "C").getRspCode());
	}
}
