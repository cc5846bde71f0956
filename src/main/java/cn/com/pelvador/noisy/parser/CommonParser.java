/*
 * Reads a general-purpose response into a CommonBean by copying whichever of seven top-level
 * string keys are present. Absent keys leave their fields unset, and any parse failure returns
 * null.
 */
package cn.com.pelvador.noisy.parser;

import cn.com.pelvador.noisy.bean.CommonBean;

import org.json.JSONObject;

/**
 * @类    描述：用于解析返回的用户信息的Json子类
 */

class CommonParser {
    /**
     * No nested objects or arrays are read, so extra keys in the response are ignored.
     */
    public static CommonBean getCommonInfo(String response) {
        CommonBean common = null;
        try {
            common = new CommonBean();
            JSONObject json = new JSONObject(response);
            if (json.has("result")) {
                String result = json.getString("result");
                common.setResult(result);
            }
            // The response key code is stored as the auth code.
            if (json.has("code")) {
                String authCode = json.getString("code");
                common.setAuthCode(authCode);
            }
            if (json.has("lawInfo")) {
                String lawInfo = json.getString("lawInfo");
                common.setLawInfo(lawInfo);
            }
            if (json.has("username")) {
                String username = json.getString("username");
                common.setUsername(username);
            }
            if (json.has("failedReason")) {
                String failedReason = json.getString("failedReason");
                common.setFailedReason(failedReason);
            }
            // The response key url is stored as the head image URL, not as a generic link.
            if (json.has("url")) {
                String headImageUrl = json.getString("url");
                common.setHeadImageUrl(headImageUrl);
            }
            if (json.has("cardID")) {
                String cardID = json.getString("cardID");
                common.setCardID(cardID);
            }
        } catch (Exception e) {
            // Malformed text ends here. The exception is dropped and the partly filled bean is
            // discarded.
            return null;
        }
        return common;
    }
}
