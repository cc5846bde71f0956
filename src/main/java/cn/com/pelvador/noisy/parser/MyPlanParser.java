/*
 * Parses a repayment-plan response into a MyPlanBean. The top-level result and failedReason are
 * copied when present. Each object in the info array becomes one RefundPlanBean in the bean's
 * list, in array order. Any parse failure returns null.
 */
package cn.com.pelvador.noisy.parser;

import cn.com.pelvador.noisy.bean.MyPlanBean;
import cn.com.pelvador.noisy.bean.RefundPlanBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPlanParser {

    public static MyPlanBean getmyRefundPlan(String response) {
        MyPlanBean refundplan = null;
        try {
            refundplan = new MyPlanBean();
            JSONObject json = new JSONObject(response);
            if (json.has("result")) {
                String result = json.getString("result");
                refundplan.setResult(result);
            }
            if (json.has("failedReason")) {
                String failedReason = json.getString("failedReason");
                refundplan.setFailedReason(failedReason);
            }
            // A missing info key leaves the list unset. An empty array sets an empty list.
            if (json.has("info")) {
                JSONArray jsonArray = json.getJSONArray("info");
                List<RefundPlanBean> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    RefundPlanBean refund = new RefundPlanBean();
                    JSONObject object = jsonArray.getJSONObject(i);
                    // The keys here are type, time, status and money. ProjectParser fills the same
                    // RefundPlanBean setters from RepayType, RepayTime and RepayMoney.
                    if (object.has("type")) {
                        refund.setRefundType(object.getString("type"));
                    }
                    if (object.has("time")) {
                        refund.setRefundTime(object.getString("time"));
                    }
                    if (object.has("status")) {
                        refund.setRefundstatus(object.getString("status"));
                    }
                    if (object.has("money")) {
                        refund.setRefundMoney(object.getString("money"));
                    }
                    // Each element adds one entry even if it has none of the four keys.
                    list.add(refund);
                }
                refundplan.setList(list);
            }
        } catch (Exception e) {
            // The exception is swallowed without logging, and the partly built bean is dropped.
            return null;
        }
        return refundplan;
    }
}
