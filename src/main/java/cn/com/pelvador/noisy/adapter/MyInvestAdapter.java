/*
 * Shows a user's investments as rows of invest_item_layout, one ProjectBean per row. The list is
 * set through a constructor or through setList, which also refreshes. Each row offers three tap
 * targets: the project name opens ProjectDetailActivity with the whole bean, the plan button opens
 * MyPlanActivity with the bean, and the contract button opens MyContractActivity with only the
 * investment id.
 */
package cn.com.pelvador.noisy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.activity.MyContractActivity;
import cn.com.pelvador.noisy.activity.MyPlanActivity;
import cn.com.pelvador.noisy.activity.ProjectDetailActivity;
import cn.com.pelvador.noisy.bean.ProjectBean;

import java.util.List;

public class MyInvestAdapter extends BaseAdapter{

	/**
	 * Kept by reference and may be null, in which case getCount returns 0.
	 */
	private List<ProjectBean> list;
	private LayoutInflater mInflater;
	private Context context;
	
	public List<ProjectBean> getList() {
		return list;
	}

	/**
	 * Unlike the constructor, this also calls notifyDataSetChanged, so the rows on screen redraw
	 * with the new data.
	 */
	public void setList(List<ProjectBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public MyInvestAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	public MyInvestAdapter(Context context, List<ProjectBean> list) {
		this.context = context;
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
		ViewHolder holder;
		// Views are looked up once per inflated row and kept in the ViewHolder tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.invest_item_layout, null);
			holder.projectName = (TextView)convertView.findViewById(R.id.projectName);
			holder.type = (TextView)convertView.findViewById(R.id.type);
			holder.investAmount = (TextView)convertView.findViewById(R.id.investAmount);
			holder.totalRepay = (TextView)convertView.findViewById(R.id.totalRepay);
			holder.noRepay = (TextView)convertView.findViewById(R.id.noRepay);
			holder.plan = (Button)convertView.findViewById(R.id.plan);
			holder.contract = (Button)convertView.findViewById(R.id.contract);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ProjectBean invest = list.get(position);
		holder.projectName.setText(invest.getProjectName());
		// The type field shows the bean's status text.
		holder.type.setText(invest.getStatus());
		holder.investAmount.setText(invest.getInvestAmount());
		holder.totalRepay.setText(invest.getTotalRepay());
		holder.noRepay.setText(invest.getNoRepay());
		// The three listeners are replaced on every bind and each captures this row's bean, so a
		// recycled row never opens a previous row's investment.
		holder.projectName.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent in=new Intent(context,ProjectDetailActivity.class);
				in.putExtra("project", invest);
				context.startActivity(in);
			}
		});
		holder.plan.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent in=new Intent(context,MyPlanActivity.class);
				in.putExtra("project", invest);
				context.startActivity(in);
			}
		});
		holder.contract.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent in=new Intent(context,MyContractActivity.class);
				// The contract screen gets only the investment id under "investID", not the bean.
				in.putExtra("investID", invest.getInvestID());
				context.startActivity(in);
			}
		});
		return convertView;
	}
	
	class ViewHolder {
		TextView projectName;
		TextView type;
		TextView investAmount;
		TextView totalRepay;
		TextView noRepay;
		Button plan;
		Button contract;
	}
}
