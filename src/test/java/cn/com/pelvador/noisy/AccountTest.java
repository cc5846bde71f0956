/*
 * Drives the account screens end to end under Robolectric, checking the toast or text each wrong
 * input produces and the stored user after each success. Registration and password recovery both
 * go phone, SMS code, new password. A made-up code still reaches the last step, where the final
 * submit is refused, so step two is rebuilt from its intent and retried with server.codeFor.
 * Separate tests check phone validation, phone masking, password digests and the remembered-user
 * store directly.
 */
package cn.com.pelvador.noisy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.pelvador.noisy.activity.GetLogPassActivity01;
import cn.com.pelvador.noisy.activity.GetLogPassActivity02;
import cn.com.pelvador.noisy.activity.GetLogPassActivity03;
import cn.com.pelvador.noisy.activity.LoginActivity;
import cn.com.pelvador.noisy.activity.MainActivity;
import cn.com.pelvador.noisy.activity.MineActivity;
import cn.com.pelvador.noisy.activity.ProtocolActivity;
import cn.com.pelvador.noisy.activity.RegisterActivity01;
import cn.com.pelvador.noisy.activity.RegisterActivity02;
import cn.com.pelvador.noisy.activity.RegisterActivity03;
import cn.com.pelvador.noisy.activity.SetUnlockCodeActivity;
import cn.com.pelvador.noisy.activity.UnlockCodeActivity;
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.myapplication.FinishApplication;
import cn.com.pelvador.noisy.utils.UserRememberUtils;
import cn.com.pelvador.noisy.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register, log in, forgotten login password, and the rules they rest on. */
public class AccountTest extends AppTestBase {
	/**
	 * A phone that is not registered; PHONE is the registered one that logs in with PASSWORD.
	 */
	private static final String NEW_PHONE = "13900139000";

	private static MineActivity mine() {
		return Robolectric.buildActivity(MineActivity.class).setup().get();
	}

