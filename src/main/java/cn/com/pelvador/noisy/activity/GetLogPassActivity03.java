/*
 * Final step of login-password recovery: it takes a new password of at least six characters and
 * submits it with the phone and SMS code from step two. The request runs on a worker thread, which
 * stores the raw reply in response and posts a Runnable back through a Handler to parse it on the
 * main thread. On success, the locally remembered credentials are updated if they belong to the
 * same phone, and the login screen opens. A checkbox toggles the password field between hidden and
 * visible input.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.CommonBean;
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.UserRememberUtils;
import cn.com.pelvador.noisy.utils.Utils;
import cn.com.pelvador.noisy.view.EditTextWithDelete;

public class GetLogPassActivity03 extends BasicActivity implements
		OnClickListener {
	EditTextWithDelete password;
	CheckBox show;
	Button finish;
	String response;
	TextView back;
	String phone;
	String aucode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.getpass03);
		initView();
	}

	private void initView() {
		phone = getIntent().getStringExtra("phone");
		aucode = getIntent().getStringExtra("aucode");
		password = (EditTextWithDelete) findViewById(R.id.password);
		show = (CheckBox) findViewById(R.id.show);
		finish = (Button) findViewById(R.id.finish);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		finish.setOnClickListener(this);
		// Both branches put the cursor at the end of the existing text after the input type
		// changes, so typing carries on from the end.
		show.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable = password.getText();
					Selection.setSelection(etable, etable.length());
				} else {
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = password.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
	}

	/**
	 * The parameters are final so the worker thread can capture them; the Runnable reads response
	 * only after the worker has assigned it and posted.
	 */
	protected void getLoginPass(final String phone, final String pass,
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
						CommonBean common = AndroidJsonParser
								.parseCommonResponse(response);
						if ("0".equals(common.getResult())) {
							Utils.toastShowTips(GetLogPassActivity03.this,
									"成功找回密码");
							UserBean user = UserRememberUtils
									.getRememberedUser(GetLogPassActivity03.this);
							// The new password is saved only for a remembered user with the same
							// phone; a remembered user with a different phone, or none at all, is
							// left unchanged.
							if (user != null && phone.equals(user.getPhone())) {
								user.setPassword(pass);
								UserRememberUtils.createRememberedUser(
										GetLogPassActivity03.this, user);
							}
							startActivity(new Intent(GetLogPassActivity03.this,
									LoginActivity.class));
							// Closing after opening login keeps Back from returning to the reset
							// form.
							finish();
						} else {
							// Shows the server's failure reason when there is one, otherwise a
							// generic error message.
							Utils.toastShowTips(GetLogPassActivity03.this,
									(null != common.getFailedReason()) ? common.getFailedReason() : "操作失误！");
						}
					} else {
						Utils.toastShowTips(GetLogPassActivity03.this, "网络连接失败");
					}
				} catch (Exception e) {
					Utils.printException(e);
					Utils.toastShowTips(GetLogPassActivity03.this, "系统异常");
				}

			}
		};
		new Thread() {
			@Override
			public void run() {
				NetImpl net = NetFactory.create();
				// The phone, new password and SMS code typed in step two are sent together in one
				// request.
				response = net.getLoginPass(GetLogPassActivity03.this, phone,
						pass, aucode);
				handler.post(run);
			};
		}.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the soft keyboard on a touch; returns true only when a view has focus and the
		// keyboard was hidden.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(),
				0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.finish:
			// Length is measured after trimming: "  abc12  " becomes "abc12", counts as 5 and is
			// rejected.
			String pass = password.getText().toString().trim();
			if (pass.length() >= 6) {
				getLoginPass(phone, pass, aucode);
			} else {
				Utils.toastShowTips(GetLogPassActivity03.this, "密码最少6位！");
			}

			break;

		default:
			break;
		}
	}
}
