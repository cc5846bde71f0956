/*
 * Plain data holder for one account transaction: direction, time, number, project, amount, type
 * and status, all as strings. Its natural order sorts by trading time string, newest first.
 */
package cn.com.pelvador.noisy.bean;

public class TradeBean extends IBasic implements Comparable<TradeBean> {
	private static final long serialVersionUID = 1L;
	private String inOut;
	private String tradingTime;
	private String tradingNO;
	private String tradingProject;
	private String tradingAmount;
	private String tradingType;
	private String status;

	public String getInOut() {
		return inOut;
	}

	public void setInOut(String inOut) {
		this.inOut = inOut;
	}

	public String getTradingTime() {
		return tradingTime;
	}

	public void setTradingTime(String tradingTime) {
		this.tradingTime = tradingTime;
	}

	public String getTradingNO() {
		return tradingNO;
	}

	public void setTradingNO(String tradingNO) {
		this.tradingNO = tradingNO;
	}

	public String getTradingProject() {
		return tradingProject;
	}

	public void setTradingProject(String tradingProject) {
		this.tradingProject = tradingProject;
	}

	public String getTradingAmount() {
		return tradingAmount;
	}

	public void setTradingAmount(String tradingAmount) {
		this.tradingAmount = tradingAmount;
	}

	public String getTradingType() {
		return tradingType;
	}

	public void setTradingType(String tradingType) {
		this.tradingType = tradingType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Reverses String.compareTo to sort descending, lexicographically rather than by parsed time.
	 * For example, "0915" sorts before "1002" only in ascending order, so here "1002" comes first.
	 * A null tradingTime on either side throws NullPointerException. AllTradeBean sorts with its
	 * own Utils.timeTrans comparator instead.
	 */
	@Override
	public int compareTo(TradeBean another) {
		return another.getTradingTime().compareTo(this.getTradingTime());
	}

}