	@Test
	public void registerInThreeStepsThenSetGesture() {
		MineActivity mine = mine();
		click(mine, R.id.regist);
		RegisterActivity01 step1 = next(mine, RegisterActivity01.class);
		click(step1, R.id.protocol);
		next(step1, ProtocolActivity.class);
		// An empty phone is reported before protocol acceptance is checked.
		click(step1, R.id.next);
		waitForToast("手机号码不能为空！");
		// The protocol box starts accepted and each click toggles it: this click unticks it, and
		// the second click below ticks it again.
		click(step1, R.id.dui);
		type(step1, R.id.registerphone, NEW_PHONE);
		click(step1, R.id.next);
		waitForToast("您还没有接受协议不能进行下一步！");
		click(step1, R.id.dui);
		type(step1, R.id.registerphone, PHONE);
		click(step1, R.id.next);
		waitForToast("该手机号已注册");
		type(step1, R.id.registerphone, NEW_PHONE);
		click(step1, R.id.next);

		RegisterActivity02 step2 = next(step1, RegisterActivity02.class);
		assertEquals("已向您的手机139****9000发送验证码", text(step2, R.id.telephone));
		idleFor(1000);
		// One second into the resend countdown, the button must read between 110 and 119 seconds,
		// and the resend link stays hidden.
		assertTrue(text(step2, R.id.btnOver).matches("重新发送\\(11\\d秒\\)"));
		assertEquals(View.GONE, step2.findViewById(R.id.oncemore).getVisibility());
		// The screen must not consume a bare touch.
		assertFalse(step2.onTouchEvent(touch()));
		click(step2, R.id.next02);
		waitForToast("验证码不正确！");
		// A wrong code still passes step two; it is only rejected when step three submits.
		type(step2, R.id.code, "x");
		click(step2, R.id.next02);
		RegisterActivity03 refused = next(step2, RegisterActivity03.class);
		type(refused, R.id.password, "abc123");
		click(refused, R.id.finish);
		waitForToast("验证码不正确");
		// A refused registration must leave no one logged in.
		assertFalse(Utils.isLogin(refused));
		step2 = Robolectric.buildActivity(RegisterActivity02.class, step2.getIntent()).setup().get();
		type(step2, R.id.code, server.codeFor(NEW_PHONE));
		click(step2, R.id.next02);

		RegisterActivity03 step3 = next(step2, RegisterActivity03.class);
		assertFalse(step3.onTouchEvent(touch()));
		// Five characters are one short of the minimum.
		type(step3, R.id.password, "12345");
		click(step3, R.id.finish);
		waitForToast("密码最少6位！");
		type(step3, R.id.password, "abc123");
		click(step3, R.id.finish);
		SetUnlockCodeActivity set = next(step3, SetUnlockCodeActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertTrue(Utils.isLogin(set));
		assertEquals(NEW_PHONE, Utils.getUserInfo(set).getPhone());

		// Three points are too few. Four points are accepted, and the same shape must then be
		// drawn again. A differing second drawing discards the first, so two more equal drawings
		// are needed.
		draw(set, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", text(set, R.id.login_toast));
		draw(set, 0, 1, 2, 5);
		assertEquals("请再次绘制手势密码", text(set, R.id.login_toast));
		draw(set, 0, 1, 2, 4);
		assertEquals("与第一次绘制不一致，请重新绘制", text(set, R.id.login_toast));
		draw(set, 0, 4, 8, 5);
		draw(set, 0, 4, 8, 5);
		// Success opens the main screen with the "Set" extra and saves the pattern.
		assertEquals("Set", next(set, MainActivity.class).getIntent().getStringExtra("Set"));
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(FinishApplication.getInstance().getLockPatternUtils().savedPatternExists());
	}

	@Test
	public void loginRefusesBadInputThenRemembersUserAndAsksForGesture() {
		MineActivity mine = mine();
		click(mine, R.id.logon);
		LoginActivity login = next(mine, LoginActivity.class);
		assertFalse(login.onTouchEvent(touch()));
		type(login, R.id.loginphone, "1380013800");
		click(login, R.id.login);
		waitForToast("请输入正确的手机号码！");
		EditText phone = (EditText) login.findViewById(R.id.loginphone);
		phone.requestFocus();
		// A tap one pixel inside the right padding edge of the phone field must clear its text.
		float x = phone.getWidth() - phone.getPaddingRight() - 1;
		long t = SystemClock.uptimeMillis();
		phone.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, phone.getHeight() / 2f, 0));
		phone.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, phone.getHeight() / 2f, 0));
		assertEquals("", phone.getText().toString());
		click(login, R.id.login);
		waitForToast("手机号码不能为空！");
		type(login, R.id.loginphone, PHONE);
		click(login, R.id.login);
		waitForToast("密码不能为空！");
		type(login, R.id.loginpass, "654321");
		click(login, R.id.login);
		waitForToast("手机号或密码错误");
		assertFalse(Utils.isLogin(login));

		type(login, R.id.loginpass, PASSWORD);
		click(login, R.id.login);
		next(login, UnlockCodeActivity.class);
		// Logging in closes the login screen and opens the gesture unlock screen.
		assertTrue(login.isFinishing());
		UserBean user = Utils.getUserInfo(login);
		assertTrue(user.isLogin());
		// The stored user keeps the plain password, not a digest.
		assertEquals("10001", user.getUid());
		assertEquals(PASSWORD, user.getPassword());
	}

	@Test
	public void forgottenLoginPasswordIsResetWithSmsCode() {
		MineActivity mine = mine();
		click(mine, R.id.logon);
		LoginActivity login = next(mine, LoginActivity.class);
		click(login, R.id.forgetpass);
		GetLogPassActivity01 step1 = next(login, GetLogPassActivity01.class);
		type(step1, R.id.getpassphone, NEW_PHONE);
		click(step1, R.id.forgetnext);
		// A phone that is not registered cannot get a recovery code.
		waitForToast("获取验证码失败");
		type(step1, R.id.getpassphone, PHONE);
		click(step1, R.id.forgetnext);

		GetLogPassActivity02 step2 = next(step1, GetLogPassActivity02.class);
		// Unlike registration, recovery shows the phone unmasked.
		assertEquals("已向您的手机：" + PHONE + "发送短信验证码", text(step2, R.id.fogetphone));
		click(step2, R.id.next02);
		waitForToast("验证码不正确！");
		type(step2, R.id.forgetcode, "x");
		click(step2, R.id.next02);
		GetLogPassActivity03 refused = next(step2, GetLogPassActivity03.class);
		type(refused, R.id.password, "654321");
		click(refused, R.id.finish);
		waitForToast("验证码不正确");
		step2 = Robolectric.buildActivity(GetLogPassActivity02.class, step2.getIntent()).setup().get();
		type(step2, R.id.forgetcode, server.codeFor(PHONE));
		click(step2, R.id.next02);

		GetLogPassActivity03 step3 = next(step2, GetLogPassActivity03.class);
		type(step3, R.id.password, "12345");
		click(step3, R.id.finish);
		waitForToast("密码最少6位！");
		type(step3, R.id.password, "654321");
		click(step3, R.id.finish);
		LoginActivity again = next(step3, LoginActivity.class);
		assertEquals("成功找回密码", ShadowToast.getTextOfLatestToast());
		type(again, R.id.loginphone, PHONE);
		type(again, R.id.loginpass, PASSWORD);
		click(again, R.id.login);
		// After the reset, the old password fails and the new one works.
		waitForToast("手机号或密码错误");
		type(again, R.id.loginpass, "654321");
		click(again, R.id.login);
		next(again, UnlockCodeActivity.class);
		assertTrue(Utils.isLogin(again));
	}

	@Test
	public void validateRefusesEmptyAndMalformedPhones() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(Utils.validate(context, ""));
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		// Ten digits, twelve digits, a second digit of 2, a first digit of 2, and a letter are
		// each refused; below, a number with 99 after the leading 1 passes without any toast.
		for (String phone : new String[] { "1380013800", "138001380001", "12800138000", "23800138000", "1380013800a" }) {
			ShadowToast.reset();
			assertFalse(phone, Utils.validate(context, phone));
			assertEquals("请输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		assertTrue(Utils.validate(context, "19912345678"));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void phoneMaskAndPasswordDigestsTheServerChecks() {
		assertEquals("138****8000", Utils.StringSubset(PHONE));
		// A four-character string comes back unchanged, and null gives null.
		assertEquals("1380", Utils.StringSubset("1380"));
		assertNull(Utils.StringSubset(null));
		// register and forgetLoginPwd send md5(password); login sends md5(phone + md5(password))
		assertEquals("e14fcd72fc01736928c70c08a0328de5", Utils.getMD5(PASSWORD));
		assertEquals("b5a0144b2c5ed9ac04217441114a66dd", Utils.getMD5(PHONE + Utils.getMD5(PASSWORD)));
	}

	@Test
	public void rememberedUserSurvivesReleaseWithLoginCleared() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(UserRememberUtils.getRememberedUser(context));
		// Releasing when nothing is remembered leaves the store empty.
		UserRememberUtils.releaseLogin(context);
		assertNull(UserRememberUtils.getRememberedUser(context));
		UserBean user = new UserBean();
		user.setPhone(PHONE);
		user.setPassword(PASSWORD);
		user.setLogin(true);
		UserRememberUtils.createRememberedUser(context, user);
		assertTrue(Utils.isLogin(context));
		// loginRelease clears only the login flag; phone and password stay until
		// deleteRememberedUser removes the whole record.
		Utils.loginRelease(context);
		assertFalse(Utils.isLogin(context));
		assertEquals(PHONE, Utils.getUserInfo(context).getPhone());
		assertEquals(PASSWORD, Utils.getUserInfo(context).getPassword());
		UserRememberUtils.deleteRememberedUser(context);
		assertNull(Utils.getUserInfo(context));
	}
}
