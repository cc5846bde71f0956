/*
 * Acts as the single public entry point for turning raw server responses into beans. Each method
 * forwards the response string to one parser and returns its result untouched. CommonParser and
 * UserLoginParser are package-private, so code outside this package reaches them only through
 * these methods.
 */
package cn.com.pelvador.noisy.parser;

import cn.com.pelvador.noisy.bean.AllBankCardBean;
import cn.com.pelvador.noisy.bean.AllInvestBean;
import cn.com.pelvador.noisy.bean.AllProjectBean;
import cn.com.pelvador.noisy.bean.AllTradeBean;
import cn.com.pelvador.noisy.bean.CommonBean;
import cn.com.pelvador.noisy.bean.ContractBean;
import cn.com.pelvador.noisy.bean.MyPlanBean;
import cn.com.pelvador.noisy.bean.ProjectBean;
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.bean.VersionBean;

import org.json.JSONException;

/**
 * @类    描述：对服务器Json结果解析的主类
 */
public class AndroidJsonParser {

    /**
     * Each delegate shown catches its own parse errors and returns null, so callers must test the
     * result for null. The declared JSONException does not escape from them.
     */
    public static CommonBean parseCommonResponse(String str) throws JSONException {
        return CommonParser.getCommonInfo(str);
    }

    public static UserBean parseUserLoginResponse(String str) throws JSONException {
        return UserLoginParser.getUserInfo(str);
    }


    /**
     * Despite the different name, this uses the same parser as the general project list,
     * AllProjectParser.
     */
    public static AllProjectBean parseGoodProjectResponse(String str) throws JSONException {
        return AllProjectParser.getAllProject(str);
    }

    /**
     * Unlike the list parsers, the detail parser catches only JSONException, so other runtime
     * exceptions from it reach the caller through this method.
     */
    public static ProjectBean parseProjectDetailResponse(String str) throws JSONException {
        return ProjectParser.getProject(str);
    }

    public static VersionBean parseNewVersionResponse(String str) throws JSONException {
        return NewVersionParser.getNewVersion(str);
    }

    public static AllTradeBean parseTradeBeanResponse(String str) throws JSONException {
        return AllTradeParser.getAllTrade(str);
    }

    public static AllInvestBean parseInvestBeanResponse(String str) throws JSONException {
        return AllInvestParser.getAllInvest(str);
    }

    /**
     * Returns a MyPlanBean whose list holds RefundPlanBean entries, or null if the response could
     * not be parsed.
     */
    public static MyPlanBean parseMyPlanResponse(String str) throws JSONException {
        return MyPlanParser.getmyRefundPlan(str);
    }

    public static AllBankCardBean parseMyBankCardResponse(String str) throws JSONException {
        return AllBankCardParser.getmyBank(str);
    }

    public static ContractBean parseMyContractResponse(String str) throws JSONException {
        return ContractParser.getContractBean(str);
    }
}
