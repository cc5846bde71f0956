/*
 * Parses a single project-detail response into a ProjectBean. Top-level strings are copied when
 * present, and pledgeUrl and pactUrl arrays become lists of strings. Each object in the Repay
 * array becomes a RefundPlanBean in the refund list. Only JSONException is caught; it is logged
 * and yields null, while other runtime exceptions reach the caller.
 */
package cn.com.pelvador.noisy.parser;

import cn.com.pelvador.noisy.bean.ProjectBean;
import cn.com.pelvador.noisy.bean.RefundPlanBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectParser {

    /**
     * Every value except the arrays is stored as a raw string. A key absent from the response
     * leaves its field unset, so callers must handle unset fields for detail entries the server
     * leaves out.
     */
    public static ProjectBean getProject(String response) {
        ProjectBean projectBean = null;
        try {
            projectBean = new ProjectBean();
            JSONObject json = new JSONObject(response);
            if (json.has("result")) {
                String result = json.getString("result");
                projectBean.setResult(result);
            }
            if (json.has("projectDescribe")) {
                String projectDescribe = json.getString("projectDescribe");
                projectBean.setProjectDescribe(projectDescribe);
            }
            if (json.has("moneyUsed")) {
                String moneyUsed = json.getString("moneyUsed");
                projectBean.setMoneyUsed(moneyUsed);
            }
            if (json.has("refundMethod")) {
                String refundMethod = json.getString("refundMethod");
                projectBean.setRefundMethod(refundMethod);
            }
            if (json.has("refundAt")) {
                String refundAt = json.getString("refundAt");
                projectBean.setRefundAt(refundAt);
            }
            if (json.has("refundSource")) {
                String refundSource = json.getString("refundSource");
                projectBean.setRefundSource(refundSource);
            }
            if (json.has("pawnName")) {
                String pawnName = json.getString("pawnName");
                projectBean.setPawnName(pawnName);
            }
            if (json.has("pawnIntro")) {
                String pawnIntro = json.getString("pawnIntro");
                projectBean.setPawnIntro(pawnIntro);
            }
            if (json.has("pledgeInfo")) {
                String pledgeInfo = json.getString("pledgeInfo");
                projectBean.setPledgeInfo(pledgeInfo);
            }
            // The response key riskCtl is stored through setRisksCtl. The spelling differs between
            // the two sides, so both must be kept in step.
            if (json.has("riskCtl")) {
                String risksCtl = json.getString("riskCtl");
                projectBean.setRisksCtl(risksCtl);
            }
            // Each pledgeUrl element is read with getString in order, so ["a","b"] yields a
            // two-item list. An empty array still sets an empty list, while a missing key leaves
            // the field unset.
            if (json.has("pledgeUrl")) {
                ArrayList<String> arrayList = new ArrayList<>();
                JSONArray jsonArray = json.getJSONArray("pledgeUrl");
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(jsonArray.getString(i));
                }
                projectBean.setPledgeUrl(arrayList);
            }
            // The contract URLs follow the same rules as pledgeUrl: same order as the array, an
            // empty list for an empty array, and no list when the key is missing.
            if (json.has("pactUrl")) {
                ArrayList<String> arrayList = new ArrayList<>();
                JSONArray jsonArray = json.getJSONArray("pactUrl");
                for (int i = 0; i < jsonArray.length(); i++) {
                    arrayList.add(jsonArray.getString(i));
                }
                projectBean.setPactUrl(arrayList);
            }
            if (json.has("endAt")) {
                String endAt = json.getString("endAt");
                projectBean.setEndAt(endAt);
            }
            if (json.has("failedReason")) {
                String failedReason = json.getString("failedReason");
                projectBean.setFailedReason(failedReason);
            }

            // money is a separate key from the amount field filled by the list parsers, and is
            // stored through its own setter.
            if (json.has("money")) {
                String money = json.getString("money");
                projectBean.setMoney(money);
            }
            // The detail response names the rate rate, but it is stored through setYearRate, the
            // same field the list parsers fill from yearRate.
            if (json.has("rate")) {
                String rate = json.getString("rate");
                projectBean.setYearRate(rate);
            }
            if (json.has("expires")) {
                String expires = json.getString("expires");
                projectBean.setExpires(expires);
            }
            // The Repay array and its element keys start with a capital letter, unlike every other
            // key here. has() is case-sensitive, so a lower-case repay would be skipped.
            if (json.has("Repay")) {
                JSONArray jsonArray = json.getJSONArray("Repay");
                List<RefundPlanBean> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    RefundPlanBean refund = new RefundPlanBean();
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object.has("RepayTime")) {
                        refund.setRefundTime(object.getString("RepayTime"));
                    }
                    if (object.has("RepayType")) {
                        refund.setRefundType(object.getString("RepayType"));
                    }
                    if (object.has("RepayMoney")) {
                        refund.setRefundMoney(object.getString("RepayMoney"));
                    }
                    // One RefundPlanBean is added per element, in array order. No status is set on
                    // these entries, unlike those from MyPlanParser.
                    list.add(refund);
                }
                projectBean.setRefundlist(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return projectBean;
    }
}
