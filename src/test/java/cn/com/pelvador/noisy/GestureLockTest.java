/*
 * Tests the gesture lock: setting a pattern on the first start after login, unlocking, counted
 * failures with a 30 second lockout, the forgot-pattern and other-account buttons, and the
 * LockPatternUtils store held by FinishApplication. Patterns are drawn on the screens through
 * AppTestBase.draw with cell numbers 0 to 8, while PATTERN holds the same cells as Cell objects
 * for saving straight to the store. startLocked logs in and saves PATTERN first, so MainActivity
 * sends the test to UnlockCodeActivity with a pattern in place. Lockout timing is checked by
 * advancing the main looper's clock with idleFor.
 */
package cn.com.pelvador.noisy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.pelvador.noisy.activity.LoginActivity;
import cn.com.pelvador.noisy.activity.MainActivity;
import cn.com.pelvador.noisy.activity.SetUnlockCodeActivity;
import cn.com.pelvador.noisy.activity.UnlockCodeActivity;
import cn.com.pelvador.noisy.myapplication.FinishApplication;
import cn.com.pelvador.noisy.utils.LockPatternUtils;
import cn.com.pelvador.noisy.utils.Utils;
import cn.com.pelvador.noisy.view.LockPatternView.Cell;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Gesture lock: set on first start, unlock, the counted failures and lockout, forgot pattern, other account. */
public class GestureLockTest extends AppTestBase {
	/** Cells 0, 1, 2, 5 (an L turned over). */
	private static final Cell[] PATTERN = { Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 2) };

	private static LockPatternUtils store() {
		return FinishApplication.getInstance().getLockPatternUtils();
	}

	/** A logged-in user with a saved pattern starts the app and meets the unlock screen. */
	private UnlockCodeActivity startLocked() {
		login(PHONE, PASSWORD);
		store().saveLockPattern(Arrays.asList(PATTERN));
		return next(Robolectric.buildActivity(MainActivity.class).setup().get(), UnlockCodeActivity.class);
	}

	@Test
	public void firstStartSetsPatternThenLaterStartUnlocksWithIt() {
		login(PHONE, PASSWORD);
		// With no saved pattern the unlock screen forwards to SetUnlockCodeActivity and finishes
		// itself.
		UnlockCodeActivity unlock = next(Robolectric.buildActivity(MainActivity.class).setup().get(), UnlockCodeActivity.class);
		SetUnlockCodeActivity set = next(unlock, SetUnlockCodeActivity.class);
		assertTrue(unlock.isFinishing());
		// touching 0, 2 and 8 also takes the cells 1 and 5 passed on the way
		draw(set, 0, 2, 8);
		// Drawing the same pattern a second time confirms it, after which the set screen returns
		// to MainActivity.
		draw(set, 0, 2, 8);
		next(set, MainActivity.class);

		unlock = next(Robolectric.buildActivity(MainActivity.class).setup().get(), UnlockCodeActivity.class);
		// Three cells are too short to count as an attempt and only toast; the stored pattern is
		// 0, 1, 2, 5, 8 because of the cells passed on the way.
		draw(unlock, 0, 1, 2);
		assertEquals("输入长度不够，请重试", ShadowToast.getTextOfLatestToast());
		draw(unlock, 0, 1, 2, 5, 8);
		assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void fifthCountedFailureLocksPadFor30Seconds() {
		UnlockCodeActivity unlock = startLocked();
		// Each wrong pattern of four cells counts, so the remaining tries shown fall 4, 3, 2, 1;
		// the two-cell draw between them only toasts and leaves the count alone.
		for (int left = 4; left >= 1; left--) {
			draw(unlock, 3, 4, 5, 8);
			assertEquals("密码错误，还可以再输入" + left + "次", text(unlock, R.id.login_toast));
			draw(unlock, 3, 4);
			assertEquals("输入长度不够，请重试", ShadowToast.getTextOfLatestToast());
		}
		draw(unlock, 3, 4, 5, 8);
		assertEquals("密码错误，还可以再输入0次", text(unlock, R.id.login_toast));
		assertEquals("您已5次输错密码，请30秒后再试", ShadowToast.getTextOfLatestToast());
		// During the lockout the pad is disabled and the prompt counts down; a correct pattern
		// drawn now does not unlock.
		idleFor(2000);
		assertFalse(unlock.findViewById(R.id.mLocusPassWordView).isEnabled());
		assertEquals("29 秒后重试", text(unlock, R.id.login_toast));
		draw(unlock, 0, 1, 2, 5);
		assertFalse(unlock.isFinishing());
		// After 31 s the prompt is back but the pad stays disabled until another 1001 ms have
		// passed, so the two happen at different times.
		idleFor(29000);
		assertEquals("请绘制手势密码", text(unlock, R.id.login_toast));
		assertFalse(unlock.findViewById(R.id.mLocusPassWordView).isEnabled());
		idleFor(1001);
		assertTrue(unlock.findViewById(R.id.mLocusPassWordView).isEnabled());
		// After the lockout the counter starts again at 4 tries left, and the correct pattern
		// unlocks.
		draw(unlock, 3, 4, 5, 8);
		assertEquals("密码错误，还可以再输入4次", text(unlock, R.id.login_toast));
		draw(unlock, 0, 1, 2, 5);
		assertTrue(unlock.isFinishing());
	}

	@Test
	public void forgotPatternLogsInToNewPatternAndOtherAccountOpensLogin() {
		UnlockCodeActivity unlock = startLocked();
		click(unlock, R.id.setpass);
		assertEquals("忘记手势密码请进行登录", ShadowToast.getTextOfLatestToast());
		// The IntentForResult is kept so the login's result can later be delivered under the
		// request's own intent.
		IntentForResult forResult = shadowOf(unlock).getNextStartedActivityForResult();
		LoginActivity login = next(unlock, LoginActivity.class);
		// The login screen opened from forgot-pattern comes with the phone filled in and the
		// password empty.
		assertEquals(PHONE, text(login, R.id.loginphone));
		assertEquals("", text(login, R.id.loginpass));
		type(login, R.id.loginpass, PASSWORD);
		click(login, R.id.login);
		waitUntil(login::isFinishing);
		// Unlike an ordinary login, which also starts the gesture lock, this login starts nothing;
		// after its result the unlock screen goes to SetUnlockCodeActivity.
		assertNull(shadowOf(login).getNextStartedActivity());
		shadowOf(unlock).receiveResult(forResult.intent, shadowOf(login).getResultCode(), null);
		next(unlock, SetUnlockCodeActivity.class);

		click(unlock, R.id.otheracount);
		Intent other = shadowOf(unlock).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), other.getComponent().getClassName());
		// Other account opens a plain LoginActivity with no extras, unlike the login extra
		// AppTestBase.login uses.
		assertNull(other.getExtras());
	}

	@Test
	public void patternStoreKeepsOnlyTheDigestOfTheCellOrder() {
		LockPatternUtils store = store();
		assertFalse(store.savedPatternExists());
		store.saveLockPattern(Arrays.asList(PATTERN));
		assertTrue(store.savedPatternExists());
		assertTrue(store.checkPattern(Arrays.asList(PATTERN)));
		// The reversed order and a three-cell prefix both fail, so the check covers both order and
		// length.
		assertFalse(store.checkPattern(Arrays.asList(PATTERN[3], PATTERN[2], PATTERN[1], PATTERN[0])));
		assertFalse(store.checkPattern(Arrays.asList(PATTERN[0], PATTERN[1], PATTERN[2])));
		String saved = RuntimeEnvironment.getApplication().getSharedPreferences("lockpattern", Context.MODE_PRIVATE)
				.getString("pattern", null);
		// The preference holds Utils.getMD5 of the cell numbers joined in order, 0, 1, 2, 5 giving
		// "0125", not the cells themselves.
		assertEquals(Utils.getMD5("0125"), saved);
	}
}
