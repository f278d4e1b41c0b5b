/*
 * Login screen. The button starts a LoginThread with the typed name and the MD5 hex of the
 * password. The thread gets a token, logs in, stores the name and hash in ConfigInfo on success,
 * and posts the reply code to handler. On the UI thread, handler shows a network error for null,
 * finishes on 00000000, or shows the decoded error otherwise.
 */
package com.quatetix.view.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.rdweiba.third.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.soap.TokenIdUtil;
import com.quatetix.soap.WB_LoginUtil;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.StartAndEnd;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 登录：用登录名与密码（以MD5提交）登录，成功后记下二者供静默登录使用
 */
public class LoginActivity extends MyActivity {

	private EditText loginName, password;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		loginName = (EditText) findViewById(R.id.loginname);
		password = (EditText) findViewById(R.id.password);
		findViewById(R.id.loginbutton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The password is hashed on the UI thread at click time; only the hash reaches the
				// thread and the request.
				new LoginThread(loginName.getText().toString(), md5(password.getText().toString())).start();
			}
		});
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// signum 1 makes the digest read as a positive number. %032x pads with leading zeros
			// that BigInteger drops, so the result is always 32 lowercase hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private class LoginThread extends Thread {
		private String name, passwordMd5;

		LoginThread(String name, String passwordMd5) {
			this.name = name;
			this.passwordMd5 = passwordMd5;
		}

		@Override
		public void run() {
			String rspCode = TokenIdUtil.getTokenId();
			// Login is tried only after a token is obtained, because getReqPost puts the current
			// token in the envelope. Otherwise the token call's code is what gets reported.
			if ("00000000".equals(rspCode)) {
				rspCode = new WB_LoginUtil(new String[] { "loginName", "password" },
						new String[] { name, passwordMd5 }).getLoginRsp(null);
			}
			// Name and hash are kept only on success, for the silent login in SplashThread.
			if ("00000000".equals(rspCode)) {
				ConfigInfo.setLoginName(name);
				ConfigInfo.setLoginPasswordMd5(passwordMd5);
			}
			// Hands the code, which may be null, to the UI thread; the Handler was created on the
			// thread that built the activity.
			handler.sendMessage(handler.obtainMessage(0, rspCode));
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String rspCode = (String) msg.obj;
			if (rspCode == null) {
				Toast.makeText(LoginActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
			} else if (rspCode.equals("00000000")) {
				new StartAndEnd().onLoginOK(LoginActivity.this);
				finish();
			} else {
				// Shows a Toast such as 登录失败:用户名或密码错误 and keeps the screen open for another try.
				new ResolvingErrCode(LoginActivity.this).dealRspCode(rspCode, true, "登录失败:");
			}
		}
	};
}
