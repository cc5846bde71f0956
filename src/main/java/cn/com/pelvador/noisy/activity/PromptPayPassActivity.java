/*
 * A title-less prompt with two buttons: close just finishes it, while set opens SetPayPwdActivity
 * and then finishes, so the prompt does not stay on the back stack.
 */
package cn.com.pelvador.noisy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import cn.com.pelvador.noisy.R;

/**    
 * @Title: 提示支付密码框 
 **/
public class PromptPayPassActivity extends BasicActivity implements View.OnClickListener {
	// 控件初始化
	Button close, set;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.promptpaypass);
		initView();
	}

	private void initView() {
		close = (Button) findViewById(R.id.close);
		set = (Button) findViewById(R.id.set);
		close.setOnClickListener(this);
		set.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.set:
			startActivity(new Intent(PromptPayPassActivity.this, SetPayPwdActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

}
