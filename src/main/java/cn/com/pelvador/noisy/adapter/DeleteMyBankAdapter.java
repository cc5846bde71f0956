/*
 * Reuses the card grid of MyBankCardAdapter but lets several cards be marked at once. It does this
 * by toggling each card's flag string instead of keeping one selected position.
 */
package cn.com.pelvador.noisy.adapter;

import android.content.Context;

import cn.com.pelvador.noisy.bean.BankCardBean;

import java.util.List;

/**
 * 删除银行卡的网格：点一张卡就切换它的删除标记（flag 为 "true" 表示要删），标记的卡打勾。
 */
public class DeleteMyBankAdapter extends MyBankCardAdapter {

	public DeleteMyBankAdapter(Context context, List<BankCardBean> list) {
		super(context, list);
	}

	@Override
	public void setSeclection(int position) {
		BankCardBean card = getList().get(position);
		// A null flag, or any value other than "true", counts as unmarked, so the first tap sets
		// it to "true".
		card.setFlag("true".equals(card.getFlag()) ? "false" : "true");
	}

	@Override
	protected boolean isMarked(int position) {
		return "true".equals(getList().get(position).getFlag());
	}
}
