/*
 * Handles the login screen. On start it prefills the phone from the remembered user, and the
 * password too unless the intent carries extras. Pressing login validates the input, sends the
 * request on a background thread and handles the reply on the main thread. On success it saves the
 * user with the login flag, phone and password, sets `RESULT_OK`, opens the unlock screen only
 * when launched without extras, and finishes. Touches outside the fields hide the keyboard.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.UserRememberUtils;
import cn.com.pelvador.noisy.utils.Utils;
import cn.com.pelvador.noisy.view.EditTextWithDelete;

import org.json.JSONException;

/**
 * 用户登录
 *
 */
public class LoginActivity extends BasicActivity implements View.OnClickListener
{
	EditTextWithDelete loginphone;//用户名输入框
	EditTextWithDelete loginpass;//密码输入框
	TextView forgetpass;//忘记密码按钮
	Button login;//登录按钮
	TextView register;//注册按钮
	TextView back;//返回按钮
	/**
	 * The launching intent; `initView` and the success branch of `Login` both check whether its
	 * extras are null.
	 */
	Intent in;//意图
	/**
	 * Set by the worker thread in `Login` and read by the runnable posted back to the main thread.
	 */
	String response;//正常、异常返回信息
	public static final int GUESTURE = 1044498;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();//初始化UI
	}

	private void initView()
	{
		in=getIntent();//获取意图
		
		loginphone = (EditTextWithDelete) findViewById(R.id.loginphone);//用户名输入框
		loginpass = (EditTextWithDelete) findViewById(R.id.loginpass);//密码输入框
		forgetpass = (TextView) findViewById(R.id.forgetpass);//忘记密码按钮
		login = (Button) findViewById(R.id.login);//登录按钮
		register = (TextView) findViewById(R.id.register);//注册按钮
		back = (TextView) findViewById(R.id.back);//返回按钮

		back.setOnClickListener(this);//设置按钮监听
		forgetpass.setOnClickListener(this);//设置按钮监听
		login.setOnClickListener(this);//设置按钮监听
		register.setOnClickListener(this);//设置按钮监听

		UserBean userinfo = UserRememberUtils.getRememberedUser(this);

		if (userinfo != null)
		{
			loginphone.setText(userinfo.getPhone() == null ? "" : userinfo.getPhone());//手机号码
			// Launched without extras, the remembered password is filled in too; launched with any
			// extras, the password field is cleared and must be typed.
			if (in.getExtras()==null)
			{
				loginpass.setText(userinfo.getPassword() == null ? "" : userinfo.getPassword());//登录密码
			}
			else
			{
				loginpass.setText("");
			}
		
		}
	}

	public void onClick(View view)//按钮点击监听
	{
		Intent intent;
		switch (view.getId())
		{
		case R.id.back:							// 返回
			finish();
			break;
		case R.id.forgetpass:							// 忘记密码
			intent=new Intent(this,GetLogPassActivity01.class);
			startActivity(intent);
			break;
		case R.id.login:                           //用户登录
			// Both values are trimmed, so surrounding spaces never reach the request or the saved
			// user.
			String phone = loginphone.getText().toString().trim();//去掉字符串空格
			String password = loginpass.getText().toString().trim();
			// When the phone check fails, the click ends here without any request.
			if (!Utils.validate(getApplicationContext(),phone))
            {
                return;
            } else if (password.equals("")) {
                Utils.toastShowTips(getApplicationContext(), "密码不能为空！");
			} else {
				Login(phone, password);
			}
			break;
		case R.id.register:								// 注册
			intent=new Intent(this,RegisterActivity01.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	private void Login(final String phone, final String password)//用户登录网络请求
	{
		final ProgressDialog progress = ProgressDialog.show(this, null,"正在登录...");

		// Bound to the main thread, so the posted runnable can dismiss the dialog and show toasts.
		final Handler handler = new Handler();

		final Runnable run = new Runnable()//在主线程中处理UI绘图操作
		{
			public void run()
			{
				progress.dismiss();

				try
				{
					// With an empty or null reply, only the dialog is dismissed and the reply is
					// logged; no toast is shown.
					if (!TextUtils.isEmpty(response)) 
					{
						// 解析json对象
						UserBean userInfo = AndroidJsonParser.parseUserLoginResponse(response);//json数据解析

						// Result code "0" means success; any other code, or a null parse result,
						// shows the failure reason or a generic message.
						if (userInfo != null && "0".equals(userInfo.getResult()))//登陆成功
						{
							userInfo.setLogin(true);//保存登录信息
							userInfo.setPhone(phone);									// 保留手机号码
							// The trimmed password is stored with the user, which later lets
							// `initView` prefill it.
							userInfo.setPassword(password);								// 保留用户密码
							UserRememberUtils.createRememberedUser(LoginActivity.this,userInfo);
							// Callers that started this screen for a result, such as the mine
							// screen with its login request code, receive `RESULT_OK` and rebuild
							// their views.
							setResult(RESULT_OK);
							// Launched without extras, the unlock screen opens next; with extras,
							// this screen just finishes and returns to its caller.
							if (in.getExtras()==null) 
							{
									Intent intent=new Intent(LoginActivity.this,UnlockCodeActivity.class);
									startActivity(intent);
							}
							finish();
						} else												    // 登陆失败
						{
							Utils.toastShowTips(LoginActivity.this, userInfo != null ? userInfo.getFailedReason() : "登录失败");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.toastShowTips(LoginActivity.this, "登录失败");
				}
				Utils.println(response);
			}

		};

		// The login request runs off the main thread and posts `run` once `response` is set.
		new Thread()
		{
			public void run()
			{
				// 初始化网络请求
				NetImpl net = NetFactory.create();
				// 发起http请求，获取网络数据
				response = net.reqUserLogin(LoginActivity.this,phone, password);
				// 更新UI
				handler.post(run);
			}
		}.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// Returns true only when a view had focus and the keyboard was actually hidden; otherwise
		// the touch is reported as unhandled.
		return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
}
