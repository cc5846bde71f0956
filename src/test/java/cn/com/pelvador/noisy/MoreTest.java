/*
 * Checks the nickname, more, version and recharge screens through Robolectric against the test
 * server. It also feeds the JSON parser hand-made replies to cover its refusal and error branches.
 * Screen tests log in first where the screen needs a user. Where a child screen's result matters,
 * the intent is taken from the parent before next consumes it and is later handed back with
 * receiveResult. The parser test needs no server: each call gets a literal reply, and the
 * assertions read the bean fields under the names the parser maps them to.
 */
package cn.com.pelvador.noisy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.pelvador.noisy.activity.AboutUsActivity;
import cn.com.pelvador.noisy.activity.FeedBackActivity;
import cn.com.pelvador.noisy.activity.LegalStatementActivity;
import cn.com.pelvador.noisy.activity.MainActivity;
import cn.com.pelvador.noisy.activity.MineActivity;
import cn.com.pelvador.noisy.activity.ModifyNickActivity;
import cn.com.pelvador.noisy.activity.MoreActivity;
import cn.com.pelvador.noisy.activity.RechargeActivity;
import cn.com.pelvador.noisy.bean.AllInvestBean;
import cn.com.pelvador.noisy.bean.AllTradeBean;
import cn.com.pelvador.noisy.bean.CommonBean;
import cn.com.pelvador.noisy.bean.MyPlanBean;
import cn.com.pelvador.noisy.bean.UserBean;
import cn.com.pelvador.noisy.bean.VersionBean;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;
import cn.com.pelvador.noisy.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Nickname, more (feedback, version check, legal, about, log out), recharge, and the parsers they read. */
public class MoreTest extends AppTestBase {

	@Test
	public void nicknameIsSavedOnServerAndRemembered() {
		login(PHONE, PASSWORD);
		ModifyNickActivity nick = Robolectric.buildActivity(ModifyNickActivity.class).setup().get();
		// The dialog shown while the screen sets up is remembered. After saving with an empty
		// nickname and half a second of idle time, it is still the latest dialog, so nothing new
		// was shown and the screen stays open.
		Dialog loginProgress = ShadowDialog.getLatestDialog();
		click(nick, R.id.save);
		idleFor(500);
		assertSame(loginProgress, ShadowDialog.getLatestDialog());
		assertFalse(nick.isFinishing());

		// The spaces around the nickname are trimmed before saving, giving 小王.
		type(nick, R.id.etnick, " 小王 ");
		click(nick, R.id.save);
		waitUntil(nick::isFinishing);
		assertEquals("设置昵称成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
		assertEquals("小王", Utils.getUserInfo(nick).getNickname());
		// Logging in again replaces the stored user info, and the nickname is still 小王 afterwards.
		login(PHONE, PASSWORD);
		assertEquals("小王", Utils.getUserInfo(nick).getNickname());
	}

	@Test
	public void moreShowsVersionSendsFeedbackOpensPagesAndLogsOut() {
		login(PHONE, PASSWORD);
		MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
		click(mine, R.id.more);
		// peekNextStartedActivity leaves the intent in the queue for next, and the test keeps it
		// to hand the more screen's result back to mine later.
		Intent moreIntent = shadowOf(mine).peekNextStartedActivity();
		MoreActivity more = next(mine, MoreActivity.class);
		assertEquals("V1.0", text(more, R.id.version));
		assertEquals("当前版本V1.0", text(more, R.id.nowversion));

		click(more, R.id.feedback);
		FeedBackActivity feedback = next(more, FeedBackActivity.class);
		// An empty suggestion is refused locally. A typed one is sent, and the screen finishes
		// after the server's toast.
		click(feedback, R.id.commit);
		assertEquals("意见不能为空！", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.etsuggestion, "希望增加自动投标");
		click(feedback, R.id.commit);
		waitForToast("意见已经提交");
		assertTrue(feedback.isFinishing());

		// The legal statement and about entries open their own screens without closing more.
		click(more, R.id.legalstatement);
		next(more, LegalStatementActivity.class);
		click(more, R.id.aboutus);
		next(more, AboutUsActivity.class);

		assertEquals(View.VISIBLE, more.findViewById(R.id.exit).getVisibility());
		// Exit logs the user out, starts the main screen and hides the exit row at once.
		click(more, R.id.exit);
		next(more, MainActivity.class);
		assertFalse(Utils.isLogin(more));
		assertEquals(View.GONE, more.findViewById(R.id.exit).getVisibility());
		// Handing more's result back makes mine show llmine2 and hide llmine1.
		shadowOf(mine).receiveResult(moreIntent, shadowOf(more).getResultCode(), null);
		assertEquals(View.VISIBLE, mine.findViewById(R.id.llmine2).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.llmine1).getVisibility());
		// A new more screen built while logged out also hides exit, so the row follows the login
		// state when the screen is created.
		MoreActivity loggedOut = Robolectric.buildActivity(MoreActivity.class).setup().get();
		assertEquals(View.GONE, loggedOut.findViewById(R.id.exit).getVisibility());
	}

	/** A newer version on the server gives the update dialog; the same version gives the server's reason. */
	@Test
	public void versionCheckShowsUpdateDialogOrServerReason() {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		click(more, R.id.versionupdate);
		// The wait is for a dialog that holds the des view, not for just any latest dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.des) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.des)).getText().toString().contains("新增信用标专区"));
		// Confirm opens the download link through a view intent; no-update only closes the dialog.
		dialog.findViewById(R.id.confirmupdate).performClick();
		Intent view = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/download", view.getDataString());
		dialog.findViewById(R.id.noupdate).performClick();
		assertFalse(dialog.isShowing());

		Context app = RuntimeEnvironment.getApplication();
		// Raising the installed versionName to 2.0 through the package manager shadow makes the
		// next check toast the server's refusal instead of showing the dialog.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
		click(more, R.id.versionupdate);
		waitForToast("当前已是最新版本");
	}

