/*
 * Wraps a list of TradeBean records, and each getList call sorts that list in place before
 * returning it.
 */
package cn.com.pelvador.noisy.bean;

import cn.com.pelvador.noisy.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllTradeBean extends IBasic {
	private static final long serialVersionUID = 1L;
	private List<TradeBean> list;

	public List<TradeBean> getList() {
		if (list != null) {
			// Newest trades first
			Collections.sort(list, new Comparator<TradeBean>() {

				@Override
				public int compare(TradeBean lhs, TradeBean rhs) {
					// Orders by descending Utils.timeTrans(tradingTime). It returns 1 when lhs is
					// smaller, so lhs moves after rhs, and 0 when the two are equal.
					return Utils.timeTrans(lhs.getTradingTime()) < Utils
							.timeTrans(rhs.getTradingTime()) ? 1
							: (Utils.timeTrans(lhs.getTradingTime()) == Utils
									.timeTrans(rhs.getTradingTime()) ? 0 : (-1));
				}

			});
		}
		return list;
	}

	public void setList(List<TradeBean> list) {
		this.list = list;
	}

}
