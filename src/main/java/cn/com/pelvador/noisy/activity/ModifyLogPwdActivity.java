/*
 * Lets a logged-in user change their login password. The three trimmed inputs are checked locally,
 * then sent to the server on a background thread. That thread stores the raw reply in `response`
 * and posts a Runnable back through a Handler made on the UI thread. The Runnable dismisses the
 * progress dialog and parses the reply. On result "0" it writes the new password into the
 * remembered user, returns RESULT_OK and closes.
 */
package cn.com.pelvador.noisy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.UserRememberUtils;
import cn.com.pelvador.noisy.utils.Utils;

public class ModifyLogPwdActivity extends BasicActivity implements
		OnClickListener {

	TextView back;
	Button commitmodify;
	EditText originpwd, newpwd, confirmnewpwd;
	/**
	 * Raw server reply: written by the worker thread, then read by the posted Runnable once the
	 * request returns.
	 */
	String response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifylogpwd);
		initView();
	}

	/**
	 * Must run after setContentView, because findViewById looks views up in the layout set there.
	 */
	private void initView() {
		back = (TextView) findViewById(R.id.back);
		commitmodify = (Button) findViewById(R.id.commitmodify);
		originpwd = (EditText) findViewById(R.id.originpwd);
		newpwd = (EditText) findViewById(R.id.newpwd);
		confirmnewpwd = (EditText) findViewById(R.id.confirmnewpwd);

		back.setOnClickListener(this);
		commitmodify.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.commitmodify:
			// Inputs are trimmed, so surrounding spaces do not count toward the length rule.
			String stroriginpwd = originpwd.getText().toString().trim();
			String strnewpwd = newpwd.getText().toString().trim();
			String strconfirmnewpwd = confirmnewpwd.getText().toString().trim();
			// All three fields must each reach 6 characters, e.g. "  12345 " trims to 5 and shows
			// the length tip instead of sending.
			if (stroriginpwd.length() >= 6 && strnewpwd.length() >= 6
					&& strconfirmnewpwd.length() >= 6) {
				// Compared after trimming, so "abcdef " and "abcdef" count as matching.
				if (strnewpwd.equals(strconfirmnewpwd)) {
					modifyLogPwd(stroriginpwd, strnewpwd, strconfirmnewpwd);
				} else {
					Utils.toastShowTips(ModifyLogPwdActivity.this, "新密码和确认密码需保持一致！");
				}
			} else {
				Utils.toastShowTips(ModifyLogPwdActivity.this, "密码长度至少6位");
			}

			break;
		}
	}

	private void modifyLogPwd(final String stroriginpwd,
			final String strnewpwd, final String strconfirmnewpwd) {
		// Shown before the thread starts and dismissed first in the Runnable, so it closes on
		// every outcome.
		final ProgressDialog progress = ProgressDialog.show(
				ModifyLogPwdActivity.this, null, "Loading...");
		// Created on the UI thread inside onClick, so handler.post runs the Runnable on the UI
		// thread where views and toasts may be touched.
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				progress.dismiss();
				try {
					// A null or empty reply is reported as a network failure rather than parsed.
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						UserBean user = AndroidJsonParser
								.parseUserLoginResponse(response);
						// Only result "0" counts as success; any other result shows the server's
						// failure reason.
						if ("0".equals(user.getResult())) {
							// Keeps the locally stored credentials in step with the server by
							// saving the new password into the remembered user.
							UserBean userInfo = UserRememberUtils
									.getRememberedUser(ModifyLogPwdActivity.this);
							userInfo.setPassword(strnewpwd);
							UserRememberUtils.createRememberedUser(
									ModifyLogPwdActivity.this, userInfo);
							// Set before finish() so the calling screen receives RESULT_OK.
							setResult(Activity.RESULT_OK);
							Utils.toastShowTips(ModifyLogPwdActivity.this,
									"登陆密码修改成功");
							finish();
						} else {
							Utils.toastShowTips(ModifyLogPwdActivity.this,
									user.getFailedReason());
						}
					} else {
						Utils.toastShowTips(ModifyLogPwdActivity.this,
								"网络连接失败");
					}
				} catch (Exception e) {
					// Any exception from parsing or saving is logged and a generic error tip is
					// shown.
					Utils.printException(e);
					Utils.toastShowTips(ModifyLogPwdActivity.this, "系统异常");
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				NetImpl net = NetFactory.create();
				// The assignment comes before handler.post, so the Runnable always sees this
				// request's reply.
				response = net.modifyLogPwd(ModifyLogPwdActivity.this,
						stroriginpwd, strnewpwd, strconfirmnewpwd);
				handler.post(run);
			}
		}.start();
	}

}
