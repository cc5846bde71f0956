/*
 * Drives the home, project list, project detail and invest screens under Robolectric against the
 * LenderServer that AppTestBase starts for each test, asserting on what the views show once server
 * replies have arrived. The static helpers wait for list adapters to fill, build row views
 * straight from adapters, synthesize finger drags and read the page indicator's drawing through
 * ShadowCanvas; MineTest reuses rows and row. Replies come on worker threads and only reach the
 * views when the main looper runs, so the tests wait through waitUntil or waitForLoads before
 * asserting. The invest test chains login, the login result, confirm and my-invest, and its second
 * invest depends on the amounts left by the first.
 */
package cn.com.pelvador.noisy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.pelvador.noisy.activity.ConfirmInvestActivity;
import cn.com.pelvador.noisy.activity.DialogActivityEx;
import cn.com.pelvador.noisy.activity.IndexActivity;
import cn.com.pelvador.noisy.activity.InvestNoPassActivity;
import cn.com.pelvador.noisy.activity.InvestPassActivity;
import cn.com.pelvador.noisy.activity.LoginActivity;
import cn.com.pelvador.noisy.activity.MainActivity;
import cn.com.pelvador.noisy.activity.MyInvestActivity;
import cn.com.pelvador.noisy.activity.ProjectActivity;
import cn.com.pelvador.noisy.activity.ProjectDetailActivity;
import cn.com.pelvador.noisy.view.ViewFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

/** Home, project list, project detail and invest, through the screens against the server stand-in. */
public class BrowseInvestTest extends AppTestBase {

	/** The list's rows once the server's page is shown. */
	static ListView rows(Activity activity, int id, int count) {
		// The count is a minimum, not an exact size: rows(index, R.id.goldlist, 3) returns as soon
		// as the adapter reports 3 or more items, and it polls a null adapter without failing
		// until the 15 second limit of waitUntil.
		ListView list = (ListView) activity.findViewById(id);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
		return list;
	}

