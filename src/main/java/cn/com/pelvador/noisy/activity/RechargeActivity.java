/*
 * Top-up screen with a balance label, an amount field and three payment-channel radio buttons in
 * one group. The back button finishes the screen, and channel changes in the group arrive through
 * onCheckedChanged.
 */
package cn.com.pelvador.noisy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;

/**    
 * @Title: 充值
 **/
public class RechargeActivity extends BasicActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	//控件初始化
	RadioGroup rdgroup;
	TextView back, balance;
	RadioButton baofu, huifu, yifu;
	EditText edtrecharge;
	Button confirmrecharge;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge);
		initView();
	}
	private void initView() {
		
		// The result is set to RESULT_OK as soon as the screen opens, so the caller receives OK
		// however the screen is later closed.
		setResult(RESULT_OK);
		
		back = (TextView) findViewById(R.id.back);
		rdgroup = (RadioGroup) findViewById(R.id.rdgroup);
		baofu = (RadioButton) findViewById(R.id.baofu);
		huifu = (RadioButton) findViewById(R.id.huifu);
		yifu = (RadioButton) findViewById(R.id.yifu);
		balance = (TextView) findViewById(R.id.balance);
		edtrecharge = (EditText) findViewById(R.id.edtrecharge);
		confirmrecharge = (Button) findViewById(R.id.confirmrecharge);
		
		back.setOnClickListener(this);
		confirmrecharge.setOnClickListener(this);
		rdgroup.setOnCheckedChangeListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switches on the group's currently checked id, which here equals the checkedId passed in.
		switch (group.getCheckedRadioButtonId()) {
		case R.id.baofu:
			
			
			break;
		case R.id.huifu:
			
			
			break;
		case R.id.yifu:
			
			
			break;
		default:
			break;
		}
	}
}
