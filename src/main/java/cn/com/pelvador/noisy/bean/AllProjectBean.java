/*
 * Holds one page of ProjectBean results, kept as a list with a page string, next to the result and
 * failedReason fields inherited from IBasic.
 */
package cn.com.pelvador.noisy.bean;

import java.util.List;

public class AllProjectBean extends IBasic {
	private static final long serialVersionUID = 1L;
	private List<ProjectBean> list;
	private String page;

	public List<ProjectBean> getList() {
		return list;
	}

	public void setList(List<ProjectBean> list) {
		this.list = list;
	}

	/**
	 * Prints the list twice, once directly and once through getList(), together with the inherited
	 * fields and super.toString().
	 */
	@Override
	public String toString() {
		return "AllProjectBean [list=" + list + ", result=" + result
				+ ", failedReason=" + failedReason + ", getList()=" + getList()
				+ ", getResult()=" + getResult() + ", getFailedReason()="
				+ getFailedReason() + ", toString()=" + super.toString()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ "]";
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

}