	static View row(ListView list, int position) {
		// Passing no convertView makes the adapter inflate a new row, so assertions read the
		// adapter's output even if the list has not laid out its children. The view is not
		// attached to the list, so performClick on it reaches only a listener the adapter set on
		// the row itself, not the list's item click listener.
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Overload of AppTestBase.text for a row view instead of an activity.
	 */
	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Drags a finger over a view by dx, dy (negative: to the left, upwards) and lets it settle. */
	static void swipe(View view, float dx, float dy) {
		// The start point keeps the whole drag at positive coordinates: for dx = -200 the finger
		// starts at x = 250 and ends at 50, and for dy = -300 it starts at y = 350 and ends at 50.
		long t = SystemClock.uptimeMillis();
		float x = dx < 0 ? 250 : 50, y = dy < 0 ? 350 : 50;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Five evenly spaced moves 10 ms apart: for dx = -200 from x = 250 they land at 210, 170,
		// 130, 90 and 50, so the view sees a steady drag before the up.
		for (int k = 1; k <= 5; k++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x + dx * k / 5, y + dy * k / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Advancing the main looper clock by a second lets scrolling, page settling and any load
		// started by the drag run before the caller asserts.
		idleFor(1000);
	}

	/** The x of the indicator's active dot as the indicator draws it. */
	static float activeDot(View indicator) {
		// A 200 by 40 bitmap gives the indicator a canvas to draw on; ShadowCanvas records each
		// circle drawn.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));
		indicator.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// Taking the last recorded circle assumes the indicator draws its active dot after the
		// others; the x is compared between calls, not against a fixed value.
		return drawn.getDrawnCircle(drawn.getCirclePaintHistoryCount() - 1).centerX;
	}

	/** Rows of an XListView without its footer. */
	static int count(ListView list) {
		// Subtracting the footer gives the number of data rows, and a null adapter counts as 0 so
		// this can be polled before the first page arrives.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static ProjectActivity projectTab(MainActivity main) {
		// The project tab's content is an intent held by the TabHost spec; building
		// ProjectActivity from that intent gives an activity started with whatever extras
		// MainActivity put in it, which is how the luxury header's choice is checked.
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("project")).getContentAsIntent();
		return Robolectric.buildActivity(ProjectActivity.class, intent).setup().get();
	}

	static int banner(ViewFlow flow) {
		// A banner is identified by the drawable resource its image was created from, so the
		// assertions compare against R.drawable ids.
		return shadowOf(((ImageView) flow.getSelectedView().findViewById(R.id.imgView)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homeShowsBannerAndServerListsAndHeadersOpenProjectTab() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get();
		ViewFlow flow = (ViewFlow) index.findViewById(R.id.viewflow);
		View indicator = index.findViewById(R.id.viewflowindic);
		// A short idle lets the flow show its first image before the indicator's first dot
		// position is recorded.
		idleFor(100);
		assertEquals(R.drawable.index1, banner(flow));
		float dot = activeDot(indicator);
		// Advancing the clock 5600 ms is expected to let the flow rotate on its own to the second
		// banner, with the active dot drawn further right.
		idleFor(5600);
		assertEquals(R.drawable.index2, banner(flow));
		assertTrue(activeDot(indicator) > dot);
		// From the second banner a leftward drag brings back the first, and the active dot returns
		// to within 0.1 of where it started.
		swipe(flow, -200, 0);
		assertEquals(R.drawable.index1, banner(flow));
		assertEquals(dot, activeDot(indicator), 0.1);

		// The gold list's first row shows its name, rate 12, term 6 and amount 20.0; rows 1 and 2
		// check the status text for projects in other states.
		ListView gold = rows(index, R.id.goldlist, 3);
		View first = row(gold, 0);
		assertEquals("金牌稳盈1号", text(first, R.id.projectname));
		assertEquals("12", text(first, R.id.yearRate));
		assertEquals("6", text(first, R.id.expires));
		assertEquals("20.0", text(first, R.id.amount));
		assertTrue(text(first, R.id.countdown).startsWith("剩余"));
		assertTrue(text(row(gold, 1), R.id.des).endsWith("开放购买"));
		assertEquals("已抢光啦", text(row(gold, 2), R.id.des));
		assertEquals("房屋抵押贷A", text(row(rows(index, R.id.houselist, 3), 0), R.id.projectname));
		assertEquals("名表质押1期", text(row(rows(index, R.id.luxurylist, 3), 0), R.id.projectname));

		// The luxury header opens MainActivity on the project tab, and the tab content must come
		// up with its luxury radio checked and the server's luxury rows.
		click(index, R.id.luxury);
		MainActivity main = next(index, MainActivity.class);
		assertEquals("project", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.project)).isChecked());
		ProjectActivity luxury = projectTab(main);
		assertTrue(((RadioButton) luxury.findViewById(R.id.luxuryProject)).isChecked());
		assertEquals("名表质押1期", text(row(rows(luxury, R.id.projectlist, 2), 0), R.id.projectname));
	}

	@Test
	public void projectListPagesSortsSwipesAndOpensDetail() {
		// MainActivity built without an intent gives the project tab its default, the all-projects
		// category.
		ProjectActivity projects = projectTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertTrue(((RadioButton) projects.findViewById(R.id.allProject)).isChecked());
		ListView list = (ListView) projects.findViewById(R.id.projectlist);
		// waitForLoads waits for the progress dialog to close, so the first page of 5 rows is in
		// place; an upward drag of 300 then loads the next page, making 10.
		waitForLoads();
		assertEquals(5, count(list));
		swipe(list, 0, -300);
		waitUntil(() -> count(list) == 10);

		click(projects, R.id.filter);
		// The sort choices live in a PopupWindow, reached through the application's shadow as the
		// latest popup shown.
		ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup);
		assertEquals(4, sorts.getAdapter().getCount());
		// Choosing position 3 reloads from the first page (back to 5 rows), and the assertions
		// expect the rows with rate 15 to come first.
		sorts.performItemClick(null, 3, 3);
		waitForLoads();
		assertEquals(5, count(list));
		assertEquals("15", text(row(list, 0), R.id.yearRate));
		assertEquals("15", text(row(list, 1), R.id.yearRate));

		// A leftward drag over the whole window moves to the next category, houses, whose list is
		// reloaded before the first row is opened.
		swipe(projects.getWindow().getDecorView(), -200, 0);
		assertTrue(((RadioButton) projects.findViewById(R.id.houseProject)).isChecked());
		waitUntil(() -> count(list) > 0 && "房屋抵押贷A".equals(text(row(list, 0), R.id.projectname)));
		row(list, 0).performClick();
		ProjectDetailActivity detail = next(projects, ProjectDetailActivity.class);
		assertEquals("房屋抵押贷A", text(detail, R.id.projectdetailname));
	}

