/*
 * Shows an investment confirmation screen for one project, whose id comes from the launching
 * intent. On creation it fetches the project's remaining investable amount, yearly rate and term
 * on a worker thread and posts a Runnable to the main thread that parses the reply and fills the
 * views. The amount field drives a live expected-revenue estimate. The minus and plus controls
 * step the amount by 100. Confirm checks the amount against the step rule, the stored available
 * balance and the fetched cap, then submits it the same way. The response field carries each
 * network reply from the worker thread to the posted Runnable, so both requests share it.
 */
package cn.com.pelvador.noisy.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.CommonBean;
import cn.com.pelvador.noisy.bean.ProjectBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;

@SuppressLint("ShowToast") 
public class ConfirmInvestActivity extends Activity implements View.OnClickListener {

	TextView back;

	/**
	 * Written by the worker thread and read afterwards by the Runnable it posts; getcanInvestMoney
	 * and confirmInvest both reuse it.
	 */
	String response;
	ProjectBean project;
	
	/**
	 * Filled only after the project fetch succeeds; until then they are null and the revenue
	 * estimate treats them as 0.
	 */
	String rate;
	String expires;

	// available
	TextView balance;
	// Recharge button
	Button recharge;
	// Invest button
	Button confirm;
	// Less button
	TextView minus;
	// Plus button
	TextView plus;
	CheckBox agree;
	CheckBox disagree;

