/*
 * Second step of resetting the pay password: shows which phone a code was sent to, runs a
 * 120-second resend countdown, and passes the phone and the typed code on to GetPayPassActivity03.
 * The countdown is a TimerCount that may be shared through Utils.timer, so a countdown still
 * running when the user backs out resumes on re-entry. Requesting a new code runs the network call
 * on a worker thread, which stores the reply in response and posts a runnable to a main-thread
 * Handler that reads it and updates the views.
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

public class GetPayPassActivity02 extends BasicActivity implements View.OnClickListener{
	
	Button btnOver, oncemore, next02;
	TextView back, telephone;
	EditText code;
	/**
	 * authcode starts as the intent extra and is replaced by the server's code after a successful
	 * resend; response is written by the worker thread in getAuthCode and read by the runnable it
	 * posts.
	 */
	String phone, authcode, response;
	private CommonBean common;
	TimerCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getpaypwd02);
		initCodeTimer();
		initView();
	}
	/**
	 * Reuses the timer that onBackPressed left in Utils.timer, otherwise creates one of 120000 ms
	 * ticking every 1000 ms; the listener is set in both cases so ticks drive this instance's
	 * buttons.
	 */
	private void initCodeTimer() {
		if (Utils.timer == null) {
			time = new TimerCount(120000, 1000);
		}else{
			time = Utils.timer;
		}
		time.setListener(new TimerCount.TimeListener() {

			@Override
			public void onTick(long millisUntilFinished) {
				oncemore.setClickable(false);
				oncemore.setVisibility(View.GONE);
				btnOver.setVisibility(View.VISIBLE);
				btnOver.setText("重新发送("+millisUntilFinished/1000+")秒");
			}

			@Override
			public void onFinish() {
				btnOver.setText("");
				btnOver.setVisibility(View.GONE);
				oncemore.setClickable(true);
				oncemore.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Must run after initCodeTimer, since time.start() below needs time to be set already.
	 */
	private void initView() {
		phone = getIntent().getStringExtra("phone");
		authcode = getIntent().getStringExtra("authcode");
		telephone = (TextView) findViewById(R.id.fogetphone);
		code = (EditText) findViewById(R.id.forgetcode);
		oncemore = (Button) findViewById(R.id.oncemore);
		next02 = (Button) findViewById(R.id.next02);
		btnOver = (Button) findViewById(R.id.btnOver);
		back = (TextView) findViewById(R.id.back);
		oncemore.setOnClickListener(this);
		next02.setOnClickListener(this);
		btnOver.setOnClickListener(this);
		back.setOnClickListener(this);
		time.start();
		telephone.setText("已向您的手机："+phone+"发送短信验证码");
	}
	
	/**
	 * btnOver is registered as a listener but has no case here, so tapping the countdown label
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.oncemore:
			getAuthCode(phone);
			break;
		case R.id.next02:
			String aucode = code.getText().toString().trim();
			// Only emptiness is checked; the typed code is not compared with authcode here but
			// travels to step three as the aucode extra.
			if (!TextUtils.isEmpty(aucode)) {
				Intent intent = new Intent(GetPayPassActivity02.this,GetPayPassActivity03.class);
				intent.putExtra("phone", phone);
				intent.putExtra("aucode", aucode);
				startActivity(intent);
				// Finishing removes this step from the back stack, so going back from step three
				// skips it.
				finish();
			}else {
				Utils.toastShowTips(GetPayPassActivity02.this, "验证码不正确！");
			}
			break;
		}
	}
	
	/**
	 * Shows a progress dialog, then makes the request on a new thread; the Handler is created here
	 * on the main thread, so the posted runnable dismisses the dialog and touches views there.
	 */
	private void getAuthCode(final String name) {
		final ProgressDialog progress = ProgressDialog.show(this, null, "Loading...");
		final Handler handler = new Handler();
		// 获取UI线程的handle，处理UI
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				/***
				 * 在这里添加更新UI的代码，执行在主线程之中
				 */
				progress.dismiss();
				try {
					// A null or empty reply is reported as a network failure.
					if (!TextUtils.isEmpty(response)) {
						// 响应中包含验证码，不输出响应内容
						Utils.println("response received");
						common = AndroidJsonParser
								.parseCommonResponse(response);
						// Result "0" means a code was sent: the text is refreshed, the new code
						// stored and the countdown restarted; any other result shows a failure
						// toast.
						if ("0".equals(common.getResult())) {
							telephone.setText("已向您的手机："+phone+"发送短信验证码");
							authcode = common.getAuthCode();
							time.start();
						}
						else {
							Utils.toastShowTips(GetPayPassActivity02.this, "获取验证码失败");
						}
					} else {
						Utils.toastShowTips(GetPayPassActivity02.this, "网络连接失败");
					}
				} catch (Exception e) {
					Utils.printException(e);
					Utils.toastShowTips(GetPayPassActivity02.this, "系统异常");
				}
			}
		};

		new Thread() {
			public void run() {
				NetImpl net = NetFactory.create();
				// The reply is stored in the shared field before posting, so the runnable reads
				// this request's result.
				response = net.getAuthCodeY(GetPayPassActivity02.this, name);
				handler.post(runnable);
			};
		}.start();
	}

	@Override
	public void onBackPressed() {
		// Only a countdown still running is kept in Utils.timer; the on-screen back TextView calls
		// finish() directly, so it does not store the timer.
		if (time.isTick) {
			Utils.timer = time;
		}
		super.onBackPressed();
	}
	
	/**
	 * When a view has focus, a touch on the window hides the keyboard and returns that call's
	 * result instead of the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/*** 点击空白处隐藏软键盘 */
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus == null) {
			return super.onTouchEvent(event);
		}
		return imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
	
}