	/** Opens the detail of a home list's row. */
	static ProjectDetailActivity detailFromHome(int list, int position) {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, new Intent()).setup().get();
		row(rows(index, list, 3), position).performClick();
		return next(index, ProjectDetailActivity.class);
	}

	@Test
	public void projectDetailShowsRowPanelsImagesContractsAndRepayments() {
		// The name, amount, rate, term, progress, rating and bottom bar are checked without
		// waiting, so they are filled from the opened row's data; the pawn name below needs a
		// waitUntil because it comes from a later server reply.
		ProjectDetailActivity detail = detailFromHome(R.id.houselist, 0);
		assertEquals("50.0", text(detail, R.id.projectdetailamount));
		assertEquals("13", text(detail, R.id.projectdetailrate));
		assertEquals("12", text(detail, R.id.projectdetaildate));
		assertEquals("24%", text(detail, R.id.projectdetailschedule));
		assertEquals(24, ((ProgressBar) detail.findViewById(R.id.pb)).getProgress());
		assertEquals(4f, ((RatingBar) detail.findViewById(R.id.safelevel)).getRating(), 0);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom).getVisibility());
		waitUntil(() -> text(detail, R.id.pawnname).length() > 0);
		assertEquals("住宅抵押倾力推荐", text(detail, R.id.projectdetailpawn));
		assertTrue(text(detail, R.id.deadline).startsWith("剩余"));
		assertTrue(text(detail, R.id.des).startsWith("借款人以名下住宅抵押借款"));
		// Each header shows its own panel and hides the others, as the GONE check on the info
		// panel after choosing control shows.
		click(detail, R.id.controlinfo);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.control).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.info).getVisibility());
		assertTrue(text(detail, R.id.riskcontrol).startsWith("房产经第三方评估"));
		click(detail, R.id.refundplan);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.refund).getVisibility());
		ListView repay = (ListView) detail.findViewById(R.id.refundlist);
		// Twelve repayments for the twelve-month term; the last row carries principal with
		// interest.
		assertEquals(12, repay.getAdapter().getCount());
		assertEquals("505416.63", text(row(repay, 11), R.id.refundmoney));
		assertEquals("本息", text(row(repay, 11), R.id.refundtype));
		GridView pacts = (GridView) detail.findViewById(R.id.assure);
		assertEquals(3, pacts.getAdapter().getCount());
		click(detail, R.id.relevantinfo);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.relevant).getVisibility());
		// the contract images arrive from the server's images/pact.png
		waitUntil(() -> pacts.getChildCount() == 3 && ((ImageView) pacts.getChildAt(2).findViewById(R.id.imgView)).getDrawable() instanceof BitmapDrawable);

		ViewFlow pledges = (ViewFlow) detail.findViewById(R.id.viewflow);
		// After a leftward drag the pledge flow shows its second image, so the image viewer opens
		// at index 1 of 3 and a further drag moves it to index 2.
		swipe(pledges, -200, 0);
		pledges.getSelectedView().findViewById(R.id.imgView).performClick();
		DialogActivityEx images = next(detail, DialogActivityEx.class);
		ViewPager pager = (ViewPager) images.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		swipe(pager, -200, 0);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void investAfterLoginPassesThenServerRefusalShowsNoPass() {
		ProjectDetailActivity detail = detailFromHome(R.id.goldlist, 0);
		// Without a login the invest button starts LoginActivity; the intent is kept by hand
		// rather than through next so the same intent can carry the login's result back.
		click(detail, R.id.invest);
		Intent toLogin = shadowOf(detail).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		type(login, R.id.loginphone, PHONE);
		type(login, R.id.loginpass, PASSWORD);
		click(login, R.id.login);
		waitUntil(login::isFinishing);
		shadowOf(login).getNextStartedActivity(); // the gesture lock after a login
		// receiveResult calls detail's onActivityResult with the login's result code, which is
		// what makes detail start ConfirmInvestActivity.
		shadowOf(detail).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
		ConfirmInvestActivity confirm = next(detail, ConfirmInvestActivity.class);
		// The project's remaining amount 110000 and the user's balance 50000 both come from the
		// server, so the test waits for the first before reading either.
		waitUntil(() -> "110000元".equals(text(confirm, R.id.investamount)));
		assertEquals("50000元", text(confirm, R.id.balance));
		click(confirm, R.id.plus);
		click(confirm, R.id.plus);
		click(confirm, R.id.minus);
		assertEquals("100", text(confirm, R.id.edtinvest));
		type(confirm, R.id.edtinvest, "1000");
		// 1000 at the project's 12% a year for 6 months gives 1000 × 0.12 × 6 / 12 = 60.0.
		assertEquals("60.0元", text(confirm, R.id.expectedrevenue));
		type(confirm, R.id.edtinvest, "300");
		click(confirm, R.id.confirm);
		// Investing 300 passes, and my-invest's fourth row (index 3) is the new investment.
		InvestPassActivity pass = next(confirm, InvestPassActivity.class);
		click(pass, R.id.myinvest);
		MyInvestActivity myInvest = next(pass, MyInvestActivity.class);
		View invest = row(rows(myInvest, R.id.investlist, 4), 3);
		assertEquals("金牌稳盈1号", text(invest, R.id.projectName));
		assertEquals("300", text(invest, R.id.investAmount));

		// Investing again on the same detail screen shows the remaining amount dropped by the
		// first 300 to 109700; 50000 is more than the 49700 balance left, and the test expects the
		// refusal screen.
		click(detail, R.id.invest);
		ConfirmInvestActivity again = next(detail, ConfirmInvestActivity.class);
		waitUntil(() -> "109700元".equals(text(again, R.id.investamount)));
		type(again, R.id.edtinvest, "50000");
		click(again, R.id.confirm);
		next(again, InvestNoPassActivity.class);
	}
}
