/*
 * Turns a bank-card list response into an AllBankCardBean. The top-level result and failedReason
 * strings are copied when present, and each object in the info array becomes one BankCardBean in
 * the bean's list. Any parse failure makes the call return null instead of a partly filled bean.
 */
package cn.com.pelvador.noisy.parser;

import cn.com.pelvador.noisy.bean.AllBankCardBean;
import cn.com.pelvador.noisy.bean.BankCardBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllBankCardParser {

    public static AllBankCardBean getmyBank(String response) {
        AllBankCardBean mybank = null;
        try {
            mybank = new AllBankCardBean();
            JSONObject json = new JSONObject(response);
            if (json.has("result")) {
                String result = json.getString("result");
                mybank.setResult(result);
            }
            if (json.has("failedReason")) {
                String failedReason = json.getString("failedReason");
                mybank.setFailedReason(failedReason);
            }
            // When info is absent, setList is never called and the bean's list keeps its default.
            // An empty info array still sets an empty list.
            if (json.has("info")) {
                JSONArray jsonArray = json.getJSONArray("info");
                List<BankCardBean> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    BankCardBean bank = new BankCardBean();
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object.has("bankName")) {
                        bank.setBankName(object.getString("bankName"));
                    }
                    if (object.has("bankCard")) {
                        bank.setBankCard(object.getString("bankCard"));
                    }
                    if (object.has("cardID")) {
                        bank.setCardID(object.getString("cardID"));
                    }
                    if (object.has("bankID")) {
                        bank.setBankID(object.getString("bankID"));
                    }
                    // Each array element adds one bean even if it carries none of the four keys,
                    // so on success the list length equals the array length.
                    list.add(bank);
                }
                mybank.setList(list);
            }
        } catch (Exception e) {
            // Malformed text, an info value that is not an array, or an element that is not an
            // object all end here, and the partly built bean is discarded.
            return null;
        }
        return mybank;
    }
}
