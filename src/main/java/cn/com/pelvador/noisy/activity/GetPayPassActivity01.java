/*
 * First step of payment-password recovery: it checks a phone number, requests an SMS code for it
 * in the background and, on a "0" result, opens GetPayPassActivity02 with the phone and the
 * returned code. The click handler stores the phone in a field, and getAuthCode starts the worker
 * thread. The worker writes response before posting the Runnable that reads it on the main thread.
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

public class GetPayPassActivity01 extends BasicActivity implements
		OnClickListener {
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
		setContentView(R.layout.getpaypwd01);
		initView();
	}

	private void initView() {
		et = (EditTextWithDelete) findViewById(R.id.getpassphone);
		bt = (Button) findViewById(R.id.forgetnext);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		bt.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.forgetnext:
			// The trimmed number is kept for the Runnable to forward; no request is made unless
			// Utils.validate accepts it.
			phone = et.getText().toString().trim();
			if (Utils.validate(this, phone)) {
				getAuthCode(phone);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The Handler is created on the calling thread, so the result Runnable runs there after the
	 * worker finishes.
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
						if ("0".equals(common.getResult())) {
							authcode = common.getAuthCode();
							Intent intent = new Intent(GetPayPassActivity01.this,
									GetPayPassActivity02.class);
							intent.putExtra("phone", phone);
							intent.putExtra("authcode", authcode);
							startActivity(intent);
							// Closing this screen keeps Back from returning to phone entry.
							finish();
						} else {
							// Result "1" shows the server's reason before the generic failure
							// toast; any other result that is not "0" shows only the generic one.
							if ("1".equals(common.getResult())) {
								Utils.toastShowTips(GetPayPassActivity01.this,
										common.getFailedReason());
							}
							Utils.toastShowTips(GetPayPassActivity01.this,
									"获取验证码失败");
						}
					} else {
						// A null or empty response is reported as a connection failure.
						Utils.toastShowTips(GetPayPassActivity01.this, "网络连接失败");
					}
				} catch (Exception e) {
					// Parsing or UI errors are logged and shown as a system-error toast; the
					// dialog is already dismissed at the top of run.
					Utils.printException(e);
					Utils.toastShowTips(GetPayPassActivity01.this, "系统异常");
				}

			}
		};
		new Thread() {
			@Override
			public void run() {
				NetImpl net = NetFactory.create();
				response = net.getAuthCodeY(GetPayPassActivity01.this, name);
				handler.post(run);
			};
		}.start();
	}
}