	TextView investamount;
	TextView expectedrevenue;
	EditText edtinvest;
	String projectID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirminvest);

		initView();
	}
	private void initView() {

		Intent prIntent = getIntent();
		// getStringExtra gives null when the extra is absent, and that null is passed unchanged to
		// both network calls.
		projectID = prIntent.getStringExtra("projectID");
		// Starting the request before the views are looked up is harmless: the reply Runnable is
		// posted to the main thread and can only run after onCreate returns, by which time
		// investamount is assigned.
		getcanInvestMoney(projectID);
		back = (TextView) findViewById(R.id.back);
		recharge = (Button) findViewById(R.id.recharge);
		confirm = (Button) findViewById(R.id.confirm);
		balance = (TextView) findViewById(R.id.balance);
		
		minus = (TextView) findViewById(R.id.minus);
		plus = (TextView) findViewById(R.id.plus);
		agree = (CheckBox) findViewById(R.id.agree);
		disagree = (CheckBox) findViewById(R.id.disagree);
		agree.setOnClickListener(this);
		disagree.setOnClickListener(this);

		minus.setOnClickListener(this);
		plus.setOnClickListener(this);
		investamount = (TextView) findViewById(R.id.investamount);
		expectedrevenue = (TextView) findViewById(R.id.expectedrevenue);
		edtinvest = (EditText) findViewById(R.id.edtinvest);
		back.setOnClickListener(this);
		recharge.setOnClickListener(this);
		confirm.setOnClickListener(this);
		
		// The balance comes from the locally stored user info, not from a request; an empty value
		// is shown as 0.
		if(!TextUtils.isEmpty(Utils.getUserInfo(ConfirmInvestActivity.this).getAvailableMoney())){
			balance.setText(Utils.getUserInfo(ConfirmInvestActivity.this).getAvailableMoney()+"元");
		}else{
			balance.setText("0元");
		}
		
		edtinvest.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the ones made by the minus and plus buttons;
				// empty or non-numeric text counts as 0.
				String investamount = edtinvest.getText().toString().trim();
				double amount = 0;
				if(!TextUtils.isEmpty(investamount) && Utils.isNum(investamount)){
					amount = Double.parseDouble(investamount);
				}
				double ra = 0;
				if(!TextUtils.isEmpty(rate) && Utils.isNum(rate)){
					ra = Double.parseDouble(rate);
				}
				double exp = 0;
				if(!TextUtils.isEmpty(expires) && Utils.isNum(expires)){
					exp = Double.parseDouble(expires);
				}
				
				// If any factor is 0, including before the project fetch has set rate and expires,
				// the estimate shows 0.
				if(amount!=0 && ra != 0 && exp != 0){					
					// The yearly percentage is divided by 100 and by 12, then multiplied by
					// expires; for example, 1000 at rate 12 with expires 6 gives 1000*12/100 =
					// 120, /12 = 10, *6 = 60.0.
					double recv = amount * ra /100/12*exp;	
					expectedrevenue.setText(String.valueOf(recv)+"元");
				}else{
					expectedrevenue.setText("0元");
				}	
				
			}
		});
	}

	/**
	 * 可投资金额
	 * @param projectID
	 */
	private void getcanInvestMoney(final String projectID){
		// The dialog stays up until the posted Runnable dismisses it, whatever the outcome.
		final ProgressDialog progress = ProgressDialog.show(this, null, "Loading...");
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {
			public void run() {
				progress.dismiss();
				try{
					if(!TextUtils.isEmpty(response)){
						Utils.println("response == " + response);
						project = AndroidJsonParser.parseProjectDetailResponse(response);
						// A result of "0" means success; any other value shows the server's
						// failure reason instead.
						if("0".equals(project.getResult())){							
							if(!TextUtils.isEmpty(project.getMoney())){
								investamount.setText(project.getMoney()+"元");
							}else{
								investamount.setText("0元");
							}
							rate = project.getYearRate();
							expires = project.getExpires();
						}else{
							Utils.toastShowTips(ConfirmInvestActivity.this, project.getFailedReason());
						}					
					}else{
						Utils.toastShowTips(ConfirmInvestActivity.this, "网络连接失败");
					}
				}catch(Exception e){
					Utils.printException(e);
					Utils.toastShowTips(ConfirmInvestActivity.this, "系统异常");
				}			
			}
		};
		new Thread() {

			@Override
			public void run() {
				NetImpl net = NetFactory.create() ;
				// The Handler was created on the main thread, so run executes there after response
				// has been written.
				response = net.canInvestMoney(ConfirmInvestActivity.this, projectID);
				handler.post(run);
			}
		}.start();
	}
	
	@Override
	public void onClick(View v) {

		 // Every stepping and validation rule in this method uses this 100 unit.
		 long step = 100;
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.minus:
			String strminus = edtinvest.getText().toString().trim();
			long intedtinvest1=0;
			if(!TextUtils.isEmpty(strminus) && Utils.isNum(strminus)){
				// The cast drops any fraction, so "250.7" becomes 250 and minus then gives 150.
				intedtinvest1 = (long) Double.parseDouble(strminus);
			}			
			// Below one step the amount is left as it is, so minus never produces a negative
			// value.
			if(intedtinvest1 >= step){
				edtinvest.setText(Long.toString(intedtinvest1 - step));
			}else{
				Utils.toastShowTips(ConfirmInvestActivity.this,"投资金额不能为负！");
			}
			break;
		case R.id.plus:
			String strplus = edtinvest.getText().toString().trim();
			long intedtinvest2=0;
			if(!TextUtils.isEmpty(strplus) && Utils.isNum(strplus)){
				intedtinvest2 = (long) Double.parseDouble(strplus);
			}	
			// Plus has no upper bound; the limits are checked only on confirm.
			edtinvest.setText(Long.toString(intedtinvest2 + step));
			break;
		case R.id.recharge:
			//充值
			Toast.makeText(ConfirmInvestActivity.this, "为保障安全，请您访问官网platform.example充值", Toast.LENGTH_LONG).show();
			break;
		case R.id.confirm:
			String strinvest = edtinvest.getText().toString().trim();
			String availinvest = Utils.getUserInfo(ConfirmInvestActivity.this).getAvailableMoney();
			double intedtinvest=0;
			if(!TextUtils.isEmpty(strinvest) && Utils.isNum(strinvest)){
				intedtinvest = Double.parseDouble(strinvest);
			}
			double intavilable=0;
			if(!TextUtils.isEmpty(availinvest) && Utils.isNum(availinvest)){
				intavilable = Double.parseDouble(availinvest);
			}
			
			// Needs at least 100 and an exact multiple of 100; 300 passes, 250 fails, and 300.5
			// fails because 300.5 % 100 is 0.5.
			if(intedtinvest>=step && intedtinvest%step==0){
				// The amount may equal the available balance but not exceed it; unparsable balance
				// counts as 0.
				if(intedtinvest - intavilable <= 0){
					// The cap is the remaining investable sum loaded by getcanInvestMoney; without it
					// nothing can be invested.
					if(project != null && Utils.isNum(project.getMoney())
							&& intedtinvest <= Double.parseDouble(project.getMoney())){
						// The amount is sent as Double.toString, so 300 goes out as "300.0".
						confirmInvest(projectID, Double.toString(intedtinvest));
					}else{
						Utils.toastShowTips(ConfirmInvestActivity.this, "您所投金额不能超过可投余额");
					}
				}else{
					Utils.toastShowTips(ConfirmInvestActivity.this, "您的余额不足，请访问官网（platform.example）充值");
				}
			}else{
				Utils.toastShowTips(ConfirmInvestActivity.this, "投资金额应大于等于100元并且整百递增");
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK refreshes the balance, again from stored user info.
		if(resultCode==RESULT_OK){
			if (requestCode == 1) {
				balance.setText(Utils.getUserInfo(ConfirmInvestActivity.this).getAvailableMoney()+"元");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 确认投资
	 * @param projectID
	 * @param investMoney
	 */
	private void confirmInvest(final String projectID,final String investMoney){
		// Reuses the same response field as the project fetch.
		final ProgressDialog progress = ProgressDialog.show(this, null, "Loading...");
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {
			public void run() {
				progress.dismiss();
				try{
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						CommonBean common = AndroidJsonParser
								.parseCommonResponse(response);
						// "0" opens the success screen and "1" the failure screen; any other
						// result only dismisses the dialog and leaves this screen open with no
						// message.
						if ("0".equals(common.getResult())) {
							
							startActivity(new Intent(ConfirmInvestActivity.this,
									InvestPassActivity.class));
							finish();
						} else if ("1".equals(common.getResult())) {
							startActivity(new Intent(ConfirmInvestActivity.this,
									InvestNoPassActivity.class));
							finish();
						}
					}else {
						Utils.toastShowTips(ConfirmInvestActivity.this, "网络连接失败");
					}
				}catch(Exception e){
					Utils.printException(e);
					Utils.toastShowTips(ConfirmInvestActivity.this, "系统异常");
				}
				
			}
		};
		new Thread() {

			@Override
			public void run() {
				NetImpl net = NetFactory.create() ;
				response = net.confirmInvest(ConfirmInvestActivity.this, projectID, investMoney);
				handler.post(run);
			}
		}.start();
	}
}
