/*
 * Converts a transaction-list response into an AllTradeBean. The top-level result and failedReason
 * are copied when present. Each object in the info array becomes one TradeBean in the bean's list,
 * in array order. Any exception during parsing makes the method return null.
 */
package cn.com.pelvador.noisy.parser;

import cn.com.pelvador.noisy.bean.AllTradeBean;
import cn.com.pelvador.noisy.bean.TradeBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllTradeParser {

    public static AllTradeBean getAllTrade(String response) {
        AllTradeBean alltrade = null;
        try {
            alltrade = new AllTradeBean();
            JSONObject json = new JSONObject(response);
            if (json.has("result")) {
                String result = json.getString("result");
                alltrade.setResult(result);
            }
            if (json.has("failedReason")) {
                String failedReason = json.getString("failedReason");
                alltrade.setFailedReason(failedReason);
            }
            // Without info the list stays unset. An empty array sets an empty list.
            if (json.has("info")) {
                JSONArray jsonArray = json.getJSONArray("info");
                List<TradeBean> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    TradeBean tradeBean = new TradeBean();
                    JSONObject object = jsonArray.getJSONObject(i);
                    // The response key inOrNot is stored through setInOut. The value is copied as
                    // a raw string with no interpretation here.
                    if (object.has("inOrNot")) {
                        tradeBean.setInOut(object.getString("inOrNot"));
                    }
                    if (object.has("tradingTime")) {
                        tradeBean.setTradingTime(object.getString("tradingTime"));
                    }
                    if (object.has("tradingNO")) {
                        tradeBean.setTradingNO(object.getString("tradingNO"));
                    }
                    if (object.has("tradingProject")) {
                        tradeBean.setTradingProject(object.getString("tradingProject"));
                    }
                    if (object.has("tradingAmount")) {
                        // The trade amount stays a string, so a value such as "-50.00" is passed
                        // on unchanged for the caller to format or parse.
                        tradeBean.setTradingAmount(object.getString("tradingAmount"));
                    }
                    if (object.has("tradingType")) {
                        tradeBean.setTradingType(object.getString("tradingType"));
                    }
                    if (object.has("status")) {
                        tradeBean.setStatus(object.getString("status"));
                    }
                    // One bean is added per element, even if it has none of the listed keys.
                    list.add(tradeBean);
                }
                alltrade.setList(list);
            }
        } catch (Exception e) {
            // A malformed response, a non-array info, or a non-object element ends here, and the
            // bean built so far is discarded.
            return null;
        }
        return alltrade;
    }
}
