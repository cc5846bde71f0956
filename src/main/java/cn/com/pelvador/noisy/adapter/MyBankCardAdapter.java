/*
 * Shows bank cards in a grid, each row with the bank name, the card number and a check box.
 * getView asks isMarked for every row, so subclasses can change which cards are checked without
 * touching the layout code. Here the marked card is the single position given to setSeclection,
 * and -1 means no card.
 */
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
 * 提现页的银行卡网格，点中的那张卡打勾；开始时没有选中的卡。
 */
public class MyBankCardAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<BankCardBean> list;
	private int selection = -1;

	public MyBankCardAdapter(Context context, List<BankCardBean> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Returns the adapter's own list reference, which DeleteMyBankAdapter uses to change card
	 * flags in place.
	 */
	public List<BankCardBean> getList() {
		return list;
	}

	public void setSeclection(int position) {
		// Only stores the index; the grid shows the new check once the caller triggers a redraw,
		// for example with notifyDataSetChanged.
		selection = position;
	}

	/** 是否打勾：提现页为点中的那张卡 */
	protected boolean isMarked(int position) {
		return position == selection;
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
			convertView = mInflater.inflate(R.layout.mybankcard_item_layout, parent, false);
			holder.bankName = (TextView) convertView.findViewById(R.id.bankName);
			holder.bankCard = (TextView) convertView.findViewById(R.id.bankCard);
			holder.ck = (CheckBox) convertView.findViewById(R.id.ck);
			// The holder is kept in the tag, so recycled rows skip the three findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BankCardBean card = list.get(position);
		holder.bankName.setText(card.getBankName());
		holder.bankCard.setText(card.getBankCard());
		holder.ck.setChecked(isMarked(position));
		// The check state and background are set on every call because a recycled row may still
		// show another card's mark.
		convertView.setBackgroundColor(isMarked(position) ? 0xFFFFF1E6 : 0xFFFFFFFF);
		return convertView;
	}

	class ViewHolder {
		TextView bankName;
		TextView bankCard;
		CheckBox ck;
	}
}
