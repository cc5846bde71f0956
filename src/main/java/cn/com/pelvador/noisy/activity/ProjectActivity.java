/*
 * Shows a paged list of projects split into tabs for all, house and luxury items, with a popup
 * that picks the sort order. Tab changes come from the radio group, from horizontal swipes and
 * from the launching intent, and each one reloads page "0" of that tab into the shared adapter.
 * Each fetch runs the network call on a new thread and posts the reply back to the main thread,
 * where it is parsed into the adapter. The tab's page field then records the page the server
 * returned, and load-more sends that page back. The fields type and sortBy hold the current tab
 * and sort order between these calls.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.adapter.AllProjectAdapter;
import cn.com.pelvador.noisy.adapter.GroupAdapter;
import cn.com.pelvador.noisy.bean.AllProjectBean;
import cn.com.pelvador.noisy.bean.ProjectBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;
import cn.com.pelvador.noisy.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class ProjectActivity extends BasicActivity implements View.OnClickListener,XListView.IXListViewListener,RadioGroup.OnCheckedChangeListener,
GestureDetector.OnGestureListener {
	
	String strwaitIncome,strmonthIncome,strallMoney,stralreadIncome,stravailableMoney;
	int screenWidth;
	int screenHeight;
	private PopupWindow popupWindow;
	XListView projectlist;
	List<ProjectBean> list;
	private View view;
	GroupAdapter groupAdapter;
	AllProjectAdapter projectAdapter;
	private List<String> groups;
	ImageButton filter;
	/**
	 * Current tab: 1 all, 2 house, 3 luxury; onLoadMore also has a branch for 4, and 0 means no
	 * tab has been chosen yet. It is static, so it keeps its value across instances of this
	 * activity.
	 */
	static int type = 0; //1:all,2:house,3:luxury
	RadioGroup radioGroup;
	RadioButton allProject,houseProject,luxuryProject,bondProject;
	/**
	 * Position of the last sort entry tapped in the popup; it is public and static, so it keeps
	 * its value across instances.
	 */
	public static int select_item = 0;
	/**
	 * Sort code sent with every request, kept as the position string of the chosen popup entry,
	 * for example "3" for the fourth entry. It is static, so a later instance starts with the
	 * previous value until initView sets it.
	 */
	static String sortBy;//排序方式：0.默认排序   1.最新上线   2.金牌项目  3.收益最高
	private ListView lv_group;
	String response;
	String status;
	/**
	 * Page value for each tab, as returned by the server's last successful reply; each is reset to
	 * "0" when its tab is selected again.
	 */
	String pageall = "0",pagehouse = "0",pageluxury = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.project);
		this.initView();
		// The detector is used by dispatchTouchEvent and onTouchEvent, so it must exist before any
		// touch reaches the activity.
		mGestureDetector = new GestureDetector(this);
	}
	
	private void initView() {
		status = getIntent().getStringExtra("status");
		list = (List<ProjectBean>) getIntent().getExtras().get("list");
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();
		filter = (ImageButton)findViewById(R.id.filter);
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		allProject = (RadioButton)findViewById(R.id.allProject);
		houseProject = (RadioButton)findViewById(R.id.houseProject);
		luxuryProject = (RadioButton)findViewById(R.id.luxuryProject);
		bondProject = (RadioButton)findViewById(R.id.bondProject);
		filter.setOnClickListener(this);
		allProject.setOnClickListener(this);
		houseProject.setOnClickListener(this);
		luxuryProject.setOnClickListener(this);
		bondProject.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(this);
		projectlist = (XListView)findViewById(R.id.projectlist);
		initListView();
		projectAdapter = new AllProjectAdapter(this);
		projectlist.setAdapter(projectAdapter);
		// With an empty or missing status extra nothing is loaded, and sortBy keeps whatever value
		// it already holds.
		if(!TextUtils.isEmpty(status)){
			sortBy = "0";
		if(status.equals("house")){
			// The "choice" extra is the tab number, 1 to 3; any other value leaves no tab checked
			// and loads nothing.
			type = getIntent().getExtras().getInt("choice");
			initRadioButton(type,sortBy);
		}else if(status.equals("luxury")){
			type = getIntent().getExtras().getInt("choice");
			initRadioButton(type,sortBy);
		}else if(status.equals("main")){
			// Checking the button before type is set means onCheckedChanged runs too, if the
			// button was not already checked, and it issues its own page-"0" load.
			allProject.setChecked(true);
			type = 1;
			getAllProject(true, "all", sortBy, pageall ,true);
		}else if(status.equals("bond")){
			type = getIntent().getExtras().getInt("choice");
			initRadioButton(type,sortBy);
		}
		}
	}
	/**
	 * Checks the button for tab group and fetches page "0" with sortBy as a fresh load. Checking a
	 * button that was not checked also fires onCheckedChanged, which resets that tab's page and
	 * adapter and starts its own load.
	 */
	private void initRadioButton(int group,String sortBy){
		if(group == 1){
			allProject.setChecked(true);
			getAllProject(true, "all", sortBy, "0", true);
		}else if(group == 2){
			houseProject.setChecked(true);
			getHouseProject(true, "house", sortBy, "0", true);
		}else if(group == 3){
			luxuryProject.setChecked(true);
			getLuxuryProject(true, "luxury", sortBy, "0", true);
		}
	}
	private void initListView(){
		// Only load-more is enabled, which is why onRefresh can stay empty.
		projectlist.setPullRefreshEnable(false);
		projectlist.setPullLoadEnable(true);
		projectlist.setXListViewListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter:
			showWindow(v);
			break;
		default:
			break;
		}
	} 
	
	private void showWindow(View parent) {
		// The popup and its list are built once, on the first tap of the filter button, and reused
		// on later taps.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);
			groups = new ArrayList<String>();
			groups.add("默认排序");
			groups.add("最新上线");
			groups.add("金牌项目");
			groups.add("收益最高");
			groupAdapter = new GroupAdapter(this, groups);
			lv_group.setAdapter(groupAdapter);
			// The last argument makes the popup focusable, so it takes touch and key input while
			// it is shown.
			popupWindow = new PopupWindow(view,screenWidth, screenHeight, true);
		}

		popupWindow.setOutsideTouchable(true);
		// A background drawable is what lets a PopupWindow close on an outside touch or the back
		// key.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
		popupWindow.showAsDropDown(parent, screenWidth, 0);
		// The listener is set again on every show; it replaces the previous one, so only one is
		// ever active.
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				select_item = position;
				groupAdapter.changeSelected(position);
				// The list position becomes the sort code; tapping the second entry (position 1)
				// gives sortBy "1".
				sortBy = position + "";
				// Reloads the current tab from page "0" with the new order, replacing the rows
				// already shown.
				initRadioButton(type, sortBy);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
	}
	/**
	 * 获取项目列表，结果页码存入pageall
	 */
	private void getAllProject(final boolean isShow, final String projectType, final String sortBy,final String page, final boolean isRefresh) {
		// Fetches one page of the "all" tab. isShow controls the blocking dialog, and isRefresh
		// chooses between replacing the adapter's rows and appending to them.
		final ProgressDialog progress = new ProgressDialog(this);
		if (isShow) {
			progress.setTitle(null);
			progress.setMessage("Loading...");
			progress.show();
		}
		// Created on the calling thread, which is the main thread here, so posted work runs back
		// on the UI thread.
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {

			@Override
			public void run() {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				// Both loading states are stopped whatever the outcome, so the list footer never
				// stays spinning after a reply.
				projectlist.stopRefresh();
				projectlist.stopLoadMore();
				try {
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						AllProjectBean allprojectBean = AndroidJsonParser.parseGoodProjectResponse(response);
						// A result of "0" is success; any other result, or a null bean, shows the
						// server's failure reason or a generic message.
						if (allprojectBean != null && "0".equals(allprojectBean.getResult())) {
							if(isRefresh){
								projectAdapter.setData(allprojectBean.getList());
							}else{
								projectAdapter.addData(allprojectBean.getList());
							}
							// The page is stored only on success, so a failed load-more sends the
							// same page again next time.
							pageall  = allprojectBean.getPage();
						} else {
							Utils.toastShowTips(getApplicationContext(), allprojectBean != null ? allprojectBean.getFailedReason() : "请求数据失败");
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
		// The network call blocks, so it runs off the UI thread; only the posted runnable touches
		// views and fields.
		Thread thread = new Thread() {
			public void run() {
				NetImpl net = NetFactory.create();
				// response is a shared field. It is set on the main thread just before run reads it,
				// so each run parses its own request's reply when requests overlap.
				final String reply = net.getprojectSelect(ProjectActivity.this, projectType, sortBy, page);
				handler.post(new Runnable() {
					public void run() {
						response = reply;
						run.run();
					}
				});
			}
		};
		thread.start();
	}
	/**
	 * 获取豪宅项目列表，结果页码存入pagehouse
	 */
	private void getHouseProject(final boolean isShow, final String projectType, final String sortBy,final String page, final boolean isRefresh) {
		final ProgressDialog progress = new ProgressDialog(this);
		if (isShow) {
			progress.setTitle(null);
			progress.setMessage("Loading...");
			progress.show();
		}
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {

			@Override
			public void run() {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				projectlist.stopRefresh();
				projectlist.stopLoadMore();
				try {
					if (!TextUtils.isEmpty(response)) {
						Utils.println("response == " + response);
						AllProjectBean allprojectBean = AndroidJsonParser.parseGoodProjectResponse(response);
						if (allprojectBean != null && "0".equals(allprojectBean.getResult())) {
							if(isRefresh){
								projectAdapter.setData(allprojectBean.getList());
							}else{
								projectAdapter.addData(allprojectBean.getList());
							}
							pagehouse  = allprojectBean.getPage();
						} else {
							Utils.toastShowTips(getApplicationContext(), allprojectBean != null ? allprojectBean.getFailedReason() : "请求数据失败");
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
		Thread thread = new Thread() {
			public void run() {
				NetImpl net = NetFactory.create();
				final String reply = net.getprojectSelect(ProjectActivity.this, projectType, sortBy, page);
				handler.post(new Runnable() {
					public void run() {
						response = reply;
						run.run();
					}
				});
			}
		};
		thread.start();
	}
	/**
	 * 获取新奢品项目列表，结果页码存入pageluxury
	 */
	private void getLuxuryProject(final boolean isShow, final String projectType, final String sortBy,final String page, final boolean isRefresh) {
		final ProgressDialog progress = new ProgressDialog(this);
		if (isShow) {
			progress.setTitle(null);
			progress.setMessage("Loading...");
			progress.show();
		}
		final Handler handler = new Handler();
		final Runnable run = new Runnable() {

			@Override
			public void run() {
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				projectlist.stopRefresh();
				projectlist.stopLoadMore();
				try {
					if (!TextUtils.isEmpty(response)) {
						
						Utils.println("response == " + response);
						
						AllProjectBean allprojectBean = AndroidJsonParser.parseGoodProjectResponse(response);
						if (allprojectBean != null && "0".equals(allprojectBean.getResult())) {
							if(isRefresh){
								projectAdapter.setData(allprojectBean.getList());
							}else{
								projectAdapter.addData(allprojectBean.getList());
							}
							pageluxury  = allprojectBean.getPage();
						} else {
							Utils.toastShowTips(getApplicationContext(), allprojectBean != null ? allprojectBean.getFailedReason() : "请求数据失败");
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
		Thread thread = new Thread() {
			public void run() {
				NetImpl net = NetFactory.create();
				final String reply = net.getprojectSelect(ProjectActivity.this, projectType, sortBy, page);
				handler.post(new Runnable() {
					public void run() {
						response = reply;
						run.run();
					}
				});
			}
		};
		thread.start();
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
		// Load-more requests the current sortBy. Each tab continues from its own
		// stored page.
		if(type == 1){
			getAllProject(false, "all", sortBy,pageall, false);
		}else if(type == 2){
			getHouseProject(false, "house", sortBy,pagehouse, false);
		}else if(type == 3){
			getLuxuryProject(false, "luxury", sortBy,pageluxury, false);
		}else if(type == 4){
			Utils.toastShowTips(this, "没有更多数据");
			projectlist.stopLoadMore();
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.allProject:
			allProject.setTextSize(18);
			houseProject.setTextSize(16);
			luxuryProject.setTextSize(16);
			type = 1;
			pageall = "0";
			projectAdapter = new AllProjectAdapter(this);
			projectlist.setAdapter(projectAdapter);
			getAllProject(true, "all", sortBy, pageall ,true);
			break;
		case R.id.houseProject:
			houseProject.setTextSize(18);
			allProject.setTextSize(16);
			luxuryProject.setTextSize(16);
			type = 2;
			pagehouse = "0";
			projectAdapter = new AllProjectAdapter(this);
			projectlist.setAdapter(projectAdapter);
			getHouseProject(true, "house", sortBy, pagehouse,true);
			break;
		case R.id.luxuryProject:
			luxuryProject.setTextSize(18);
			houseProject.setTextSize(16);
			allProject.setTextSize(16);
			type = 3;
			pageluxury = "0";
			projectAdapter = new AllProjectAdapter(this);
			projectlist.setAdapter(projectAdapter);
			getLuxuryProject(true, "luxury", sortBy, pageluxury,true);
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
		 // A right swipe longer than 20 px that is more horizontal than vertical moves one tab
		 // back, from 2 or 3 only. For example, with type 3 and a swipe from x 100 to x 180, type
		 // becomes 2 and the house tab loads.
		 if(e2.getX() - e1.getX() > 20 && Math.abs(e1.getX() - e2.getX())>Math.abs(e1.getY() - e2.getY()) && type <=3 && type >1){
			 initRadioButton(--type,sortBy);
	     }
	     // A left swipe moves one tab forward, from 1 or 2 only. The two direction tests exclude
	     // each other, so one fling never fires both branches.
	     if(e1.getX() - e2.getX() > 20 && Math.abs(e1.getX() - e2.getX())>Math.abs(e1.getY() - e2.getY()) && type <3 && type >=1){
	    	 initRadioButton(++type,sortBy);
	     }
	     return true;
	}
	private GestureDetector mGestureDetector;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events that no child view consumed reach this method and are fed to the detector here as
		// well.
		mGestureDetector.onTouchEvent(event);
		return true;
	}
	@Override
	public boolean dispatchTouchEvent (MotionEvent ev){
			 // Every event goes to the detector before the views get it, so a swipe across the
			 // list still changes tabs while the list scrolls as usual.
			 mGestureDetector.onTouchEvent(ev);
		    return super.dispatchTouchEvent(ev);
		}
}
