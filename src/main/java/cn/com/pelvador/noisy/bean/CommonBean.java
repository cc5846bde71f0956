package cn.com.pelvador.noisy.bean;

/**
 * The generic reply of many requests: result, failedReason and the few values some of them add.
 */
public class CommonBean extends IBasic {
	private static final long serialVersionUID = 1L;
	private String authCode;
	private String lawInfo;
	private String username;
	private String headImageUrl;
	private String cardID;

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public void setLawInfo(String lawInfo) {
		this.lawInfo = lawInfo;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}
}
