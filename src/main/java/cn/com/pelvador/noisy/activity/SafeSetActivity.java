/*
 * Security-settings menu: it shows the real-name and pay-password status from the "y"/"n" flags of
 * Utils.getUserInfo, and each row opens the matching screen. The real-name screen and the
 * set-pay-password screen are started for results with request codes 1 and 2. When either returns
 * RESULT_OK, onActivityResult updates the matching label without reloading user info.
 */
package cn.com.pelvador.noisy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.utils.Utils;

public class SafeSetActivity extends BasicActivity implements OnClickListener{
	
	TextView back,realnametxt,modifymoneytxt;
	LinearLayout realname,modifylog,modifymoney,bindphone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.safeset);
		initView();
	}

	private void initView() {
		// The result is set before anything else, so the caller gets RESULT_OK however this screen
		// is closed.
		setResult(RESULT_OK);
		back = (TextView) findViewById(R.id.back);
		realname = (LinearLayout) findViewById(R.id.realname);
		modifylog = (LinearLayout) findViewById(R.id.modifylog);
		modifymoney = (LinearLayout) findViewById(R.id.modifymoney);
		bindphone = (LinearLayout) findViewById(R.id.bindphone);
		realnametxt = (TextView) findViewById(R.id.realnametxt);
		modifymoneytxt = (TextView) findViewById(R.id.modifymoneytxt);
		back.setOnClickListener(this);
		realname.setOnClickListener(this);
		modifylog.setOnClickListener(this);
		modifymoney.setOnClickListener(this);
		bindphone.setOnClickListener(this);
		// A flag that is neither "y" nor "n" leaves the label as the layout defines it.
		if (Utils.getUserInfo(SafeSetActivity.this).getIsRealAuth().equals("y")) {
			realnametxt.setText("已认证");
		} else if (Utils.getUserInfo(SafeSetActivity.this).getIsRealAuth().equals("n")) {
			realnametxt.setText("未认证");
		}
		// 判断是否设置交易密码
		if (Utils.getUserInfo(SafeSetActivity.this).getHasPayPwd().equals("y")) {
			modifymoneytxt.setText("修改");
		} else if (Utils.getUserInfo(SafeSetActivity.this).getHasPayPwd().equals("n")) {
			modifymoneytxt.setText("未设置");
		}
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.realname://点击实名认证
			// Once real-name authentication is recorded, the row only shows a toast and does not
			// reopen the form.
			if (Utils.getUserInfo(SafeSetActivity.this).getIsRealAuth().equals("y")) {
				Utils.toastShowTips(SafeSetActivity.this, "您已经进行了实名认证");
			} else if (Utils.getUserInfo(SafeSetActivity.this).getIsRealAuth()
					.equals("n")) {
				// Request code 1 is matched in onActivityResult to mark the user as authenticated.
				startActivityForResult(new Intent(SafeSetActivity.this,
						RealAuthActivity.class),1);
			}
			break;
		case R.id.modifylog://点击修改登录密码
			startActivity(new Intent(SafeSetActivity.this,
					ModifyLogPwdActivity.class));
			break;
		case R.id.modifymoney://点击设置支付密码
			// With a pay password already set, the modify screen opens. Without one, the set
			// screen opens for a result under request code 2.
			if (Utils.getUserInfo(SafeSetActivity.this).getHasPayPwd().equals("y")) {
				startActivity(new Intent(SafeSetActivity.this,
						ModifyPayPwdActivity.class));
			} else if (Utils.getUserInfo(SafeSetActivity.this).getHasPayPwd()
					.equals("n")) {
				startActivityForResult(new Intent(SafeSetActivity.this,
						SetPayPwdActivity.class),2);
			}
			break;
		case R.id.bindphone://点击绑定原手机号码
			startActivity(new Intent(SafeSetActivity.this,
					BindOldPhoneActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			if(requestCode == 1) {
				realnametxt.setText("已认证");
				// The row stops being clickable after a successful authentication.
				realname.setClickable(false);
			}
			if(requestCode == 2) {
				// After a pay password is set, the label changes to the modify wording, matching
				// the "y" case in initView.
				modifymoneytxt.setText("修改");
			}
		}
		// The superclass is called for every result, including ones that are not RESULT_OK.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
