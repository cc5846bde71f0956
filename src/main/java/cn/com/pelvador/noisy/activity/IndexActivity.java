/*
 * Home screen: an auto-advancing image carousel, two links that open MainActivity with a status
 * and choice, and three project lists loaded from the network. Each list load shows its own
 * dialog, fetches on its own thread into a response field, then posts to a main-thread Handler
 * that parses the reply, attaches an adapter and stretches the list to full height so it sits
 * inside the outer ScrollView. The flag field, cleared by the back key, makes later load calls
 * skip both the dialog and the request. onRestart runs initView again, so returning to the screen
 * rebuilds the carousel and reloads the lists.
 */
package cn.com.pelvador.noisy.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.adapter.IndexProjectAdapter;
import cn.com.pelvador.noisy.adapter.ProjectDetailImageAdapter;
import cn.com.pelvador.noisy.bean.AllProjectBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;
import cn.com.pelvador.noisy.view.CircleFlowIndicator;
import cn.com.pelvador.noisy.view.ScrollViewWithListView;
import cn.com.pelvador.noisy.view.ViewFlow;

public class IndexActivity extends BasicActivity implements View.OnClickListener {

	ViewFlow viewflow;
	CircleFlowIndicator viewflowindic;
	/**
	 * These lists sit inside sv, so each is given the height of all its rows by
	 * setListViewHeightBasedOnChildren instead of scrolling itself.
	 */
	ScrollViewWithListView houselist,luxurylist,goldlist;
	/**
	 * Each field is written by one load's worker thread and read by the runnable that thread
	 * posts.
	 */
	String houseresponse,luxuryresponse,goldresponse;
	IndexProjectAdapter houseAdapter,luxuryAdapter,goldAdapter;
	ScrollView sv;
	TextView house,luxury;
	// 按下返回键后不再发起数据请求，也不再显示加载框
	boolean flag =  true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		initView();
	}

	private void initView() {
		house = (TextView) findViewById(R.id.house);
		luxury = (TextView) findViewById(R.id.luxury);
		viewflow = (ViewFlow) findViewById(R.id.viewflow);
		viewflowindic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
		viewflow.setFlowIndicator(viewflowindic);
		viewflow.setAdapter(new ProjectDetailImageAdapter(this,ids));
		// The side buffer is set to the number of carousel images, two for the ids array.
		viewflow.setSideBuffer(ids.length); // 实际的图片张数，
		viewflow.setTimeSpan(5000);//自动轮播的时间间隔
        viewflow.setSelection(3000); //设置初始位置  
        viewflow.startAutoFlowTimer(); // 启动自动播放
        // While a finger is down on the carousel the ScrollView is asked not to intercept, so
        // swipes reach ViewFlow; ACTION_UP hands control back. Returning false lets ViewFlow still
        // handle the event.
        viewflow.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_UP) {
					sv.requestDisallowInterceptTouchEvent(false);
				}else {
					sv.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});
        house.setOnClickListener(this);
        luxury.setOnClickListener(this);
		houselist = (ScrollViewWithListView) findViewById(R.id.houselist);
		luxurylist = (ScrollViewWithListView) findViewById(R.id.luxurylist);
		goldlist = (ScrollViewWithListView) findViewById(R.id.goldlist);
		sv = (ScrollView) findViewById(R.id.sv);
		// The three loads start back to back and run concurrently, so their replies can arrive and
		// fill their lists in any order.
		getGoodProjects();
		getHouseProjects();
		getLuxuryProjects();
	}
  
	/**
	 * Field initializers run before onCreate, so ids is already set when initView reads it even
	 * though it is declared below.
	 */
	private int[] ids = { R.drawable.index1, R.drawable.index2};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.house:
			// The house and luxury links differ only in the status and choice extras, "house"/2
			// and "luxury"/3.
			Intent intent1 = new Intent(IndexActivity.this,MainActivity.class);
			intent1.putExtra("status", "house");
			intent1.putExtra("choice", 2);
			startActivity(intent1);
			break;
		case R.id.luxury:
			Intent intent2 = new Intent(IndexActivity.this,MainActivity.class);
			intent2.putExtra("status", "luxury");
			intent2.putExtra("choice", 3);
			startActivity(intent2);
			break;
		}
	}
	
	/**
	 * Loads the list shown in goldlist. With flag false no dialog is shown and no thread starts,
	 * so the runnable is never posted.
	 */
	private void getGoodProjects() {
		final ProgressDialog progress = flag ? ProgressDialog.show(this, null, "正在加载中...") : null;
		final Handler handler = new Handler();
		// 获取UI线程的handle，处理UI
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				/***
				 * 在这里添加更新UI的代码，执行在主线程之中
				 */
				progress.dismiss();
				try {
					if (!TextUtils.isEmpty(goldresponse)) {
						Utils.println("response == " + goldresponse);
						AllProjectBean allprojectBean = AndroidJsonParser.parseGoodProjectResponse(goldresponse);
						// A null bean or any result other than "0" shows the server's reason, or a
						// generic message when the bean is null.
						if (allprojectBean != null && "0".equals(allprojectBean.getResult())) {
							goldAdapter = new IndexProjectAdapter(IndexActivity.this,allprojectBean.getList());
							goldAdapter.notifyDataSetChanged();
							goldlist.setAdapter(goldAdapter);
							// The height is computed after setAdapter because the helper reads the
							// adapter back from the list.
							setListViewHeightBasedOnChildren(goldlist);
						} else {
							Utils.toastShowTips(getApplicationContext(),allprojectBean != null ? allprojectBean.getFailedReason() : "请求数据失败");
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
		if (flag) {
			new Thread() {
				public void run() {
					NetImpl net = NetFactory.create();
					goldresponse = net.getGoodProject(IndexActivity.this);
					handler.post(runnable);
				};
			}.start();	
		}
		
	}
	
	/**
	 * Same flow as getGoodProjects, using the house endpoint and houselist.
	 */
	private void getHouseProjects() {
		final ProgressDialog progress = flag ? ProgressDialog.show(this, null, "正在加载中...") : null;
		final Handler handler = new Handler();
		// 获取UI线程的handle，处理UI
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				/***
				 * 在这里添加更新UI的代码，执行在主线程之中
				 */
				progress.dismiss();
				try {
					if (!TextUtils.isEmpty(houseresponse)) {
						Utils.println("response == " + houseresponse);
						AllProjectBean allprojectBean = AndroidJsonParser.parseGoodProjectResponse(houseresponse);
						if (allprojectBean != null && "0".equals(allprojectBean.getResult())) {
							houseAdapter = new IndexProjectAdapter(IndexActivity.this,allprojectBean.getList());
							houseAdapter.notifyDataSetChanged();
							houselist.setAdapter(houseAdapter);
							setListViewHeightBasedOnChildren(houselist);
						} else {
							Utils.toastShowTips(getApplicationContext(),allprojectBean != null ? allprojectBean.getFailedReason() : "请求数据失败");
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
		if (flag) {
			new Thread() {
				public void run() {
					NetImpl net = NetFactory.create();
					houseresponse = net.gethomeHouseProject(IndexActivity.this);
					handler.post(runnable);
				};
			}.start();
		}
	}
	
	
	/**
	 * Same flow as getGoodProjects, using the luxury endpoint and luxurylist.
	 */
	private void getLuxuryProjects() {
		final ProgressDialog progress = flag ? ProgressDialog.show(this, null, "正在加载中...") : null;
		final Handler handler = new Handler();
		// 获取UI线程的handle，处理UI
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				/***
				 * 在这里添加更新UI的代码，执行在主线程之中
				 */
				progress.dismiss();
				try {
					if (!TextUtils.isEmpty(luxuryresponse)) {
						Utils.println("response == " + luxuryresponse);
						AllProjectBean allprojectBean = AndroidJsonParser.parseGoodProjectResponse(luxuryresponse);
						if (allprojectBean != null && "0".equals(allprojectBean.getResult())) {
							luxuryAdapter = new IndexProjectAdapter(IndexActivity.this,allprojectBean.getList());
							luxuryAdapter.notifyDataSetChanged();
							luxurylist.setAdapter(luxuryAdapter);
							setListViewHeightBasedOnChildren(luxurylist);
						} else {
							Utils.toastShowTips(getApplicationContext(),allprojectBean != null ? allprojectBean.getFailedReason() : "请求数据失败");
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

		if (flag) {
			new Thread() {
				public void run() {
					NetImpl net = NetFactory.create();
					luxuryresponse = net.gethomeLuxuryProject(IndexActivity.this);
					handler.post(runnable);
				};
			}.start();			
		}
	}
	
	/**
	 * The first press of back only clears flag and consumes the event, so the screen stays open
	 * but later loads skip the network; auto-repeat events of a held key fall through to the
	 * default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			flag = false;
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Measures every row unconstrained, sums their heights and adds one divider between each pair;
	 * e.g. 3 rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304. With zero rows the result
	 * is minus one divider height.
	 */
	public  void setListViewHeightBasedOnChildren(ListView listView) { 
	        // 获取ListView对应的Adapter 
	        ListAdapter listAdapter = listView.getAdapter();  
	        if (listAdapter == null) { 
	            // pre-condition 
	            return; 
	        } 
	 
	        int totalHeight = 0; 
	        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目 
	            // Passing null as the recycled view makes the adapter build a fresh row for each
	            // measurement.
	            View listItem = listAdapter.getView(i, null, listView);	           
	            listItem.measure(0, 0); // 计算子项View 的宽高 
	            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
	        } 

	        ViewGroup.LayoutParams params = listView.getLayoutParams(); 
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)); 
	        // listView.getDividerHeight()获取子项间分隔符占用的高度 
	        // params.height最后得到整个ListView完整显示需要的高度

	        listView.setLayoutParams(params); 
	    }

	/**
	 * Re-running initView finds the views again, resets the carousel and, while flag is still
	 * true, starts all three loads again.
	 */
	@Override
	protected void onRestart() {
		initView();
		super.onRestart();
	}
}
