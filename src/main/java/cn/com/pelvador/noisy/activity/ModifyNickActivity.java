/*
 * Lets the user set a nickname from a title-less window. The Save button sends the trimmed text on
 * a worker thread, which stores the reply in `response` and posts a Runnable to a UI-thread
 * Handler. On result "0" the Runnable saves the nickname into the remembered user, returns
 * RESULT_OK and closes. Otherwise it shows the server's reason or an error tip.
 */
package cn.com.pelvador.noisy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.UserRememberUtils;
import cn.com.pelvador.noisy.utils.Utils;

public class ModifyNickActivity extends Activity implements OnClickListener {

	EditText etnick;
	Button close, save;
	/**
	 * `response` is written by the worker thread and read by the posted Runnable.
	 */
	String strnick, response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modifynick);
		initView();
	}

	Intent intent;

	private void initView() {
		intent = getIntent();
		close = (Button) findViewById(R.id.close);
		etnick = (EditText) findViewById(R.id.etnick);
		save = (Button) findViewById(R.id.save);

		close.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.save:
			strnick = etnick.getText().toString().trim();
			// Blank or whitespace-only input is dropped silently, with no request and no message.
			if (strnick != null && !strnick.equals("")) {
				SaveNick(strnick);
			}
			break;
		}

	}

	private void SaveNick(final String strnick) {
		final ProgressDialog progress = ProgressDialog.show(this, null,
				"Loading...");
		// Made on the UI thread, so the posted Runnable runs there and may update views.
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				progress.dismiss();
				try {
					// A null or empty reply is shown as a network failure.
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						UserBean user = AndroidJsonParser
								.parseUserLoginResponse(response);
						if ("0".equals(user.getResult())) {
							UserBean userInfo = UserRememberUtils
									.getRememberedUser(ModifyNickActivity.this);
							// The stored nickname changes only after the server returns "0", so
							// local data never gets ahead of the server.
							userInfo.setNickname(strnick);
							UserRememberUtils.createRememberedUser(
									ModifyNickActivity.this, userInfo);
							setResult(Activity.RESULT_OK);
							Utils.toastShowTips(ModifyNickActivity.this,
									"设置昵称成功");
							finish();
						} else {
							Utils.toastShowTips(ModifyNickActivity.this,
									user.getFailedReason());
						}
					} else {
						Utils.toastShowTips(ModifyNickActivity.this, "网络连接失败");
					}
				} catch (Exception e) {
					// Parsing or storage exceptions are logged and replaced by a generic error
					// tip.
					Utils.printException(e);
					Utils.toastShowTips(ModifyNickActivity.this, "系统异常");
				}
			}
		};

		new Thread() {
			@Override
			public void run() {
				NetImpl net = NetFactory.create();
				// Stored before posting, so the Runnable reads this call's reply.
				response = net.saveNickName(ModifyNickActivity.this, strnick);
				handler.post(run);
			}
		}.start();

	}

}
