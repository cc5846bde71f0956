/*
 * Wraps a list of RefundPlanBean entries, the kind ReFundPlanAdapter displays.
 */
package cn.com.pelvador.noisy.bean;

import java.util.List;

public class MyPlanBean extends IBasic {
	private static final long serialVersionUID = 1L;
	private List<RefundPlanBean> list;

	public List<RefundPlanBean> getList() {
		return list;
	}

	public void setList(List<RefundPlanBean> list) {
		this.list = list;
	}

}
