/*
 * Shows the personal account screen in one of two layouts chosen by login state. Logged in,
 * `llmine1` is shown and `getMyProfit` fetches the income figures on a background thread, then
 * fills the text views on the main thread. It also writes the available money back into the
 * remembered user. Logged out, `llmine2` offers register and login. Clicks open other screens,
 * some for a result. `onActivityResult` with `RESULT_OK` reruns `initView` or chains to a further
 * screen, and `onRestart` also reruns `initView`, so returning to this screen rebuilds it and,
 * when logged in, fetches the figures again.
 */
package cn.com.pelvador.noisy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.adapter.ProjectDetailImageAdapter;
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.UserRememberUtils;
import cn.com.pelvador.noisy.utils.Utils;
import cn.com.pelvador.noisy.view.CircleFlowIndicator;
import cn.com.pelvador.noisy.view.ViewFlow;

import org.json.JSONException;

/**
 * 我的主界面
 *
 */
public class MineActivity extends BasicActivity implements View.OnClickListener
{
	// 网络响应数据
	String response;
	/**
	 * Filled by the login reply parser from the profit reply; read by the runnable in
	 * `getMyProfit`.
	 */
	UserBean profit;                                            //个人资产利润

	// 资产收益
	TextView monthIncome;                                       //用户的月收益
	TextView waitIncome;                                        //待收益
	TextView alreadIncome;                                      //已收益
	TextView allMoney;                                          //总金额
	TextView availableMoney;                                    //可用金额
	// 个人账户信息
	Button recharge;                                                //充值
	Button withdraw;                                                //提现
	TextView myinvest;                                           //我的投资
	TextView mytrade;                                            //交易记录
	TextView safeset;                                            //安全设置

	// 广告轮播
	ViewFlow viewflow;
    CircleFlowIndicator viewflowindic;

	/**
	 * Carousel images; their count also sets the side buffer of `viewflow`.
	 */
	private int[] ids = {
			R.drawable.product1,
			R.drawable.product2,
			R.drawable.product3
	};

	//登录状态相关布局
    ScrollView llmine1;
    LinearLayout llmine2;
    Button regist;
    Button logon;
	ImageButton more;

