/*
 * Reads an update-check response into a VersionBean. The top-level result and failedReason are
 * copied when present, and description and url come from the nested info object. Parse failures
 * are logged and return null.
 */
package cn.com.pelvador.noisy.parser;

import cn.com.pelvador.noisy.bean.VersionBean;

import org.json.JSONObject;

/**
 * @类    描述：用于解析返回的版本信息的Json子类
 */
public class NewVersionParser {
    public static VersionBean getNewVersion(String response) {
        VersionBean newversion = null;
        try {
            newversion = new VersionBean();
            JSONObject json = new JSONObject(response);
            if (json.has("result")) {
                String result = json.getString("result");
                newversion.setResult(result);
            }
            if (json.has("failedReason")) {
                String failedReason = json.getString("failedReason");
                newversion.setFailedReason(failedReason);
            }
            if (json.has("info")) {
                // info is fetched as a string and parsed a second time, so its value must be JSON
                // object text. If it is not, the parse throws and the method returns null.
                JSONObject object = new JSONObject(json.getString("info"));
                if (object.has("description")) {
                    newversion.setDescription(object.getString("description"));
                }
                if (object.has("url")) {
                    newversion.setUrl(object.getString("url"));
                }
            }
        } catch (Exception e) {
            // Any failure, including a bad nested info, is logged here before null is returned.
            e.printStackTrace();
            return null;
        }
        return newversion;
    }
}
