package com.rdweiba.third;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;

/**
 * Starts the stand-in platform server (stubs/server/server.py) when nothing answers on the port of
 * XHRD_BOSSURL yet, stops it when the JVM ends, and gives the app the stand-in user's login
 * (xiaoming / MD5 of 123456), as the login screen would.
 */
public final class StubServer {

	public static final String USER_V8ID = "V800001";

	private static Process process;

	public static synchronized void start() throws Exception {
		ConfigInfo.setLoginName("xiaoming");
		ConfigInfo.setLoginPasswordMd5("e10adc3949ba59abbe56e057f20f883e");
		URL base = new URL(XHRD_CONSTANT.XHRD_BOSSURL);
		if (process != null || answers(base)) {
			return;
		}
		process = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(base.getPort()))
				.redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		for (int i = 0; i < 100 && !answers(base); i++) {
			Thread.sleep(100);
		}
	}

	private static boolean answers(URL base) {
		try (Socket socket = new Socket(base.getHost(), base.getPort())) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
