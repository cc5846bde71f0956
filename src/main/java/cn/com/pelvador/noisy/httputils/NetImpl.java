/*
 * Builds and sends one server request per account, project, advice or capital action, returning
 * whatever String the inherited netPost or netPostImg gives back. Each method forms its URL from
 * getBaseUrl(context), a path prefix looked up in netConfigProp under a group key (USER_LOGIN,
 * ADVICE, PROJECT or CAPITAL), and a fixed action name, then fills a JSONObject and posts its
 * string form as the body. Methods that act for the signed-in user read Utils.getUserInfo(context)
 * for a uid and often a "key" field, MD5(stored phone + MD5(stored password)). Every password
 * argument passes through Utils.getMD5 before it is put in a body.
 */
package cn.com.pelvador.noisy.httputils;

import android.content.Context;

import cn.com.pelvador.noisy.utils.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求实现
 */
public class NetImpl extends NetAdapter {

	/**
	 * 获取验证码 (注册)
	 * 
	 * @param context
	 * @param phone
	 * @return
	 */
	public String getAuthCodeN(Context context, String phone) {
		// The three appends join with no separator, so any slash must already be in the base URL
		// or the looked-up prefix; with base B and prefix P the URL is B + P + "getcodeN". If the
		// lookup returns null, StringBuffer.append writes the text "null" into the URL.
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("USER_LOGIN"));
		// This action name is the only difference from getAuthCodeY, which posts the same
		// {"phone": ...} body to "getcodeY".
		sb.append("getcodeN");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			// The phone is sent exactly as passed, with no format or empty check. If put throws,
			// the catch below only prints the trace and the request still goes out with whatever
			// fields were added.
			info.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text is the whole body, and the String from netPost is returned unchanged.
		return netPost(url, info.toString());
	}

	/**
	 * 注册
	 * 
	 * @param context
	 * @param name
	 * @param pwd
	 * @param code
	 * @return
	 */
	public String reqRegist(Context context, String name, String pwd, String code) {

		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("USER_LOGIN"));
		sb.append("register");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			// The name argument is sent under the "phone" field, so callers pass the phone number
			// as the account name.
			info.put("phone", name);
			// Registration sends a single MD5 of the password. Login below sends MD5(phone +
			// MD5(pwd)) instead, so the two forms differ and must change together with the server.
			info.put("password", Utils.getMD5(pwd));
			info.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param name
	 * @param pwd
	 * @return
	 */
	public String reqUserLogin(Context context, String name, String pwd) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("USER_LOGIN"));
		sb.append("login");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("phone", name);
			// The inner hash runs first and its String result is appended after the phone text.
			// With phone "p" and password "x", the field is getMD5("p" + getMD5("x")).
			info.put("password", Utils.getMD5(name + Utils.getMD5(pwd)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 提交意见
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	public String sendSuggestion(Context context, String msg) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("ADVICE"));
		// ADVICE is the prefix group shared with getNewVersion; only the action name tells the two
		// apart.
		sb.append("advice");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			// The message goes in unchanged, with no uid or key, so this request does not depend
			// on a stored user.
			info.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 获取推荐项目
	 * 
	 * @param context
	 * @return
	 */
	public String getGoodProject(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		sb.append("goodProject");
		String url = sb.toString();
		// This uses the netPost overload that takes only a URL, so no JSON body is built for this
		// action.
		return netPost(url);
	}

	/**
	 * 获取我的收益 接口
	 * 
	 * @param context
	 * @return
	 */
	public String getMyProfit(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		sb.append("myIncome");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			// Utils.getUserInfo(context) must return a user here. Calling getUid on null throws
			// NullPointerException, which the JSONException catch does not handle, so the call
			// fails before anything is sent.
			info.put("uid", Utils.getUserInfo(context).getUid());
			// The key is built from the stored phone and stored password, not from any argument:
			// MD5(phone + MD5(password)). It has the same shape as the login password field.
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 获取项目详情
	 * 
	 * @param context
	 * @param projectID（项目id）
	 * @return
	 */
	public String getProjectDetail(Context context, String projectID) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		sb.append("projectDetails");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			// Only the project id is sent, with no uid or key, so project details can be fetched
			// without a signed-in user.
			info.put("projectID", projectID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 获取验证码 (忘记密码)
	 * 
	 * @param context
	 * @param phone
	 * @return
	 */
	public String getAuthCodeY(Context context, String phone) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("USER_LOGIN"));
		// This is the same body as getAuthCodeN, but posted to "getcodeY", the code request used
		// before getLoginPass.
		sb.append("getcodeY");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 登录密码找回
	 * 
	 * @param context
	 * @param phone
	 *            （登陆账号）
	 * @param newPassword
	 *            （新密码）
	 * @param code
	 *            （短信验证码）
	 * @return
	 */
	public String getLoginPass(Context context, String phone,
			String newPassword, String code) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("USER_LOGIN"));
		sb.append("forgetLoginPwd");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("phone", phone);
			// The new login password is sent as a single MD5, the same form registration uses, not
			// the phone-salted login form.
			info.put("newPassword", Utils.getMD5(newPassword));
			info.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 设置昵称
	 * 
	 * @param context
	 * @param strnick
	 * @return
	 */
	public String saveNickName(Context context, String strnick) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("USER_LOGIN"));
		sb.append("setNickname");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			// Only uid and nickname are sent; unlike most user actions, no key field is added.
			info.put("uid", Utils.getUserInfo(context).getUid());
			info.put("nickname", strnick);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 获取最新版本
	 * 
	 * @param context
	 * @param version
	 * @return
	 */
	public String getNewVersion(Context context, String version) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("ADVICE"));
		sb.append("getVersion");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("version", version);
			// The platform field is fixed to "android", and the version argument is passed through
			// as given.
			info.put("type", "android");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 实名认证
	 * 
	 * @param context
	 * @param userName
	 *            （用户姓名）
	 * @param cardNo
	 *            （用户身份证）
	 * @return
	 */
	public String realNameAuth(Context context, String userName, String cardNo) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("USER_LOGIN"));
		sb.append("realnameAuth");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			// The name and ID card number go in as plain strings beside the uid and the
			// stored-credential key.
			info.put("uid", Utils.getUserInfo(context).getUid());
			info.put("userName", userName);
			info.put("cardNo", cardNo);
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 修改登录密码
	 * 
	 * @param context
	 * @param oldPwd
	 *            (旧密码）
	 * @param newPwd
	 *            (新密码）
	 * @param confirmPwd
	 *            （确认密码）
	 * @return
	 */
	public String modifyLogPwd(Context context, String oldPwd, String newPwd,
			String confirmPwd) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("USER_LOGIN"));
		sb.append("resetLoginPwd");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", Utils.getUserInfo(context).getUid());
			// The old password is salted with the stored phone, as at login: MD5(phone +
			// MD5(oldPwd)). The new and confirm passwords below are only single MD5.
			info.put(
					"oldPwd",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(oldPwd)));
			info.put("newPwd", Utils.getMD5(newPwd));
			// Both new and confirm values are hashed and sent. This method does not check that
			// they are equal; any check is left to the caller or the server.
			info.put("confirmPwd", Utils.getMD5(confirmPwd));
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 设置支付 密码
	 * 
	 * @param context
	 * @param password
	 *            （支付密码）
	 * @return
	 */
	public String setPayPwd(Context context, String password) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("CAPITAL"));
		// Pay-password actions use the CAPITAL prefix group, not USER_LOGIN.
		sb.append("setPayPwd");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", Utils.getUserInfo(context).getUid());
			// A new pay password is sent as a single MD5, with no phone salt.
			info.put("password", Utils.getMD5(password));
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 修改支付密码
	 * 
	 * @param context
	 * @param oldPwd
	 *            (旧密码）
	 * @param newPwd
	 *            (新密码）
	 * @param confirmPwd
	 *            （确认密码）
	 * @return
	 */
	public String modifyPayPwd(Context context, String oldPwd, String newPwd,
			String confirmPwd) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("CAPITAL"));
		sb.append("resetPayPwd");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", Utils.getUserInfo(context).getUid());
			// The old pay password is salted with the stored phone, the same way modifyLogPwd
			// treats the old login password.
			info.put(
					"oldPwd",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(oldPwd)));
			info.put("newPwd", Utils.getMD5(newPwd));
			info.put("confirmPwd", Utils.getMD5(confirmPwd));
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 短信 找回支付密码
	 * 
	 * @param context
	 * @param phone
	 *            （账号）
	 * @param newPassword
	 *            (新密码）
	 * @param confirmPassword
	 *            （确认密码）
	 * @param code
	 *            短信验证码
	 * @return
	 */
	public String getPayPwd(Context context, String phone, String newPassword,
			String confirmPassword, String code) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("CAPITAL"));
		sb.append("forgetPayPwd");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			// The phone comes from the argument, while key and uid below come from the stored
			// user. Both sources end up in one body, and nothing here checks that they match.
			info.put("phone", phone);
			info.put("newPassword", Utils.getMD5(newPassword));
			info.put("confirmPassword", Utils.getMD5(confirmPassword));
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
			// The uid is put after key and phone. JSONObject fields have no order, so this
			// placement does not change what the server gets.
			info.put("uid", Utils.getUserInfo(context).getUid());
			info.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 修改头像
	 * 
	 * @param context
	 * @param file
	 * @return
	 */
	public String reqSubmitImage(Context context, File file) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("USER_LOGIN"));
		sb.append("setHeadImg");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			// Only the uid goes into the JSON text. The image file is handed to netPostImg as a
			// separate argument.
			info.put("uid", Utils.getUserInfo(context).getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// netPostImg is the only upload path in this class; every other method uses netPost.
		return netPostImg(url, info.toString(), file);
	}

	/**
	 * 项目是否可以投资
	 * 
	 * @param context
	 * @param projectID
	 *            (项目id）
	 * @return
	 */
	public String canInvestMoney(Context context, String projectID) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		sb.append("canInvestMoney");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", Utils.getUserInfo(context).getUid());
			// The same uid, projectID and key body, with investMoney added, is used by
			// confirmInvest. This call only asks whether the project accepts investment.
			info.put("projectID", projectID);
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 确认投资项目
	 * 
	 * @param context
	 * @param projectID
	 * @param investMoney
	 * @return
	 */
	public String confirmInvest(Context context, String projectID,
			String investMoney) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		sb.append("confirmInvest");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", Utils.getUserInfo(context).getUid());
			info.put("projectID", projectID);
			// The amount is a String passed through as given. Any parsing, range or format rule is
			// left to the caller and the server.
			info.put("investMoney", investMoney);
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 投资记录
	 * 
	 * @param context
	 * @return
	 */
	public String myTradingRecord(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		// The body matches myInvestproject exactly (uid plus key); only the action name differs.
		sb.append("myTradingRecord");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", Utils.getUserInfo(context).getUid());
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 我的投资列表
	 * 
	 * @param context
	 * @return
	 */
	public String myInvestproject(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		// This is the same uid and key body as myTradingRecord, but it asks for the invest list
		// rather than the trading record.
		sb.append("myInvestproject");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", Utils.getUserInfo(context).getUid());
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 修改手机
	 * 
	 * @param context
	 * @param originalPhone
	 * @param newPhone
	 * @param code
	 * @param originalCode
	 *            原手机收到的验证码
	 * @return
	 */
	public String resetPhone(Context context, String originalPhone,
			String newPhone, String code, String originalCode) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("USER_LOGIN"));
		sb.append("resetPhone");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", Utils.getUserInfo(context).getUid());
			// originalPhone is an argument and may differ from the stored phone that builds the
			// key. Both SMS codes, for the new and the original phone, are sent together.
			info.put("originalPhone", originalPhone);
			info.put("newPhone", newPhone);
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
			info.put("code", code);
			info.put("originalCode", originalCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 获取我的回款计划列表
	 * 
	 * @param context
	 * @param projectID
	 *            项目id
	 * @param investID
	 *            投资id
	 * @return
	 */
	public String getmyRefundPlan(Context context, String projectID,
			String investID) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		sb.append("myRefundPlan");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", Utils.getUserInfo(context).getUid());
			// Both ids are needed to pick one investment's refund plan; investID is also the id
			// getmyContract takes.
			info.put("projectID", projectID);
			info.put("investID", investID);
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 从我的投资列表点击进去的合同
	 * 
	 * @param context
	 * @param investID
	 * @return
	 */
	public String getmyContract(Context context, String investID) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		sb.append("myContract");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", Utils.getUserInfo(context).getUid());
			info.put("investID", investID);
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 投资列表，筛选信息
	 * 
	 * @param projectType
	 *            （项目类别：新手标6，债权标1 房屋抵押2，成长标3，尊享标4，密保标5 ，全部0
	 *            ）
	 * @param sortBy
	 *            （项目利率：降序 0，升序1  期限：期限降序 2，期限升序3 对于比例：降序0，比例升序1  ）
	 * @param page
	 *            （页数）
	 */

	public String getprojectSelect(Context context, String projectType,
			String sortBy, String page) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		sb.append("projectSelect");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			// All three filters are Strings passed unchecked. The allowed codes listed in the
			// Javadoc above are not checked here.
			info.put("projectType", projectType);
			info.put("sortBy", sortBy);
			info.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 获取银行卡信息
	 * 
	 * @param context
	 * @return
	 */
	public String getmyBank(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("CAPITAL"));
		sb.append("myBank");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			// Bank card reads, adds and deletes all sit under the CAPITAL group and carry the uid
			// and key pair.
			info.put("uid", Utils.getUserInfo(context).getUid());
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 添加银行卡
	 * 
	 * @param context
	 * @param bankID
	 * @param bankName
	 * @param bankCard
	 * @param openProvince
	 * @param subBankName
	 * @return
	 */
	public String addBankCard(Context context, String bankID, String bankName,
			String bankCard, String openProvince, String subBankName) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("CAPITAL"));
		sb.append("addBankCard");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", Utils.getUserInfo(context).getUid());
			info.put("bankID", bankID);
			info.put("bankName", bankName);
			info.put("bankCard", bankCard);
			info.put("openProvince", openProvince);
			// openCity is always sent as an empty string, since this method has no parameter for
			// it.
			info.put("openCity", "");
			info.put("subBankName", subBankName);
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 删除银行卡
	 * 
	 * @param context
	 * @param cardID
	 * @return
	 */
	public String delBankCard(Context context, String cardID) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("CAPITAL"));
		sb.append("delBankCard");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", Utils.getUserInfo(context).getUid());
			// The cardID argument picks the card to remove; it is sent next to the uid and key.
			info.put("cardID", cardID);
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 获取所有银行
	 * 
	 * @param context
	 * @return
	 */
	public String getBank(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("CAPITAL"));
		sb.append("getBank");
		String url = sb.toString();
		// This is a body-less request like getGoodProject, so it needs no signed-in user.
		return netPost(url);
	}

	/**
	 * 统计 房抵项目 满标 没有满标
	 * 
	 * @param context
	 * @return
	 */
	public String gethomeHouseProject(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		sb.append("homeHouseProject");
		String url = sb.toString();
		// The house and luxury project statistics are both body-less PROJECT requests that differ
		// only by action name.
		return netPost(url);
	}

	/**
	 * 统计 尊享项目 满标 没有满标
	 * 
	 * @param context
	 * @return
	 */
	public String gethomeLuxuryProject(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		sb.append("homeLuxuryProject");
		String url = sb.toString();
		return netPost(url);
	}

	/**
	 * 申请提现
	 * 
	 * @param context
	 * @param money
	 *            金钱
	 * @param payPwd
	 *            支付密码
	 * @param bankCard
	 *            银行卡号
	 * @return
	 */
	public String getcashOut(Context context, String money, String payPwd,
			String bankCard) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("CAPITAL"));
		sb.append("cashOut");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			info.put("uid", Utils.getUserInfo(context).getUid());
			info.put(
					"key",
					Utils.getMD5(Utils.getUserInfo(context).getPhone()
							+ Utils.getMD5(Utils.getUserInfo(context)
									.getPassword())));
			// money and bankCard are passed through as given, in the same body as the hashed pay
			// password.
			info.put("money", money);
			// At cash-out the pay password is salted with the stored phone, MD5(phone +
			// MD5(payPwd)), while setPayPwd stored it as a single MD5.
			info.put("payPwd", Utils.getMD5(Utils.getUserInfo(context)
					.getPhone() + Utils.getMD5(payPwd)));
			info.put("bankCard", bankCard);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 放弃投资次数
	 * 
	 * @param context
	 * @return
	 */
	public String Quit(Context context) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		sb.append("quit");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			// Only the uid is sent here, with no key, unlike the other PROJECT actions tied to a
			// user.
			info.put("uid", Utils.getUserInfo(context).getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

	/**
	 * 信用标列表
	 * 
	 * @param context
	 * @param page
	 *            页码
	 * @return
	 */
	public String getCreditProject(Context context, String page) {
		StringBuffer sb = new StringBuffer();
		sb.append(getBaseUrl(context)).append(
				netConfigProp.getProperty("PROJECT"));
		sb.append("creditProject");
		String url = sb.toString();
		JSONObject info = new JSONObject();
		try {
			// The page number is the only field, so credit project pages can be fetched without a
			// signed-in user.
			info.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netPost(url, info.toString());
	}

}
