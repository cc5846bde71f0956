/*
 * Pins the rules behind browsing and investing: the confirm-invest refusals, paging and sorting on
 * the project tab, the badge of a full project, the time texts of Utils and the two project
 * parsers. Screen tests reuse BrowseInvestTest's helpers to reach the project tab and read list
 * rows, and they wait for server replies before reading views. The parser tests feed in literal
 * JSON.
 */
package cn.com.pelvador.noisy;

import static cn.com.pelvador.noisy.BrowseInvestTest.count;
import static cn.com.pelvador.noisy.BrowseInvestTest.projectTab;
import static cn.com.pelvador.noisy.BrowseInvestTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.pelvador.noisy.activity.ConfirmInvestActivity;
import cn.com.pelvador.noisy.activity.MainActivity;
import cn.com.pelvador.noisy.activity.ProjectActivity;
import cn.com.pelvador.noisy.activity.ProjectDetailActivity;
import cn.com.pelvador.noisy.bean.AllProjectBean;
import cn.com.pelvador.noisy.bean.ProjectBean;
import cn.com.pelvador.noisy.parser.AllProjectParser;
import cn.com.pelvador.noisy.parser.ProjectParser;
import cn.com.pelvador.noisy.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules that browsing and investing rest on: invest checks, paging and sorting, time texts, project parsers. */
public class ProjectRulesTest extends AppTestBase {

	@Test
	public void investChecksRefuseWithTheirToasts() {
		login(PHONE, PASSWORD);
		// Project 13 has 35000元 left to invest. The same intent is reused later with project 3.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmInvestActivity.class).putExtra("projectID", "13");
		ConfirmInvestActivity confirm = Robolectric.buildActivity(ConfirmInvestActivity.class, intent).setup().get();
		waitUntil(() -> "35000元".equals(text(confirm, R.id.investamount)));
		// Minus on an empty field toasts the negative-sum refusal. On 150.5 it takes off 100 and
		// shows 50, dropping the fraction.
		click(confirm, R.id.minus);
		waitForToast("投资金额不能为负！");
		type(confirm, R.id.edtinvest, "150.5");
		click(confirm, R.id.minus);
		assertEquals("50", text(confirm, R.id.edtinvest));
		// Each sum trips one check. 250 is not a whole hundred, 50100 exceeds the 50000 balance,
		// and 35100 exceeds the 35000 left. 50100 also exceeds what is left, so the balance check
		// comes first.
		String[][] refused = { { "250", "投资金额应大于等于100元并且整百递增" }, { "50100", "您的余额不足，请访问官网（platform.example）充值" },
				{ "35100", "您所投金额不能超过可投余额" } };
		for (String[] sumAndToast : refused) {
			type(confirm, R.id.edtinvest, sumAndToast[0]);
			click(confirm, R.id.confirm);
			waitForToast(sumAndToast[1]);
		}
		// No refusal starts the next screen.
		assertNull(shadowOf(confirm).getNextStartedActivity());

		// Project 3 no longer takes money. Its screen toasts that on opening, and even 100 is
		// refused as more than is left.
		intent.putExtra("projectID", "3");
		ConfirmInvestActivity full = Robolectric.buildActivity(ConfirmInvestActivity.class, intent).setup().get();
		waitForToast("该项目已停止投资");
		type(full, R.id.edtinvest, "100");
		click(full, R.id.confirm);
		waitForToast("您所投金额不能超过可投余额");
		assertNull(shadowOf(full).getNextStartedActivity());
	}

	/** The texts of one field of the list's rows, top down. */
	private static List<String> texts(ListView list, int field) {
		// Builds each row through BrowseInvestTest's count and row, then reads the chosen field's
		// text.
		List<String> texts = new ArrayList<>();
		for (int k = 0; k < count(list); k++)
			texts.add(((TextView) row(list, k).findViewById(field)).getText().toString());
		return texts;
	}

