/*
 * Plain data holder for one investment record: its ids, the project name, a type and the amounts,
 * all kept as unparsed strings.
 */
package cn.com.pelvador.noisy.bean;

public class InvestBean extends IBasic {
	private static final long serialVersionUID = 1L;
	private String investID;
	private String projectName;
	/**
	 * The field and its accessors spell the name projiectID, unlike projectID in ProjectBean, so
	 * code that matches by name must use this spelling.
	 */
	private String projiectID;
	private String type;
	private String investAmount;
	private String totalRepay;
	private String noRepay;

	public String getProjiectID() {
		return projiectID;
	}

	public void setProjiectID(String projiectID) {
		this.projiectID = projiectID;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInvestAmount() {
		return investAmount;
	}

	public void setInvestAmount(String investAmount) {
		this.investAmount = investAmount;
	}

	public String getTotalRepay() {
		return totalRepay;
	}

	public void setTotalRepay(String totalRepay) {
		this.totalRepay = totalRepay;
	}

	public String getNoRepay() {
		return noRepay;
	}

	public void setNoRepay(String noRepay) {
		this.noRepay = noRepay;
	}

	public String getInvestID() {
		return investID;
	}

	public void setInvestID(String investID) {
		this.investID = investID;
	}
}
