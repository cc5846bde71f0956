/*
 * Lets the user request a withdrawal to one of their bank cards. On creation getmyBank fetches the
 * card list on a worker thread and posts the parsing back to the main thread through a Handler,
 * filling the grid adapter; tapping a card stores its number in bankCard. Typing an amount updates
 * a fee preview, and the commit button checks amount, balance, card and pay password before
 * getcashOut sends the request in the same way. Both requests share the response field, which the
 * worker thread writes and the posted Runnable reads. Adding or deleting a card returns here and
 * reloads the list.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.adapter.MyBankCardAdapter;
import cn.com.pelvador.noisy.bean.AllBankCardBean;
import cn.com.pelvador.noisy.bean.BankCardBean;
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WithdrawActivity extends BasicActivity implements OnClickListener{
	TextView back;
	GridView mybank;
	MyBankCardAdapter myadapter;
	LinearLayout ll;
	Button addbankcard;
	Button deletebankcard;
	List<BankCardBean> list;
	BankCardBean cardBean;
	TextView acount;
	TextView arrive;
	TextView cash;
	TextView fee;
	EditText withdrawmoney,withdrapass;
	Button commit;
	String response;
	String bankCard;
	LinearLayout ll1;
	int pos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraw);
		initView();
	}

	private void initView() {
		// Set before anything else, so the caller receives RESULT_OK however this screen is
		// closed.
		setResult(RESULT_OK);
		// The request starts before the views below are looked up, but its result runs through a
		// Handler on the main thread only after initView returns, so those views are bound by
		// then.
		getmyBank();
		arrive = (TextView) findViewById(R.id.arrive);
		cash = (TextView) findViewById(R.id.cash);
		fee = (TextView) findViewById(R.id.fee);
		// This empty list is replaced when the card request succeeds; on failure it stays empty
		// rather than null.
		list = new ArrayList<BankCardBean>();
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		mybank = (GridView) findViewById(R.id.mybank);
		ll = (LinearLayout) findViewById(R.id.ll);
		addbankcard = (Button) findViewById(R.id.addbankcard);
		deletebankcard = (Button) findViewById(R.id.deletebankcard);
		commit = (Button) findViewById(R.id.commit);
		acount = (TextView) findViewById(R.id.acount);
		withdrawmoney = (EditText) findViewById(R.id.withdrawmoney);
		withdrapass = (EditText) findViewById(R.id.withdrapass);
		addbankcard.setOnClickListener(this);
		deletebankcard.setOnClickListener(this);
		commit.setOnClickListener(this);
		acount.setText(Utils.getUserInfo(this).getAvailableMoney()+"元");
		mybank.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The chosen card number is what commit sends; until a card is tapped it is null
				// and commit refuses with a toast.
				bankCard = myadapter.getList().get(position).getBankCard();
				myadapter.setSeclection(position);
				myadapter.notifyDataSetChanged();
			}
		});
		ll1 = (LinearLayout) findViewById(R.id.ll1);
		withdrawmoney.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				String str = withdrawmoney.getText().toString().trim();
				if (!TextUtils.isEmpty(str)
						&& Utils.isNum(str)) {
					double amount = Double.parseDouble(str);
					// The preview appears only for amounts of at least 100, with a fee of 2 plus
					// 0.2 percent. Example: 500 gives 500 - 2 - 1 = 497 as the arrival amount.
					if (amount >= 100) {
						ll1.setVisibility(View.VISIBLE);
						cash.setText(String.valueOf(amount)+"元");
						fee.setText("2元+" + amount + "元x0.2%");
						double arrival = amount - 2 -0.002*amount;
						arrive.setText(String.valueOf(arrival)+"元");
					} else {
						ll1.setVisibility(View.GONE);
					}
				}else{
					ll1.setVisibility(View.GONE);
				}
			}
		});
	}

	private void getmyBank() {
		final ProgressDialog progress = ProgressDialog.show(this, null, "正在加载信息，请稍后。。。");
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				progress.dismiss();
				try {
					// An empty or null response counts as a network failure; a parsed bean whose
					// result is "0" is success, and anything else shows the server's reason or a
					// generic message.
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						AllBankCardBean allcardBean = AndroidJsonParser.parseMyBankCardResponse(response);
						if (allcardBean != null && "0".equals(allcardBean.getResult())) {
							ll.setVisibility(View.VISIBLE);
							deletebankcard.setVisibility(View.VISIBLE);
							list = allcardBean.getList();
							// A new adapter is built on every load, so the grid always reflects
							// the latest list from the server.
							myadapter = new MyBankCardAdapter(WithdrawActivity.this,list);
							myadapter.notifyDataSetChanged();
							mybank.setAdapter(myadapter);
						} else {
							Utils.toastShowTips( getApplicationContext(),allcardBean != null ? allcardBean.getFailedReason() : "请求数据失败" );
							ll.setVisibility(View.GONE);
							deletebankcard.setVisibility(View.GONE);
						}
					} else {
						Utils.toastShowTips( getApplicationContext(),"网络连接失败" );
					}
				} catch (Exception e) {
					Utils.printException(e);
					Utils.toastShowTips( getApplicationContext(), "系统异常");
				}
			}
		};
		// The network call runs off the main thread; the Runnable is posted to the Handler created
		// on the calling thread, so the views are touched there.
		new Thread() {
			public void run() {
				NetImpl net = NetFactory.create();
				response = net.getmyBank(WithdrawActivity.this);
				handler.post(run);
			}
		}.start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.commit:
			// Only "y" and "n" are acted on; for any other value of the pay-password flag commit
			// does nothing, and "n" sends the user to set a pay password first.
			if(Utils.getUserInfo(this).getHasPayPwd().equals("y")){
				String availabelm = Utils.getUserInfo(this).getAvailableMoney();
				String withdrawm = withdrawmoney.getText().toString();
				// The amount must be a number above 2, the fixed fee, and strictly below the
				// available balance. Example: with a balance of 300, withdrawing 300 is refused.
				if (!TextUtils.isEmpty(withdrawm) && Utils.isNum(withdrawm) && Double.parseDouble(withdrawm) > 2) {
					if(!TextUtils.isEmpty(availabelm) && Utils.isNum(availabelm) && Double.parseDouble(availabelm) > Double.parseDouble(withdrawm)){
						if(!TextUtils.isEmpty(bankCard)){
							String paypass = withdrapass.getText().toString();
							if (!TextUtils.isEmpty(paypass)) {
								getcashOut(withdrawm,paypass,bankCard);
							} else {
								Utils.toastShowTips(this, "提现密码不能为空！");
							}
						}else{
							Utils.toastShowTips(this, "银行卡不能为空！");
						}
					}else{
						Utils.toastShowTips(this, "您的余额没有那么多！");
					}
				} else {
					Utils.toastShowTips(this, "提现金额不能为空且单笔手续费为2元！");
				}
			}else if(Utils.getUserInfo(this).getHasPayPwd().equals("n")){
				startActivity(new Intent(this, PromptPayPassActivity.class));
			}
			break;
		case R.id.addbankcard:
			Intent intent = new Intent(this, AddBankCardActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.deletebankcard:
			if(list != null){
				Intent in = new Intent(this, DeleteBankCardActivity.class);
				// Request code 2 makes onActivityResult reload the card list after a deletion.
				in.putExtra("data", (Serializable)list);
				startActivityForResult(in, 2);
			}else{
				Utils.toastShowTips(this, "您还没有添加银行");
			}
			break;
		}
	}

	private void getcashOut(final String withdrawm, final String paypass,final String bankCard) {
		final ProgressDialog progress = ProgressDialog.show(this, null,
				"正在加载信息，请稍后。。。");
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				progress.dismiss();
				try {
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						// The withdrawal reply is parsed with the login-response parser, and only
						// its result code and failure reason are used.
						UserBean user = AndroidJsonParser
								.parseUserLoginResponse(response);
						if (user != null && "0".equals(user.getResult())) {
							Utils.toastShowTips(WithdrawActivity.this, "您的提现申请已成功提交！");
							// Finishing here returns the RESULT_OK set in initView to the caller.
							finish();
						} else {
							Utils.toastShowTips(getApplicationContext(),
									user != null ? user.getFailedReason()
											: "请求数据失败");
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
				response = net.getcashOut(WithdrawActivity.this ,withdrawm,paypass,bankCard);
				handler.post(run);
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(requestCode == 1){
				// Request 1 reruns all of initView, which reloads the cards, looks up the views
				// again and sets every listener again; request 2 only reloads the card list.
				initView();
			}
			if(requestCode == 2){
				getmyBank();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
