// Stands in for the lender's server (a replacement for tests and local use): its state and every call
// that the app's NetImpl sends, answered as the app's parsers read the replies.
package cn.com.pelvador.noisy.stubserver;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Lender {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final List<String> STATUS_ORDER = List.of("投资中", "未开始", "满标", "还款中", "还款完成", "流标");
	private static final int PAGE_SIZE = 5;
	private static final String REFUND_METHOD = "按月付息，到期还本";

	/** A refusal: the reply gets result "1" and this message as failedReason. */
	static final class Refused extends Exception {
		private static final long serialVersionUID = 1L;

		Refused(String reason) {
			super(reason, null, false, false);
		}
	}

	/** One repayment of an investment or a project: its day, interest, principal, and whether it is paid. */
	record Repay(LocalDate day, double interest, double principal, boolean paid) {
	}

	private final String base;
	private final JSONObject version, typeInfo;
	private final JSONArray banks;
	private final List<JSONObject> projects = new ArrayList<>(), users = new ArrayList<>(), invests = new ArrayList<>();
	private final List<String> advices = new ArrayList<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, byte[]> heads = new HashMap<>();
	private final Random random = new SecureRandom();
	private int seq = 1000;

	/** Loads the starting data, moving every date by the days between its "today" and now. */
	Lender(File dataFile, String base) throws IOException, JSONException {
		this.base = base;
		JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		long shift = ChronoUnit.DAYS.between(LocalDate.parse(data.getString("today")), LocalDate.now());
		version = data.getJSONObject("version");
		typeInfo = data.getJSONObject("typeInfo");
		banks = data.getJSONArray("banks");
		for (JSONObject p : list(data.getJSONArray("projects"))) {
			p.put("startAt", shifted(p.getString("startAt"), shift)).put("endAt", shifted(p.getString("endAt"), shift));
			projects.add(p);
		}
		for (JSONObject u : list(data.getJSONArray("users"))) {
			users.add(u);
			for (JSONObject t : list(u.getJSONArray("trades")))
				t.put("tradingTime", shifted(t.getString("tradingTime"), shift));
			for (JSONObject i : list(u.optJSONArray("investments")))
				invest(u, project(i.getString("projectID")), i.getDouble("amount"), shifted(i.getString("time"), shift), false);
		}
	}

	/** An uploaded head image by its file name, or null. */
	synchronized byte[] head(String name) {
		return heads.get(name);
	}

	/** The code last sent to a phone, or null. */
	synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	/** Runs one call ("user/login", ...). Throws Refused for a refusal; null for an unknown call. */
	synchronized JSONObject call(String name, JSONObject in, byte[] file) throws Refused, JSONException {
		JSONObject out = new JSONObject().put("result", "0");
		JSONObject u;
		switch (name) {
		case "user/getcodeN":
		case "user/getcodeY": {
			String phone = s(in, "phone");
			check(phone.matches("1\\d{10}"), "请输入正确的手机号码");
			boolean known = byPhone(phone) != null;
			check(name.endsWith("Y") || !known, "该手机号已注册");
			check(name.endsWith("N") || known, "该手机号尚未注册");
			String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
			codes.put(phone, code);
			System.out.println("SMS to " + phone + ": " + code); // the code goes to the phone, not into the reply
			return out;
		}
		case "user/register": {
			String phone = s(in, "phone");
			check(phone.matches("1\\d{10}"), "请输入正确的手机号码");
			check(byPhone(phone) == null, "该手机号已注册");
			check(!s(in, "password").isEmpty(), "密码不能为空");
			checkCode(phone, s(in, "code"));
			u = new JSONObject().put("uid", String.valueOf(10000 + users.size() + 1)).put("phone", phone)
					.put("password", s(in, "password")).put("nickname", "").put("balance", "0")
					.put("payPwd", "").put("realName", "").put("trades", new JSONArray());
			users.add(u);
			return userFields(u, out);
		}
		case "user/login":
			u = byPhone(s(in, "phone"));
			check(u != null && keyMatches(u.getString("phone"), u.getString("password"), s(in, "password")), "手机号或密码错误");
			return userFields(u, out);
		case "user/forgetLoginPwd":
			u = byPhone(s(in, "phone"));
			check(u != null, "该手机号尚未注册");
			check(!s(in, "newPassword").isEmpty(), "新密码不能为空");
			checkCode(u.getString("phone"), s(in, "code"));
			u.put("password", s(in, "newPassword"));
			return out;
		case "user/setNickname": {
			u = user(in);
			String nick = s(in, "nickname");
			check(!nick.isEmpty() && nick.length() <= 16, "昵称应为1到16个字");
			u.put("nickname", nick);
			return out;
		}
		case "user/realnameAuth": {
			u = auth(in);
			check(u.getString("realName").isEmpty(), "您已完成实名认证");
			check(s(in, "userName").matches("[\\u4e00-\\u9fa5·]{2,15}"), "请输入正确的真实姓名");
			check(idCardValid(s(in, "cardNo")), "身份证号码不正确");
			u.put("realName", s(in, "userName"));
			return out;
		}
		case "user/resetLoginPwd":
			u = auth(in);
			check(keyMatches(u.getString("phone"), u.getString("password"), s(in, "oldPwd")), "原密码不正确");
			check(!s(in, "newPwd").isEmpty() && s(in, "newPwd").equals(s(in, "confirmPwd")), "两次输入的新密码不一致");
			u.put("password", s(in, "newPwd"));
			return out;
		case "user/setHeadImg": {
			u = user(in);
			check(file != null && file.length > 0, "请选择头像图片");
			String head = u.getString("uid") + "_" + (++seq) + ".png";
			heads.put(head, file);
			u.put("head", base + "head/" + head);
			return out.put("url", u.getString("head"));
		}
		case "user/resetPhone": {
			u = auth(in);
			String phone = s(in, "newPhone");
			check(u.getString("phone").equals(s(in, "originalPhone")), "原手机号不正确");
			check(phone.matches("1\\d{10}"), "请输入正确的手机号码");
			check(byPhone(phone) == null, "该手机号已注册");
			check(s(in, "originalCode").equals(codes.get(u.getString("phone"))), "原手机验证码不正确");
			checkCode(phone, s(in, "code"));
			codes.remove(u.getString("phone"));
			u.put("phone", phone);
			return out;
		}
		case "advice/advice":
			check(!s(in, "msg").isEmpty(), "意见内容不能为空");
			advices.add(s(in, "msg"));
			return out;
		case "advice/getVersion":
			check(newer(version.getString("version"), s(in, "version")), "当前已是最新版本");
			return out.put("info", new JSONObject().put("description", version.getString("description"))
					.put("url", version.getString("url")).toString());
		case "project/goodProject":
			return pageOf(out, sorted(type("gold"), "0"), "0", 3);
		case "project/homeHouseProject":
			return pageOf(out, sorted(type("house"), "0"), "0", 3);
		case "project/homeLuxuryProject":
			return pageOf(out, sorted(type("luxury"), "0"), "0", 3);
		case "project/projectSelect":
			return pageOf(out, sorted(type(s(in, "projectType")), s(in, "sortBy")), s(in, "page"), PAGE_SIZE);
		case "project/creditProject":
			return pageOf(out, sorted(type("credit"), "0"), s(in, "page"), PAGE_SIZE);
		case "project/projectDetails": {
			JSONObject p = project(s(in, "projectID"));
			check(p != null, "项目不存在");
			JSONObject info = typeInfo.getJSONObject(p.getString("projectType"));
			for (String k : new String[] { "projectDescribe", "moneyUsed", "refundSource", "pawnName", "pawnIntro", "pledgeInfo", "riskCtl" })
				out.put(k, info.getString(k));
			JSONArray repay = new JSONArray();
			List<Repay> all = repays(p.getDouble("amount"), p);
			for (Repay r : all)
				repay.put(new JSONObject().put("RepayTime", r.day().format(DAY)).put("RepayType", r.principal() > 0 ? "本息" : "利息")
						.put("RepayMoney", money(r.interest() + r.principal())));
			return out.put("refundMethod", REFUND_METHOD)
					.put("refundAt", all.isEmpty() ? "" : all.get(all.size() - 1).day().format(DAY))
					.put("pledgeUrl", images(p.optJSONArray("pledge"))).put("pactUrl", images(p.optJSONArray("pact")))
					.put("endAt", p.getString("endAt")).put("money", money(open(p))).put("rate", p.getString("yearRate"))
					.put("expires", p.getString("expires")).put("Repay", repay);
		}
		case "project/canInvestMoney": {
			auth(in);
			JSONObject p = investable(s(in, "projectID"));
			return out.put("money", money(open(p))).put("rate", p.getString("yearRate")).put("expires", p.getString("expires"));
		}
		case "project/confirmInvest": {
			u = auth(in);
			JSONObject p = investable(s(in, "projectID"));
			double sum = number(s(in, "investMoney"));
			check(sum >= 100 && sum % 100 == 0, "投资金额应大于等于100元并且整百递增");
			check(sum <= open(p), "您所投金额不能超过可投余额");
			check(sum <= u.getDouble("balance"), "您的余额不足，请先充值");
			JSONObject i = invest(u, p, sum, now(), true);
			return out.put("investID", i.getString("investID"));
		}
		case "project/myIncome": {
			u = auth(in);
			return userFields(u, out);
		}
		case "project/myInvestproject": {
			u = auth(in);
			JSONArray info = new JSONArray();
			for (JSONObject i : investsOf(u)) {
				JSONObject p = project(i.getString("projectID"));
				double total = 0, unpaid = 0;
				for (Repay r : repays(i.getDouble("amount"), p)) {
					total += r.interest() + r.principal();
					unpaid += r.paid() ? 0 : r.interest() + r.principal();
				}
				JSONObject row = new JSONObject().put("investID", i.getString("investID")).put("type", investType(p))
						.put("investAmount", i.getString("amount")).put("totalRepay", money(total)).put("noRepay", money(unpaid));
				for (String k : new String[] { "projectID", "projectName", "amount", "yearRate", "expires", "startAt", "endAt", "safeLevel" })
					row.put(k, p.getString(k));
				info.put(row.put("schedule", String.valueOf(schedule(p))));
			}
			return out.put("info", info);
		}
		case "project/myRefundPlan": {
			u = auth(in);
			JSONObject i = investOf(u, s(in, "investID"));
			check(i.getString("projectID").equals(s(in, "projectID")), "投资记录与项目不符");
			JSONObject p = project(i.getString("projectID"));
			JSONArray info = new JSONArray();
			for (Repay r : repays(i.getDouble("amount"), p))
				info.put(new JSONObject().put("type", r.principal() > 0 ? "本息" : "利息").put("time", r.day().format(DAY))
						.put("status", r.paid() ? "已还款" : "待还款").put("money", money(r.interest() + r.principal())));
			return out.put("info", info);
		}
		case "project/myContract":
			u = auth(in);
			return out.put("url", base + "contract/" + investOf(u, s(in, "investID")).getString("investID"));
		case "project/myTradingRecord":
			return out.put("info", auth(in).getJSONArray("trades"));
		case "project/quit":
			u = user(in);
			u.put("quits", u.optInt("quits") + 1);
			return out;
		case "capital/setPayPwd":
			u = auth(in);
			check(u.getString("payPwd").isEmpty(), "您已设置过支付密码");
			check(!s(in, "password").isEmpty(), "支付密码不能为空");
			u.put("payPwd", s(in, "password"));
			return out;
		case "capital/resetPayPwd":
			u = auth(in);
			check(!u.getString("payPwd").isEmpty(), "您还没有设置支付密码");
			check(keyMatches(u.getString("phone"), u.getString("payPwd"), s(in, "oldPwd")), "原支付密码不正确");
			check(!s(in, "newPwd").isEmpty() && s(in, "newPwd").equals(s(in, "confirmPwd")), "两次输入的新密码不一致");
			u.put("payPwd", s(in, "newPwd"));
			return out;
		case "capital/forgetPayPwd":
			u = auth(in);
			check(u.getString("phone").equals(s(in, "phone")), "手机号与当前账户不符");
			check(!s(in, "newPassword").isEmpty() && s(in, "newPassword").equals(s(in, "confirmPassword")), "两次输入的新密码不一致");
			checkCode(u.getString("phone"), s(in, "code"));
			u.put("payPwd", s(in, "newPassword"));
			return out;
		case "capital/getBank":
			return out.put("info", banks);
		case "capital/myBank": {
			JSONArray cards = auth(in).optJSONArray("cards");
			check(cards != null && cards.length() > 0, "您还没有绑定银行卡");
			return out.put("info", cards);
		}
		case "capital/addBankCard": {
			u = auth(in);
			JSONObject bank = null;
			for (JSONObject b : list(banks))
				if (b.getString("bankID").equals(s(in, "bankID")))
					bank = b;
			check(bank != null, "请选择开户银行");
			String no = s(in, "bankCard").replace(" ", "");
			check(no.matches("\\d{12,19}"), "银行卡号格式不正确");
			check(!s(in, "openProvince").isEmpty() && !s(in, "subBankName").isEmpty(), "请填写开户行信息");
			JSONArray cards = u.optJSONArray("cards") == null ? new JSONArray() : u.getJSONArray("cards");
			for (JSONObject c : list(cards))
				check(!c.getString("bankCard").equals(no), "该银行卡已添加");
			String cardID = String.valueOf(++seq);
			cards.put(new JSONObject().put("cardID", cardID).put("bankID", bank.getString("bankID")).put("bankName", bank.getString("bankName"))
					.put("bankCard", no).put("openProvince", s(in, "openProvince")).put("openCity", s(in, "openCity"))
					.put("subBankName", s(in, "subBankName")));
			u.put("cards", cards);
			return out.put("cardID", cardID);
		}
		case "capital/delBankCard": {
			u = auth(in);
			List<JSONObject> cards = list(u.optJSONArray("cards"));
			check(cards.removeIf(c -> c.optString("cardID").equals(s(in, "cardID"))), "银行卡不存在");
			u.put("cards", new JSONArray(cards));
			return out;
		}
		case "capital/cashOut": {
			u = auth(in);
			check(!u.getString("realName").isEmpty(), "请先完成实名认证");
			check(!u.getString("payPwd").isEmpty(), "请先设置支付密码");
			check(keyMatches(u.getString("phone"), u.getString("payPwd"), s(in, "payPwd")), "支付密码不正确");
			String no = s(in, "bankCard").replace(" ", "");
			check(list(u.optJSONArray("cards")).stream().anyMatch(c -> c.optString("bankCard").equals(no)), "请选择已绑定的银行卡");
			double sum = number(s(in, "money"));
			check(sum > 2, "提现金额需大于2元（单笔手续费2元）");
			check(sum <= u.getDouble("balance"), "您的余额不足");
			u.put("balance", money(u.getDouble("balance") - sum));
			trade(u, "支出", "提现", "", sum, now(), "处理中");
			return out;
		}
		default:
			return null;
		}
	}

	/** The contract page of an investment, or null when there is no such investment. */
	synchronized String contract(String investID) throws JSONException {
		JSONObject i = find(invests, "investID", investID);
		if (i == null)
			return null;
		JSONObject u = byUid(i.getString("uid")), p = project(i.getString("projectID"));
		String name = u.getString("realName").isEmpty() ? u.getString("phone").replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : u.getString("realName");
		StringBuilder rows = new StringBuilder();
		for (Repay r : repays(i.getDouble("amount"), p))
			rows.append("<tr><td>").append(r.day().format(DAY)).append("</td><td>").append(money(r.interest())).append("</td><td>")
					.append(money(r.principal())).append("</td><td>").append(r.paid() ? "已还款" : "待还款").append("</td></tr>");
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>借款协议</title></head><body><h2>借款协议</h2>"
				+ "<p>协议编号：" + i.getString("investID") + "</p><p>出借人：" + esc(name) + "</p><p>借款项目：" + esc(p.getString("projectName"))
				+ "</p><p>出借金额：" + i.getString("amount") + "元</p><p>年化利率：" + p.getString("yearRate") + "%</p><p>借款期限："
				+ p.getString("expires") + "个月</p><p>还款方式：" + REFUND_METHOD + "</p><p>出借时间："
				+ i.getString("time") + "</p><table border=\"1\"><tr><th>还款日</th><th>利息</th><th>本金</th><th>状态</th></tr>" + rows
				+ "</table></body></html>";
	}

	// ---- users

	private JSONObject byPhone(String phone) {
		return find(users, "phone", phone);
	}

	private JSONObject byUid(String uid) {
		return find(users, "uid", uid);
	}

	/** The user of the call's uid; refused when there is none. */
	private JSONObject user(JSONObject in) throws Refused {
		JSONObject u = byUid(s(in, "uid"));
		check(u != null, "用户不存在");
		return u;
	}

	/** The user of uid whose key is md5(phone + md5(loginPassword)). */
	private JSONObject auth(JSONObject in) throws Refused, JSONException {
		JSONObject u = byUid(s(in, "uid"));
		check(u != null && keyMatches(u.getString("phone"), u.getString("password"), s(in, "key")), "登录信息已失效，请重新登录");
		return u;
	}

	/** sent == md5(phone + storedMd5). */
	static boolean keyMatches(String phone, String storedMd5, String sent) {
		return !storedMd5.isEmpty() && sent.equals(md5(phone + storedMd5));
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private void checkCode(String phone, String code) throws Refused {
		check(!code.isEmpty() && code.equals(codes.get(phone)), "验证码不正确");
		codes.remove(phone);
	}

	private JSONObject userFields(JSONObject u, JSONObject out) throws JSONException {
		double waiting = 0, waitIncome = 0, already = 0, month = 0;
		YearMonth thisMonth = YearMonth.now();
		for (JSONObject i : investsOf(u))
			for (Repay r : repays(i.getDouble("amount"), project(i.getString("projectID")))) {
				waiting += r.paid() ? 0 : r.interest() + r.principal();
				waitIncome += r.paid() ? 0 : r.interest();
				already += r.paid() ? r.interest() : 0;
				month += YearMonth.from(r.day()).equals(thisMonth) ? r.interest() : 0;
			}
		return out.put("uid", u.getString("uid")).put("head", u.optString("head")).put("nickname", u.optString("nickname"))
				.put("monthIncome", money(month)).put("waitIncome", money(waitIncome)).put("alreadIncome", money(already))
				.put("allMoney", money(u.getDouble("balance") + waiting)).put("availableMoney", money(u.getDouble("balance")))
				.put("hasPayPwd", u.getString("payPwd").isEmpty() ? "n" : "y").put("isRealAuth", u.getString("realName").isEmpty() ? "n" : "y");
	}

	/** 18-digit resident ID: birth date and the ISO 7064 check character. */
	static boolean idCardValid(String id) {
		if (!id.matches("\\d{17}[\\dXx]"))
			return false;
		try {
			LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
		} catch (RuntimeException e) {
			return false;
		}
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int k = 0; k < 17; k++)
			sum += (id.charAt(k) - '0') * w[k];
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}

	// ---- projects and investments

	private JSONObject project(String id) {
		return find(projects, "projectID", id);
	}

	private JSONObject investable(String id) throws Refused, JSONException {
		JSONObject p = project(id);
		check(p != null, "项目不存在");
		check(!"未开始".equals(p.getString("status")), "该项目尚未开始投资");
		check("投资中".equals(p.getString("status")) && open(p) > 0, "该项目已停止投资");
		return p;
	}

	private static double open(JSONObject p) throws JSONException {
		return Math.max(0, p.getDouble("amount") - p.getDouble("invested"));
	}

	private static int schedule(JSONObject p) throws JSONException {
		return (int) Math.min(100, Math.floor(p.getDouble("invested") * 100 / p.getDouble("amount")));
	}

	private List<JSONObject> type(String type) {
		return projects.stream().filter(p -> "all".equals(type) || p.optString("projectType").equals(type)).collect(Collectors.toList());
	}

	/** Orders of ProjectActivity's popup: 0 default, 1 newest first, 2 gold projects first, 3 highest yield first. */
	private static List<JSONObject> sorted(List<JSONObject> list, String sortBy) {
		Comparator<JSONObject> order = Comparator.comparing((JSONObject p) -> STATUS_ORDER.indexOf(p.optString("status")))
				.thenComparing((JSONObject p) -> p.optString("startAt"), Comparator.reverseOrder());
		if ("1".equals(sortBy))
			order = Comparator.comparing((JSONObject p) -> p.optString("startAt"), Comparator.reverseOrder());
		else if ("2".equals(sortBy))
			order = Comparator.comparing((JSONObject p) -> !"gold".equals(p.optString("projectType"))).thenComparing(order);
		else if ("3".equals(sortBy))
			order = Comparator.comparing((JSONObject p) -> -p.optDouble("yearRate")).thenComparing(order);
		list.sort(order);
		return list;
	}

	/** One page of project rows; "page" in the reply is the token of the next page. */
	private JSONObject pageOf(JSONObject out, List<JSONObject> list, String page, int size) throws Refused, JSONException {
		int n = page.matches("\\d{1,6}") ? Integer.parseInt(page) : 0;
		check(n == 0 || n * size < list.size(), "没有更多数据了");
		JSONArray info = new JSONArray();
		for (JSONObject p : list.subList(n * size, Math.min(list.size(), (n + 1) * size))) {
			JSONObject row = new JSONObject();
			for (String k : new String[] { "projectID", "projectName", "amount", "yearRate", "expires", "startAt", "endAt", "status", "safeLevel", "projectType" })
				row.put(k, p.getString(k));
			info.put(row.put("schedule", String.valueOf(schedule(p)))
					.put("projectDescribe", typeInfo.getJSONObject(p.getString("projectType")).getString("projectDescribe"))
					.put("imageUrl", base + "images/project.png"));
		}
		return out.put("page", String.valueOf(n + 1)).put("info", info);
	}

	private JSONArray images(JSONArray names) {
		JSONArray urls = new JSONArray();
		for (int k = 0; names != null && k < names.length(); k++)
			urls.put(base + "images/" + names.optString(k) + ".png");
		return urls;
	}

	/** Records an investment and its trade; a live one also moves the money (seeded ones are already counted in the data). */
	private JSONObject invest(JSONObject u, JSONObject p, double sum, String time, boolean live) throws JSONException {
		JSONObject i = new JSONObject().put("investID", String.valueOf(++seq)).put("uid", u.getString("uid"))
				.put("projectID", p.getString("projectID")).put("amount", money(sum)).put("time", time);
		invests.add(i);
		if (live) {
			u.put("balance", money(u.getDouble("balance") - sum));
			p.put("invested", money(p.getDouble("invested") + sum));
			if (open(p) <= 0)
				p.put("status", "满标");
		}
		trade(u, "支出", "投资", p.getString("projectName"), sum, time, "成功");
		return i;
	}

	private List<JSONObject> investsOf(JSONObject u) {
		return invests.stream().filter(i -> i.optString("uid").equals(u.optString("uid"))).collect(Collectors.toList());
	}

	private JSONObject investOf(JSONObject u, String investID) throws Refused {
		JSONObject i = find(investsOf(u), "investID", investID);
		check(i != null, "投资记录不存在");
		return i;
	}

	private static String investType(JSONObject p) {
		String status = p.optString("status");
		return "还款中".equals(status) ? "回款中" : "还款完成".equals(status) ? "已回款" : "投资中";
	}

	/** Monthly interest from the project's end of funding, the principal with the last one; paid as the project's status says.
	 * Each month's interest is rounded to the cent and the last month's takes the rest, so they add up to the rounded total. */
	private static List<Repay> repays(double sum, JSONObject p) throws JSONException {
		List<Repay> list = new ArrayList<>();
		String status = p.getString("status");
		if ("流标".equals(status))
			return list;
		LocalDate start = LocalDateTime.parse(p.getString("endAt"), TIME).toLocalDate(), today = LocalDate.now();
		int months = p.getInt("expires");
		long cents = Math.round(sum * p.getDouble("yearRate") / 12), total = Math.round(sum * p.getDouble("yearRate") * months / 12);
		double interest = cents / 100.0, last = (total - cents * (months - 1)) / 100.0;
		for (int k = 1; k <= months; k++) {
			LocalDate day = start.plusMonths(k);
			boolean paid = "还款完成".equals(status) || "还款中".equals(status) && !day.isAfter(today);
			list.add(new Repay(day, k == months ? last : interest, k == months ? sum : 0, paid));
		}
		return list;
	}

	private void trade(JSONObject u, String inOrNot, String type, String project, double sum, String time, String status) throws JSONException {
		u.getJSONArray("trades").put(new JSONObject().put("inOrNot", inOrNot).put("tradingTime", time).put("tradingNO", "T" + (++seq))
				.put("tradingProject", project).put("tradingAmount", money(sum)).put("tradingType", type).put("status", status));
	}

	// ---- small helpers

	private static void check(boolean ok, String reason) throws Refused {
		if (!ok)
			throw new Refused(reason);
	}

	private static String s(JSONObject in, String key) {
		return in.optString(key, "").trim();
	}

	private static double number(String text) throws Refused {
		check(text.matches("\\d+(\\.\\d+)?"), "金额格式不正确");
		return Double.parseDouble(text);
	}

	/** Whole sums without decimals ("50000"), others with two ("60.50"). */
	static String money(double v) {
		double r = Math.round(v * 100) / 100.0;
		return r == Math.rint(r) ? String.valueOf((long) r) : String.format(Locale.ROOT, "%.2f", r);
	}

	private static boolean newer(String newest, String current) {
		String[] a = newest.split("\\."), b = current.split("\\.");
		for (int k = 0; k < Math.max(a.length, b.length); k++) {
			int x = k < a.length && a[k].matches("\\d+") ? Integer.parseInt(a[k]) : 0, y = k < b.length && b[k].matches("\\d+") ? Integer.parseInt(b[k]) : 0;
			if (x != y)
				return x > y;
		}
		return false;
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static String shifted(String time, long days) {
		return LocalDateTime.parse(time, TIME).plusDays(days).format(TIME);
	}

	private static String esc(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The first object whose key holds value, or null. */
	private static JSONObject find(List<JSONObject> list, String key, String value) {
		return list.stream().filter(o -> o.optString(key).equals(value)).findFirst().orElse(null);
	}

	private static List<JSONObject> list(JSONArray array) {
		List<JSONObject> list = new ArrayList<>();
		for (int k = 0; array != null && k < array.length(); k++)
			if (array.optJSONObject(k) != null)
				list.add(array.optJSONObject(k));
		return list;
	}
}
