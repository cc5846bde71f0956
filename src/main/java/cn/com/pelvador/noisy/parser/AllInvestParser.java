/*
 * Builds an AllInvestBean from an investment-list response. The top-level result and failedReason
 * are copied when present, and each object in the info array is mapped field by field into a
 * ProjectBean that is added to the bean's list. Keys missing from an element leave that
 * ProjectBean field unset rather than failing. Any exception during parsing discards the work and
 * yields null, so callers must check for null before reading result.
 */
package cn.com.pelvador.noisy.parser;

import cn.com.pelvador.noisy.bean.AllInvestBean;
import cn.com.pelvador.noisy.bean.ProjectBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllInvestParser {

    /**
     * The bean is created before parsing so that fields can be filled as keys are found. The catch
     * block makes sure it is returned only if the whole response parsed.
     */
    public static AllInvestBean getAllInvest(String response) {
        AllInvestBean allinvestbean = null;
        try {
            allinvestbean = new AllInvestBean();
            JSONObject json = new JSONObject(response);
            if (json.has("result")) {
                String result = json.getString("result");
                allinvestbean.setResult(result);
            }
            if (json.has("failedReason")) {
                String failedReason = json.getString("failedReason");
                allinvestbean.setFailedReason(failedReason);
            }
            // Without info the list is never set. With "info":[] it is set to an empty list, so a
            // caller can tell "no key" from "no entries".
            if (json.has("info")) {
                JSONArray jsonArray = json.getJSONArray("info");
                List<ProjectBean> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProjectBean projectBean = new ProjectBean();
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object.has("investID")) {
                        projectBean.setInvestID(object.getString("investID"));
                    }
                    if (object.has("projectID")) {
                        projectBean.setProjectID(object.getString("projectID"));
                    }
                    if (object.has("projectName")) {
                        projectBean.setProjectName(object.getString("projectName"));
                    }
                    // The element's type value is stored through setStatus, so the bean's status
                    // field holds what this response calls type. AllProjectParser fills the same
                    // setter from a key named status.
                    if (object.has("type")) {
                        projectBean.setStatus(object.getString("type"));
                    }
                    // Amounts, repayments, rates and dates are kept as the raw strings from the
                    // response. No number or date parsing happens here, so a value such as
                    // "1000.00" reaches the bean unchanged.
                    if (object.has("investAmount")) {
                        projectBean.setInvestAmount(object.getString("investAmount"));
                    }
                    if (object.has("totalRepay")) {
                        projectBean.setTotalRepay(object.getString("totalRepay"));
                    }
                    if (object.has("noRepay")) {
                        projectBean.setNoRepay(object.getString("noRepay"));
                    }
                    if (object.has("amount")) {
                        projectBean.setAmount(object.getString("amount"));
                    }
                    if (object.has("yearRate")) {
                        projectBean.setYearRate(object.getString("yearRate"));
                    }
                    if (object.has("expires")) {
                        projectBean.setExpires(object.getString("expires"));
                    }
                    if (object.has("schedule")) {
                        projectBean.setSchedule(object.getString("schedule"));
                    }
                    if (object.has("startAt")) {
                        projectBean.setStartAt(object.getString("startAt"));
                    }
                    if (object.has("endAt")) {
                        projectBean.setEndAt(object.getString("endAt"));
                    }
                    if (object.has("safeLevel")) {
                        // The response key is safeLevel while the setter is setSafelevel. Renaming
                        // either side breaks the mapping silently, because has() simply returns
                        // false.
                        projectBean.setSafelevel(object.getString("safeLevel"));
                    }
                    // One ProjectBean is added per array element, in array order, so list index i
                    // matches info[i].
                    list.add(projectBean);
                }
                allinvestbean.setList(list);
            }
        } catch (Exception e) {
            // A malformed response, a non-array info, or a non-object element lands here. The
            // exception is dropped without logging.
            return null;
        }
        return allinvestbean;
    }
}
