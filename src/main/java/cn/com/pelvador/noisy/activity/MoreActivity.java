/*
 * Settings-style "more" screen. It shows the app version, opens the feedback, legal and about
 * screens, and offers a logout button that is visible only while logged in. "Version update"
 * fetches version info for the current version name on a worker thread. A UI-thread Runnable then
 * either opens a non-cancelable update dialog, reached through the shared `bean` field, or shows a
 * failure tip. Logout sets RESULT_OK, hides the button, clears the login and starts MainActivity.
 */
package cn.com.pelvador.noisy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.VersionBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;

import org.json.JSONException;

/**
 * 查看更多activity
 * 
 */
public class MoreActivity extends BasicActivity implements OnClickListener {
	/**
	 * Raw version-check reply, written by the worker thread and read by the posted Runnable.
	 */
	String response;
	TextView nowversion, moreback, version;
	RelativeLayout feedback, versionupdate, legalstatement, aboutus;
	/**
	 * Last parsed version info; the update dialog's description and its download button both read
	 * it after updateVersion has set it.
	 */
	VersionBean bean;
	Button exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initView();
	}

	private void initView() {

		moreback = (TextView) findViewById(R.id.moreback);
		moreback.setOnClickListener(this);

		version = (TextView) findViewById(R.id.version);
		// Both labels use the same version name, one with a "V" prefix and one with a longer
		// caption.
		version.setText("V" + Utils.getVersionName(getApplicationContext()));

		nowversion = (TextView) findViewById(R.id.nowversion);
		nowversion.setText("当前版本V" + Utils.getVersionName(getApplicationContext()));

		feedback = (RelativeLayout) findViewById(R.id.feedback);
		feedback.setOnClickListener(this);

		versionupdate = (RelativeLayout) findViewById(R.id.versionupdate);
		versionupdate.setOnClickListener(this);

		legalstatement = (RelativeLayout) findViewById(R.id.legalstatement);
		legalstatement.setOnClickListener(this);

		aboutus = (RelativeLayout) findViewById(R.id.aboutus);
		aboutus.setOnClickListener(this);

		exit = (Button) findViewById(R.id.exit);
		exit.setOnClickListener(this);

		// Logout is offered only while logged in; the check runs once here, so a login made later
		// does not show the button until the view is rebuilt.
		if (Utils.isLogin(MoreActivity.this)) {
			exit.setVisibility(View.VISIBLE);
		} else {
			exit.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moreback:
			finish();
			break;

		case R.id.feedback:
			startActivity(new Intent(MoreActivity.this, FeedBackActivity.class));
			break;

		case R.id.versionupdate:
			updateVersion(Utils.getVersionName(MoreActivity.this));
			break;

		case R.id.legalstatement:
			startActivity(new Intent(MoreActivity.this,
					LegalStatementActivity.class));
			break;
		case R.id.aboutus:
			startActivity(new Intent(MoreActivity.this, AboutUsActivity.class));
			break;
		case R.id.exit:
			// Sets RESULT_OK first so the caller sees a result, and hides the button before
			// releasing the login so it cannot be pressed twice.
			setResult(Activity.RESULT_OK);
			exit.setVisibility(View.GONE);
			Utils.loginRelease(MoreActivity.this);
			// This screen is not finished here, so it stays in the back stack below MainActivity.
			startActivity(new Intent(MoreActivity.this, MainActivity.class));
			break;

		}
	}

	// 版本更新方法
	private void updateVersion(final String ver) {
		// Shown on the UI thread and dismissed as the Runnable's first step.
		final ProgressDialog progress = ProgressDialog.show(MoreActivity.this,
				null, "Loading...");
		// Built on the UI thread, so the posted Runnable can show dialogs and toasts.
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {

			@Override
			public void run() {
				progress.dismiss();
				try {
					if (!TextUtils.isEmpty(response)) {
						bean = AndroidJsonParser
								.parseNewVersionResponse(response);

						// Results are handled three ways: "0" opens the update dialog, "1" or a
						// null bean shows a tip, and any other result (e.g. "2") shows nothing.
						if (bean != null
								&& "0".equals(bean.getResult())) {
							showUpdataDialog();
						} else if (bean == null || "1".equals(bean.getResult())) {
							// Uses the server's failure reason when there is one; a null bean or a
							// null reason falls back to the generic failure text.
							Utils.toastShowTips(
									MoreActivity.this.getApplicationContext(),
									bean != null && bean.getFailedReason() != null ? bean
											.getFailedReason() : "获取新版本失败！");
						}
					} else {
						Utils.toastShowTips(MoreActivity.this, "网络连接失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.toastShowTips(
							MoreActivity.this.getApplicationContext(),
							"获取服务器更新信息失败");
				}
				// Logs the reply after every branch, including the failure paths.
				Utils.println(response);
			}
		};
		// 启动线程
		new Thread() {

			@Override
			public void run() {
				NetImpl net = NetFactory.create();
				// Sends the caller's version name, and stores the reply before posting so the
				// Runnable sees this request's result.
				response = net.getNewVersion(
						MoreActivity.this.getApplicationContext(), ver);
				handler.post(run);
			}
		}.start();

	}

	// 显示更新提示Dialog
	private void showUpdataDialog() {

		View layout = LayoutInflater.from(MoreActivity.this).inflate(
				R.layout.dialog, null);

		// The dialog is shown before its window gets the inflated layout, so the custom layout
		// replaces the default AlertDialog content.
		final Dialog dialog = new AlertDialog.Builder(MoreActivity.this)
				.create();
		// Back and outside taps do not close the dialog; only the "no update" button dismisses it.
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(layout);

		TextView des = (TextView) layout.findViewById(R.id.des);
		des.setText(bean.getDescription());

		Button noupdate = (Button) layout.findViewById(R.id.noupdate);
		noupdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button confirmupdate = (Button) layout.findViewById(R.id.confirmupdate);
		confirmupdate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the bean's URL with ACTION_VIEW in whatever app handles it; the dialog
				// stays open behind.
				Uri uri = Uri.parse(bean.getUrl());
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
				MoreActivity.this.startActivity(viewIntent);
			}
		});

	}

}
