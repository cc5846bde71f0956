/*
 * Lets the user add a bank card. On creation it fetches the list of banks and fills a spinner with
 * their names. On commit it checks the entered card number, province and branch, then posts them
 * with the chosen bank's ID and name. Both requests work the same way: a progress dialog is shown,
 * and a worker thread stores the raw reply in the shared response field. A Runnable is then posted
 * to a Handler created on the UI thread, which parses the reply and updates the views. A result of
 * "0" counts as success; anything else shows the server's failure reason or a generic message.
 */
package cn.com.pelvador.noisy.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.AllBankCardBean;
import cn.com.pelvador.noisy.bean.CommonBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddBankCardActivity extends BasicActivity implements
		View.OnClickListener {
	EditText bankCard;
	EditText province;
	EditText deposit;
	TextView back;
	TextView commit;
	Spinner bank;
	String strbankCard;
	String openProvince;
	String subBankName;
	AllBankCardBean allcardBean;
	List<String> list;
	ArrayAdapter<String> myadapter;
	String response;
	String bankID;
	String bankName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbankcard);
		initView();
	}

	private void initView() {
		list = new ArrayList<String>();
		// getBank is called before the views are looked up. This works because its result Runnable
		// runs on the UI thread only after onCreate has returned and bank has been assigned.
		getBank();
		back = (TextView) findViewById(R.id.back);
		commit = (TextView) findViewById(R.id.commit);
		back.setOnClickListener(this);
		commit.setOnClickListener(this);

		bank = (Spinner) findViewById(R.id.bank);
		bankCard = (EditText) findViewById(R.id.bankCard);
		province = (EditText) findViewById(R.id.province);
		deposit = (EditText) findViewById(R.id.deposit);

		// Spinner positions map one-to-one onto allcardBean's list, because the names were added
		// in that list's order; position 2 picks the third bean's ID and name.
		bank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				bankID = allcardBean.getList().get(position)
						.getBankID();
				bankName = allcardBean.getList().get(position)
						.getBankName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	private void getBank() {
		final ProgressDialog progress = ProgressDialog.show(this, null,
				"正在加载信息，请稍后。。。");
		// The Handler is created on the UI thread, so Runnables posted to it from the worker
		// thread run there and may touch views.
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {

			@Override
			public void run() {
				progress.dismiss();
				try {
					// An empty or null response means the request returned nothing, and it is
					// reported as a connection failure.
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						allcardBean = AndroidJsonParser
								.parseMyBankCardResponse(response);
						if (allcardBean != null
								&& "0".equals(allcardBean.getResult())) {
							for (int i = 0; i < allcardBean.getList()
									.size(); i++) {
								list.add(allcardBean.getList().get(i)
										.getBankName());
							}
							myadapter = new ArrayAdapter<String>(
									AddBankCardActivity.this, R.layout.item,
									R.id.tv, list);
							myadapter.notifyDataSetChanged();
							bank.setAdapter(myadapter);
						} else {
							Utils.toastShowTips(getApplicationContext(),
									allcardBean != null ? allcardBean
											.getFailedReason() : "请求数据失败");
						}

					} else {
						Utils.toastShowTips(getApplicationContext(),
								"网络连接失败");
					}
				} catch (Exception e) {
					// Any exception thrown while parsing or filling the spinner is logged and
					// reported as a system error.
					Utils.printException(e);
					Utils.toastShowTips(getApplicationContext(), "系统异常");
				}
			}
		};
		new Thread() {
			public void run() {
				NetImpl net = NetFactory.create();
				// response is written here and read by run only after the post, so the UI thread
				// sees the finished value.
				response = net.getBank(AddBankCardActivity.this);
				handler.post(run);
			};
		}.start();
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.commit:
			strbankCard = bankCard.getText().toString().trim();
			openProvince = province.getText().toString().trim();
			subBankName = deposit.getText().toString().trim();
			// Checks run in order and stop at the first failure with a toast: empty card number, a
			// number Utils.checkBankCard rejects, empty province, then empty branch.
			if (strbankCard == null || strbankCard.equals("")) {
				Utils.toastShowTips(this, "银行卡号不能为空！");
				return;
			} else if (!Utils.checkBankCard(strbankCard)) {
				Utils.toastShowTips(this, "银行卡号格式不正确！");
				return;
			} else if (openProvince == null || openProvince.equals("")) {
				Utils.toastShowTips(this, "开户行所在地不能为空！");
				return;
			} else if (subBankName == null || subBankName.equals("")) {
				Utils.toastShowTips(this, "开户行不能为空！");
				return;
			}
			// bankID and bankName come from the latest spinner selection, not from the text
			// fields.
			addBankCard(bankID, bankName, strbankCard, openProvince,
					subBankName);
			break;
		}
	}

	private void addBankCard(final String bankID, final String bankName,
			final String strbankCard, final String openProvince,
			final String subBankName) {
		final ProgressDialog progress = ProgressDialog.show(this,
				null, "正在加载信息，请稍后。。。");
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {

			@Override
			public void run() {
				progress.dismiss();
				try {
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						CommonBean common = AndroidJsonParser
								.parseCommonResponse(response);
						if (common != null && "0"
								.equals(common.getResult())) {
							// RESULT_OK tells the starting activity that the card was added,
							// before this screen closes.
							setResult(Activity.RESULT_OK);
							finish();
						} else {
							Utils.toastShowTips(getApplicationContext(),
									common != null ? common.getFailedReason()
											: "请求数据失败");
						}

					} else {
						Utils.toastShowTips(getApplicationContext(),
								"网络连接失败");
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
				response = net.addBankCard(AddBankCardActivity.this, bankID,
						bankName, strbankCard, openProvince, subBankName);
				handler.post(run);
			};
		}.start();

	}

}
