/*
 * Static menu screen whose back link closes it and whose other link opens MyInvestActivity.
 */
package cn.com.pelvador.noisy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;

public class InvestPassActivity extends BasicActivity implements View.OnClickListener{
	
	TextView back,myinvest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investpass);
		initView();
	}
	private void initView() {
		back = (TextView) findViewById(R.id.back);
		myinvest = (TextView) findViewById(R.id.myinvest);
		back.setOnClickListener(this);
		myinvest.setOnClickListener(this);
	}
	/**
	 * Only the two registered TextViews reach this handler; the back link finishes without opening
	 * anything else.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.myinvest:
			startActivity(new Intent(this,MyInvestActivity.class));
			break;
		}
	}
}
