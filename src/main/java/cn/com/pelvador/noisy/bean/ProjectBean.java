/*
 * Plain data holder for one project, with only getters and setters and no logic. It covers the
 * listing fields (name, amount, rate, schedule, status), the detail text, the refund schedule,
 * pledge and contract image URLs, and the fields of an investment record. Every scalar is kept as
 * an unparsed String, so callers that need numbers or times must convert them themselves.
 */
package cn.com.pelvador.noisy.bean;

import java.util.ArrayList;
import java.util.List;

public class ProjectBean extends IBasic {
	private static final long serialVersionUID = 1L;
	private String projectID;
	private String projectName;
	private String amount;
	private String yearRate;
	private String expires;
	private String schedule;
	private String status;
	private String pawnName;
	private String projectDescribe;
	private String moneyUsed;
	private String refundMethod;
	private String refundAt;
	private String refundSource;
	private String pawnIntro;
	/**
	 * refundTime, type and refundMoney share names with RefundPlanBean's refund accessors, except
	 * that type here stands where that bean has a refund type.
	 */
	private String refundTime;
	private String type;
	private String refundMoney;
	/**
	 * The refund schedule is kept two ways: as a list of RefundPlanBean, which ReFundPlanAdapter
	 * can show directly, and as the single string refundplans. The class keeps them separately and
	 * never syncs them.
	 */
	private List<RefundPlanBean> refundlist;
	private String refundplans;
	private String money;
	private String projectimg;
	private String safelevel;
	private String pledgeInfo;
	private String risksCtl;
	/**
	 * These are declared as ArrayList rather than List because that is the type
	 * ProjectDetailImageAdapter's URL constructor and Bundle.putStringArrayList accept.
	 */
	private ArrayList<String> pledgeUrl;
	private ArrayList<String> pactUrl;
	private String endAt;
	private String projectType;
	private String startAt;
	/**
	 * These four fields repeat InvestBean's investID, investAmount, totalRepay and noRepay, so one
	 * ProjectBean can also carry a user's investment in it.
	 */
	private String investID;
	private String investAmount;
	private String totalRepay;
	private String noRepay;

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getYearRate() {
		return yearRate;
	}

	public void setYearRate(String yearRate) {
		this.yearRate = yearRate;
	}

	public String getExpires() {
		return expires;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPawnName() {
		return pawnName;
	}

	public void setPawnName(String pawnName) {
		this.pawnName = pawnName;
	}

	public String getProjectDescribe() {
		return projectDescribe;
	}

	public void setProjectDescribe(String projectDescribe) {
		this.projectDescribe = projectDescribe;
	}

	public String getMoneyUsed() {
		return moneyUsed;
	}

	public void setMoneyUsed(String moneyUsed) {
		this.moneyUsed = moneyUsed;
	}

	public String getRefundMethod() {
		return refundMethod;
	}

	public void setRefundMethod(String refundMethod) {
		this.refundMethod = refundMethod;
	}

	public String getRefundAt() {
		return refundAt;
	}

	public void setRefundAt(String refundAt) {
		this.refundAt = refundAt;
	}

	public String getRefundSource() {
		return refundSource;
	}

	public void setRefundSource(String refundSource) {
		this.refundSource = refundSource;
	}

	public String getPawnIntro() {
		return pawnIntro;
	}

	public void setPawnIntro(String pawnIntro) {
		this.pawnIntro = pawnIntro;
	}

	public String getRefundTime() {
		return refundTime;
	}

	public void setRefundTime(String refundTime) {
		this.refundTime = refundTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRefundMoney() {
		return refundMoney;
	}

	public void setRefundMoney(String refundMoney) {
		this.refundMoney = refundMoney;
	}

	/**
	 * A static accessor that returns the class constant 1L, not any per-instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public List<RefundPlanBean> getRefundlist() {
		return refundlist;
	}

	public void setRefundlist(List<RefundPlanBean> refundlist) {
		this.refundlist = refundlist;
	}

	public String getRefundplans() {
		return refundplans;
	}

	public void setRefundplans(String refundplans) {
		this.refundplans = refundplans;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getProjectimg() {
		return projectimg;
	}

	public void setProjectimg(String projectimg) {
		this.projectimg = projectimg;
	}

	public String getSafelevel() {
		return safelevel;
	}

	public void setSafelevel(String safelevel) {
		this.safelevel = safelevel;
	}

	public String getPledgeInfo() {
		return pledgeInfo;
	}

	public void setPledgeInfo(String pledgeInfo) {
		this.pledgeInfo = pledgeInfo;
	}

	public String getRisksCtl() {
		return risksCtl;
	}

	public void setRisksCtl(String risksCtl) {
		this.risksCtl = risksCtl;
	}

	public ArrayList<String> getPledgeUrl() {
		return pledgeUrl;
	}

	public void setPledgeUrl(ArrayList<String> pledgeUrl) {
		this.pledgeUrl = pledgeUrl;
	}

	public ArrayList<String> getPactUrl() {
		return pactUrl;
	}

	public void setPactUrl(ArrayList<String> pactUrl) {
		this.pactUrl = pactUrl;
	}

	public String getEndAt() {
		return endAt;
	}

	public void setEndAt(String endAt) {
		this.endAt = endAt;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getStartAt() {
		return startAt;
	}

	public void setStartAt(String startAt) {
		this.startAt = startAt;
	}

	public String getInvestID() {
		return investID;
	}

	public void setInvestID(String investID) {
		this.investID = investID;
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

}
