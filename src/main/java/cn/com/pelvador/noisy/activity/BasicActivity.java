/*
 * Registers each instance of a subclass with the FinishApplication singleton when it is created,
 * and unregisters it when destroyed, so FinishApplication.exit can finish every registered screen.
 */
package cn.com.pelvador.noisy.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.com.pelvador.noisy.myapplication.FinishApplication;

/**
 * 大多数界面的基类：向FinishApplication登记，以便退出时一并关闭
 */
public class BasicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FinishApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		FinishApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
