/*
 * Shows the splash screen and checks for a newer app version before moving on. A background thread
 * fetches the version reply into `response` and posts a runnable back to the main thread, which
 * parses it into `bean`. A result of "0" opens the update dialog. Any other result, an empty reply
 * or a parse error calls `init` instead. `init` reads the first-run flag and, after one second,
 * sends message 1 (guide) or 0 (home) to `mHandler`, which opens that screen and finishes the
 * splash.
 */
package cn.com.pelvador.noisy.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.VersionBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;

import org.json.JSONException;

/**
 * 欢迎界面
 *
 */
@SuppressLint("HandlerLeak") 
public class LoadingActivity extends BasicActivity
{

	ImageView loadImg;
	/**
	 * Delay in milliseconds between `init` and the switch to the next screen.
	 */
	private static final long SPLASH_DELAY_MILLIS = 1000;
	/**
	 * Starts as true and is overwritten from preferences in `init`, so a missing key also counts
	 * as a first launch.
	 */
	boolean isFirstIn = true;
	/**
	 * Written by the worker thread, then read by the runnable that the thread posts to the main
	 * thread.
	 */
	String response;
	/**
	 * Kept as a field because `showUpdataDialog` and its confirm button read the description and
	 * URL from it after the runnable has finished.
	 */
	VersionBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		loadImg = (ImageView) findViewById(R.id.loadImg);
		// `init` is not called here; it runs only once the version check has settled, or after the
		// user declines an update.
		updateVersion(Utils.getVersionName(this));
	}

	private void init()
	{
		final SharedPreferences preferences = getSharedPreferences("xdd",
				Context.MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		if (isFirstIn)
		{
			mHandler.sendEmptyMessageDelayed(1, SPLASH_DELAY_MILLIS);//第一次安装启动就进入引导页面
		} else
		{
			mHandler.sendEmptyMessageDelayed(0, SPLASH_DELAY_MILLIS);//之后都不是第一次安装启动，就进入首页
		}
	}

	/**
	 * This Handler is created with the activity on the main thread, so `handleMessage` runs on the
	 * UI thread; a `what` value other than 0 or 1 is ignored.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				goHome();
				break;

			case 1:
				goGuide();
				break;

			default:
				break;

			}
			super.handleMessage(msg);

		}
	};

	private void goHome()//跳转首页
	{
		Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	private void goGuide()//跳转引导页面
	{
		Intent intent = new Intent(LoadingActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	private void updateVersion(final String ver)
	{
		final ProgressDialog progress = ProgressDialog.show(this, null,"Loading...");

		// Created on the main thread, so `run` executes there and can dismiss the dialog and show
		// views.
		final Handler handler = new Handler();

		final Runnable run = new Runnable()
		{
			public void run()
			{
				progress.dismiss();

				try
				{
					if (!TextUtils.isEmpty(response))
					{
						bean = AndroidJsonParser.parseNewVersionResponse(response);

						// Only the result code "0" shows the update prompt; "1" and any other
						// value continue the normal start-up exactly like an empty reply.
						if (null != bean && "0".equals(bean.getResult()))
						{
							showUpdataDialog();

						} else if (null != bean && "1".equals(bean.getResult()))
						{
							init();
						} else
						{
							init();
						}
					} else
					{
						init();
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
					init();
				}
				Utils.println(response);

			}

		};

		// The request runs off the main thread, and `response` is assigned before `handler.post`,
		// so the runnable reads the finished reply.
		new Thread()
		{
			public void run()
			{
				// 初始化网络请求
				NetImpl net = NetFactory.create();
				// 发起http请求，获取网络数据
				response = net.getNewVersion(getApplicationContext(), ver);
				// 更新UI
				handler.post(run);
			}

		}.start();

	}

	private void showUpdataDialog()//版本更新提示框
	{
		// 获取布局控件
		View layout = LayoutInflater.from(this).inflate(R.layout.dialog, null);

		// 获取AlertDialog对象
		final Dialog dialog = new AlertDialog.Builder(this).create();

		// Not cancelable, so the dialog closes only through the "no update" button.
		dialog.setCancelable(false);
		// show the window.屏幕弹出框
		dialog.show();

		// 设置窗口的内容页面
		dialog.getWindow().setContentView(layout);

		TextView des = (TextView) layout.findViewById(R.id.des);
		des.setText(bean.getDescription());

		// 取消标签
		Button noupdate = (Button) layout.findViewById(R.id.noupdate);
		noupdate.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				dialog.dismiss();//关闭提示框
				init();//不更新，继续启动流程
			}
		});

		// 确定更新标签
		Button confirmupdate = (Button) layout
				.findViewById(R.id.confirmupdate);
		confirmupdate.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Opens the update URL in another app; the dialog stays open and `init` is not
				// called, so the splash remains behind it.
				Uri uri = Uri.parse(bean.getUrl());
				Intent viewIntent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(viewIntent);
			}
		});
	}

}
