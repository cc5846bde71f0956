/*
 * Backs the sort-order popup list. Each row shows one string, and the row at selectItem gets
 * highlight colours. changeSelected moves the highlight and redraws only when the position
 * actually changes.
 */
package cn.com.pelvador.noisy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.activity.ProjectActivity;

import java.util.List;

/**
 * 排序方式弹窗的列表，选中的那一行高亮显示。
 */
public class GroupAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<String> list;
	/** 开始时高亮上次选过的排序方式 */
	private int selectItem = ProjectActivity.select_item;

	public GroupAdapter(Context context, List<String> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void changeSelected(int position) {
		if (position != selectItem) {
			selectItem = position;
			// Needed because getView reads selectItem; without the redraw, the old highlight stays
			// until the list redraws on its own.
			notifyDataSetChanged();
		}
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
			convertView = mInflater.inflate(R.layout.group_item_view, parent, false);
		}
		TextView groupItem = (TextView) convertView.findViewById(R.id.groupItem);
		groupItem.setText(list.get(position));
		boolean selected = position == selectItem;
		// Both colours are set for every row, selected or not, because convertView may be a
		// recycled row that still carries the highlight.
		groupItem.setTextColor(selected ? 0xFFFF6600 : 0xFF333333);
		convertView.setBackgroundColor(selected ? 0xFFFFF1E6 : 0xFFFFFFFF);
		return convertView;
	}
}
