/*
 * Collects a free-text suggestion and submits it. Commit rejects empty text with a toast;
 * otherwise a worker thread sends the suggestion, stores the reply in response and posts a
 * Runnable to the main thread. That Runnable parses the reply, closes the screen on result "0" and
 * shows the failure reason on "1".
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.CommonBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;

public class FeedBackActivity extends BasicActivity implements View.OnClickListener {
	TextView back;
	TextView commit;
	String response;
	CommonBean common;
	EditText etsuggestion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		
		initView();
	}

	private void initView() {
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		commit = (TextView) findViewById(R.id.commit);
		commit.setOnClickListener(this);
		
		etsuggestion = (EditText) findViewById(R.id.etsuggestion);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		case R.id.commit:
			String suggestion = etsuggestion.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces counts as empty and is never
			// sent.
			if(!TextUtils.isEmpty(suggestion)){
				sendSuggestion(suggestion);
			}else{
				Utils.toastShowTips(getApplicationContext(), "意见不能为空！");
			}
			
			break;
		}
	}


	
	/**
	 * 发送意见
	 */
	private void sendSuggestion(final String suggestion){
		// Dismissed in the posted Runnable before the reply is inspected, on every path.
		final ProgressDialog progress = ProgressDialog.show(this, null, "Loading...");
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {
			public void run() {
				progress.dismiss();
				try{
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						common = AndroidJsonParser
								.parseCommonResponse(response);
						// Result codes other than "0" and "1" only dismiss the dialog, with no
						// message, and the screen stays open.
						if ("0".equals(common.getResult())) {
							Utils.toastShowTips(getApplicationContext(),
									"意见已经提交");
							FeedBackActivity.this.finish();
						} else if ("1".equals(common.getResult())) {
							Utils.toastShowTips(FeedBackActivity.this,
									common.getFailedReason());
						} 
					}else {
						Utils.toastShowTips(FeedBackActivity.this, "网络连接失败");

					}
				}catch(Exception e){
					Utils.printException(e);
					Utils.toastShowTips(FeedBackActivity.this, "系统异常");
				}
				
			}
		};
		new Thread() {

			@Override
			public void run() {
				NetImpl net = NetFactory.create() ;
				// The Handler belongs to the main thread, so the Runnable reads response there
				// after this write.
				response = net.sendSuggestion(FeedBackActivity.this,suggestion);
				handler.post(run);
			}
		}.start();
	}
}
