/*
 * Second step of login-password recovery: it shows where the SMS code was sent, runs a resend
 * countdown and passes the typed code, with the phone, to the third step. A TimerCount drives two
 * buttons. While it ticks, the resend button is hidden and a countdown button shows the seconds
 * left; when it finishes, they swap back. On Back a running countdown is parked in the static
 * Utils.timer, and the next instance picks it up. A successful resend restarts the countdown. The
 * code returned by the server is stored in authcode, but Next forwards only what the user typed.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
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
import cn.com.pelvador.noisy.utils.TimerCount.TimeListener;
import cn.com.pelvador.noisy.utils.Utils;

public class GetLogPassActivity02 extends BasicActivity implements
		OnClickListener {
	TextView back;
	TextView telephone;
	EditText code;
	Button oncemore;
	Button next02;
	Button btnOver;
	String authcode;
	String response;
	String phone;

	TimerCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getpass02);
		initCodeTimer();
		initView();
	}

	/**
	 * Must run before initView, which calls time.start(). It reuses a parked countdown if one
	 * exists; otherwise it makes a fresh 120000 ms timer that ticks every 1000 ms.
	 */
	private void initCodeTimer() {
		if (Utils.timer == null) {
			time = new TimerCount(120000, 1000);
		} else {
			time = Utils.timer;
		}
		// The callbacks touch oncemore and btnOver, which initView assigns before it starts the
		// timer.
		time.setListener(new TimeListener() {

			@Override
			public void onTick(long millisUntilFinished) {
				oncemore.setClickable(false);
				oncemore.setVisibility(View.GONE);
				btnOver.setVisibility(View.VISIBLE);
				// Integer division truncates: 119500 ms left shows as 119 seconds.
				btnOver.setText("重新发送(" + millisUntilFinished / 1000 + "秒)");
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

	private CommonBean common;

	private void initView() {
		phone = getIntent().getStringExtra("phone");
		authcode = getIntent().getStringExtra("authcode");
		telephone = (TextView) findViewById(R.id.fogetphone);
		code = (EditText) findViewById(R.id.forgetcode);
		oncemore = (Button) findViewById(R.id.oncemore);
		next02 = (Button) findViewById(R.id.next02);
		btnOver = (Button) findViewById(R.id.btnOver);
		oncemore.setOnClickListener(this);
		next02.setOnClickListener(this);
		btnOver.setOnClickListener(this);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		// Starts right away because step one has just sent a code; when a parked timer is reused,
		// start is called on that same instance.
		time.start();
		telephone.setText("已向您的手机：" + phone + "发送短信验证码");
	}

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
			// Only emptiness is checked here; the typed code goes to step three, which submits it
			// along with the new password.
			if (!TextUtils.isEmpty(aucode)) {
				Intent intent = new Intent(GetLogPassActivity02.this,
						GetLogPassActivity03.class);
				intent.putExtra("phone", phone);
				intent.putExtra("aucode", aucode);
				startActivity(intent);
				finish();
			} else {
				Utils.toastShowTips(GetLogPassActivity02.this, "验证码不正确！");
			}

			break;

		default:
			break;
		}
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
						// On success the label is refreshed and the countdown restarts, which
						// hides the resend button again.
						if ("0".equals(common.getResult())) {
							telephone.setText("已向您的手机：" + phone + "发送短信验证码");
							authcode = common.getAuthCode();
							Log.e("验证码为空吗？", String.valueOf(TextUtils.isEmpty(authcode)));
							time.start();
						} else {
							Utils.toastShowTips(GetLogPassActivity02.this,
									"获取验证码失败");
						}
					} else {
						Utils.toastShowTips(GetLogPassActivity02.this, "网络连接失败");
					}
				} catch (Exception e) {
					Utils.printException(e);
					Utils.toastShowTips(GetLogPassActivity02.this, "系统异常");
				}

			}
		};
		new Thread() {
			@Override
			public void run() {
				NetImpl net = NetFactory.create();
				// Runs off the main thread; the result is stored in the shared response field
				// before the Runnable is posted.
				response = net.getAuthCodeY(GetLogPassActivity02.this, name);
				handler.post(run);
			};
		}.start();
	}

	@Override
	public void onBackPressed() {
		// keep a running countdown so it survives reopening this screen
		if (time.isTick) {
			Utils.timer = time;
		}
		super.onBackPressed();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity hides the soft keyboard; the event counts as handled
		// only when a view has focus and the keyboard was actually hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(),
				0);
	}

}
