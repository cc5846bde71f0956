/*
 * Lists the user's trading records. initView fires one request on a background thread, and a
 * Runnable posted back through a Handler parses the reply and installs the adapter. It shows a
 * toast instead on an empty reply, a non-"0" result or an exception. The back button finishes the
 * activity, which has already set RESULT_OK.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.adapter.MyTradeAdapter;
import cn.com.pelvador.noisy.bean.AllTradeBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;

public class MyTradeActivity extends BasicActivity implements View.OnClickListener {
	TextView back;
	MyTradeAdapter myadapter;
	ListView tradelist;
	String response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytrade);
		initView();
	}

	private void initView() {
		// Set before loading, so the caller gets RESULT_OK whether or not the records load.
		setResult(RESULT_OK);
		back = (TextView) findViewById(R.id.back);
		tradelist = (ListView) findViewById(R.id.tradelist);
		back.setOnClickListener(this);
		getmyTradingRecord();
	}

	private void getmyTradingRecord() {
		final ProgressDialog progress = ProgressDialog.show(this, null,
				"正在加载信息，请稍后。。。");
		final Handler handler = new Handler();
		// Runs on the thread that created handler; it dismisses the dialog before the try, so
		// every outcome below, including an exception, leaves the dialog closed.
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				progress.dismiss();
				try {
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						AllTradeBean alltradeBean = AndroidJsonParser
								.parseTradeBeanResponse(response);
						if (alltradeBean != null
								&& "0".equals(alltradeBean.getResult())) {
							myadapter = new MyTradeAdapter(MyTradeActivity.this,
									alltradeBean.getList());
							myadapter.notifyDataSetChanged();
							tradelist.setAdapter(myadapter);
						} else {
							Utils.toastShowTips(getApplicationContext(),
									alltradeBean != null ? alltradeBean
											.getFailedReason() : "请求数据失败");
						}
					} else {
						Utils.toastShowTips(getApplicationContext(), "网络连接失败");
					}
				} catch (Exception e) {
					Utils.printException(e);
					Utils.toastShowTips(getApplicationContext(), "系统异常");
				}
			}
		};

		new Thread() {
			public void run() {
				NetImpl net = NetFactory.create();
				// The result is stored in the field before posting, so run reads this reply; a
				// null or empty return leads to the connection-failure toast.
				response = net.myTradingRecord(MyTradeActivity.this);
				handler.post(run);
			}
		}.start();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