	@Test
	public void rechargeOpensWithChannelsBalanceAndSum() {
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		// baofu is checked by default, and clicking yifu moves the group's check to it.
		assertTrue(((RadioButton) recharge.findViewById(R.id.baofu)).isChecked());
		click(recharge, R.id.yifu);
		assertEquals(R.id.yifu, ((RadioGroup) recharge.findViewById(R.id.rdgroup)).getCheckedRadioButtonId());
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.huifu).getVisibility());
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.balance).getVisibility());
		type(recharge, R.id.edtrecharge, "500");
		assertEquals("500", text(recharge, R.id.edtrecharge));
		// Back finishes the screen with RESULT_OK.
		click(recharge, R.id.back);
		assertTrue(recharge.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
	}

	/** The branches of the parsers these screens read: fields under their wire names, refusals, and replies they cannot read. */
	@Test
	public void parsersReadFieldsRefusalsAndBadReplies() throws Exception {
		// The login reply's money fields and auth flag are read one to one. They are joined here
		// only so that one assert can compare them.
		UserBean user = AndroidJsonParser.parseUserLoginResponse(
				"{\"result\":\"0\",\"monthIncome\":\"1\",\"waitIncome\":\"2\",\"alreadIncome\":\"3\",\"allMoney\":\"4\",\"availableMoney\":\"5\",\"isRealAuth\":\"n\"}");
		assertEquals("1 2 3 4 5 n", String.join(" ", user.getMonthIncome(), user.getWaitIncome(), user.getAlreadIncome(),
				user.getAllMoney(), user.getAvailableMoney(), user.getIsRealAuth()));
		// A refusal keeps result and failedReason. A reply that is not JSON gives null.
		user = AndroidJsonParser.parseUserLoginResponse("{\"result\":\"1\",\"failedReason\":\"登录信息已失效\"}");
		assertEquals("1登录信息已失效", user.getResult() + user.getFailedReason());
		assertNull(AndroidJsonParser.parseUserLoginResponse("<html>"));

		// The investment entry's type key is read into status.
		AllInvestBean invest = AndroidJsonParser.parseInvestBeanResponse("{\"result\":\"0\",\"info\":[{\"type\":\"回款中\",\"investID\":\"7\"}]}");
		assertEquals("回款中", invest.getList().get(0).getStatus());
		// A refusal gives a bean with a null list, while an info value that is not an array makes
		// the whole parse null.
		assertNull(AndroidJsonParser.parseInvestBeanResponse("{\"result\":\"1\",\"failedReason\":\"x\"}").getList());
		assertNull(AndroidJsonParser.parseInvestBeanResponse("{\"result\":\"0\",\"info\":\"none\"}"));

		// Plan entries read type, time, status and money into the refund fields.
		MyPlanBean plan = AndroidJsonParser.parseMyPlanResponse("{\"result\":\"0\",\"info\":[{\"type\":\"本息\",\"time\":\"2027-01-10\",\"status\":\"待还款\",\"money\":\"101\"}]}");
		assertEquals("本息2027-01-10待还款101", plan.getList().get(0).getRefundType() + plan.getList().get(0).getRefundTime()
				+ plan.getList().get(0).getRefundstatus() + plan.getList().get(0).getRefundMoney());
		// An info array whose entry is not an object gives null.
		assertNull(AndroidJsonParser.parseMyPlanResponse("{\"result\":\"0\",\"info\":[1]}"));

		// The contract url is read as it stands, and an empty reply gives null.
		assertEquals("http://h/c/1", AndroidJsonParser.parseMyContractResponse("{\"result\":\"0\",\"url\":\"http://h/c/1\"}").getUrl());
		assertNull(AndroidJsonParser.parseMyContractResponse(""));

		// inOrNot is read into inOut.
		AllTradeBean trade = AndroidJsonParser.parseTradeBeanResponse("{\"result\":\"0\",\"info\":[{\"inOrNot\":\"收入\",\"tradingType\":\"充值\"}]}");
		assertEquals("收入充值", trade.getList().get(0).getInOut() + trade.getList().get(0).getTradingType());
		assertNull(AndroidJsonParser.parseTradeBeanResponse("{\"result\":\"0\",\"info\":[\"x\"]}"));

		// The version info arrives as a JSON string that holds an object, so it is parsed a second
		// time. An info string that is not JSON makes the result null.
		VersionBean version = AndroidJsonParser.parseNewVersionResponse("{\"result\":\"0\",\"info\":\"{\\\"description\\\":\\\"d\\\",\\\"url\\\":\\\"u\\\"}\"}");
		assertEquals("du", version.getDescription() + version.getUrl());
		assertEquals("已是最新", AndroidJsonParser.parseNewVersionResponse("{\"result\":\"1\",\"failedReason\":\"已是最新\"}").getFailedReason());
		assertNull(AndroidJsonParser.parseNewVersionResponse("{\"result\":\"0\",\"info\":\"new\"}"));

		// The common reply carries only result and failedReason.
		CommonBean common = AndroidJsonParser.parseCommonResponse("{\"result\":\"1\",\"failedReason\":\"不能为空\"}");
		assertEquals("1不能为空", common.getResult() + common.getFailedReason());
	}
}
