/*
 * Builds the main tab screen with three tabs (index, project, mine), switched by a radio group
 * whose check listener selects the tab by tag. When the user is logged in and no extras were
 * passed, it first starts the unlock screen with request code 1; a `RESULT_OK` reply selects the
 * index tab. The launch extras decide which extras the project tab receives and which tab starts
 * checked. Pressing Back twice within two seconds exits through `FinishApplication`.
 */
package cn.com.pelvador.noisy.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.myapplication.FinishApplication;
import cn.com.pelvador.noisy.utils.Utils;

/**
 * 主界面
 *
 */
public class MainActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener{

	/**
	 * Each constant is used both as the tab tag and as its indicator label.
	 */
	private static final String INDEX = "index";
	private static final String PROJECT = "project";
	private static final String MINE = "mine";
	TabHost tabHost;
	RadioGroup group;
	RadioButton index;
	RadioButton project;
	RadioButton mine;
	Bundle extras;						// 上个界面传递过来的内容

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		getMenu();
	}

	private void getMenu()
	{
		extras = getIntent().getExtras();
		// Launched with no extras and logged in, the unlock screen opens first; request code 1
		// matches the check in `onActivityResult`.
		if (Utils.isLogin(this)==true&&extras==null) 
		{
			//加载解锁<解锁成功后进入主界面>
			Intent in=new Intent(this,UnlockCodeActivity.class);
			startActivityForResult(in, 1);
		}
		
		tabHost = getTabHost();
		group = (RadioGroup) findViewById(R.id.main_tab);
		index = (RadioButton) findViewById(R.id.index);                //首页
		project = (RadioButton) findViewById(R.id.project);            //项目
		mine = (RadioButton) findViewById(R.id.mine);				   //我的
		
		group.setOnCheckedChangeListener(this);
		
		// Tabs must exist before a radio button is checked, because checking fires
		// `onCheckedChanged`, which selects a tab by tag.
		initTab();
	
		// Any extras whose "Set" value is not "Set" open the project tab, for example extras
		// carrying only a status; null extras or Set equal to "Set" open the index tab.
		if (extras != null && !"Set".equals(extras.getString("Set"))) 
		{
			 project.setChecked(true);
		} else
		{
			 index.setChecked(true);
		}
		
	}
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode==RESULT_OK&&requestCode==1) 
		{
			// 主界面的标签已经建好，解锁后回到首页
			index.setChecked(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initTab()
	{
		// index
		tabHost.addTab(tabHost.newTabSpec(INDEX).setIndicator(INDEX).setContent(new Intent(this, IndexActivity.class)));
		// project
		Intent in = new Intent(this, ProjectActivity.class);
		if (extras==null) 
		{
			in.putExtra("status", "main");
		}
		// Extras without a status also pass, since "".equals(null) is false; then a null status
		// and the `getInt` default of 0 for a missing choice are copied.
		if (extras != null && !"".equals(extras.getString("status"))) {
			in.putExtra("status", extras.getString("status"));
			in.putExtra("choice", extras.getInt("choice"));
		}
		// A "Set" value of "Set" overrides any copied status with "main".
		if ( 
				extras != null && "Set".equals(extras.getString("Set"))
			)
		{
			in.putExtra("status", "main");
		}
		
		tabHost.addTab(tabHost.newTabSpec(PROJECT).setIndicator(PROJECT).setContent(in));
		// mine
		tabHost.addTab(tabHost.newTabSpec(MINE).setIndicator(MINE).setContent(new Intent(this, MineActivity.class)));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		switch (checkedId)
		{
		case R.id.index:    //首页
			tabHost.setCurrentTabByTag(INDEX);
			break;

		case R.id.project:  //项目
			tabHost.setCurrentTabByTag(PROJECT);
			break;
            
		case R.id.mine:     //我的
			tabHost.setCurrentTabByTag(MINE);
			break;

		default:
			break;
		}
	}
	
	// 退出
	private long mExitTime;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean flag = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{

			// `mExitTime` starts at 0, so the first Back always shows the hint; a second press
			// within 2000 ms of it exits.
			if ((System.currentTimeMillis() - mExitTime) > 2000)
			{
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			} else
			{
				FinishApplication.getInstance().exit();
			}
			// Back is consumed in both branches, so the default finish never runs.
			flag = true;
		} else
		{
			flag = super.dispatchKeyEvent(event);
		}
		return flag;
	}
}
