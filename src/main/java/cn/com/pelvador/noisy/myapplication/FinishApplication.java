/*
 * Holds process-wide state: a static instance set in onCreate, the list of live activities that
 * BasicActivity adds and removes, a LockPatternUtils, and the ImageLoader set-up. getInstance
 * returns null until onCreate has run.
 */
package cn.com.pelvador.noisy.myapplication;

import android.app.Activity;
import android.app.Application;

import cn.com.pelvador.noisy.utils.LockPatternUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：记录打开的界面以便一次全部退出，持有手势密码工具，配置图片加载
 */
public class FinishApplication extends Application {

	private static FinishApplication instance;
	private final List<Activity> activityList = new ArrayList<Activity>();
	private LockPatternUtils mLockPatternUtils;

	public static FinishApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mLockPatternUtils = new LockPatternUtils(this);
		// ImageLoader must be initialised before any displayImage call, such as those made by the
		// image pager and the image grid.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	public LockPatternUtils getLockPatternUtils() {
		return mLockPatternUtils;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有已打开的界面
	 */
	public void exit() {
		// Iterates over a copy, so removeActivity calls made during the loop cannot disturb the
		// iteration.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		// Later onDestroy calls then find nothing to remove, and List.remove accepts that without
		// error.
		activityList.clear();
	}
}
