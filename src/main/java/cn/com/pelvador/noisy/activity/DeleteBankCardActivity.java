/*
 * Lets the user select bank cards from a list passed in the intent and unbind them. Every card
 * starts unflagged, and taps on the grid go to the adapter. Delete walks the adapter's list, sends
 * one unbind request for each card whose flag is "true", and drops that card from the list at
 * once, before any reply arrives. Each request runs on its own thread and hands its reply to the
 * main thread, which sets the shared response field just before that request's handler reads it. A
 * successful reply sets RESULT_OK for the calling screen.
 */
package cn.com.pelvador.noisy.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.adapter.DeleteMyBankAdapter;
import cn.com.pelvador.noisy.bean.BankCardBean;
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeleteBankCardActivity extends BasicActivity implements
		View.OnClickListener {

	BankCardBean bank;
	List<BankCardBean> list;
	
	
	Button delete;
	TextView finish;

	// My Bank gridview
	GridView mybank;
	DeleteMyBankAdapter myadapter;

	String response;
	TextView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deletebankcard);

		initView();

	}

	private void initView() {

		list = new ArrayList<BankCardBean>();
		Intent deIntent = getIntent();
		// The extra must be a List of BankCardBean; if it is missing, list is null and initList
		// throws on list.size().
		list = (List<BankCardBean>) deIntent.getSerializableExtra("data");
		
		myadapter = new DeleteMyBankAdapter(
				DeleteBankCardActivity.this, initList(list));
		mybank = (GridView) findViewById(R.id.mybank);
		mybank.setAdapter(myadapter);
		
		

		delete = (Button) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		finish = (TextView) findViewById(R.id.finish);
		finish.setOnClickListener(this);
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);

		mybank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				myadapter.setSeclection(position);
				myadapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Changes the given list in place, setting every flag to "false" so that no card starts
	 * selected, and returns the same list.
	 */
	private List<BankCardBean> initList(List<BankCardBean> list) {
		
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setFlag("false");
		}
		return list;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			// Back asks for confirmation before closing, whereas the finish control closes right
			// away.
			new AlertDialog.Builder(DeleteBankCardActivity.this)
					.setTitle("您确定离开此页面吗？")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									dialog.dismiss();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									DeleteBankCardActivity.this.finish();
								}
							}).show();
			break;
		case R.id.finish:
			finish();

			break;
		case R.id.delete:

			// Removing through the iterator avoids a ConcurrentModificationException while the
			// list is walked; the card leaves the list whether or not its unbind later succeeds.
			for (Iterator<BankCardBean> iterator = myadapter.getList().iterator(); iterator
					.hasNext();) {
				BankCardBean bean = iterator.next();
				// A null flag would throw here; initList gives every card "false" first.
				if (bean.getFlag().equals("true")) {
					
					// Each flagged card opens its own progress dialog and its own worker thread.
					delBankCard(bean.getCardID());
					iterator.remove();
				}

			}

			myadapter.notifyDataSetChanged();

			break;
		}
	}

	/**
	 * 解绑银行卡
	 * @param cardID
	 */
	private void delBankCard(final String cardID){
		final ProgressDialog progress = ProgressDialog.show(this, null, "Loading...");
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {
			public void run() {
				progress.dismiss();
				try{
					if(!TextUtils.isEmpty(response)){
						Utils.println("response == " + response);
						// Parse login response info
						UserBean user = AndroidJsonParser
							.parseUserLoginResponse(response);
						// The reply is read with the login parser, and only its result code and
						// failure reason are used; "0" is success.
						if ("0".equals(user.getResult())) {
							setResult(RESULT_OK);
							
							Utils.toastShowTips(DeleteBankCardActivity.this, "删除成功！");
							myadapter.notifyDataSetChanged();
							mybank.setAdapter(myadapter);
							
						}else{
							Utils.toastShowTips(DeleteBankCardActivity.this, user.getFailedReason());
						}
					}else{
						Utils.toastShowTips(DeleteBankCardActivity.this, "网络连接失败");
					}	
				}catch(Exception e){
					Utils.printException(e);
					Utils.toastShowTips(DeleteBankCardActivity.this, "系统异常");
				}		
			}
		};
		new Thread() {

			@Override
			public void run() {
				NetImpl net = NetFactory.create() ;
				// Every request from one delete tap sets this same field, on the main thread just
				// before its own run reads it.
				final String reply = net.delBankCard(DeleteBankCardActivity.this, cardID);
				handler.post(new Runnable() {
					public void run() {
						response = reply;
						run.run();
					}
				});
			}
		}.start();
	}
		
}
