/*
 * Checks the mine, my-invest, repayment plan, contract and trade screens after logging in, the
 * ordering of trades in AllTradeBean with Utils.timeTrans, and how refusals and network failures
 * are shown. It reuses rows and row from BrowseInvestTest and has its own three-event swipe
 * dispatched to the whole activity. One test changes server data directly through NetFactory and
 * then re-reads the screen by cycling the ActivityController through its lifecycle. Each test
 * starts from the data file LenderServer loads in AppTestBase's @Before, so changes made in one
 * test are not seen by the next.
 */
package cn.com.pelvador.noisy;

import static cn.com.pelvador.noisy.BrowseInvestTest.row;
import static cn.com.pelvador.noisy.BrowseInvestTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.pelvador.noisy.activity.MineActivity;
import cn.com.pelvador.noisy.activity.MoreActivity;
import cn.com.pelvador.noisy.activity.MyContractActivity;
import cn.com.pelvador.noisy.activity.MyInvestActivity;
import cn.com.pelvador.noisy.activity.MyPlanActivity;
import cn.com.pelvador.noisy.activity.MyTradeActivity;
import cn.com.pelvador.noisy.activity.ProjectDetailActivity;
import cn.com.pelvador.noisy.activity.RealAuthActivity;
import cn.com.pelvador.noisy.activity.TradeDetailActivity;
import cn.com.pelvador.noisy.bean.AllTradeBean;
import cn.com.pelvador.noisy.bean.ProjectBean;
import cn.com.pelvador.noisy.bean.TradeBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.utils.Utils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mine, my investments, trades, and the rules they rest on. */
public class MineTest extends AppTestBase {

	/**
	 * Parses a shown amount; text that is not a number throws NumberFormatException and fails the
	 * test.
	 */
	private static double num(Activity a, int id) {
		return Double.parseDouble(text(a, id));
	}

