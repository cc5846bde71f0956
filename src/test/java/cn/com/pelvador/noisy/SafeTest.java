/*
 * Drives the safety settings screens against the test server, starting from the mine tab:
 * real-name auth, the pay and login passwords, the forgotten pay password steps and the bound
 * phone change. It also checks the Utils validators those screens use. safeSet logs in and opens
 * the settings, and fill types values into fields in order and taps a button. The results of child
 * screens are handed back with MoneyTest.result so the settings texts update.
 */
package cn.com.pelvador.noisy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.com.pelvador.noisy.activity.BindNewPhoneActivity;
import cn.com.pelvador.noisy.activity.BindOldPhoneActivity;
import cn.com.pelvador.noisy.activity.GetPayPassActivity01;
import cn.com.pelvador.noisy.activity.GetPayPassActivity02;
import cn.com.pelvador.noisy.activity.GetPayPassActivity03;
import cn.com.pelvador.noisy.activity.MineActivity;
import cn.com.pelvador.noisy.activity.ModifyLogPwdActivity;
import cn.com.pelvador.noisy.activity.ModifyPayPwdActivity;
import cn.com.pelvador.noisy.activity.RealAuthActivity;
import cn.com.pelvador.noisy.activity.SafeSetActivity;
import cn.com.pelvador.noisy.activity.SetPayPwdActivity;
import cn.com.pelvador.noisy.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Safety settings, and the rules of Utils they rest on. */
public class SafeTest extends AppTestBase {

	/** Logs in and opens 安全设置 from the mine tab. */
	static SafeSetActivity safeSet() {
		login(PHONE, PASSWORD);
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		click(mine, R.id.safeset);
		return next(mine, SafeSetActivity.class);
	}

