/*
 * Plain data holder for the signed-in user's profile, income and balance figures, and account
 * flags. Amounts and flags are strings, except the login state, which is a boolean.
 */
package cn.com.pelvador.noisy.bean;

public class UserBean extends IBasic {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String head;
	private String nickname;
	/**
	 * monthIncome, waitIncome, alreadIncome, allMoney and availableMoney are stored as strings
	 * exactly as supplied. No arithmetic or formatting happens in this class.
	 */
	private String monthIncome;
	private String waitIncome;
	private String alreadIncome;
	private String allMoney;
	private String availableMoney;
	/**
	 * A primitive boolean, so a new instance starts as not logged in (false) until setLogin(true)
	 * is called.
	 */
	private boolean isLogin;
	private String phone;
	/**
	 * hasPayPwd and isRealAuth are strings, not booleans. Their values are passed through
	 * unchanged and never interpreted here.
	 */
	private String hasPayPwd;
	private String isRealAuth;
	private String password;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMonthIncome() {
		return monthIncome;
	}

	public void setMonthIncome(String monthIncome) {
		this.monthIncome = monthIncome;
	}

	public String getWaitIncome() {
		return waitIncome;
	}

	public void setWaitIncome(String waitIncome) {
		this.waitIncome = waitIncome;
	}

	public String getAlreadIncome() {
		return alreadIncome;
	}

	public void setAlreadIncome(String alreadIncome) {
		this.alreadIncome = alreadIncome;
	}

	public String getAllMoney() {
		return allMoney;
	}

	public void setAllMoney(String allMoney) {
		this.allMoney = allMoney;
	}

	public String getAvailableMoney() {
		return availableMoney;
	}

	public void setAvailableMoney(String availableMoney) {
		this.availableMoney = availableMoney;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHasPayPwd() {
		return hasPayPwd;
	}

	public void setHasPayPwd(String hasPayPwd) {
		this.hasPayPwd = hasPayPwd;
	}

	public String getIsRealAuth() {
		return isRealAuth;
	}

	public void setIsRealAuth(String isRealAuth) {
		this.isRealAuth = isRealAuth;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Following the boolean getter convention, the property is exposed as "login" through isLogin
	 * and setLogin, not as "isLogin".
	 */
	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

}
