/*
 * Fills a grid with one image per cell, taking the URLs from the given list and loading them
 * asynchronously through the shared ImageLoader. A null list yields an empty grid.
 */
package cn.com.pelvador.noisy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.pelvador.noisy.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 项目详情里合同图片的网格，每格显示一张网络图片。
 */
public class MyGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> list;
	/**
	 * Cells show a transparent stub until their image arrives, and images are cached in memory and
	 * on disc.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(android.R.color.transparent).cacheInMemory()
			.cacheOnDisc().build();

	public MyGridViewAdapter(Context context, ArrayList<String> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_image_item, parent, false);
		}
		ImageView imgView = (ImageView) convertView.findViewById(R.id.imgView);
		// Cells are recycled, so the image for the current position is requested again on every
		// call.
		ImageLoader.getInstance().displayImage(list.get(position), imgView, options);
		return convertView;
	}
}
