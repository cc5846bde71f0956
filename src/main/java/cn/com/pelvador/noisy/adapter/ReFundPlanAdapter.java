/*
 * Shows RefundPlanBean rows in the refundplan layout, putting each plan's time, type and money
 * into three TextViews. The one-argument constructor leaves the list null, so the adapter shows no
 * rows until setList is called. setList swaps the backing list and calls notifyDataSetChanged so
 * the AdapterView queries getCount and getView again. Each row view is inflated once and reused
 * through a ViewHolder that caches its three TextViews.
 */
package cn.com.pelvador.noisy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.RefundPlanBean;

import java.util.List;

public class ReFundPlanAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<RefundPlanBean> list;

	public ReFundPlanAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public ReFundPlanAdapter(Context context, List<RefundPlanBean> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		setList(list);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are not reached before setList
		// supplies data.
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
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.refundplan, null);
			holder.refundtime = (TextView) convertView
					.findViewById(R.id.refundtime);
			holder.refundtype = (TextView) convertView
					.findViewById(R.id.refundtype);
			holder.refundmoney = (TextView) convertView
					.findViewById(R.id.refundmoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The AdapterView only asks for positions from 0 to getCount() - 1, and each of those
		// indexes into the current list.
		RefundPlanBean refund = list.get(position);
		holder.refundtime.setText(refund.getRefundTime());
		holder.refundtype.setText(refund.getRefundType());
		holder.refundmoney.setText(refund.getRefundMoney());
		return convertView;
	}

	public List<RefundPlanBean> getList() {
		return list;
	}

	/**
	 * The caller owns the list. Changes made to it later only show up after another setList or
	 * notifyDataSetChanged.
	 */
	public void setList(List<RefundPlanBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView refundtime;
		TextView refundtype;
		TextView refundmoney;
	}
}
