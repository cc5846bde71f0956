/*
 * Shows a full-screen pager of images whose URLs and starting index arrive as the "imags" and
 * "position" intent extras. Each page is an ImageView inflated on demand and filled asynchronously
 * through the shared ImageLoader with this activity's options. Tapping any page finishes the
 * activity.
 */
package cn.com.pelvador.noisy.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.view.ViewPagerExtend;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 全屏查看项目图片：左右滑动切换，点击图片关闭
 */
public class DialogActivityEx extends BasicActivity {
	ViewPagerExtend pager;
	ArrayList<String> imags;
	/**
	 * While an image loads, its view shows a transparent stub. Loaded images are cached in memory
	 * and on disc, so swiping back does not fetch them again.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(android.R.color.transparent).cacheInMemory()
			.cacheOnDisc().build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity);
		initView();
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		imags = bundle.getStringArrayList("imags");
		pager = (ViewPagerExtend) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter());
		// Called after setAdapter because the pager needs an adapter before it can move to a page.
		// A missing "position" extra reads as 0, which is the first image.
		pager.setCurrentItem(bundle.getInt("position"));
	}

	private class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imags.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = (ImageView) LayoutInflater.from(DialogActivityEx.this)
					.inflate(R.layout.dialog_pager_item, container, false);
			ImageLoader.getInstance().displayImage(imags.get(position), iv, options);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
