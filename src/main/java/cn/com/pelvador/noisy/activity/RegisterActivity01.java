/*
 * First step of registration: takes a phone number, requires the agreement checkbox and a number
 * accepted by Utils.validate, then requests an auth code off the main thread. The worker thread
 * stores the raw reply in the response field and posts a Runnable to a Handler, which parses it on
 * the main thread. On result "0" it opens RegisterActivity02 with the phone and auth code and
 * finishes; every other outcome stays here and shows a toast.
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
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.CommonBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;
import cn.com.pelvador.noisy.view.EditTextWithDelete;

public class RegisterActivity01 extends BasicActivity implements OnClickListener{
	
	Button next;
	TextView back;
	EditTextWithDelete registerphone;
	CheckBox dui;
	/**
	 * response is written by the worker thread just before handler.post and is read only inside
	 * the posted Runnable.
	 */
	String phone,authcode,response;
	private CommonBean common;
	TextView protocol;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register01);
		initView();
	}
	
	private void initView() {
		next = (Button) findViewById(R.id.next);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		registerphone = (EditTextWithDelete) findViewById(R.id.registerphone);
		dui = (CheckBox) findViewById(R.id.dui);
		next.setOnClickListener(this);
		protocol = (TextView) findViewById(R.id.protocol);
		protocol.setOnClickListener(this);
		// The agreement box starts ticked, so Next works unless the user clears it.
		dui.setChecked(true);
	}
	private void getAuthCode(final String name) {
		final ProgressDialog progress = ProgressDialog.show(this, null, "Loading...");
		// getAuthCode runs from onClick on the main thread, so this Handler posts the Runnable
		// back to that thread, where views and toasts may be used.
		final Handler handler = new Handler();
		Runnable run = new Runnable() {

			@Override
			public void run() {
				progress.dismiss();
				try {
					// A null or empty reply is treated as a network failure, not as a parse error.
					if(!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						common = AndroidJsonParser.parseCommonResponse(response);
						// "0" means success. "1" is a failure that may carry a server reason. Any
						// other result gets the generic failure toast.
						if("0".equals(common.getResult())) {
							// The result is set before finish so any caller that started this
							// screen for a result receives RESULT_OK.
							setResult(RESULT_OK);
							authcode = common.getAuthCode();
							Intent intent = new Intent(RegisterActivity01.this, RegisterActivity02.class);
							intent.putExtra("phone", phone);
							intent.putExtra("authcode", authcode);
							startActivity(intent);
							finish();
						} else if ("1".equals(common.getResult())) {
							if(common.getFailedReason() != null) {
								Utils.toastShowTips(RegisterActivity01.this,common.getFailedReason());
							} else {
								Utils.toastShowTips(RegisterActivity01.this,"获取验证码失败");
							}
						} else {
							Utils.toastShowTips(RegisterActivity01.this,"获取验证码失败");
						}
					} else {
						Utils.toastShowTips(RegisterActivity01.this, "网络连接失败");
					}
				} catch(Exception e){
					Utils.printException(e);
					Utils.toastShowTips(RegisterActivity01.this, "系统异常");
				}
			}
		};
		Thread task = new Thread(){

			@Override
			public void run() {
				NetImpl net = NetFactory.create();
				response = net.getAuthCodeN(RegisterActivity01.this, name);
				// Posting only after the assignment means the Runnable reads this request's reply.
				handler.post(run);
			}

		};
		task.start();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.next:
			phone = registerphone.getText().toString().trim();
			if(dui.isChecked()) {
				// No request is sent for a number that Utils.validate rejects.
				if(Utils.validate(getApplicationContext(), phone)) {
					getAuthCode(phone);
				}
			} else {
				Utils.toastShowTips(RegisterActivity01.this, "您还没有接受协议不能进行下一步！");
			}
			break;
		case R.id.protocol:
			startActivity(new Intent(RegisterActivity01.this,ProtocolActivity.class));
			break;
		}
	}

}
