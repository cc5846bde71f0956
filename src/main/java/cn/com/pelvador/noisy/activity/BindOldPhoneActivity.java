/*
 * First step of changing the bound phone. It shows the current number from the stored user info
 * and requests a verification code for it. On next, it passes the number and the typed code to the
 * new-phone screen. The code request uses the UI-thread Handler pattern: the worker thread writes
 * the shared response field before posting the parsing Runnable. Leaving by the back key hands a
 * running countdown to Utils.timer so a later screen can pick it up.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.CommonBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.TimerCount;
import cn.com.pelvador.noisy.utils.Utils;

public class BindOldPhoneActivity extends BasicActivity implements
		View.OnClickListener {
	TextView back;
	TextView original;
	Button oncemore;
	Button btnOver;
	Button next;
	EditText code;
	private CommonBean common;
	TimerCount time;
	String phone;
	String response;
	String authcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindphone1);
		initView();
	}

	private void initView() {
		initCodeTimer();
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		original = (TextView) findViewById(R.id.original);
		phone = Utils.getUserInfo(this).getPhone();
		// Utils.StringSubset formats the number for display, both here and in the sent-code
		// message.
		original.setText("原手机号" + Utils.StringSubset(phone));
		code = (EditText) findViewById(R.id.code);
		oncemore = (Button) findViewById(R.id.oncemore);
		oncemore.setOnClickListener(this);
		btnOver = (Button) findViewById(R.id.btnOver);
		btnOver.setOnClickListener(this);
		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.oncemore:
			if (Utils.validate(this, phone)) {
				getAuthCode(phone);
			}
			break;
		case R.id.next:
			String aucode = code.getText().toString().trim();
			if (!TextUtils.isEmpty(aucode)) {
				// The server checks this code with the new phone's at resetPhone
				Intent intent = new Intent(BindOldPhoneActivity.this,
						BindNewPhoneActivity.class);
				intent.putExtra("phone", phone);
				intent.putExtra("aucode", aucode);
				startActivity(intent);
				// finish removes this screen, so going back from the new-phone step does not
				// return here.
				finish();
			} else {
				Utils.toastShowTips(this, "验证码不能为空！");
				return;
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Only a running countdown is kept; the next screen's initCodeTimer then takes Utils.timer
		// instead of creating a new one.
		if (time.isTick) {
			Utils.timer = time;
		}
		super.onBackPressed();
	}

	private void getAuthCode(final String name) {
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
						// A null parse result makes getResult throw, and the catch block turns
						// that into the system error toast.
						if ("0".equals(common.getResult())) {
							original.setText("已向您的手机号"
									+ Utils.StringSubset(phone) + "发送验证码");
							authcode = common.getAuthCode();
							time.start();
						} else {
							Utils.toastShowTips(BindOldPhoneActivity.this,
									"获取验证码失败");
						}
					} else {
						Utils.toastShowTips(BindOldPhoneActivity.this, "网络连接失败");
					}
				} catch (Exception e) {
					Utils.printException(e);
					Utils.toastShowTips(BindOldPhoneActivity.this, "系统异常");
				}
			}
		};
		new Thread() {
			public void run() {
				NetImpl net = NetFactory.create();
				response = net.getAuthCodeY(BindOldPhoneActivity.this, name);
				handler.post(run);
			};
		}.start();
	}

	private void initCodeTimer() {
		// Reuse a countdown still running from a previous screen
		if (Utils.timer == null) {
			// 120000 ms in total with a tick each second, so the label counts down from about 120.
			time = new TimerCount(1000 * 60 * 2, 1000);
		} else {
			time = Utils.timer;
		}
		time.setListener(new TimerCount.TimeListener() {
			@Override
			public void onTick(long millisUntilFinished) {
				oncemore.setVisibility(View.GONE);
				btnOver.setVisibility(View.VISIBLE);
				// For example, 61999 ms left shows 61 because of integer division.
				btnOver.setText("重新发送(" + millisUntilFinished / 1000 + "秒)");
			}

			@Override
			public void onFinish() {
				btnOver.setText("");
				btnOver.setVisibility(View.GONE);
				oncemore.setVisibility(View.VISIBLE);
			}
		});

	}
}
