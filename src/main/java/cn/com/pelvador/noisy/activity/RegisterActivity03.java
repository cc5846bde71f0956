/*
 * Final registration step: collects a password with a show/hide toggle and sends it to the server
 * with the phone and code from RegisterActivity02. The request runs on a worker thread, and its
 * reply is parsed as a user-login response on the main thread. On result "0" the user is saved as
 * logged in, with real-name and pay-password flags set to "n". Then SetUnlockCodeActivity opens
 * and this screen finishes. Otherwise the server's reason or a generic toast is shown.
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

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.UserRememberUtils;
import cn.com.pelvador.noisy.utils.Utils;
import cn.com.pelvador.noisy.view.EditTextWithDelete;

public class RegisterActivity03 extends BasicActivity{
	
	EditTextWithDelete password;
	Button finish;
	CheckBox show;
	String phone,code,response;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register03);
		initView();
	}

	private void initView() {
		phone = getIntent().getStringExtra("phone");
		// This is the code the user typed on the previous screen, not the one the server returned.
		code = getIntent().getStringExtra("code");
		password = (EditTextWithDelete) findViewById(R.id.password);
		show = (CheckBox) findViewById(R.id.show);
		finish = (Button) findViewById(R.id.finish);
		show.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked) {
					// Switching between the visible-password and password variations shows or
					// masks the characters.
					password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable = password.getText();
					// The caret is moved back to the end so typing continues after the existing
					// text once the input type changes.
					Selection.setSelection(etable, etable.length());
				} else {
					password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = password.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
		
		finish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String pass = password.getText().toString().trim();
				// Length is counted after trim. For example, " 12345 " becomes "12345", has 5
				// characters and is rejected.
				if(pass.length() >= 6) {
					reqRegist(phone,pass,code);
				} else {
					Utils.toastShowTips(RegisterActivity03.this,"密码最少6位！");
				}
			}
		});
	}

	/**
	 * The parameters shadow the fields of the same names, so the request and the saved user use
	 * these values.
	 */
	private void reqRegist(final String phone,final String pwd,final  String code) {
		final ProgressDialog progress = ProgressDialog.show(this, null, "Loading...");
		final Handler handler = new Handler();
		Runnable run = new Runnable() {

			@Override
			public void run() {
				progress.dismiss();
				try {
					if(!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						UserBean userBean = AndroidJsonParser.parseUserLoginResponse(response);
						if("0".equals(userBean.getResult())) {
							setResult(RESULT_OK);
							Utils.toastShowTips(RegisterActivity03.this,"注册成功");
							// The parsed bean is filled in locally before saving. The phone and
							// password are the ones sent, and the two "n" flags are what
							// SafeSetActivity later reads as not authenticated and no pay
							// password.
							userBean.setLogin(true);
							userBean.setPhone(phone);
							userBean.setPassword(pwd);
							userBean.setIsRealAuth("n");
							userBean.setHasPayPwd("n");
							UserRememberUtils.createRememberedUser(RegisterActivity03.this, userBean);
							startActivity(new Intent(RegisterActivity03.this,SetUnlockCodeActivity.class));
							finish();
						} else {
							// The toast shows whatever failure reason the server returned.
							Utils.toastShowTips(RegisterActivity03.this,userBean.getFailedReason());
						}
					} else {
						Utils.toastShowTips(RegisterActivity03.this, "网络连接失败");
					}
				} catch(Exception e){
					Utils.printException(e);
					Utils.toastShowTips(RegisterActivity03.this, "系统异常");
				}
			}
		};
		Thread task = new Thread(){

			@Override
			public void run() {
				NetImpl net = NetFactory.create();
				response = net.reqRegist(RegisterActivity03.this, phone,pwd,code);
				// The Runnable is posted only after response is set, so it sees this request's
				// reply.
				handler.post(run);
			}

		};
		task.start();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService
				(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}

}
