/*
 * Shows the repayment plan for one investment. The ProjectBean passed in the launching intent
 * supplies the project and investment IDs, and a background thread fetches the plan. The reply is
 * parsed and shown in a ListView on the main thread through a Handler.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.adapter.MyPlanAdapter;
import cn.com.pelvador.noisy.bean.MyPlanBean;
import cn.com.pelvador.noisy.bean.ProjectBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;

public class MyPlanActivity extends BasicActivity {
	TextView back;
	MyPlanAdapter myadapter;
	ProjectBean project;
	ListView planlist;
	String response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myplan);
		initView();
	}

	private void initView() {
		// The launching intent must carry a ProjectBean under "project"; without it, initView
		// throws and the request is never sent.
		project = (ProjectBean) getIntent().getExtras().get("project");
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		planlist = (ListView) findViewById(R.id.planlist);
		getmyRefundPlan(project.getProjectID(), project.getInvestID());
	}

	/**
	 * The dialog is a local captured by run, so only this request's reply dismisses it. The reply
	 * travels through the response field, which the worker thread writes before calling
	 * handler.post.
	 */
	private void getmyRefundPlan(final String projectId, final String investId) {
		final ProgressDialog progress = ProgressDialog.show(MyPlanActivity.this, null,
				"正在加载信息，请稍后。。。");
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				progress.dismiss();
				try {
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						MyPlanBean myPlanBean = AndroidJsonParser.parseMyPlanResponse(response);
						// Only a result of "0" fills the list; otherwise the bean's own failure
						// reason is shown, or a generic message if parsing returned null.
						if (myPlanBean != null && "0".equals(myPlanBean.getResult())) {
							myadapter = new MyPlanAdapter(MyPlanActivity.this, myPlanBean.getList());
							myadapter.notifyDataSetChanged();
							planlist.setAdapter(myadapter);

						} else {
							Utils.toastShowTips(getApplicationContext(), myPlanBean != null ? myPlanBean.getFailedReason() : "请求数据失败");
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
				response = net.getmyRefundPlan(MyPlanActivity.this, projectId, investId);
				handler.post(run);
			}
		}.start();
	}
}
