/*
 * Binds a list of ProjectBean items to list rows, one project_item_layout per row. Data comes from
 * a constructor, setData (replace and refresh), addData (append and refresh) or setList (replace
 * only), and getView reads the shared list field by position. Each bind fills the text, loads a
 * thumbnail through the ImageLoader singleton, picks a type badge and a status panel, and sets a
 * click listener that opens ProjectDetailActivity. Rows are recycled through ViewHolder tags, so
 * every bind must reset any view it changes for other rows.
 */
package cn.com.pelvador.noisy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.activity.ProjectDetailActivity;
import cn.com.pelvador.noisy.bean.ProjectBean;
import cn.com.pelvador.noisy.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.util.List;

public class AllProjectAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied. It stays null until a list is supplied, and getCount then
	 * reports 0.
	 */
	private List<ProjectBean> list;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * One options object per adapter: the image is stretched to the ImageView's exact size, a
	 * transparent stub shows while loading, and results are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.showStubImage(android.R.color.transparent).cacheInMemory()
			.cacheOnDisc().build();

	public AllProjectAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public AllProjectAdapter(Context context, List<ProjectBean> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * 直接填充新数据
	 * 
	 * @param list
	 */
	public void setData(List<ProjectBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * 追加内容
	 * 
	 * @param addlist
	 */
	public void addData(List<ProjectBean> addlist) {
		// Appends in place to the stored list, so the caller's own list grows as well. With no
		// list set, the new items are dropped but the refresh still runs.
		if (list != null) {
			list.addAll(addlist);
		}
		notifyDataSetChanged();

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
		ViewHolder holder;
		// Child views are looked up only for a freshly inflated row. A recycled row brings its
		// ViewHolder in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.project_item_layout, null);
			holder.projectname = (TextView) convertView
					.findViewById(R.id.projectname);
			holder.yearRate = (TextView) convertView
					.findViewById(R.id.yearRate);
			holder.projectimg = (ImageView) convertView
					.findViewById(R.id.projectimg);
			holder.projecttypeimg = (ImageView) convertView
					.findViewById(R.id.projecttypeimg);
			holder.expires = (TextView) convertView.findViewById(R.id.expires);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.des = (TextView) convertView.findViewById(R.id.des);
			holder.countdown = (TextView) convertView
					.findViewById(R.id.countdown);
			holder.ll1 = (LinearLayout) convertView.findViewById(R.id.ll1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ProjectBean project = list.get(position);
		holder.projectname.setText(project.getProjectName());
		holder.yearRate.setText(project.getYearRate());
		// Width and height query parameters are appended to the image address. The same string is
		// logged, then handed to the loader, which fills projectimg asynchronously.
		Utils.println(project.getProjectimg()+"?w=120&h=90");
		ImageLoader.getInstance().displayImage(project.getProjectimg()+"?w=120&h=90",
				holder.projectimg, options);
		// Only these four type values set a badge. Any other value leaves whatever background the
		// recycled view last had.
		if ("gold".equals(project.getProjectType())) {
			holder.projecttypeimg
					.setBackgroundResource(R.drawable.gold);
		} else if ("house".equals(project.getProjectType())) {
			holder.projecttypeimg
			.setBackgroundResource(R.drawable.house);
		} else if ("luxury".equals(project.getProjectType())) {
			holder.projecttypeimg
			.setBackgroundResource(R.drawable.luxury);
		} else if ("credit".equals(project.getProjectType())) {
			holder.projecttypeimg
			.setBackgroundResource(R.drawable.luxury);
		}
		holder.expires.setText(project.getExpires());
		// The amount is parsed and divided by 10000, so "250000" shows as "25.0". A non-numeric
		// amount makes parseDouble throw.
		holder.amount.setText(Double.toString(Double.parseDouble(project
				.getAmount()) / 10000.0));
		// Each of the three status branches sets the visibility of image, des and countdown, so no
		// view from another status stays visible. A status that matches no branch leaves the row
		// as it was last bound.
		if ("未开始".equals(project.getStatus())) {
			holder.ll1
					.setBackgroundResource(R.drawable.textview_border);
			holder.image.setVisibility(View.VISIBLE);
			holder.image
					.setBackgroundResource(R.drawable.clock);
			holder.des.setVisibility(View.VISIBLE);
			holder.des.setText(project.getStartAt() + "开放购买");
			holder.des.setTextColor(Color.parseColor("#6D6D6D"));
			holder.countdown.setVisibility(View.GONE);
		}else if("投资中".equals(project.getStatus())||"流标".equals(project.getStatus())){
			  holder.ll1
				.setBackgroundResource(R.color.yellow);
			holder.image.setVisibility(View.GONE);	
			holder.des.setVisibility(View.GONE);
			holder.countdown.setVisibility(View.VISIBLE);
			// dateDiff gets the current time, the end time, the pattern both are parsed with, and
			// the countdown view to fill. A ParseException is only printed, and the bind goes on.
			try {
				Utils.dateDiff(Utils.getNowTime(), project.getEndAt(),
						"yyyy-MM-dd HH:mm:ss", holder.countdown);
			} catch (ParseException e) {
				e.printStackTrace();
			}
				 
		}else if("还款中".equals(project.getStatus())||"满标".equals(project.getStatus())||"还款完成".equals(project.getStatus())){
			holder.ll1.setBackgroundResource(R.color.brown);
			holder.image.setVisibility(View.GONE);
			holder.des.setVisibility(View.VISIBLE);
			holder.countdown.setVisibility(View.GONE);
			holder.des.setText("已抢光啦");
			holder.des.setTextColor(Color.parseColor("#FFFFFF"));
		}
		// Each bind sets a new listener that replaces the old one, so a recycled row opens the
		// project it was last bound to. Putting the bean in the intent requires ProjectBean to be
		// Serializable or Parcelable.
		convertView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProjectDetailActivity.class);
				intent.putExtra("project", project);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView projectname;
		TextView yearRate;
		ImageView projectimg;
		ImageView projecttypeimg;
		TextView expires;
		TextView amount;
		ImageView image;
		TextView des;
		TextView countdown;
		LinearLayout ll1;
	}

	public List<ProjectBean> getList() {
		return list;
	}

	/**
	 * Unlike setData, this does not call notifyDataSetChanged, so the rows on screen stay as they
	 * were until a later refresh.
	 */
	public void setList(List<ProjectBean> list) {
		this.list = list;
	}

}