	/**
	 * `LOGON`, `REGIST` and `MORE` are request codes; `onActivityResult` answers each with
	 * `initView` when the result is `RESULT_OK`.
	 */
	public static final int LOGON = 1044484;
	public static final int REGIST = 1044485;
	public static final int MORE = 1044486;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine);
		initView();//初始化UI
	}

	private void initView()
	{
		//个人收益信息
		monthIncome = (TextView) findViewById(R.id.monthIncome);    //获取月收益
		waitIncome = (TextView) findViewById(R.id.waitIncome);      //待收益
		alreadIncome = (TextView) findViewById(R.id.alreadIncome);  //已收益
		allMoney = (TextView) findViewById(R.id.allMoney);          //金额总计
		availableMoney = (TextView) findViewById(R.id.availableMoney);//可用余额

		//充值与提现
		recharge = (Button) findViewById(R.id.recharge);            //充值
		withdraw = (Button) findViewById(R.id.withdraw);			//提现
		recharge.setOnClickListener(this);                   //设置监听
		withdraw.setOnClickListener(this);                   //设置监听

		//我的投资与交易
		myinvest = (TextView) findViewById(R.id.myinvest);          //我的投资
		mytrade = (TextView) findViewById(R.id.mytrade);            //交易记录
		safeset = (TextView) findViewById(R.id.safeset);            //安全设置
		myinvest.setOnClickListener(this);                   //设置监听
		mytrade.setOnClickListener(this);                    //设置监听
		safeset.setOnClickListener(this);                    //设置监听

		//广告轮播
		viewflow = (ViewFlow) findViewById(R.id.viewflow);
        viewflowindic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);

		//注册与登录
		regist = (Button) findViewById(R.id.regist);            //注册
		logon = (Button) findViewById(R.id.logon);            //登录
		regist.setOnClickListener(this);
		logon.setOnClickListener(this);

		//设置展示图片
		viewflow.setFlowIndicator(viewflowindic);
		viewflow.setAdapter(new ProjectDetailImageAdapter(MineActivity.this, ids));
		// The side buffer equals the image count, here 3.
		viewflow.setSideBuffer(ids.length); // 实际图片资源个数
		viewflow.setSelection(0); // 设置初始位置

        //强转控件类型
        llmine1 = (ScrollView) findViewById(R.id.llmine1);
        llmine2 = (LinearLayout) findViewById(R.id.llmine2);
        more = (ImageButton) findViewById(R.id.more);
        more.setOnClickListener(this);

        //查看登录状态
		if (Utils.isLogin(this))
        {
            llmine1.setVisibility(View.VISIBLE);
            llmine2.setVisibility(View.GONE);
			// Every call to `initView` while logged in starts a new request and progress dialog,
			// including the calls from `onRestart` and `onActivityResult`.
			getMyProfit();
		} else
        {
            llmine1.setVisibility(View.GONE);
            llmine2.setVisibility(View.VISIBLE);
        }
	}

	public void onClick(View arg0)//按钮点击事件
    {
		Intent intent = null;
		switch (arg0.getId())//获取点击控件
		{
		case R.id.recharge://充值
            Toast.makeText(this,
                    "抱歉，请您访问我们的网站（wealth.example）进行充值",
                    Toast.LENGTH_LONG).show();
			break;

		case R.id.withdraw:					// 提现
			// Only a real-auth value of exactly "y" opens the withdraw screen; any other value
			// shows the real-name prompt instead.
			if ("y".equals(Utils.getUserInfo(this).getIsRealAuth())) 
			{
				intent = new Intent(this, WithdrawActivity.class);
                startActivity(intent);
			}
			else
				showTishiDialog();
			
			
			break;
		case R.id.myinvest:					// 我的投资
            startActivity(new Intent(this, MyInvestActivity.class));
			break;

		case R.id.mytrade:				// 查看交易
            startActivity(new Intent(this, MyTradeActivity.class));
			break;
		case R.id.safeset:				// 安全设置
            startActivity(new Intent(this, SafeSetActivity.class));
            break;
        case R.id.regist:                //注册
            // Started for a result so that a successful register, login or "more" screen triggers
            // `initView` and switches the layout.
            startActivityForResult(new Intent(this, RegisterActivity01.class), REGIST);
            break;
        case R.id.logon:                 //登录
            startActivityForResult(new Intent(this, LoginActivity.class), LOGON);
            break;
		case R.id.more:
			startActivityForResult(new Intent(this, MoreActivity.class), MORE);
			break;
		default:
			break;
		}
	}

	private void showTishiDialog()//用户提醒实名验证
    {
		// 获取布局控件
		View layout = LayoutInflater.from(this).inflate(R.layout.tishidialog,
				null);

		// 获取AlertDialog对象
		final Dialog dialog = new AlertDialog.Builder(this).create();

		// Unlike the update dialog on the splash screen, this one can be closed with Back.
		dialog.setCancelable(true);
		// show the window.屏幕弹出框
		dialog.show();

		// 设置窗口的内容页面
		dialog.getWindow().setContentView(layout);

		// 立即实名认证标签
		Button confirmupdate = (Button) layout.findViewById(R.id.immediately);
		confirmupdate.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				dialog.dismiss();
				// Request code 3: when real-name verification returns `RESULT_OK`,
				// `onActivityResult` opens the withdraw screen directly.
				startActivityForResult(new Intent(MineActivity.this, RealAuthActivity.class), 3);
			}
		});
	}
					
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)//返回数据的接收
    {
		// Results other than `RESULT_OK` are ignored for every request code.
		if (resultCode==RESULT_OK)
        {
			if (requestCode==1)
            {
				initView();
			}
			if (requestCode==2)
            {
				// Request code 2 opens recharge with request code 1, whose `RESULT_OK` in turn
				// reruns `initView`.
				startActivityForResult(new Intent(this, RechargeActivity.class), 1);
			}
			if (requestCode==3)
            {
				startActivity(new Intent(this, WithdrawActivity.class));
			}
			if (requestCode==4)
            {
				// Request code 4 likewise chains to nickname editing, which refreshes the screen
				// through request code 1.
				startActivityForResult(new Intent(this, ModifyNickActivity.class), 1);
			}
			if (requestCode==MineActivity.LOGON)   //登录
			{
				initView();
			}
			if (requestCode==MineActivity.REGIST)   //注册
			{
				initView();
			}
			if (requestCode==MineActivity.MORE)
			{
				initView();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart()
    {
		// Rebuilds the views, and refetches the figures when logged in, each time the activity
		// returns from being stopped.
		initView();
		super.onRestart();
	}

	private void getMyProfit()//获取我的投资余额网络请求
    {
		final ProgressDialog progress = ProgressDialog.show(this, null,"正在加载信息，请稍后。。。");

		final Handler handler = new Handler();

		final Runnable run = new Runnable()
		{
			public void run()
			{
				progress.dismiss();

				try
				{
					if (!TextUtils.isEmpty(response))//如果返回数据不为空
					{
						Utils.println(response);
						profit =AndroidJsonParser.parseUserLoginResponse(response);//解析用户的投资余额
						// Success needs a parsed object and a result code of "0"; otherwise the
						// parsed failure reason, or a generic message when parsing gave null, is
						// shown.
						if (profit!=null&&!profit.equals("")&&"0".equals(profit.getResult()))//判断请求到的数据是否为空，结果码是否为0
                        {
							monthIncome.setText(profit.getMonthIncome());
							waitIncome.setText(profit.getWaitIncome());
							alreadIncome.setText(profit.getAlreadIncome());
							allMoney.setText(profit.getAllMoney());
							availableMoney.setText(profit.getAvailableMoney());

							// Reads the stored user again, replaces only its available money, and
							// saves it, so the other remembered fields are kept.
							UserBean bean = UserRememberUtils
									.getRememberedUser(MineActivity.this);
							bean.setAvailableMoney(profit.getAvailableMoney());// 金额
							UserRememberUtils.createRememberedUser(MineActivity.this, bean);
							
						} else	// 请求数据失败就得不到正常数据了
                        {
							Utils.toastShowTips(getApplicationContext(),
									profit != null ? profit.getFailedReason() : "请求数据失败");
						}
					} else
					{
						// An empty or null reply is reported as a network connection failure.
						Utils.toastShowTips(getApplicationContext(), "网络连接失败");
					}

				} catch (JSONException e)   //处理Json解析异常
				{
					e.printStackTrace();
					Utils.toastShowTips(getApplicationContext(), "系统异常");
				}
			}

		};
		// The request runs off the main thread; `response` is set before `run` is posted to the
		// main-thread handler.
		new Thread()
		{
			public void run()
			{
				// 初始化网络请求
				NetImpl net = NetFactory.create();
				// 发起http请求，获取网络数据
				response = net.getMyProfit(MineActivity.this);
				// 更新UI
				handler.post(run);
			}

		}.start();
	}
}
