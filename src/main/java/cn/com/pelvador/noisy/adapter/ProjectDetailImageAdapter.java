/*
 * Feeds an AdapterView an endless, wrapping run of images, taken either from a list of image URLs
 * loaded through Universal Image Loader or from an array of drawable resource ids. The constructor
 * used picks the mode: the URL constructor leaves ids null and records the screen size, and the id
 * constructor leaves list null. getItem and getView both wrap the position with modulo over the
 * backing size, so that size must be at least one. Tapping an image in URL mode opens
 * DialogActivityEx with the whole list and the wrapped index.
 */
package cn.com.pelvador.noisy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.activity.DialogActivityEx;
import cn.com.pelvador.noisy.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ProjectDetailImageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<String> list;
	/**
	 * Shared by every displayImage call: each image is stretched to fill the view exactly, a
	 * transparent stub shows while it loads, and results are cached in memory and on disc.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.showStubImage(android.R.color.transparent).cacheInMemory()
			.cacheOnDisc().build();
	/**
	 * Screen width in pixels. Only the URL constructor sets it, and getView sends it as the w
	 * query parameter.
	 */
	int width;
	int height;
	int[] ids;

	public ProjectDetailImageAdapter(Context context, ArrayList<String> list) {
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Resource-id mode. list stays null, so getItem and getView take their ids branch, and width
	 * and height stay 0.
	 */
	public ProjectDetailImageAdapter(Context context, int[] ids) {
		this.mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ids = ids;
	}

	@Override
	public int getCount() {
		// Endless scrolling; getView wraps the position around the images
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the unbounded position. For example, with 3 URLs position 7 gives 7 % 3 = 1, the
		// second URL.
		return list != null ? list.get(position % list.size()) : ids[position % ids.length];
	}

	@Override
	public long getItemId(int position) {
		// Returns the raw, unwrapped position, so copies of the same image at different positions
		// get different ids.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.image_item, null);
			holder.imgView = (ImageView) convertView.findViewById(R.id.imgView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The loader is given a sized request: with a 720-pixel-wide screen, "img.jpg" is
		// requested as "img.jpg?w=720&h=150".
		if (list != null) {
			int pos = position % list.size();
			Utils.println(list.get(pos) + "?w=" + width + "&h=150");
			ImageLoader.getInstance().displayImage(list.get(pos) + "?w=" + width + "&h=150",
					holder.imgView, options);
		} else if (ids != null) {
			holder.imgView.setImageResource(ids[position % ids.length]);
		}
		// The listener is set on every bind because a recycled view would otherwise keep a
		// listener that captured another position.
		holder.imgView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (list != null) {
					Intent intent = new Intent(mContext, DialogActivityEx.class);
					Bundle bundle = new Bundle();
					bundle.putStringArrayList("imags", list);
					// Passes the wrapped index so the dialog gets a valid index into the same list
					// it receives under "imags".
					bundle.putInt("position", position % list.size());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView imgView;
	}
}
