package cn.com.pelvador.noisy.bean;

import java.util.List;

/**
 * The user's investments, each read into a ProjectBean.
 */
public class AllInvestBean extends IBasic {
	private static final long serialVersionUID = 1L;
	private List<ProjectBean> list;

	public List<ProjectBean> getList() {
		return list;
	}

	public void setList(List<ProjectBean> list) {
		this.list = list;
	}
}
