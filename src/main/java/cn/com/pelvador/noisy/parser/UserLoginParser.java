/*
 * Reads a login or user-info response into a UserBean by copying whichever of twelve top-level
 * string keys are present. No nested values are read. Absent keys leave their fields unset, and
 * any parse failure returns null, so callers must check for null before reading result or uid.
 */
package cn.com.pelvador.noisy.parser;

import cn.com.pelvador.noisy.bean.UserBean;

import org.json.JSONObject;

/**
 * @类    描述：用于解析返回的用户信息的Json子类
 */

class UserLoginParser {
    /**
     * The bean is created before parsing, but the catch block discards it, so a caller never sees
     * a half-filled user.
     */
    public static UserBean getUserInfo(String response) {
        UserBean user = null;
        try {
            user = new UserBean();
            JSONObject json = new JSONObject(response);
            if (json.has("result")) {
                String result = json.getString("result");
                user.setResult(result);
            }
            if (json.has("failedReason")) {
                String failedReason = json.getString("failedReason");
                user.setFailedReason(failedReason);
            }
            if (json.has("uid")) {
                String uid = json.getString("uid");
                user.setUid(uid);
            }
            if (json.has("head")) {
                String head = json.getString("head");
                user.setHead(head);
            }
            if (json.has("nickname")) {
                String nickname = json.getString("nickname");
                user.setNickname(nickname);
            }
            // The income and balance values are copied as raw strings. A value such as "1200.50"
            // is not parsed or rounded here.
            if (json.has("monthIncome")) {
                String monthIncome = json.getString("monthIncome");
                user.setMonthIncome(monthIncome);
            }
            if (json.has("waitIncome")) {
                String waitIncome = json.getString("waitIncome");
                user.setWaitIncome(waitIncome);
            }
            // The response key is spelled alreadIncome, and the lookup must match it exactly or
            // the field stays unset.
            if (json.has("alreadIncome")) {
                String alreadIncome = json.getString("alreadIncome");
                user.setAlreadIncome(alreadIncome);
            }
            if (json.has("allMoney")) {
                String allMoney = json.getString("allMoney");
                user.setAllMoney(allMoney);
            }
            if (json.has("availableMoney")) {
                String availableMoney = json.getString("availableMoney");
                user.setAvailableMoney(availableMoney);
            }
            // The hasPayPwd and isRealAuth flags are kept as strings rather than booleans, so
            // callers compare them against whatever text the server sends.
            if (json.has("hasPayPwd")) {
                String hasPayPwd = json.getString("hasPayPwd");
                user.setHasPayPwd(hasPayPwd);
            }
            if (json.has("isRealAuth")) {
                String isRealAuth = json.getString("isRealAuth");
                user.setIsRealAuth(isRealAuth);
            }
        } catch (Exception e) {
            // Malformed text ends here without logging, and null replaces the partly built bean.
            return null;
        }
        return user;
    }
}
