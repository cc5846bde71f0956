package cn.com.pelvador.noisy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.pelvador.noisy.R;
import cn.com.pelvador.noisy.bean.BankCardBean;

import java.util.List;

/**
 * 删除银行卡的网格：点一张卡就切换它的删除标记（flag 为 "true" 表示要删），标记的卡打勾。
 */
public class DeleteMyBankAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BankCardBean> list;

	public DeleteMyBankAdapter(Context context, List<BankCardBean> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public List<BankCardBean> getList() {
		return list;
	}

	public void setSeclection(int position) {
		BankCardBean card = list.get(position);
		card.setFlag("true".equals(card.getFlag()) ? "false" : "true");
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.deletemybank_item_layout, parent, false);
			holder.bankName = (TextView) convertView.findViewById(R.id.bankName);
			holder.bankCard = (TextView) convertView.findViewById(R.id.bankCard);
			holder.ck = (CheckBox) convertView.findViewById(R.id.ck);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankCardBean card = list.get(position);
		holder.bankName.setText(card.getBankName());
		holder.bankCard.setText(card.getBankCard());
		boolean marked = "true".equals(card.getFlag());
		holder.ck.setChecked(marked);
		convertView.setBackgroundColor(marked ? 0xFFFFE0E0 : 0xFFFFFFFF);
		return convertView;
	}

	class ViewHolder {
		TextView bankName;
		TextView bankCard;
		CheckBox ck;
	}
}
