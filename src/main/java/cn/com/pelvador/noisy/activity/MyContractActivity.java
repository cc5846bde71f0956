/*
 * Opens the contract for one investment as soon as the screen is created. It reads "investID" from
 * the launching Intent and requests the contract on a worker thread. The reply goes into
 * `response` and is handled by a Runnable posted to a UI-thread Handler. On result "0" that
 * Runnable opens the contract URL with ACTION_VIEW; otherwise it shows a failure tip.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.ContractBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;

public class MyContractActivity extends BasicActivity {
	TextView back;
	/**
	 * Identifier from the launching Intent, passed unchanged to the server request.
	 */
	String investID;
	String response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycontract);
		initView();
	}

	private void initView() {
		// Requires the starting Intent to carry extras with an "investID" entry; the cast expects
		// a String value.
		investID = (String) getIntent().getExtras().get("investID");

		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The request starts as soon as the views are bound, with no user action needed.
		getmyContract(investID);

	}

	private void getmyContract(final String investID) {
		// Dismissed as the Runnable's first step, so it closes on every outcome.
		final ProgressDialog progress = ProgressDialog.show(this, null,
				"正在加载信息，请稍后。。。");
		// Made on the UI thread, so the Runnable can start activities and show toasts.
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {

			@Override
			public void run() {
				progress.dismiss();
				try {
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						ContractBean mycontract = AndroidJsonParser
								.parseMyContractResponse(response);
						// Only a non-null parse with result "0" opens the URL; this screen stays
						// open under the viewer.
						if (mycontract != null
								&& "0".equals(mycontract
										.getResult())) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(mycontract.getUrl());
							intent.setData(content_url);
							startActivity(intent);

						} else {
							// A null parse falls back to the generic request-failed text instead
							// of a server reason.
							Utils.toastShowTips(getApplicationContext(),
									mycontract != null ? mycontract
											.getFailedReason() : "请求数据失败");
						}
					} else {
						Utils.toastShowTips(getApplicationContext(), "网络连接失败");
					}
				} catch (Exception e) {
					// Any exception while parsing or opening the URL is logged and shown as a
					// generic error.
					Utils.printException(e);
					Utils.toastShowTips(getApplicationContext(), "系统异常");
				}
			}
		};
		// 启动线程
		new Thread() {
			@Override
			public void run() {
				NetImpl net = NetFactory.create();
				// Stored before posting, so the Runnable reads this request's reply.
				response = net.getmyContract(MyContractActivity.this, investID);
				handler.post(run);
			}
		}.start();

	}
}
