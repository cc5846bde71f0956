/*
 * Lists trade records, one TradeBean per row of trade_item_layout. The list is given only through
 * the constructor and kept by reference. Each bind picks an income or expense marker from the
 * direction text, fills the type, time, amount and status, and sets a click listener that opens
 * TradeDetailActivity with the bean under "trade".
 */
package cn.com.pelvador.noisy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.activity.TradeDetailActivity;
import cn.com.pelvador.noisy.bean.TradeBean;

import java.util.List;

public class MyTradeAdapter extends BaseAdapter {

	private List<TradeBean> list;
	private LayoutInflater mInflater;
	private Context context;

	public MyTradeAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	public MyTradeAdapter(Context context, List<TradeBean> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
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
		// Child views are found only for a newly inflated row. A reused row reads them back from
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.trade_item_layout, null);
			holder.inOut = (TextView) convertView.findViewById(R.id.inOut);
			holder.tradingType = (TextView) convertView.findViewById(R.id.tradingType);
			holder.tradingTime = (TextView) convertView.findViewById(R.id.tradingTime);
			holder.tradingAmount = (TextView) convertView.findViewById(R.id.tradingAmount);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TradeBean trade = list.get(position);
		// Only the two direction values, income and expense, set a marker. Any other value leaves
		// the background the recycled view already had.
		if ("收入".equals(trade.getInOut())) {
			holder.inOut.setBackgroundResource(R.drawable.in);
		} else if ("支出".equals(trade.getInOut())) {
			holder.inOut.setBackgroundResource(R.drawable.out);
		}
		holder.tradingType.setText(trade.getTradingType());
		holder.tradingTime.setText(trade.getTradingTime());
		holder.tradingAmount.setText(trade.getTradingAmount());
		holder.status.setText(trade.getStatus());
		// The listener is replaced on every bind and captures this row's trade. Putting it in the
		// intent needs TradeBean to be Serializable or Parcelable.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, TradeDetailActivity.class);
				intent.putExtra("trade", trade);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView inOut;
		TextView tradingType;
		TextView tradingTime;
		TextView tradingAmount;
		TextView status;
	}
}
