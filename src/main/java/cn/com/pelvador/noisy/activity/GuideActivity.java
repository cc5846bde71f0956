/*
 * Shows three introduction pages in a ViewPager. The pages are inflated once into the views list,
 * and the adapter attaches and detaches those same views. The button on the third page records in
 * the "xdd" preferences that the guide has been seen, then opens MainActivity and finishes this
 * screen.
 */
package cn.com.pelvador.noisy.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.pelvador.noisy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面：第一次安装启动时展示，最后一页进入首页
 */
public class GuideActivity extends BasicActivity
{
	ViewPager viewPager;
	List<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		initView();
	}

	private void initView()
	{
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		// Inflated with no parent, so that instantiateItem can add each page to the pager's
		// container later.
		views.add(inflater.inflate(R.layout.what_new_one, null));
		views.add(inflater.inflate(R.layout.what_new_two, null));
		views.add(inflater.inflate(R.layout.what_new_three, null));
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new GuidePagerAdapter());
		// 最后一页的“立即体验”
		views.get(2).findViewById(R.id.finish).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				setGuided();
				goHome();
			}
		});
	}

	private void setGuided()//记录已看过引导页，之后启动直接进入首页
	{
		SharedPreferences preferences = getSharedPreferences("xdd",
				Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is stored before MainActivity starts.
		preferences.edit().putBoolean("isFirstIn", false).commit();
	}

	private void goHome()//跳转首页
	{
		Intent intent = new Intent(GuideActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the guide from the back stack, so pressing Back on the home screen
		// does not return here.
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter
	{
		@Override
		public int getCount()
		{
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// A view can have only one parent, so each cached page must be removed here before
			// instantiateItem can add it again.
			container.removeView((View) object);
		}
	}
}
