package cn.com.pelvador.noisy.bean;

import java.util.List;

/**
 * The cards (or banks) of one reply.
 */
public class AllBankCardBean extends IBasic {
	private static final long serialVersionUID = 1L;
	private List<BankCardBean> list;

	public List<BankCardBean> getList() {
		return list;
	}

	public void setList(List<BankCardBean> list) {
		this.list = list;
	}
}
