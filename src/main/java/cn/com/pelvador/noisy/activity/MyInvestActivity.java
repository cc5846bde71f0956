/*
 * Shows the user's investments in four tabs picked by radio buttons or horizontal swipes: one tab
 * for every item, and three for items split by status. initView fetches the list once on a
 * background thread and posts the parse step back to the main thread through a Handler. That step
 * fills the all list and copies each item into the matching status list. onCheckedChanged is the
 * only code that changes which ListView is visible and rebuilds its adapter from the stored list;
 * it also records the tab in type, which onFling reads to step to the neighbouring tab.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.adapter.MyInvestAdapter;
import cn.com.pelvador.noisy.bean.AllInvestBean;
import cn.com.pelvador.noisy.bean.ProjectBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyInvestActivity extends BasicActivity implements View.OnClickListener,
		GestureDetector.OnGestureListener, RadioGroup.OnCheckedChangeListener {
	MyInvestAdapter myadapter;
	TextView back;
	RadioGroup radioGroup;
	RadioButton all, hui, yi, zhong;
	ListView investlist, investhuilist, investyilist, investzhonglist;
	String response;
	ProgressDialog progress;
	List<ProjectBean> alllist, huilist, yilist, zhonglist;
	private GestureDetector mGestureDetector;
	/**
	 * Tab index shared with onFling: 1 is all, 2 zhong, 3 hui, 4 yi, and 0 until a tab is first
	 * checked. Being static, it is shared by every instance of this activity and keeps its value
	 * between launches.
	 */
	static int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinvest);
		initView();
		mGestureDetector = new GestureDetector(this);
	}

	private void initView() {
		// Setting the result up front means the caller sees RESULT_OK however this screen is
		// closed.
		setResult(RESULT_OK);
		zhonglist = new ArrayList<ProjectBean>();
		alllist = new ArrayList<ProjectBean>();
		huilist = new ArrayList<ProjectBean>();
		yilist = new ArrayList<ProjectBean>();
		back = (TextView) findViewById(R.id.back);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// The listener is attached before initRadioButton(1) below, so the check made there
		// reaches onCheckedChanged, which sets up the visible list and type.
		radioGroup.setOnCheckedChangeListener(this);
		all = (RadioButton) findViewById(R.id.all);
		hui = (RadioButton) findViewById(R.id.hui);
		yi = (RadioButton) findViewById(R.id.yi);
		zhong = (RadioButton) findViewById(R.id.zhong);
		investlist = (ListView) findViewById(R.id.investlist);
		investhuilist = (ListView) findViewById(R.id.investhuilist);
		investyilist = (ListView) findViewById(R.id.investyilist);
		investzhonglist = (ListView) findViewById(R.id.investzhonglist);
		back.setOnClickListener(this);
		all.setOnClickListener(this);
		hui.setOnClickListener(this);
		yi.setOnClickListener(this);
		zhong.setOnClickListener(this);

		// The request starts before the first tab is checked; the lists are still empty then, so
		// onCheckedChanged skips the adapter and the reply later fills investlist itself.
		getmyInvestproject();
		initRadioButton(1);
	}

	/**
	 * Maps a tab index to its radio button (1 all, 2 zhong, 3 hui, 4 yi); any other value checks
	 * nothing. Checking fires onCheckedChanged, which writes the same index back to type.
	 */
	private void initRadioButton(int type) {
		if (type == 1)
			all.setChecked(true);
		else if (type == 2)
			zhong.setChecked(true);
		else if (type == 3)
			hui.setChecked(true);
		else if (type == 4)
			yi.setChecked(true);
	}

	/**
	 * Shows a modal progress dialog, runs the request on a new thread, then posts run to the
	 * Handler made here, so parsing and all view changes happen on the thread that called this
	 * method. The response field carries the reply between the two threads.
	 */
	private void getmyInvestproject() {
		progress = ProgressDialog.show(this, null,
				"正在加载信息，请稍后。。。");
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				progress.dismiss();
				try {
					// A null or empty reply is treated as a connection failure; a parsed bean
					// counts as success only when its result is "0".
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						AllInvestBean allinvestBean = AndroidJsonParser
								.parseInvestBeanResponse(response);
						if (allinvestBean != null
								&& "0".equals(allinvestBean.getResult())) {
							// If the bean's list is null, addAll throws, and the catch below turns
							// that into the error toast.
							alllist.addAll(allinvestBean.getList());
							// The all tab shows the bean's own list here; later tab switches
							// rebuild it from alllist, which holds the same items.
							myadapter = new MyInvestAdapter(
									MyInvestActivity.this,
									allinvestBean.getList());
							myadapter.notifyDataSetChanged();
							investlist.setAdapter(myadapter);

							// Splits alllist into the three status lists by exact text match; an
							// item with any other status appears only in the all tab. For example,
							// statuses 投资中, 回款中, 投资中 give zhonglist 2 items, huilist 1 and yilist
							// 0.
							for (int i = 0; i < alllist.size(); i++) {
								if ("投资中".equals(alllist.get(i).getStatus())) {
									zhonglist.add(alllist.get(i));
								} else if ("已回款".equals(alllist.get(i)
										.getStatus())) {
									yilist.add(alllist.get(i));
								} else if ("回款中".equals(alllist.get(i)
										.getStatus())) {
									huilist.add(alllist.get(i));
								}
							}
						} else {
							Utils.toastShowTips(getApplicationContext(),
									allinvestBean != null ? allinvestBean
											.getFailedReason() : "请求数据失败");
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
				response = net.myInvestproject(MyInvestActivity.this);
				handler.post(run);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// A reply that comes after this finds the dialog already closed
		progress.dismiss();
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A fling counts only if it moves more than 20 pixels sideways and more horizontally than
		// vertically. A right swipe steps back one tab and a left swipe steps forward, clamped to
		// 1..4. From type 3, a left swipe makes it 4 and checks yi; from 1, a right swipe does
		// nothing, and while type is 0 neither branch acts.
		float x = 20;
		if (e2.getX() - e1.getX() > x
				&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
						- e2.getY())) {
			if (type <= 4 && type > 1)
				initRadioButton(--type);
		}
		if (e1.getX() - e2.getX() > x
				&& Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY()
						- e2.getY())) {
			if (type < 4 && type >= 1)
				initRadioButton(++type);
		}
		return true;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case enlarges its own button's text to 18 and sets the others to 16, shows only its
		// own ListView and records its index in type. It re-creates that list's adapter only when
		// the list has items, so an empty tab keeps whatever adapter it had.
		switch (checkedId) {
		case R.id.all:
			all.setTextSize(18);
			zhong.setTextSize(16);
			hui.setTextSize(16);
			yi.setTextSize(16);
			type = 1;

			investlist.setVisibility(View.VISIBLE);
			investhuilist.setVisibility(View.GONE);
			investyilist.setVisibility(View.GONE);
			investzhonglist.setVisibility(View.GONE);
			if (alllist != null && alllist.size() > 0) {
				myadapter = new MyInvestAdapter(MyInvestActivity.this, alllist);
				investlist.setAdapter(myadapter);
				myadapter.notifyDataSetChanged();
			}
			break;
		case R.id.hui:
			all.setTextSize(16);
			zhong.setTextSize(16);
			hui.setTextSize(18);
			yi.setTextSize(16);
			type = 3;

			investhuilist.setVisibility(View.VISIBLE);
			investlist.setVisibility(View.GONE);
			investyilist.setVisibility(View.GONE);
			investzhonglist.setVisibility(View.GONE);
			if (huilist != null && huilist.size() > 0) {
				myadapter = new MyInvestAdapter(MyInvestActivity.this, huilist);
				investhuilist.setAdapter(myadapter);
				myadapter.notifyDataSetChanged();
			}
			break;
		case R.id.yi:
			all.setTextSize(16);
			zhong.setTextSize(16);
			hui.setTextSize(16);
			yi.setTextSize(18);
			type = 4;

			investyilist.setVisibility(View.VISIBLE);
			investhuilist.setVisibility(View.GONE);
			investlist.setVisibility(View.GONE);
			investzhonglist.setVisibility(View.GONE);
			if (yilist != null && yilist.size() > 0) {
				myadapter = new MyInvestAdapter(MyInvestActivity.this, yilist);
				investyilist.setAdapter(myadapter);
				myadapter.notifyDataSetChanged();
			}
			break;
		case R.id.zhong:
			all.setTextSize(16);
			zhong.setTextSize(18);
			hui.setTextSize(16);
			yi.setTextSize(16);
			type = 2;

			investzhonglist.setVisibility(View.VISIBLE);
			investyilist.setVisibility(View.GONE);
			investhuilist.setVisibility(View.GONE);
			investlist.setVisibility(View.GONE);
			if (zhonglist != null && zhonglist.size() > 0) {
				myadapter = new MyInvestAdapter(MyInvestActivity.this, zhonglist);
				investzhonglist.setAdapter(myadapter);
				myadapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Touches that reach the activity itself also feed the detector here; returning true claims
	 * them.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	/**
	 * Hands every touch to the gesture detector before normal dispatch, so a swipe that starts on
	 * a ListView still changes tabs.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

}
