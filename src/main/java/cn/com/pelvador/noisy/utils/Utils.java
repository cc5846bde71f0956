/*
 * Static helpers shared across the screens: MD5 hashing, a lazily loaded netconfig.properties,
 * login lookups delegated to UserRememberUtils, and checks for phone numbers, amounts, bank cards
 * and identity numbers. It also formats text and times and holds the shared static timer field.
 */
package cn.com.pelvador.noisy.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelvador.noisy.bean.UserBean;

import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

/**
 * 公共工具类
 */
public class Utils {

	private static final String TAG = "noisy";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** 省级行政区划代码（身份证前两位） */
	private static final String[] AREA_CODES = { "11", "12", "13", "14", "15",
			"21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41",
			"42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61",
			"62", "63", "64", "65", "71", "81", "82", "91" };
	private static Properties netConfigProp;

	/** 验证码倒计时，跨界面共用，倒计时结束时由TimerCount置空 */
	public static TimerCount timer;

	/**
	 * 字符串的MD5值，32位小写十六进制
	 */
	public static String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into a value from 0 to 255, and %02x pads it to
				// two digits. So byte -1 gives "ff" and 5 gives "05", for 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Java platforms must support MD5 and UTF-8, so a failure here is unexpected and is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 读取类路径下的/netconfig.properties（只读一次）
	 */
	public static synchronized Properties getNetConfigProperties() {
		if (netConfigProp == null) {
			Properties prop = new Properties();
			try {
				InputStream in = Utils.class
						.getResourceAsStream("/netconfig.properties");
				// A missing resource gives a null stream, which load rejects; that error is
				// wrapped like any other read failure.
				prop.load(in);
				in.close();
			} catch (Exception e) {
				throw new IllegalStateException("netconfig.properties读取失败", e);
			}
			netConfigProp = prop;
		}
		return netConfigProp;
	}

	/**
	 * 本地保存的用户信息，无则返回null
	 */
	public static UserBean getUserInfo(Context context) {
		return UserRememberUtils.getRememberedUser(context);
	}

	public static boolean isLogin(Context context) {
		UserBean user = getUserInfo(context);
		return user != null && user.isLogin();
	}

