/*
 * Holds one repayment of a refund plan as four String values with getters and setters. It inherits
 * result and failedReason from IBasic and is serializable through it.
 */
package cn.com.pelvador.noisy.bean;

/**
 * One repayment of a refund plan. All values are Strings.
 */
public class RefundPlanBean extends IBasic {
	/**
	 * The fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String refundType;
	private String refundTime;
	private String refundstatus;
	private String refundMoney;

	public String getRefundType() {
		return refundType;
	}

	public void setRefundType(String refundType) {
		this.refundType = refundType;
	}

	public String getRefundTime() {
		return refundTime;
	}

	public void setRefundTime(String refundTime) {
		this.refundTime = refundTime;
	}

	public String getRefundstatus() {
		return refundstatus;
	}

	public void setRefundstatus(String refundstatus) {
		this.refundstatus = refundstatus;
	}

	public String getRefundMoney() {
		return refundMoney;
	}

	public void setRefundMoney(String refundMoney) {
		this.refundMoney = refundMoney;
	}
}