	@Test
	public void mineShowsLoginOrIncomeAndLeadsToRechargeWithdrawAndMore() throws Exception {
		// Logged out, the mine screen shows only the llmine2 block; after login the llmine1 block
		// with the amounts takes its place.
		MineActivity out = Robolectric.buildActivity(MineActivity.class).setup().get();
		assertEquals(View.VISIBLE, out.findViewById(R.id.llmine2).getVisibility());
		assertEquals(View.GONE, out.findViewById(R.id.llmine1).getVisibility());

		login(PHONE, PASSWORD);
		ActivityController<MineActivity> c = Robolectric.buildActivity(MineActivity.class).setup();
		MineActivity mine = c.get();
		waitUntil(() -> "50000".equals(text(mine, R.id.availableMoney)));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.llmine1).getVisibility());
		// The totals before the direct invest are kept so the changes after it can be checked
		// exactly.
		double all = num(mine, R.id.allMoney), wait = num(mine, R.id.waitIncome), already = num(mine, R.id.alreadIncome);
		assertTrue(all > 50000 && wait > 0 && already > 0 && num(mine, R.id.monthIncome) >= 0);
		// 1000 yuan for 6 months at 12%: the balance drops by 1000, 60 yuan of interest is still to come
		assertTrue(NetFactory.create().confirmInvest(mine, "1", "1000.0").contains("\"result\":\"0\""));
		// Pausing, stopping and restarting the controller runs the activity's restart and resume
		// callbacks, which is where the screen reloads its amounts from the server.
		c.pause().stop().restart().start().resume();
		waitUntil(() -> "49000".equals(text(mine, R.id.availableMoney)));
		// The total grows only by the 60 of interest, since the 1000 moves from the balance into
		// the investment; income already received is unchanged.
		assertEquals(all + 60, num(mine, R.id.allMoney), 0.001);
		assertEquals(wait + 60, num(mine, R.id.waitIncome), 0.001);
		assertEquals(already, num(mine, R.id.alreadIncome), 0.001);
		// The user info stored by Utils is updated with the new balance, not just the view.
		assertEquals("49000", Utils.getUserInfo(mine).getAvailableMoney());

		click(mine, R.id.recharge);
		assertEquals("抱歉，请您访问我们的网站（wealth.example）进行充值", ShadowToast.getTextOfLatestToast());
		// Withdrawing opens a dialog whose immediately button leads to real-name authentication.
		click(mine, R.id.withdraw);
		ShadowDialog.getLatestDialog().findViewById(R.id.immediately).performClick();
		next(mine, RealAuthActivity.class);
		click(mine, R.id.more);
		next(mine, MoreActivity.class);
	}

	@Test
	public void investmentOpensPlanContractAndProject() throws Exception {
		login(PHONE, PASSWORD);
		MyInvestActivity invest = Robolectric.buildActivity(MyInvestActivity.class).setup().get();
		ListView list = rows(invest, R.id.investlist, 1);
		ProjectBean first = (ProjectBean) list.getAdapter().getItem(0);
		assertEquals("房屋抵押贷B", first.getProjectName());

		// The plan, contract and project name are buttons inside the row, clicked on the row view
		// built from the adapter.
		row(list, 0).findViewById(R.id.plan).performClick();
		MyPlanActivity plan = next(invest, MyPlanActivity.class);
		ListView plans = rows(plan, R.id.planlist, 1);
		// 20000 yuan for 6 months at 12%: 200 yuan of interest a month, the principal with the last
		assertEquals(6, plans.getAdapter().getCount());
		View firstRepay = row(plans, 0), lastRepay = row(plans, 5);
		assertEquals("利息", ((TextView) firstRepay.findViewById(R.id.plantype)).getText());
		assertEquals("200", ((TextView) firstRepay.findViewById(R.id.planmoney)).getText());
		assertEquals("已还款", ((TextView) firstRepay.findViewById(R.id.planstate)).getText());
		assertEquals("20200", ((TextView) lastRepay.findViewById(R.id.planmoney)).getText());
		assertEquals("待还款", ((TextView) lastRepay.findViewById(R.id.planstate)).getText());

		row(list, 0).findViewById(R.id.contract).performClick();
		MyContractActivity contract = next(invest, MyContractActivity.class);
		// The contract screen fetches the contract address and starts an ACTION_VIEW intent; the
		// test opens that URL itself and checks the page the server returns.
		waitUntil(() -> shadowOf(contract).peekNextStartedActivity() != null);
		Intent view = shadowOf(contract).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		try (InputStream in = new URL(view.getDataString()).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page.contains("房屋抵押贷B") && page.contains("出借金额：20000元"));
		}

		row(list, 0).findViewById(R.id.projectName).performClick();
		ProjectDetailActivity detail = next(invest, ProjectDetailActivity.class);
		assertEquals("房屋抵押贷B", text(detail, R.id.projectdetailname));
	}

	/** Each tab lists the investments of its type; clicks and swipes change tabs, swipes stop at both ends. */
	@Test
	public void investTabsSplitByTypeByClickAndSwipe() {
		login(PHONE, PASSWORD);
		MyInvestActivity invest = Robolectric.buildActivity(MyInvestActivity.class).setup().get();
		// The all tab lists 3 investments, and each other tab lists the one whose status matches
		// it.
		assertEquals(3, rows(invest, R.id.investlist, 1).getAdapter().getCount());
		int[][] tabs = { { R.id.zhong, R.id.investzhonglist }, { R.id.hui, R.id.investhuilist }, { R.id.yi, R.id.investyilist } };
		String[] names = { "金牌稳盈3号", "房屋抵押贷B", "房屋抵押贷C" }, types = { "投资中", "回款中", "已回款" };
		for (int k = 0; k < 3; k++) {
			click(invest, tabs[k][0]);
			ListView list = (ListView) invest.findViewById(tabs[k][1]);
			assertEquals(View.VISIBLE, list.getVisibility());
			assertEquals(View.GONE, invest.findViewById(R.id.investlist).getVisibility());
			assertEquals(1, list.getAdapter().getCount());
			ProjectBean bean = (ProjectBean) list.getAdapter().getItem(0);
			assertEquals(names[k], bean.getProjectName());
			assertEquals(types[k], bean.getStatus());
		}
		// The tab order is all, zhong, hui, yi: a rightward swipe (100 to 400) from yi moves back
		// to hui, two leftward swipes reach yi and the second stays there, and four rightward ones
		// pass zhong and all and stop at all.
		swipe(invest, 100, 400);
		assertTrue(((RadioButton) invest.findViewById(R.id.hui)).isChecked());
		swipe(invest, 400, 100);
		swipe(invest, 400, 100);
		assertTrue(((RadioButton) invest.findViewById(R.id.yi)).isChecked());
		for (int k = 0; k < 4; k++)
			swipe(invest, 100, 400);
		assertTrue(((RadioButton) invest.findViewById(R.id.all)).isChecked());
		assertEquals(View.VISIBLE, invest.findViewById(R.id.investlist).getVisibility());
	}

	/**
	 * Down, one move and up 10 ms apart at y = 300, sent to the activity's dispatchTouchEvent so
	 * its own touch handling sees them; no idle follows, so tab changes must happen synchronously.
	 */
	private static void swipe(Activity a, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void tradesNewestFirstWithIconAndDetail() {
		login(PHONE, PASSWORD);
		MyTradeActivity trades = Robolectric.buildActivity(MyTradeActivity.class).setup().get();
		ListView list = rows(trades, R.id.tradelist, 1);
		// Four trades, newest first: the newest is an outflow with the out icon, the oldest an
		// inflow with the in icon.
		assertEquals(4, list.getAdapter().getCount());
		View newest = row(list, 0), oldest = row(list, 3);
		assertEquals(R.drawable.out, shadowOf(newest.findViewById(R.id.inOut).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.in, shadowOf(oldest.findViewById(R.id.inOut).getBackground()).getCreatedFromResId());

		newest.performClick();
		TradeDetailActivity detail = next(trades, TradeDetailActivity.class);
		assertEquals("支出金额", text(detail, R.id.innot));
		assertEquals("5000", text(detail, R.id.innotmoney));
		assertEquals("交易类型：投资", text(detail, R.id.tradingType));
		assertEquals("交易项目：金牌稳盈3号", text(detail, R.id.tradingProject));
		// An investment trade shows its project line, while the recharge trade hides it.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tradingProject).getVisibility());

		oldest.performClick();
		detail = next(trades, TradeDetailActivity.class);
		assertEquals("收入金额", text(detail, R.id.innot));
		assertEquals("交易类型：充值", text(detail, R.id.tradingType));
		assertEquals(View.GONE, detail.findViewById(R.id.tradingProject).getVisibility());
	}

	/** Newest first by Utils.timeTrans; equal times keep their order; an unreadable time counts as 0 and goes last. */
	@Test
	public void tradeListSortsNewestFirstByTimeTrans() {
		// A time not in the expected format gives 0, and one second later gives 1000 more, so
		// timeTrans returns milliseconds.
		assertEquals(0, Utils.timeTrans("2026/01/01"));
		assertEquals(1000, Utils.timeTrans("2026-01-02 00:00:00") - Utils.timeTrans("2026-01-01 23:59:59"));
		List<TradeBean> list = new ArrayList<>();
		// Trades are numbered T0 to T4 by input order; the expected order T2, T4, T0, T3, T1 is
		// March, February, the two equal January times in input order, then the unreadable one at
		// 0.
		for (String t : new String[] { "2026-01-01 08:00:00", "bad", "2026-03-01 08:00:00", "2026-01-01 08:00:00", "2026-02-01 08:00:00" }) {
			TradeBean trade = new TradeBean();
			trade.setTradingTime(t);
			trade.setTradingNO("T" + list.size());
			list.add(trade);
		}
		AllTradeBean all = new AllTradeBean();
		all.setList(list);
		StringBuilder order = new StringBuilder();
		for (TradeBean t : all.getList())
			order.append(t.getTradingNO());
		assertEquals("T2T4T0T3T1", order.toString());
	}

	/** A refusal of the server shows its reason; no reply at all shows the network failure. */
	@Test
	public void refusalsAndNetworkFailureAreShown() {
		login(PHONE, PASSWORD);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyContractActivity.class).putExtra("investID", "999");
		MyContractActivity contract = Robolectric.buildActivity(MyContractActivity.class, intent).setup().get();
		// An unknown investID makes the server refuse with a reason shown as a toast, and no
		// contract page is opened.
		waitForToast("投资记录不存在");
		assertNull(shadowOf(contract).getNextStartedActivity());
		// With the server stopped, loading trades must fail with the network toast and leave the
		// progress dialog closed.
		server.stop();
		Robolectric.buildActivity(MyTradeActivity.class).setup();
		waitForToast("网络连接失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
