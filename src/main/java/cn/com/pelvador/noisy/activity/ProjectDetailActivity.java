/*
 * Shows one lending project: the bean passed in the launching intent fills the header at once,
 * while a background thread fetches the full detail and posts it back to the main thread to fill
 * the tabbed pages. initView binds the widgets, starts that fetch and then calls initButtonView,
 * which sets the status badge, the invest bar's visibility, the headline figures and the click
 * handlers. onClick switches among four radio tabs by hand and sends invest either straight to
 * ConfirmInvestActivity or through LoginActivity, whose OK result in onActivityResult opens the
 * same screen. The fields response and project carry the fetched data from the worker thread to
 * the posted Runnable.
 */
package cn.com.pelvador.noisy.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.adapter.MyGridViewAdapter;
import cn.com.pelvador.noisy.adapter.ProjectDetailImageAdapter;
import cn.com.pelvador.noisy.adapter.ReFundPlanAdapter;
import cn.com.pelvador.noisy.bean.ProjectBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;
import cn.com.pelvador.noisy.view.CircleFlowIndicator;
import cn.com.pelvador.noisy.view.MenuGridView;
import cn.com.pelvador.noisy.view.MyScrollView;
import cn.com.pelvador.noisy.view.ViewFlow;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * @Title: 项目详情
 **/