	/**
	 * 退出登录
	 */
	public static void loginRelease(Context context) {
		UserRememberUtils.releaseLogin(context);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			printException(e);
			return "";
		}
	}

	/**
	 * 手机号码校验，不合格时提示
	 */
	public static boolean validate(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			toastShowTips(context, "手机号码不能为空！");
			return false;
		}
		// Accepts 11 digits that start with 1 followed by a digit from 3 to 9, such as
		// 13812345678. Spaces or a +86 prefix fail.
		if (!phone.matches("^1[3-9]\\d{9}$")) {
			toastShowTips(context, "请输入正确的手机号码！");
			return false;
		}
		return true;
	}

	public static void toastShowTips(Context context, String tips) {
		Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
	}

	public static void println(Object... msg) {
		StringBuilder sb = new StringBuilder();
		for (Object o : msg) {
			// Arguments are joined with no separator, and a null argument appears as "null".
			sb.append(o);
		}
		Log.d(TAG, sb.toString());
	}

	public static void printException(Throwable e) {
		Log.e(TAG, String.valueOf(e), e);
	}

	/**
	 * 非负整数或小数，例如"100"、"499.99"
	 */
	public static boolean isNum(String str) {
		// No sign, exponent or bare point is allowed: "0.5" passes, while ".5", "5." and "-1"
		// fail.
		return str != null && str.matches("^\\d+(\\.\\d+)?$");
	}

	/**
	 * 银行卡号校验：15到19位数字，末位为Luhn校验位
	 */
	public static boolean checkBankCard(String cardId) {
		if (cardId == null || !cardId.matches("^\\d{15,19}$")) {
			return false;
		}
		int sum = 0;
		// j counts digits from the right. Every second digit (j odd) is doubled and reduced by 9
		// when it exceeds 9, so a 7 becomes 14 and then 5.
		for (int i = cardId.length() - 1, j = 0; i >= 0; i--, j++) {
			int k = cardId.charAt(i) - '0';
			if (j % 2 == 1) {
				k *= 2;
				if (k > 9) {
					k -= 9;
				}
			}
			sum += k;
		}
		return sum % 10 == 0;
	}

	/**
	 * 身份证号校验（15位或18位）
	 * 
	 * @return 合格时返回"合格"，否则返回错误信息
	 */
	public static String IDCardValidate(String IDStr) {
		if (IDStr == null || (IDStr.length() != 15 && IDStr.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		// A 15-digit number becomes 17 digits by inserting "19" before its six-digit birth date,
		// so 850312 becomes 19850312. An 18-digit number drops its check character.
		String ai = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr
				.substring(0, 6) + "19" + IDStr.substring(6, 15);
		if (!ai.matches("^\\d{17}$")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		String birth = ai.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Strict parsing rejects dates such as 19850231 instead of rolling them over into March.
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birth);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		long age = System.currentTimeMillis() - date.getTime();
		if (Integer.parseInt(birth.substring(0, 4)) < 1900 || age < 0
				|| age > 150L * 365 * 24 * 3600 * 1000) {
			return "身份证生日不在有效范围。";
		}
		if (!Arrays.asList(AREA_CODES).contains(ai.substring(0, 2))) {
			return "身份证地区编码错误。";
		}
		if (IDStr.length() == 18) {
			int[] wi = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (ai.charAt(i) - '0') * wi[i];
			}
			// The weighted sum modulo 11 indexes this table; for example, remainder 0 expects '1'
			// and remainder 2 expects 'X'. A lowercase x is accepted through toUpperCase.
			char check = "10X98765432".charAt(sum % 11);
			if (Character.toUpperCase(IDStr.charAt(17)) != check) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "合格";
	}

	/**
	 * 隐藏手机号中间四位，例如13812345678显示为138****5678
	 */
	public static String StringSubset(String phone) {
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		// Strings of 11 characters or more keep the first three characters and everything from
		// index 7, so only characters 3 to 6 are masked. Shorter or null input comes back
		// unchanged.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * 去掉服务器文字中的HTML标签、&amp;nbsp;、回车和制表符
	 */
	public static String deleteSpecificChars(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("<[^>]*>", "").replaceAll("&nbsp;", " ")
				.replaceAll("[\r\t]", "");
	}

	/**
	 * 当前时间，格式yyyy-MM-dd HH:mm:ss
	 */
	public static String getNowTime() {
		return new SimpleDateFormat(TIME_FORMAT).format(new Date());
	}

	/**
	 * 把startTime到endTime剩余的时间写入view，例如"剩余2天3小时15分"
	 */
	public static void dateDiff(String startTime, String endTime,
			String format, TextView view) throws ParseException {
		SimpleDateFormat sd = new SimpleDateFormat(format);
		long diff = sd.parse(endTime).getTime() - sd.parse(startTime).getTime();
		// Parse errors propagate to the caller. An end time at or before the start time shows the
		// closed text instead of a countdown.
		if (diff <= 0) {
			view.setText("已截止");
			return;
		}
		long minutes = diff / (60 * 1000);
		// Whole minutes are used and seconds are dropped. For example, 3075 minutes gives
		// 3075/1440 = 2 days, 3075/60 % 24 = 3 hours and 3075 % 60 = 15 minutes.
		view.setText("剩余" + minutes / (24 * 60) + "天" + minutes / 60 % 24
				+ "小时" + minutes % 60 + "分");
	}

	/**
	 * yyyy-MM-dd HH:mm:ss格式的时间转为毫秒数，无法解析时返回0
	 */
	public static long timeTrans(String time) {
		try {
			return new SimpleDateFormat(TIME_FORMAT).parse(time).getTime();
		} catch (Exception e) {
			// Null input also lands here, because parse throws for null.
			return 0;
		}
	}
}
