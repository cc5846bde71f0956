/*
 * Reads a contract response into a ContractBean by copying result, failedReason and url when they
 * are present, returning null if the text cannot be parsed.
 */
package cn.com.pelvador.noisy.parser;

import cn.com.pelvador.noisy.bean.ContractBean;

import org.json.JSONObject;

/**
 * @类    描述：用于解析合同格式
 */
public class ContractParser {
    public static ContractBean getContractBean(String response) {
        ContractBean contract = null;
        try {
            contract = new ContractBean();
            JSONObject json = new JSONObject(response);
            if (json.has("result")) {
                String result = json.getString("result");
                contract.setResult(result);
            }
            if (json.has("failedReason")) {
                String failedReason = json.getString("failedReason");
                contract.setFailedReason(failedReason);
            }
            if (json.has("url")) {
                String url = json.getString("url");
                contract.setUrl(url);
            }
        } catch (Exception e) {
            // Unlike most sibling parsers, this one logs the stack trace before returning null.
            e.printStackTrace();
            return null;
        }
        return contract;
    }
}
