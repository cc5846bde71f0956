/*
 * Shows the failed-investment screen. The back text and the finish button both close it through
 * one shared click handler.
 */
package cn.com.pelvador.noisy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;

/**
 * 投资未成功
 */
public class InvestNoPassActivity extends BasicActivity implements View.OnClickListener{
	
	TextView back;
	Button finish;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investnopass);
		initView();
	}
	private void initView() {
		back = (TextView) findViewById(R.id.back);
		finish = (Button) findViewById(R.id.finish);
		back.setOnClickListener(this);
		finish.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
		// R.id.back falls through to this case, so both ids simply finish the screen and return to
		// the previous one.
		case R.id.finish:// 返回项目详情
			finish();
			break;
		}
	}
}