	/**
	 * values must hold at least as many entries as ids. Each value is typed into the field at the
	 * same index before the button is tapped.
	 */
	static void fill(Activity screen, int button, int[] ids, String... values) {
		for (int i = 0; i < ids.length; i++) {
			type(screen, ids[i], values[i]);
		}
		click(screen, button);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void realNameAuthAndPayPasswordChangeWhatSafeSetShows() {
		SafeSetActivity safe = safeSet();
		assertEquals("未认证", text(safe, R.id.realnametxt));
		assertEquals("未设置", text(safe, R.id.modifymoneytxt));
		click(safe, R.id.realname);
		RealAuthActivity auth = next(safe, RealAuthActivity.class);
		int[] fields = { R.id.realname, R.id.IDnumber };
		// A blank ID number counts as empty.
		fill(auth, R.id.certify, fields, "张三", " ");
		assertEquals("姓名和身份证号均不能为空!", toast());
		// This number fails the ID check and the screen stays open. The same digits ending in a
		// lower-case x pass.
		fill(auth, R.id.certify, fields, "张三", "110105194912310021");
		assertEquals("身份证无效，不是合法的身份证号码", toast());
		assertFalse(auth.isFinishing());
		fill(auth, R.id.certify, fields, "张三", "11010519491231002x");
		// Handing back the auth result makes the settings show 已认证, and the stored user is marked
		// y.
		MoneyTest.result(safe, auth);
		assertEquals("已认证", text(safe, R.id.realnametxt));
		assertEquals("y", Utils.getUserInfo(safe).getIsRealAuth());

		click(safe, R.id.modifymoney);
		SetPayPwdActivity set = next(safe, SetPayPwdActivity.class);
		fill(set, R.id.save, new int[] { R.id.paypwd }, "666666");
		MoneyTest.result(safe, set);
		assertEquals("修改", text(safe, R.id.modifymoneytxt));
		// A newly built settings screen also shows 修改, so the pay password state outlives the
		// screen that set it.
		assertEquals("修改", text(Robolectric.buildActivity(SafeSetActivity.class).setup().get(), R.id.modifymoneytxt));
	}

	@Test
	public void loginPasswordChangeChecksLengthEqualityAndOldPassword() {
		SafeSetActivity safe = safeSet();
		click(safe, R.id.modifylog);
		ModifyLogPwdActivity modify = next(safe, ModifyLogPwdActivity.class);
		int[] fields = { R.id.originpwd, R.id.newpwd, R.id.confirmnewpwd };
		// The values are old, new and confirm: too short, then mismatched, then a wrong old
		// password the server rejects, then success.
		fill(modify, R.id.commitmodify, fields, PASSWORD, "abcde", "abcde");
		assertEquals("密码长度至少6位", toast());
		fill(modify, R.id.commitmodify, fields, PASSWORD, "abcdef", "abcdeg");
		assertEquals("新密码和确认密码需保持一致！", toast());
		fill(modify, R.id.commitmodify, fields, "654321", "abcdef", "abcdef");
		waitForToast("原密码不正确");
		fill(modify, R.id.commitmodify, fields, PASSWORD, "abcdef", "abcdef");
		waitForToast("登陆密码修改成功");
		assertTrue(modify.isFinishing());
		// Logging in with the new password works, and the stored password is updated.
		login(PHONE, "abcdef");
		assertEquals("abcdef", Utils.getUserInfo(safe).getPassword());
	}

	@Test
	public void payPasswordChangeAndForgottenPayPasswordSteps() {
		SafeSetActivity safe = safeSet();
		click(safe, R.id.modifymoney);
		SetPayPwdActivity set = next(safe, SetPayPwdActivity.class);
		// Once a pay password exists, the same row opens the modify screen instead of the set
		// screen.
		fill(set, R.id.save, new int[] { R.id.paypwd }, "666666");
		MoneyTest.result(safe, set);
		click(safe, R.id.modifymoney);
		ModifyPayPwdActivity modify = next(safe, ModifyPayPwdActivity.class);
		int[] fields = { R.id.originpwd, R.id.newpwd, R.id.confirmnewpwd };
		// The same checks as for the login password, with the old pay password checked by the
		// server.
		fill(modify, R.id.commitmodify, fields, "666666", "77777", "77777");
		assertEquals("密码长度至少6位", toast());
		fill(modify, R.id.commitmodify, fields, "666666", "777777", "777778");
		assertEquals("新密码和确认密码需保持一致！", toast());
		fill(modify, R.id.commitmodify, fields, "123456", "777777", "777777");
		waitForToast("原支付密码不正确");

		click(modify, R.id.forgetpwd);
		GetPayPassActivity01 step1 = next(modify, GetPayPassActivity01.class);
		// A ten-digit phone number is refused.
		fill(step1, R.id.forgetnext, new int[] { R.id.getpassphone }, "1380013800");
		assertEquals("请输入正确的手机号码！", toast());
		fill(step1, R.id.forgetnext, new int[] { R.id.getpassphone }, PHONE);
		GetPayPassActivity02 step2 = next(step1, GetPayPassActivity02.class);
		assertEquals("已向您的手机：" + PHONE + "发送短信验证码", text(step2, R.id.fogetphone));
		String code = server.codeFor(PHONE);
		// An empty code is refused on step 2 itself.
		fill(step2, R.id.next02, new int[] { R.id.forgetcode }, "");
		assertEquals("验证码不正确！", toast());
		// Picks a six-digit code that surely differs from the real one. Step 2 accepts it, and
		// only the server's reply on step 3 refuses it.
		fill(step2, R.id.next02, new int[] { R.id.forgetcode }, code.equals("000000") ? "000001" : "000000");
		int[] news = { R.id.newpaypwd, R.id.connewpaypwd };
		fill(next(step2, GetPayPassActivity03.class), R.id.finish, news, "777777", "777777");
		waitForToast("验证码不正确");
		// Step 2 is rebuilt from its own intent so it can be retried with the right code.
		step2 = Robolectric.buildActivity(GetPayPassActivity02.class, step2.getIntent()).setup().get();
		fill(step2, R.id.next02, new int[] { R.id.forgetcode }, code);
		GetPayPassActivity03 step3 = next(step2, GetPayPassActivity03.class);
		// Step 3 refuses an empty confirmation and then a mismatch locally, and then it succeeds.
		fill(step3, R.id.finish, news, "777777", "");
		assertEquals("密码不能为空", toast());
		fill(step3, R.id.finish, news, "777777", "777778");
		assertEquals("两次输入密码不一致！", toast());
		fill(step3, R.id.finish, news, "777777", "777777");
		waitForToast("支付密码修改成功");
		assertTrue(step3.isFinishing());

		// Clears the earlier success toast so that the next wait sees a new one.
		ShadowToast.reset();
		// The modify screen, still open, now takes 777777 as the old password, so the
		// forgotten-password steps changed it.
		fill(modify, R.id.commitmodify, fields, "777777", "888888", "888888");
		waitForToast("支付密码修改成功");
		assertTrue(modify.isFinishing());
	}

	@Test
	public void boundPhoneChangeWithCodesOfBothPhones() {
		SafeSetActivity safe = safeSet();
		click(safe, R.id.bindphone);
		BindOldPhoneActivity old = next(safe, BindOldPhoneActivity.class);
		assertEquals("原手机号138****8000", text(old, R.id.original));
		// Next with no code typed is refused locally.
		click(old, R.id.next);
		assertEquals("验证码不能为空！", toast());
		// Sending a code changes the label to say it was sent to the masked phone.
		click(old, R.id.oncemore);
		waitUntil(() -> text(old, R.id.original).equals("已向您的手机号138****8000发送验证码"));
		String phone = "13912345678";
		// Each pass rebuilds the old-phone screen from the same intent. A wrong old code still
		// reaches the new-phone screen and fails only at the final bind; the right code succeeds.
		for (String oldCode : new String[] { "x", server.codeFor(PHONE) }) {
			BindOldPhoneActivity screen = Robolectric.buildActivity(BindOldPhoneActivity.class, old.getIntent()).setup().get();
			fill(screen, R.id.next, new int[] { R.id.code }, oldCode);
			BindNewPhoneActivity bind = next(screen, BindNewPhoneActivity.class);
			fill(bind, R.id.oncemore, new int[] { R.id.newphone }, phone);
			waitUntil(() -> text(bind, R.id.newinfo).equals("已向您的手机号139****5678发送验证码"));
			fill(bind, R.id.finish, new int[] { R.id.code }, server.codeFor(phone));
			waitForToast(oldCode.equals("x") ? "绑定失败" : "手机修改绑定成功");
		}
		// The new phone is stored, and it stays after logging in with it.
		assertEquals(phone, Utils.getUserInfo(old).getPhone());
		login(phone, PASSWORD);
		assertEquals(phone, Utils.getUserInfo(old).getPhone());
	}

	@Test
	public void bankCardNumbersNeedFifteenToNineteenDigitsAndTheLuhnDigit() {
		// The 19-digit and 15-digit numbers have Luhn sums of 80 and 60 and pass. The 127 ending
		// makes the sum 79 and is refused, and so are 14 digits, 20 digits and spaced groups.
		assertTrue(Utils.checkBankCard(MoneyTest.CARD));
		assertTrue(Utils.checkBankCard("622202123456782"));
		assertFalse(Utils.checkBankCard("6222021234567890127"));
		assertFalse(Utils.checkBankCard("62220212345678"));
		assertFalse(Utils.checkBankCard("62220212345678901284"));
		assertFalse(Utils.checkBankCard("6222 0212 3456 7890 128"));
	}

	@Test
	public void idNumbersAreCheckedForLengthDigitsDateAreaAndCheckDigit() {
		// An upper-case X, a plain 18-digit number and a 15-digit number pass. Changing the last
		// digit of the valid 18-digit number to 1 is refused.
		assertEquals("合格", Utils.IDCardValidate("11010519491231002X"));
		assertEquals("合格", Utils.IDCardValidate("440301199003071230"));
		assertEquals("合格", Utils.IDCardValidate("440301900307123"));
		assertEquals("身份证无效，不是合法的身份证号码", Utils.IDCardValidate("440301199003071231"));
		// Sixteen digits fail on length, and an X inside the number fails the digit rule.
		assertEquals("身份证号码长度应该为15位或18位。", Utils.IDCardValidate("4403011990030712"));
		assertEquals("身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。", Utils.IDCardValidate("44030119900307X230"));
		// February 30, and month 13 in the 15-digit form, are invalid birthdays. A 2099 birthday
		// is out of range, and a number starting with 00 fails the area code.
		assertEquals("身份证生日无效。", Utils.IDCardValidate("440301199002301230"));
		assertEquals("身份证生日无效。", Utils.IDCardValidate("440301901307123"));
		assertEquals("身份证生日不在有效范围。", Utils.IDCardValidate("440301209901011230"));
		assertEquals("身份证地区编码错误。", Utils.IDCardValidate("000301199003071230"));
	}

	@Test
	public void isNumTakesPlainNonNegativeDecimalsOnly() {
		// Plain digits with an optional fraction pass. An empty string, a sign, a trailing dot, an
		// exponent and null are refused.
		assertTrue(Utils.isNum("100"));
		assertTrue(Utils.isNum("499.99"));
		assertFalse(Utils.isNum(""));
		assertFalse(Utils.isNum("-1"));
		assertFalse(Utils.isNum("1."));
		assertFalse(Utils.isNum("1e3"));
		assertFalse(Utils.isNum(null));
	}
}
