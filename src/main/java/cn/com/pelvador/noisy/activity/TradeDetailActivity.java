/*
 * Shows one trade record passed in the launching Intent under the extra key "trade": initView
 * reads the bean, fills every label from it, and the back label simply finishes the activity.
 */
package cn.com.pelvador.noisy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.TradeBean;

public class TradeDetailActivity extends BasicActivity{
	
	TradeBean trade;
	TextView back;
	TextView innot;
	TextView innotmoney;
	TextView tradingNO;
	TextView tradingType;
	TextView tradingTime;
	TextView tradingProject;
	TextView tradingstatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tradedetail);
		initView();
	}
	private void initView() {
		// The extra must be present and must be a TradeBean; with no extras this line throws
		// before any view is bound.
		trade = (TradeBean) this.getIntent().getExtras().get("trade");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		innot = (TextView)findViewById(R.id.innot);
		innotmoney = (TextView) findViewById(R.id.innotmoney);
		tradingNO = (TextView) findViewById(R.id.tradingNO);
		tradingType = (TextView) findViewById(R.id.tradingType);
		tradingTime = (TextView) findViewById(R.id.tradingTime);
		tradingProject = (TextView) findViewById(R.id.tradingProject);
		tradingstatus = (TextView) findViewById(R.id.tradingstatus);
		
		// The in/out value is prefixed to the amount label, and the amount itself is shown exactly
		// as the bean holds it.
		innot.setText(trade.getInOut()+"金额");
		innotmoney.setText(trade.getTradingAmount());
		tradingNO.setText("交易单号："+trade.getTradingNO());
		tradingType.setText("交易类型："+trade.getTradingType());
		tradingTime.setText("交易时间："+trade.getTradingTime());
		// Top-up and withdrawal trades have no project, so the project row is hidden for those two
		// types and shown with its text for every other type; equals is called on the type, so a
		// null type throws here.
		if(trade.getTradingType().equals("充值")||trade.getTradingType().equals("提现")){
			tradingProject.setVisibility(View.GONE);
		}else{
			tradingProject.setVisibility(View.VISIBLE);
			tradingProject.setText("交易项目："+trade.getTradingProject());
		}
		tradingstatus.setText("交易状态："+trade.getStatus());
	}
}
