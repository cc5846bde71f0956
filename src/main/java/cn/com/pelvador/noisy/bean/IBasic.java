package cn.com.pelvador.noisy.bean;

import java.io.Serializable;

/**
 * Base of every reply bean: result is "0" on success, otherwise failedReason says why.
 */
public class IBasic implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String result;
	protected String failedReason;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getFailedReason() {
		return failedReason;
	}

	public void setFailedReason(String failedReason) {
		this.failedReason = failedReason;
	}
}