	@Test
	public void pagesAppendInServerOrderUntilNoMoreAndSortedPagesKeepTheirOrder() {
		ProjectActivity projects = projectTab(Robolectric.buildActivity(MainActivity.class).setup().get());
		ListView list = (ListView) projects.findViewById(R.id.projectlist);
		waitForLoads();
		// Each footer click must bring the list to 10 rows, then to 15. expected copies rows
		// because the lambda needs an effectively final value.
		for (int rows = 10; rows <= 15; rows += 5) {
			click(projects, R.id.xlistview_footer_content);
			int expected = rows;
			waitUntil(() -> count(list) == expected);
		}
		// A third click gets the no-more toast, and the list keeps its 15 rows.
		click(projects, R.id.xlistview_footer_content);
		waitForToast("没有更多数据了");
		assertEquals(15, count(list));
		// Rows stay in the server's order across pages.
		assertEquals(List.of("个人信用贷01", "名表质押1期", "房屋抵押贷A", "金牌稳盈1号", "名包质押2期", "金牌稳盈2号"), texts(list, R.id.projectname).subList(0, 6));
		assertEquals("房屋抵押贷D", texts(list, R.id.projectname).get(13));

		click(projects, R.id.filter);
		// The sort menu is the latest popup window. Choosing item 3 reloads the list, and the
		// rates below must fall from top to bottom.
		ListView sorts = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lvGroup);
		sorts.performItemClick(null, 3, 3);
		waitForLoads();
		click(projects, R.id.xlistview_footer_content);
		waitUntil(() -> count(list) == 10);
		List<String> rates = texts(list, R.id.yearRate);
		for (int k = 1; k < rates.size(); k++)
			assertTrue(rates.toString(), Double.parseDouble(rates.get(k - 1)) >= Double.parseDouble(rates.get(k)));
		// Ten distinct names show that no project was repeated across the loaded pages.
		assertEquals(10, new HashSet<>(texts(list, R.id.projectname)).size());
		click(projects, R.id.filter);
		// The chosen sort is drawn in a different colour from the first entry.
		TextView chosen = sorts.getAdapter().getView(3, null, sorts).findViewById(R.id.groupItem);
		TextView other = sorts.getAdapter().getView(0, null, sorts).findViewById(R.id.groupItem);
		assertTrue(chosen.getCurrentTextColor() != other.getCurrentTextColor());
	}

	@Test
	public void detailOfAFullProjectShowsItsBadgeWithoutInvestBar() {
		// Row 2 of the gold list is a full project.
		ProjectDetailActivity detail = BrowseInvestTest.detailFromHome(R.id.goldlist, 2);
		assertEquals("金牌稳盈3号", text(detail, R.id.projectdetailname));
		// The full badge is the man drawable, and both the invest bar and the deadline are hidden.
		assertEquals(R.drawable.man, shadowOf(detail.findViewById(R.id.projectdetailstatus).getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, detail.findViewById(R.id.bottom).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.deadline).getVisibility());
	}

	@Test
	public void dateDiffShowsTimeLeftOrClosedAndNowTimeIsCurrent() throws Exception {
		TextView view = new TextView(RuntimeEnvironment.getApplication());
		String format = "yyyy-MM-dd HH:mm:ss";
		// From 10:00:00 to 15:30:59 two days later is 2 days, 5 hours, 30 minutes and 59 seconds;
		// the seconds are dropped.
		Utils.dateDiff("2026-12-16 10:00:00", "2026-12-18 15:30:59", format, view);
		assertEquals("剩余2天5小时30分", view.getText().toString());
		// No time left gives 已截止.
		Utils.dateDiff("2026-12-16 10:00:00", "2026-12-16 10:00:00", format, view);
		assertEquals("已截止", view.getText().toString());
		try {
			// A start that does not match the pattern makes dateDiff throw ParseException.
			Utils.dateDiff("2026-12-16", "2026-12-18 15:30:00", format, view);
			throw new AssertionError("no ParseException");
		} catch (ParseException expected) {
		}
		// The pattern keeps only whole seconds, so the lower bound is cut to the second before
		// comparing.
		long before = System.currentTimeMillis() / 1000 * 1000;
		long now = new SimpleDateFormat(format).parse(Utils.getNowTime()).getTime();
		assertTrue(now >= before && now <= System.currentTimeMillis());
	}

	@Test
	public void projectListParserKeepsDefaultsForMissingKeysAndGivesNullForBadJson() {
		// The first entry has three keys and the second has none, so every other field stays null.
		AllProjectBean page = AllProjectParser.getAllProject(
				"{\"result\":\"0\",\"page\":\"2\",\"info\":[{\"projectID\":\"7\",\"imageUrl\":\"http://x/p.png\",\"safeLevel\":\"3\"},{}]}");
		assertEquals("0", page.getResult());
		assertEquals("2", page.getPage());
		assertNull(page.getFailedReason());
		ProjectBean first = page.getList().get(0);
		assertEquals("7", first.getProjectID());
		// imageUrl is read into projectimg, and safeLevel into safelevel.
		assertEquals("http://x/p.png", first.getProjectimg());
		assertEquals("3", first.getSafelevel());
		assertNull(first.getProjectName());
		assertNull(page.getList().get(1).getProjectID());
		// A refusal keeps its reason with a null list. Text that is not JSON, or an info value
		// that is not an array, gives null.
		AllProjectBean refused = AllProjectParser.getAllProject("{\"result\":\"1\",\"failedReason\":\"没有更多数据了\"}");
		assertEquals("没有更多数据了", refused.getFailedReason());
		assertNull(refused.getList());
		assertNull(AllProjectParser.getAllProject("not json"));
		assertNull(AllProjectParser.getAllProject("{\"info\":\"none\"}"));
	}

	@Test
	public void projectDetailParserReadsRateImagesAndRepaysAndGivesNullForBadJson() {
		// rate is read into yearRate, pledgeUrl into a list of strings, and each Repay entry into
		// the refund list.
		ProjectBean detail = ProjectParser.getProject("{\"result\":\"0\",\"money\":\"300\",\"rate\":\"12\",\"pledgeUrl\":[\"a\",\"b\"],"
				+ "\"Repay\":[{\"RepayTime\":\"2027-01-01\",\"RepayMoney\":\"10\"}]}");
		assertEquals("300", detail.getMoney());
		assertEquals("12", detail.getYearRate());
		assertEquals(List.of("a", "b"), detail.getPledgeUrl());
		// Keys that were not sent stay null.
		assertNull(detail.getPactUrl());
		assertEquals("2027-01-01", detail.getRefundlist().get(0).getRefundTime());
		assertNull(detail.getRefundlist().get(0).getRefundType());
		assertNull(detail.getExpires());
		// Cut-off JSON and a Repay entry that is not an object both give null.
		assertNull(ProjectParser.getProject("{\"result\":"));
		assertNull(ProjectParser.getProject("{\"Repay\":[1]}"));
	}
}
