/*
 * Second registration step: shows the masked phone number, runs a two-minute resend countdown and
 * lets the user type the SMS code. A resend repeats the auth-code request on a worker thread and
 * restarts the countdown only on result "0". Next forwards the phone and the typed code to
 * RegisterActivity03. The TimerCount may be reused from Utils.timer, and it is stored there when
 * Back is pressed while it is ticking. This lets the countdown carry over when the screen is
 * opened again.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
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

public class RegisterActivity02 extends BasicActivity implements
		OnClickListener {

	TextView telephone;
	EditText code;
	Button oncemore, next02, btnOver;
	String phone, authcode, response;
	private CommonBean common;
	/**
	 * May be the same object held in Utils.timer, so its listener is replaced on each creation of
	 * this screen.
	 */
	TimerCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register02);
		// initCodeTimer must run first, because initView calls time.start(), and time is only
		// assigned in initCodeTimer.
		initCodeTimer();
		initView();
	}

	private void initView() {
		phone = getIntent().getStringExtra("phone");
		authcode = getIntent().getStringExtra("authcode");
		telephone = (TextView) findViewById(R.id.telephone);
		code = (EditText) findViewById(R.id.code);
		oncemore = (Button) findViewById(R.id.oncemore);
		next02 = (Button) findViewById(R.id.next02);
		btnOver = (Button) findViewById(R.id.btnOver);
		oncemore.setOnClickListener(this);
		next02.setOnClickListener(this);
		btnOver.setOnClickListener(this);
		time.start();

		telephone.setText("已向您的手机" + Utils.StringSubset(phone) + "发送验证码");

	}

	private void initCodeTimer() {
		if (Utils.timer == null) {
			// 120000 ms total with 1000 ms ticks gives a two-minute countdown that updates once
			// per second.
			time = new TimerCount(120000, 1000);
		} else {
			time = Utils.timer;
		}
		time.setListener(new TimerCount.TimeListener() {

			@Override
			public void onTick(long millisUntilFinished) {
				oncemore.setVisibility(View.GONE);
				btnOver.setVisibility(View.VISIBLE);
				// Integer division floors the seconds. For example, 59500 ms remaining shows 59.
				btnOver.setText("重新发送(" + millisUntilFinished / 1000 + "秒)");
			}

			@Override
			public void onFinish() {
				// When the countdown ends, the disabled-style button is hidden and the resend
				// button returns.
				btnOver.setText("");
				btnOver.setVisibility(View.GONE);
				oncemore.setVisibility(View.VISIBLE);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.oncemore:
			getAuthCode(phone);
			break;
		case R.id.next02:
			String aucode = code.getText().toString().trim();
			// Only emptiness is checked here. The typed code is passed on as the "code" extra.
			if (!TextUtils.isEmpty(aucode)) {
				Intent intent = new Intent(RegisterActivity02.this,
						RegisterActivity03.class);
				intent.putExtra("phone", phone);
				intent.putExtra("code", aucode);
				startActivity(intent);
				finish();
			} else {
				Utils.toastShowTips(RegisterActivity02.this, "验证码不正确！");
			}
			break;
		}
	}

	private void getAuthCode(final String name) {
		final ProgressDialog progress = ProgressDialog.show(this, null,
				"Loading...");
		final Handler handler = new Handler();
		Runnable run = new Runnable() {

			@Override
			public void run() {
				progress.dismiss();
				try {
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						common = AndroidJsonParser.parseCommonResponse(response);
						// Only "0" counts as success here. Any other result shows the generic
						// failure toast, without a server reason.
						if ("0".equals(common.getResult())) {
							telephone.setText("已向您的手机"
									+ Utils.StringSubset(phone) + "发送短信验证码");
							authcode = common.getAuthCode();
							// A successful resend restarts the countdown, which hides the resend
							// button again on the first tick.
							time.start();

						} else {
							Utils.toastShowTips(RegisterActivity02.this,
									"获取验证码失败");
						}
					} else {
						Utils.toastShowTips(RegisterActivity02.this, "网络连接失败");
					}
				} catch (Exception e) {
					Utils.printException(e);
					Utils.toastShowTips(RegisterActivity02.this, "系统异常");
				}
			}
		};
		Thread task = new Thread() {

			@Override
			public void run() {
				NetImpl net = NetFactory.create();
				response = net.getAuthCodeN(RegisterActivity02.this, name);
				handler.post(run);
			}

		};
		task.start();

	}

	@Override
	public void onBackPressed() {
		// A running timer is parked in Utils.timer so the next initCodeTimer picks it up instead
		// of creating a fresh two-minute one.
		if (time.isTick) {
			Utils.timer = time;
		}

		super.onBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// A touch that reaches the activity hides the soft keyboard. The event counts as consumed
		// only when a view had focus and the keyboard was actually hidden.
		return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(),
				0);
	}

}