@SuppressLint({ "HandlerLeak", "SdCardPath" })
public class ProjectDetailActivity extends BasicActivity implements
		View.OnClickListener {
	// 控件初始化
	TextView detailback, projectdetailname, deadline, projectdetailpawn,
			projectdetailamount, projectdetailrate, projectdetaildate, des,
			use, way, date, origin, pawnname, pawnintro, pledgeinfo,
			riskcontrol, projectdetailschedule, tv;
	// Four tab buttons; each click unchecks the other three in onClick, so together they behave as
	// one exclusive group.
	RadioButton projectinfo, controlinfo, relevantinfo, refundplan;
	Button invest;
	// info, control, relevant and refund are the tab pages, one shown at a time; bottom, jindu and
	// deadline are the invest bar, progress row and countdown toggled by project status.
	LinearLayout info, control, relevant, refund, bottom, jindu;
	MenuGridView assure;
	// Image carousel for the pledge pictures, paired with indic as its page indicator once images
	// arrive.
	private ViewFlow viewFlow;
	CircleFlowIndicator indic;
	ImageButton share;
	ProgressBar pb;
	RatingBar safelevel;
	ListView refundlist;
	ImageView projectdetailstatus;
	// Outer scroll container; the carousel's touch listener keeps it from taking over swipes that
	// start on the images.
	private MyScrollView scroll;

	// Raw reply written by the worker thread in getProjectDetails and read by the Runnable it
	// posts; null or empty is treated as a network failure.
	String response;
	MyGridViewAdapter assureadapter;
	// project01 is the summary bean from the intent, used for the header, sharing and the project
	// ID; project is the parsed detail reply.
	ProjectBean project, project01;
	ArrayList<String> pactUrl, pledgeUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.projectdetail);
		initView();
	}

	private void initView() {
		// The bean must arrive under the "project" extra: with no extras getExtras() returns null
		// and this line throws.
		project01 = (ProjectBean) getIntent().getExtras().get("project");// 用户传参
		bottom = (LinearLayout) findViewById(R.id.bottom);
		projectdetailname = (TextView) findViewById(R.id.projectdetailname);
		projectdetailpawn = (TextView) findViewById(R.id.projectdetailpawn);
		projectdetailamount = (TextView) findViewById(R.id.projectdetailamount);
		projectdetailrate = (TextView) findViewById(R.id.projectdetailrate);
		projectdetaildate = (TextView) findViewById(R.id.projectdetaildate);
		projectdetailschedule = (TextView) findViewById(R.id.projectdetailschedule);
		projectdetailname = (TextView) findViewById(R.id.projectdetailname);

		des = (TextView) findViewById(R.id.des);
		use = (TextView) findViewById(R.id.use);
		way = (TextView) findViewById(R.id.way);
		date = (TextView) findViewById(R.id.date);
		origin = (TextView) findViewById(R.id.origin);
		pawnname = (TextView) findViewById(R.id.pawnname);
		pawnintro = (TextView) findViewById(R.id.pawnintro);
		pledgeinfo = (TextView) findViewById(R.id.pledgeinfo);
		riskcontrol = (TextView) findViewById(R.id.riskcontrol);
		detailback = (TextView) findViewById(R.id.detailback);
		share = (ImageButton) findViewById(R.id.share);
		projectinfo = (RadioButton) findViewById(R.id.projectinfo);
		controlinfo = (RadioButton) findViewById(R.id.controlinfo);
		relevantinfo = (RadioButton) findViewById(R.id.relevantinfo);
		refundplan = (RadioButton) findViewById(R.id.refundplan);
		invest = (Button) findViewById(R.id.invest);
		info = (LinearLayout) findViewById(R.id.info);
		control = (LinearLayout) findViewById(R.id.control);
		relevant = (LinearLayout) findViewById(R.id.relevant);
		refund = (LinearLayout) findViewById(R.id.refund);
		assure = (MenuGridView) findViewById(R.id.assure);
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		tv = (TextView) findViewById(R.id.tv);
		indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		pb = (ProgressBar) findViewById(R.id.pb);
		safelevel = (RatingBar) findViewById(R.id.safelevel);
		pledgeinfo = (TextView) findViewById(R.id.pledgeinfo);
		riskcontrol = (TextView) findViewById(R.id.riskcontrol);
		deadline = (TextView) findViewById(R.id.deadline);

		refundlist = (ListView) findViewById(R.id.refundlist);
		scroll = (MyScrollView) findViewById(R.id.scroll);

		projectdetailstatus = (ImageView) findViewById(R.id.projectdetailstatus);
		jindu = (LinearLayout) findViewById(R.id.jindu);

		// The fetch starts before the header is filled, so the request runs while initButtonView
		// works; its Runnable only touches widgets already bound above.
		getProjectDetails();
		initButtonView();

	}

	private void initButtonView() {
		// Each of these four statuses picks its own badge drawable; any other status leaves the
		// badge background as the layout sets it.
		if ("还款中".equals(project01.getStatus())) {
			projectdetailstatus
					.setBackgroundResource(R.drawable.zhong);
		}
		if ("还款完成".equals(project01.getStatus())) {
			projectdetailstatus.setBackgroundResource(R.drawable.yi);
		}
		if ("满标".equals(project01.getStatus())) {
			projectdetailstatus.setBackgroundResource(R.drawable.man);
		}
		if ("流标".equals(project01.getStatus())) {
			projectdetailstatus.setBackgroundResource(R.drawable.liu);
		}
		// Five statuses hide the invest bar, progress row and countdown, and "投资中" shows them; any
		// other status keeps the layout's defaults.
		if ("还款中".equals(project01.getStatus()) || "满标".equals(project01.getStatus())
				|| "还款完成".equals(project01.getStatus())
				|| "未开始".equals(project01.getStatus())
				|| "流标".equals(project01.getStatus())) {

			bottom.setVisibility(View.GONE);
			jindu.setVisibility(View.GONE);
			deadline.setVisibility(View.GONE);

		} else if ("投资中".equals(project01.getStatus())) {

			bottom.setVisibility(View.VISIBLE);
			jindu.setVisibility(View.VISIBLE);
			deadline.setVisibility(View.VISIBLE);
		}

		projectdetailname.setText(project01.getProjectName());
		// The amount must be a numeric string; it is divided by 10000 for display, so "250000" is
		// shown as 25.0.
		projectdetailamount.setText(Double.toString(Double.parseDouble(project01
				.getAmount()) / 10000.00));
		projectdetailrate.setText(project01.getYearRate());
		projectdetaildate.setText(project01.getExpires());
		// The schedule must be an integer string: it sets the bar directly and is shown with a
		// percent sign, so "45" fills the bar to 45 and reads 45%.
		pb.setProgress(Integer.parseInt(project01.getSchedule()));
		projectdetailschedule
				.setText(project01.getSchedule() + "%");
		safelevel.setRating(Float.parseFloat(project01.getSafelevel()));

		detailback.setOnClickListener(this);
		share.setOnClickListener(this);
		projectinfo.setOnClickListener(this);
		controlinfo.setOnClickListener(this);
		relevantinfo.setOnClickListener(this);
		refundplan.setOnClickListener(this);
		// setChecked does not fire the click listener, so the four pages keep the visibility given
		// in the layout until a tab is tapped.
		projectinfo.setChecked(true);
		invest.setOnClickListener(this);

		// While a finger is down or moving on the carousel the scroll view is told not to
		// intercept, so swipes page the images; on ACTION_UP interception is allowed again.
		// Returning false leaves the event to the carousel's own handling.
		viewFlow.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					scroll.requestDisallowInterceptTouchEvent(false);
				} else {
					scroll.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detailback:
			finish();
			break;
		case R.id.share:
			showShare();
			break;
		case R.id.invest:
			// Logged-in users go straight to the confirm screen; others go to login with request
			// code 1, which onActivityResult picks up to continue.
			if (Utils.isLogin(ProjectDetailActivity.this)) {
				Intent in=new Intent(ProjectDetailActivity.this, ConfirmInvestActivity.class);
				in.putExtra("projectID", project01.getProjectID());
				startActivity(in);
			}else{
				startActivityForResult(new Intent(ProjectDetailActivity.this, LoginActivity.class), 1);
			}
			break;
		// Each tab case unchecks the other three buttons and shows only its own page.
		case R.id.projectinfo:
			controlinfo.setChecked(false);
			relevantinfo.setChecked(false);
			refundplan.setChecked(false);
			info.setVisibility(View.VISIBLE);
			control.setVisibility(View.GONE);
			relevant.setVisibility(View.GONE);
			refund.setVisibility(View.GONE);
			break;
		case R.id.controlinfo:
			relevantinfo.setChecked(false);
			projectinfo.setChecked(false);
			refundplan.setChecked(false);
			info.setVisibility(View.GONE);
			control.setVisibility(View.VISIBLE);
			relevant.setVisibility(View.GONE);
			refund.setVisibility(View.GONE);
			break;
		case R.id.relevantinfo:
			projectinfo.setChecked(false);
			controlinfo.setChecked(false);
			refundplan.setChecked(false);
			info.setVisibility(View.GONE);
			control.setVisibility(View.GONE);
			relevant.setVisibility(View.VISIBLE);
			refund.setVisibility(View.GONE);
			break;
		case R.id.refundplan:
			projectinfo.setChecked(false);
			controlinfo.setChecked(false);
			relevantinfo.setChecked(false);
			info.setVisibility(View.GONE);
			control.setVisibility(View.GONE);
			relevant.setVisibility(View.GONE);
			refund.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request code 1, the login started from invest, continues to
		// ConfirmInvestActivity with the same project ID.
		if(resultCode==RESULT_OK)
		{
			if(requestCode==1)
			{
				Intent in=new Intent(ProjectDetailActivity.this, ConfirmInvestActivity.class);
				in.putExtra("projectID", project01.getProjectID());
				startActivity(in);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getProjectDetails() {
		// The dialog covers the screen until the posted Runnable dismisses it; dismissal comes
		// first there, so every outcome closes it.
		final ProgressDialog progress = ProgressDialog.show(
				ProjectDetailActivity.this, null, "正在加载信息，请稍后。。。");
		// Created on the main thread, so posts run there and the Runnable may update views.
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {
			@Override
			public void run() {
				progress.dismiss();
				try {
					// An empty reply means network failure; the detail is shown only when parsing
					// yields a bean whose result is "0", otherwise its failure reason, or a
					// generic message when parsing gave null, is toasted.
					if (!TextUtils.isEmpty(response)) {
						Utils.println(response);
						project = AndroidJsonParser
								.parseProjectDetailResponse(response);
						if (project!=null && !project.equals("") && "0".equals(project
								.getResult())) {
							projectdetailpawn.setText(project.getPawnName() + "倾力推荐");
							// dateDiff takes the current time and the project's end time, both in
							// the given pattern, and writes its result into the deadline view.
							Utils.dateDiff(Utils.getNowTime(),
									project.getEndAt(), "yyyy-MM-dd HH:mm:ss",
									deadline);
							des.setText(Utils
									.deleteSpecificChars(project
											.getProjectDescribe()));
							use.setText(Utils.deleteSpecificChars(project
											.getMoneyUsed()));
							way.setText(Utils.deleteSpecificChars(project
									.getRefundMethod()));
							date.setText(project.getRefundAt());
							origin.setText(project.getRefundSource());
							pawnname.setText(project.getPawnName());
							pawnintro.setText(Utils
									.deleteSpecificChars(project.getPawnIntro()));
							pledgeinfo.setText(Utils
									.deleteSpecificChars(project.getPledgeInfo()));
							riskcontrol.setText(Utils
									.deleteSpecificChars(project.getRisksCtl()));
							// Contract images fill the grid when present; with none the grid
							// becomes INVISIBLE and still keeps its space.
							if (project.getPactUrl() != null
									&& project.getPactUrl().size() > 0) {
								assureadapter = new MyGridViewAdapter(
										ProjectDetailActivity.this,
										project.getPactUrl());
								assure.setAdapter(assureadapter);
								
							}else{
								assure.setVisibility(View.INVISIBLE);
							}
							// Pledge images drive the carousel, with a side buffer equal to the
							// image count and selection starting at the first image; without
							// images the carousel is removed with GONE.
							if(project.getPledgeUrl() !=null
									&& project.getPledgeUrl().size()>0){
								viewFlow.setFlowIndicator(indic);
								viewFlow.setAdapter(new ProjectDetailImageAdapter(
										ProjectDetailActivity.this , project.getPledgeUrl()));
								viewFlow.setSideBuffer(project.getPledgeUrl().size());
								viewFlow.setSelection(0);
							}else{
								viewFlow.setVisibility(View.GONE);
							}
							// The refund plan list gets an adapter only when rows exist; otherwise
							// it stays empty.
							if(project.getRefundlist()!=null
									&&project.getRefundlist().size()>0)
							{
								refundlist.setAdapter(new ReFundPlanAdapter(ProjectDetailActivity.this, project.getRefundlist()));
							}

						} else {
							Utils.toastShowTips(
									getApplicationContext(),
									project != null ? project.getFailedReason()
											: "请求数据失败");
						}
					} else
						Utils.toastShowTips(getApplicationContext(), "网络连接失败");
				} catch (JSONException e) {
					// Parse failures are logged and shown. The dialog is already gone.
					e.printStackTrace();
					Utils.toastShowTips(getApplicationContext(), "系统异常");
				} catch (ParseException e) {
					e.printStackTrace();
					Utils.toastShowTips(getApplicationContext(), "系统异常");
				}
			}
		};
		// The request runs off the main thread and stores the reply in response before posting
		// run, so the Runnable reads the completed value.
		new Thread() {
			public void run() {
				NetImpl net = NetFactory.create();
				response = net.getProjectDetail(ProjectDetailActivity.this, project01.getProjectID());
				handler.post(run);
			};
		}.start();
	}

	private void showShare() {
		// Builds a one-key share dialog from project01: its name as the text, its description as
		// the comment and its image URL as the picture, with the app name as the site and
		// notification label.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 使对话框设置为dialog模式
		oks.setDialogMode();

		// 通知栏图标
		oks.setNotification(R.drawable.icon, getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		// titleUrl是标题的网络链接
		oks.setTitleUrl("https://www.lending.example/");
		// text是分享文本
		oks.setText(project01.getProjectName());
		// imagePath是图片的本地路径
		oks.setImagePath("/mnt/sdcard/20.jpg");
		// url是分享的链接
		oks.setUrl("https://www.lending.example/");
		// comment是我对这条分享的评论
		oks.setComment(project01.getProjectDescribe());
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("https://www.lending.example/");
		oks.setImageUrl(project01.getProjectimg());
		// 启动分享GUI
		oks.show(this);
	}
}
