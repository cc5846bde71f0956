/*
 * Collects a real name and ID number, checks them locally, then submits them on a background
 * thread and handles the reply on the main thread. On success it marks the remembered user as
 * authenticated, returns RESULT_OK to its caller and closes; each failure is reported as a toast.
 * The field response carries the reply from the worker thread to the posted Runnable.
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
import cn.com.pelvador.noisy.utils.UserRememberUtils;
import cn.com.pelvador.noisy.utils.Utils;

/**    
 * @Title: 实名认证
 **/
public class RealAuthActivity extends BasicActivity implements View.OnClickListener{
	//控件初始化
	TextView back;
	EditText realname, IDnumber;
	Button certify;
	//变量、字符串
	String strrealname, strIDnumber;
	String response;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realauth);
		initView();
	}
	private void initView() {
		back  = (TextView) findViewById(R.id.back);
		realname  = (EditText) findViewById(R.id.realname);
		IDnumber = (EditText) findViewById(R.id.IDnumber);
		certify = (Button) findViewById(R.id.certify);
		
		back.setOnClickListener(this);
		certify.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.certify:			
			try {
				strrealname = realname.getText().toString().trim();
				strIDnumber = IDnumber.getText().toString().trim();
				// Both values are trimmed first, so input made only of spaces counts as empty.
				if(TextUtils.isEmpty(strrealname)||TextUtils.isEmpty(strIDnumber)){
					Utils.toastShowTips(RealAuthActivity.this,"姓名和身份证号均不能为空!");
				}else if (Utils.IDCardValidate(strIDnumber).equals("合格")) {
					RealAuth(strrealname, strIDnumber);
				}else{
					Utils.toastShowTips(RealAuthActivity.this, Utils.IDCardValidate(strIDnumber));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
	}
	/**
	 * 实名认证
	 * */
	private void RealAuth(final String realName, final String idNumber) {
		// Dismissed first in the Runnable, so every outcome, including an exception, closes it.
		final ProgressDialog progress = ProgressDialog.show(RealAuthActivity.this, null, "Loading...");
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {
			
			@Override
			public void run() {
				progress.dismiss();
				try {
					if(!TextUtils.isEmpty(response)){
						Utils.println("response == "+response);
						CommonBean common = AndroidJsonParser.parseCommonResponse(response);
						// A result of "0" means the server accepted the authentication.
						if("0".equals(common.getResult())){
							Utils.toastShowTips(RealAuthActivity.this, "实名认证成功");
							//需要更新本地信息
							UserBean user = UserRememberUtils.getRememberedUser(RealAuthActivity.this);
							user.setIsRealAuth("y");
							UserRememberUtils.createRememberedUser(RealAuthActivity.this, user);
							// RESULT_OK lets a caller that started this screen for a result
							// continue its flow.
							setResult(RESULT_OK);
							finish();
						}else{
							Utils.toastShowTips(RealAuthActivity.this, common.getFailedReason());
						}
					}else{
						Utils.toastShowTips(RealAuthActivity.this, "网络连接失败");
					}
				} catch (Exception e) {
					Utils.printException(e);
					Utils.toastShowTips(RealAuthActivity.this, "系统异常");
				}
			}
		};
		new Thread(){
			public void run() {
				NetImpl net = NetFactory.create();
				// The reply is stored before posting, so run reads it only after the request has
				// completed.
				response = net.realNameAuth(RealAuthActivity.this, realName, idNumber);
				handler.post(run);
			};
		}.start();
		
	}
}
