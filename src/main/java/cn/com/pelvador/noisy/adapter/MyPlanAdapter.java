/*
 * Lists repayment plan entries, one RefundPlanBean per row of plan_item_layout. Each row shows the
 * type, time, status and money strings straight from the bean, with nothing parsed or computed,
 * and a ViewHolder tag lets recycled rows skip the view lookups.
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

public class MyPlanAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater mInflater;
	private List<RefundPlanBean> list;
	
	public MyPlanAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public MyPlanAdapter(Context context, List<RefundPlanBean> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Goes through setList, which also calls notifyDataSetChanged. No observer is attached yet
		// at this point, so that call reaches no listener.
		setList(list);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.plan_item_layout, null);
			holder.plantype = (TextView)convertView.findViewById(R.id.plantype);
			holder.plantime = (TextView)convertView.findViewById(R.id.plantime);
			holder.planstate = (TextView)convertView.findViewById(R.id.planstate);
			holder.planmoney = (TextView)convertView.findViewById(R.id.planmoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every field is overwritten on each bind, so recycled rows show no stale values.
		RefundPlanBean refund = list.get(position);
		holder.plantype.setText(refund.getRefundType());
		holder.plantime.setText(refund.getRefundTime());
		holder.planstate.setText(refund.getRefundstatus());
		holder.planmoney.setText(refund.getRefundMoney());
		return convertView;
	}
	
	class ViewHolder {
		TextView plantype;
		TextView plantime;
		TextView planstate;
		TextView planmoney;
	}

	public List<RefundPlanBean> getList() {
		return list;
	}

	public void setList(List<RefundPlanBean> list) {
		// Replaces the stored reference without copying and asks attached views to redraw.
		this.list = list;
		notifyDataSetChanged();
	}
}
