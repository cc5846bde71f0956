/*
 * Parses a project-list response into an AllProjectBean. The top-level result, failedReason and
 * page strings are copied when present. Each object in the info array is mapped into a
 * ProjectBean, one per element and in array order. A key missing from the response leaves the
 * matching field unset, while any parse exception makes the whole call return null.
 */
package cn.com.pelvador.noisy.parser;

import cn.com.pelvador.noisy.bean.AllProjectBean;
import cn.com.pelvador.noisy.bean.ProjectBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllProjectParser {

    /**
     * Reached through AndroidJsonParser.parseGoodProjectResponse. The same ProjectBean type is
     * filled by other parsers from different key sets.
     */
    public static AllProjectBean getAllProject(String response) {
        AllProjectBean allproject = null;
        try {
            allproject = new AllProjectBean();
            JSONObject json = new JSONObject(response);
            if (json.has("result")) {
                String result = json.getString("result");
                allproject.setResult(result);
            }
            if (json.has("failedReason")) {
                String failedReason = json.getString("failedReason");
                allproject.setFailedReason(failedReason);
            }
            // page is kept as a string exactly as sent; it is not converted to a number here.
            if (json.has("page")) {
                String page = json.getString("page");
                allproject.setPage(page);
            }
            // If info is missing the list is never set. An empty array gives an empty list.
            if (json.has("info")) {
                JSONArray jsonArray = json.getJSONArray("info");
                List<ProjectBean> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    ProjectBean projectBean = new ProjectBean();
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object.has("projectID")) {
                        projectBean.setProjectID(object.getString("projectID"));
                    }
                    if (object.has("projectName")) {
                        projectBean.setProjectName(object.getString("projectName"));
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
                    if (object.has("startAt")) {
                        projectBean.setStartAt(object.getString("startAt"));
                    }
                    if (object.has("endAt")) {
                        projectBean.setEndAt(object.getString("endAt"));
                    }
                    if (object.has("schedule")) {
                        projectBean.setSchedule(object.getString("schedule"));
                    }
                    // Here the status key feeds setStatus. In AllInvestParser that setter is fed
                    // from a key named type instead, so the same field carries different response
                    // keys depending on the parser.
                    if (object.has("status")) {
                        projectBean.setStatus(object.getString("status"));
                    }
                    if (object.has("projectDescribe")) {
                        projectBean.setProjectDescribe(object.getString("projectDescribe"));
                    }
                    if (object.has("safeLevel")) {
                        projectBean.setSafelevel(object.getString("safeLevel"));
                    }
                    // The response key imageUrl is stored through setProjectimg. The key name and
                    // the setter name differ, so both must be kept in step when either side
                    // changes.
                    if (object.has("imageUrl")) {
                        projectBean.setProjectimg(object.getString("imageUrl"));
                    }
                    if (object.has("projectType")) {
                        projectBean.setProjectType(object.getString("projectType"));
                    }
                    // Each element produces a bean even when none of its keys match, so on success
                    // the list length equals the info array length.
                    list.add(projectBean);
                }
                allproject.setList(list);
            }
        } catch (Exception e) {
            // Parse failures of any kind drop the partly filled bean and return null without
            // logging.
            return null;
        }
        return allproject;
    }
}
