/*
 * First step of login-password recovery: it takes a phone number, checks it, requests an SMS
 * verification code on a background thread and, on success, opens the second step with the phone
 * and the returned code. The click handler, getAuthCode and the posted Runnable share the phone
 * and response fields. The worker thread writes response before it posts the Runnable, so the
 * Runnable reads it on the main thread only after the request has returned.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.CommonBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;
import cn.com.pelvador.noisy.view.EditTextWithDelete;

public class GetLogPassActivity01 extends BasicActivity implements OnClickListener {
	EditTextWithDelete et;
	Button bt;
	TextView back;
	CommonBean common;
	String authcode;
	String response;
	String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getpass01);
		initView();
	}

	private void initView() {
		et = (EditTextWithDelete) findViewById(R.id.getpassphone);
		bt = (Button) findViewById(R.id.forgetnext);
		bt.setOnClickListener(this);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	/**
	 * Shows a progress dialog, runs the request on a new thread, then returns to the thread that
	 * called this method through a Handler created here, so the dialog and toasts are handled
	 * there.
	 */
	private void getAuthCode(String name) {
		final ProgressDialog progress = ProgressDialog.show(this, null,
				"Loading...");
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {

			@Override
			public void run() {
				progress.dismiss();
				try {
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						common = AndroidJsonParser.parseCommonResponse(response);
						// Result "0" means success: the phone and code are forwarded, and this
						// screen closes so Back does not return to it.
						if ("0".equals(common.getResult())) {
							authcode = common.getAuthCode();
							Intent intent = new Intent(GetLogPassActivity01.this,GetLogPassActivity02.class);
							intent.putExtra("phone", phone);
							intent.putExtra("authcode", authcode);
							startActivity(intent);
							finish();
						} else {
							// For result "1" the server's reason is shown first; every result
							// other than "0" then also shows the generic code-failure toast.
							if ("1".equals(common.getResult())) {
								Utils.toastShowTips(GetLogPassActivity01.this,common.getFailedReason());
							}
							Utils.toastShowTips(GetLogPassActivity01.this,"获取验证码失败");
						}
					} else {
						// A null or empty response is reported as a connection failure.
						Utils.toastShowTips(GetLogPassActivity01.this, "网络连接失败");
					}
				} catch (Exception e) {
					// Parsing or UI errors are logged and shown as a generic system-error toast;
					// the dialog was already dismissed above.
					Utils.printException(e);
					Utils.toastShowTips(GetLogPassActivity01.this, "系统异常");
				}

			}
		};
		new Thread() {
			@Override
			public void run() {
				NetImpl net = NetFactory.create();
				response = net.getAuthCodeY(GetLogPassActivity01.this,name);
				handler.post(run);
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.forgetnext:
			// The trimmed number is kept in a field so the posted Runnable can forward it; no
			// request is made unless Utils.validate accepts it.
			phone = et.getText().toString().trim();
			if (Utils.validate(getApplicationContext(),phone)) {
				getAuthCode(phone);
			}
			break;

		default:
			break;
		}
	}

}
