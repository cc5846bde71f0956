/*
 * Second step of changing the bound phone. The user enters a new number and requests a
 * verification code for it. They then submit that code together with the old number and the
 * old-phone code passed in the intent. Each request shows a progress dialog, runs the network call
 * on a worker thread that stores the reply in the shared response field, and posts a parsing
 * Runnable to a UI-thread Handler. A TimerCount, possibly carried over from the previous screen,
 * drives the resend button, and a successful reset rewrites the remembered user with the new
 * phone.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.CommonBean;
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.TimerCount;
import cn.com.pelvador.noisy.utils.UserRememberUtils;
import cn.com.pelvador.noisy.utils.Utils;

public class BindNewPhoneActivity extends BasicActivity implements
		View.OnClickListener {
	TextView back;
	EditText newphone;
	EditText code;
	Button oncemore;
	Button btnOver;
	Button finish;
	TextView newinfo;
	TimerCount time;
	String oldphone;
	String response;
	String strnewphone;
	String strcode;
	private CommonBean common;
	String aucode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindnewphone);
		initView();
	}

	private void initView() {
		initCodeTimer();
		// phone is the currently bound number, supplied by the screen that started this one.
		oldphone = getIntent().getExtras().getString("phone");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		newphone = (EditText) findViewById(R.id.newphone);
		code = (EditText) findViewById(R.id.code);
		oncemore = (Button) findViewById(R.id.oncemore);
		btnOver = (Button) findViewById(R.id.btnOver);
		finish = (Button) findViewById(R.id.finish);
		oncemore.setOnClickListener(this);
		btnOver.setOnClickListener(this);
		finish.setOnClickListener(this);
		newinfo = (TextView) findViewById(R.id.newinfo);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.oncemore:
			// strnewphone is stored only here, so the finish branch submits the number last used
			// to request a code rather than re-reading the field.
			strnewphone = newphone.getText().toString().trim();
			if (Utils.validate(this, strnewphone)) {

				getAuthCode(strnewphone);
			}
			break;
		case R.id.finish:
			strcode = code.getText().toString().trim();
			if (!TextUtils.isEmpty(strcode)) {
				// Both numbers must pass Utils.validate before the reset is sent; otherwise this
				// returns without making a request.
				if (Utils.validate(this, strnewphone)
						&& Utils.validate(this, oldphone)) {

					resetPhone(strnewphone, oldphone, strcode);
				} else {
					return;
				}
			} else {
				Utils.toastShowTips(this, "验证码不能为空！");
				return;
			}

			break;
		}
	}

	private void resetPhone(final String strnewphone, final String oldphone,
			final String aucode) {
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
						// If parsing yields null, getResult throws and the catch block shows the
						// system error toast.
						if ("0".equals(common.getResult())) {
							// The remembered user is updated with the new phone, the logged-in
							// flag and the password from Utils.getUserInfo. It is then stored
							// again so later reads see the new number.
							UserBean user = UserRememberUtils
									.getRememberedUser(BindNewPhoneActivity.this);
							user.setPhone(strnewphone);
							user.setLogin(true);
							user.setPassword(Utils.getUserInfo(
									BindNewPhoneActivity.this).getPassword());
							UserRememberUtils.createRememberedUser(
									BindNewPhoneActivity.this, user);
							Utils.toastShowTips(BindNewPhoneActivity.this,
									"手机修改绑定成功");
							finish();
						} else {
							Utils.toastShowTips(BindNewPhoneActivity.this,
									"绑定失败");
						}

					} else {
						Utils.toastShowTips(BindNewPhoneActivity.this, "网络连接失败");
					}
				} catch (Exception e) {
					Utils.printException(e);
					Utils.toastShowTips(BindNewPhoneActivity.this, "系统异常");
				}
			}
		};
		new Thread() {
			public void run() {
				NetImpl net = NetFactory.create();
				// Both codes are sent: aucode is the one typed on this screen for the new number,
				// and the intent's aucode is the one entered for the old number.
				response = net.resetPhone(BindNewPhoneActivity.this, oldphone,
						strnewphone, aucode, getIntent().getStringExtra("aucode"));
				handler.post(run);
			};
		}.start();
	}

	private void getAuthCode(final String str) {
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
							newinfo.setVisibility(View.VISIBLE);
							newinfo.setText("已向您的手机号"
									+ Utils.StringSubset(str) + "发送验证码");
							aucode = common.getAuthCode();
							// Starting the countdown swaps the send button for the resend label
							// until it finishes.
							time.start();
						} else {
							Utils.toastShowTips(BindNewPhoneActivity.this,
									"获取验证码失败");
						}
					} else {
						Utils.toastShowTips(BindNewPhoneActivity.this, "网络连接失败");
					}
				} catch (Exception e) {
					Utils.printException(e);
					Utils.toastShowTips(BindNewPhoneActivity.this, "系统异常");
				}
			}
		};
		new Thread() {
			public void run() {
				NetImpl net = NetFactory.create();
				response = net.getAuthCodeN(BindNewPhoneActivity.this, str);
				handler.post(run);
			};
		}.start();
	}

	private void initCodeTimer() {
		// Reuse a countdown still running from a previous screen
		if (Utils.timer == null) {
			// Two minutes with a one-second step: 1000 * 60 * 2 = 120000 ms.
			time = new TimerCount(1000 * 60 * 2, 1000);
		} else {
			time = Utils.timer;
		}
		// The listener is set on a reused timer too, so its ticks redraw this screen's buttons.
		time.setListener(new TimerCount.TimeListener() {
			@Override
			public void onTick(long millisUntilFinished) {
				oncemore.setVisibility(View.GONE);
				btnOver.setVisibility(View.VISIBLE);
				// Integer division shows whole seconds; for example, 95400 ms left gives 95.
				btnOver.setText("重新发送(" + millisUntilFinished / 1000 + "秒)");
			}

			@Override
			public void onFinish() {
				// When the countdown ends, the resend label is hidden and the send button is shown
				// again.
				btnOver.setText("");
				btnOver.setVisibility(View.GONE);
				oncemore.setVisibility(View.VISIBLE);
			}
		});

	}
}
