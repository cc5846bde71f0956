/*
 * Sets a payment password: the trimmed input must be at least 6 characters and is sent on a worker
 * thread. The reply is parsed on the main thread through a Handler. On result "0" the remembered
 * user's pay-password flag becomes "y" and is saved again. The screen then returns RESULT_OK and
 * finishes, which is what SafeSetActivity's request code 2 waits for to relabel its row. On
 * failure the screen stays open with a toast.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.CommonBean;
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.UserRememberUtils;
import cn.com.pelvador.noisy.utils.Utils;

public class SetPayPwdActivity extends BasicActivity implements OnClickListener{
	
	TextView back,save;
	EditText paypwd;
	CheckBox show;
	/**
	 * This is written by the worker thread before the post and read only by the Runnable on the
	 * main thread.
	 */
	String response;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setpaypwd);
		initView();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		save = (TextView) findViewById(R.id.save);
		paypwd = (EditText) findViewById(R.id.paypwd);
		show = (CheckBox) findViewById(R.id.show);
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		show.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked) {
					// The visible-password variation shows the characters, and the else branch
					// masks them again.
					paypwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					Editable etable = paypwd.getText();
					// The caret is put back at the end of the text after the input type changes.
					Selection.setSelection(etable, etable.length());
				} else {
					paypwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					Editable etable = paypwd.getText();
					Selection.setSelection(etable, etable.length());
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.save:
			String strpaypwd = paypwd.getText().toString().trim();
			// Length is checked after trim. For example, "12345 " becomes "12345", has 5
			// characters and is rejected.
			if(strpaypwd.length() >= 6){
				setPayPwd(strpaypwd);
			} else {
				Utils.toastShowTips(SetPayPwdActivity.this, "密码长度不能低于6位");
			}
			break;
		}
	}
	
	private void setPayPwd(final String password) {
		final ProgressDialog progress = ProgressDialog.show(this, null, "Loading...");
		// setPayPwd is called from onClick on the main thread, so this Handler runs the Runnable
		// there.
		final Handler handler = new Handler();
		Runnable run = new Runnable() {

			@Override
			public void run() {
				progress.dismiss();
				try {
					if(!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						CommonBean common = AndroidJsonParser.parseCommonResponse(response);
						if("0".equals(common.getResult())) {
							// The stored user is read, updated and saved back, so the saved record
							// shows a pay password is now set.
							UserBean user = UserRememberUtils.getRememberedUser(SetPayPwdActivity.this);
							user.setHasPayPwd("y");
							UserRememberUtils.createRememberedUser(SetPayPwdActivity.this, user);
							// RESULT_OK must be set before finish for SafeSetActivity to change
							// its label.
							setResult(RESULT_OK);
							Utils.toastShowTips(SetPayPwdActivity.this, "支付密码设置成功");
							finish();
						} else {
							// The toast shows the server's failure reason, and the screen stays
							// open so the user can retry.
							Utils.toastShowTips(SetPayPwdActivity.this,common.getFailedReason());
						}
					} else {
						Utils.toastShowTips(SetPayPwdActivity.this, "网络连接失败");
					}
				} catch(Exception e){
					Utils.printException(e);
					Utils.toastShowTips(SetPayPwdActivity.this, "系统异常");
				}
			}
		};
		Thread task = new Thread(){

			@Override
			public void run() {
				NetImpl net = NetFactory.create();
				response = net.setPayPwd(SetPayPwdActivity.this,password);
				// The Runnable is posted only after response holds this request's reply.
				handler.post(run);
			}

		};
		task.start();
	}
	
}
