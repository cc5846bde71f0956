/*
 * Last step of resetting the pay password: takes the phone and code from step two, checks that the
 * two new-password fields are filled and equal, and submits them on a worker thread. The reply is
 * stored in response and handled by a runnable posted to a main-thread Handler, which closes the
 * screen on success or shows the server's reason on failure.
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
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;

public class GetPayPassActivity03 extends BasicActivity implements View.OnClickListener {
	
	TextView back;
	Button finish;
	EditText newpaypwd,connewpaypwd;
	/**
	 * phone and aucode come from GetPayPassActivity02's extras; response is shared between the
	 * worker thread and the runnable it posts.
	 */
	String phone, aucode, response;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getpaypwd03);
		initView();
	}
	
	private void initView() {
		phone = getIntent().getStringExtra("phone");
		aucode = getIntent().getStringExtra("aucode");
		
		back = (TextView) findViewById(R.id.back);
		newpaypwd = (EditText) findViewById(R.id.newpaypwd);
		connewpaypwd = (EditText) findViewById(R.id.connewpaypwd);
		finish = (Button) findViewById(R.id.finish);
		
		back.setOnClickListener(this);
		finish.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		String strnewpaypwd,strconnewpaypwd;
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.finish:
			strnewpaypwd = newpaypwd.getText().toString().trim();
			strconnewpaypwd = connewpaypwd.getText().toString().trim();
			// Both fields are trimmed first, so whitespace-only input counts as empty and "1234 "
			// matches "1234".
			if (!strnewpaypwd.equals("") && !strconnewpaypwd.equals("") && strnewpaypwd != null && strconnewpaypwd != null) {
				if (strnewpaypwd.equals(strconnewpaypwd)) {
					getPayPwd(phone, strnewpaypwd, strconnewpaypwd, aucode);
				}else {
					Utils.toastShowTips(GetPayPassActivity03.this, "两次输入密码不一致！");
				}
			}else {
				Utils.toastShowTips(GetPayPassActivity03.this, "密码不能为空");
			}
			break;
		}
	}

	/**
	 * Same pattern as the other screens: dialog shown, network call on a new thread, results
	 * handled on the main thread through the Handler.
	 */
	private void getPayPwd(final String phone,final String strnewpaypwd,final String strconnewpaypwd,final String aucode) {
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
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						// The reply is parsed with the login parser; only its result and failure
						// reason are read here.
						UserBean user = AndroidJsonParser.parseUserLoginResponse(response);
						// Result "0" shows a success toast and finishes this screen; any other
						// result shows the server's failure reason.
						if ("0".equals(user.getResult())) {
							Utils.toastShowTips(GetPayPassActivity03.this, "支付密码修改成功");
							GetPayPassActivity03.this.finish();
						}
						else {
							Utils.toastShowTips(GetPayPassActivity03.this, user.getFailedReason());
						}
					} else {
						Utils.toastShowTips(GetPayPassActivity03.this, "网络连接失败");
					}
				} catch (Exception e) {
					Utils.printException(e);
					Utils.toastShowTips(GetPayPassActivity03.this, "系统异常");
				}
			}
		};

		new Thread() {
			public void run() {
				NetImpl net = NetFactory.create();
				response = net.getPayPwd(GetPayPassActivity03.this, phone, strnewpaypwd, strconnewpaypwd, aucode);
				handler.post(runnable);
			};
		}.start();
	}

}
