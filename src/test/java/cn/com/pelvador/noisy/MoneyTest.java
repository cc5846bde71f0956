/*
 * Drives the wallet screens end to end under Robolectric against the test server. withdrawScreen
 * logs a new user in and walks the real-name prompt to the withdraw screen. The helpers below add
 * cards, set the pay password and hand a finished child's result back to its parent. Robolectric
 * does not deliver activity results by itself, so each child that returns data goes through result
 * before the parent's list or texts are read. Each test starts from a new user whose balance shows
 * 50000元, so the sums checked below are fixed.
 */
package cn.com.pelvador.noisy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.pelvador.noisy.activity.AddBankCardActivity;
import cn.com.pelvador.noisy.activity.DeleteBankCardActivity;
import cn.com.pelvador.noisy.activity.MineActivity;
import cn.com.pelvador.noisy.activity.MyTradeActivity;
import cn.com.pelvador.noisy.activity.PromptPayPassActivity;
import cn.com.pelvador.noisy.activity.RealAuthActivity;
import cn.com.pelvador.noisy.activity.SetPayPwdActivity;
import cn.com.pelvador.noisy.activity.WithdrawActivity;
import cn.com.pelvador.noisy.bean.BankCardBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Withdraw, add a bank card, delete bank cards, and the withdraw and pay-password checks. */
public class MoneyTest extends AppTestBase {
	/**
	 * Two card numbers the card screen accepts. CARD's digits give a Luhn sum of 80, and the
	 * refused number in addCardChecksEachFieldThenShowsOnWithdraw differs from it only in its last
	 * digit.
	 */
	static final String CARD = "6222021234567890128", CARD2 = "6217001234567890122";
	/**
	 * Kept so newUserWithdrawsToHisCard can replay the mine screen's lifecycle after the
	 * withdrawal and read the reloaded balance.
	 */
	ActivityController<MineActivity> mineController;

	/** Hands the finished child's result to the screen that started it. */
	static void result(Activity parent, Activity child) {
		// Waits until the child has called finish, so its result code and data are final before
		// they are read.
		waitUntil(child::isFinishing);
		// The child's own intent is the one the parent started, and receiveResult uses it to find
		// the request code before calling the parent's onActivityResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A new user logs in, taps 提现 on the mine tab, passes the real-name prompt and gets the withdraw screen. */
	WithdrawActivity withdrawScreen() {
		login(PHONE, PASSWORD);
		mineController = Robolectric.buildActivity(MineActivity.class).setup();
		MineActivity mine = mineController.get();
		click(mine, R.id.withdraw);
		// The latest dialog is the prompt to authenticate first; its immediately button leads to
		// the real-name screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.immediately).performClick();
		RealAuthActivity auth = next(mine, RealAuthActivity.class);
		type(auth, R.id.realname, "张三");
		type(auth, R.id.IDnumber, "11010519491231002X");
		click(auth, R.id.certify);
		// The withdraw screen is only looked for after the auth result has reached the mine
		// screen.
		result(mine, auth);
		WithdrawActivity withdraw = next(mine, WithdrawActivity.class);
		// A new user has no card, so the screen toasts that and keeps the delete button hidden.
		waitForToast("您还没有绑定银行卡");
		assertEquals(View.GONE, withdraw.findViewById(R.id.deletebankcard).getVisibility());
		return withdraw;
	}

	/**
	 * The card grid is the R.id.mybank view on both the withdraw screen and the delete screen.
	 */
	static AdapterView<?> cards(Activity screen) {
		return (AdapterView<?>) screen.findViewById(R.id.mybank);
	}

	static void waitForCards(Activity screen, int count) {
		// Cards load asynchronously and the adapter stays null until the first reply, so both the
		// null check and the count are polled.
		waitUntil(() -> cards(screen).getAdapter() != null && cards(screen).getAdapter().getCount() == count);
	}

	/** Taps a card of the grid and tells whether its row is now ticked. */
	static boolean tap(Activity screen, int position) {
		AdapterView<?> grid = cards(screen);
		// Runs the grid's item listener with no view, only the position as both position and id.
		grid.performItemClick(null, position, position);
		// A fresh row view is built from the adapter to read the tick, so the result reflects the
		// adapter's marked state. Tapping the same row twice clears it again.
		return ((CheckBox) grid.getAdapter().getView(position, null, grid).findViewById(R.id.ck)).isChecked();
	}

	static AddBankCardActivity addScreen(WithdrawActivity withdraw) {
		click(withdraw, R.id.addbankcard);
		AddBankCardActivity add = next(withdraw, AddBankCardActivity.class);
		// The bank spinner is filled from a server reply, and waiting for its adapter keeps later
		// selections from racing that load.
		waitUntil(() -> ((Spinner) add.findViewById(R.id.bank)).getAdapter() != null);
		return add;
	}

	/**
	 * count is the number of cards the withdraw grid must show once the new card comes back, e.g.
	 * 1 for the first card and 2 for the second.
	 */
	static void addCard(WithdrawActivity withdraw, String number, int count) {
		AddBankCardActivity add = addScreen(withdraw);
		type(add, R.id.bankCard, number);
		type(add, R.id.province, "广东");
		type(add, R.id.deposit, "深圳分行");
		click(add, R.id.commit);
		result(withdraw, add);
		waitForCards(withdraw, count);
	}

	/** Commit without a pay password: the prompt leads to setting one (at least 6 characters). */
	static void setPayPasswordFromWithdraw(WithdrawActivity withdraw) {
		// Commit with nothing typed opens the prompt, because no pay password exists yet.
		click(withdraw, R.id.commit);
		PromptPayPassActivity prompt = next(withdraw, PromptPayPassActivity.class);
		click(prompt, R.id.set);
		SetPayPwdActivity set = next(prompt, SetPayPwdActivity.class);
		// The prompt finishes itself as soon as it opens the set screen.
		assertTrue(prompt.isFinishing());
		// Five characters are refused with the length toast and the screen stays open; six are
		// accepted and the screen finishes.
		type(set, R.id.paypwd, "12345");
		click(set, R.id.save);
		assertEquals("密码长度不能低于6位", ShadowToast.getTextOfLatestToast());
		type(set, R.id.paypwd, "666666");
		click(set, R.id.save);
		waitUntil(set::isFinishing);
	}

	/**
	 * Fills in the sum and the pay password, then taps commit. The refusal test shows the order in
	 * which the screen runs its checks.
	 */
	void commit(WithdrawActivity withdraw, String sum, String payPassword) {
		type(withdraw, R.id.withdrawmoney, sum);
		type(withdraw, R.id.withdrapass, payPassword);
		click(withdraw, R.id.commit);
	}

	@Test
	public void newUserWithdrawsToHisCard() {
		WithdrawActivity withdraw = withdrawScreen();
		assertEquals("50000元", text(withdraw, R.id.acount));
		addCard(withdraw, CARD, 1);
		setPayPasswordFromWithdraw(withdraw);
		// A withdrawal needs a marked card, so the single card is ticked first.
		assertTrue(tap(withdraw, 0));
		type(withdraw, R.id.withdrawmoney, "1000");
		// Typing 1000 shows the breakdown: the fee is 2元 plus 0.2% of 1000, which is 4元, so 996.0元
		// arrives.
		assertEquals(View.VISIBLE, withdraw.findViewById(R.id.ll1).getVisibility());
		assertEquals("1000.0元", text(withdraw, R.id.cash));
		assertEquals("2元+1000.0元x0.2%", text(withdraw, R.id.fee));
		assertEquals("996.0元", text(withdraw, R.id.arrive));
		commit(withdraw, "1000", "666666");
		waitForToast("您的提现申请已成功提交！");
		assertTrue(withdraw.isFinishing());

		// Replaying pause through resume makes the mine screen refresh, and the balance drops from
		// 50000 to 49000.
		mineController.pause().stop().restart().start().resume();
		waitUntil(() -> "49000".equals(text(mineController.get(), R.id.availableMoney)));
		click(mineController.get(), R.id.mytrade);
		MyTradeActivity trades = next(mineController.get(), MyTradeActivity.class);
		ListView list = (ListView) trades.findViewById(R.id.tradelist);
		waitUntil(() -> list.getAdapter() != null);
		boolean found = false;
		// found is ORed over every row, so a 提现 row of 1000 anywhere in the list passes.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			found |= "提现".equals(((TextView) row.findViewById(R.id.tradingType)).getText().toString())
					&& "1000".equals(((TextView) row.findViewById(R.id.tradingAmount)).getText().toString());
		}
		assertTrue(found);
	}

	@Test
	public void withdrawRefusesBadSumsNoCardEmptyOrWrongPassword() {
		WithdrawActivity withdraw = withdrawScreen();
		addCard(withdraw, CARD, 1);
		setPayPasswordFromWithdraw(withdraw);
		// At 99.9 the breakdown row stays hidden, while at 1000 it was shown.
		type(withdraw, R.id.withdrawmoney, "99.9");
		assertEquals(View.GONE, withdraw.findViewById(R.id.ll1).getVisibility());
		// A sum of 2 only covers the 2元 fee and is refused.
		commit(withdraw, "2", "666666");
		assertEquals("提现金额不能为空且单笔手续费为2元！", ShadowToast.getTextOfLatestToast());
		// 50000 equals the whole balance and is still refused. 49999.99 gets past the sum checks
		// and stops at the missing card, so the sum checks run before the card check.
		commit(withdraw, "50000", "666666");
		assertEquals("您的余额没有那么多！", ShadowToast.getTextOfLatestToast());
		commit(withdraw, "49999.99", "666666");
		assertEquals("银行卡不能为空！", ShadowToast.getTextOfLatestToast());
		// Marking the card makes the next refusals come from the password checks: first an empty
		// password, then a wrong one the server rejects.
		tap(withdraw, 0);
		commit(withdraw, "2.01", "");
		assertEquals("提现密码不能为空！", ShadowToast.getTextOfLatestToast());
		commit(withdraw, "2.01", "123456");
		waitForToast("支付密码不正确");
		// A wrong pay password leaves the screen open.
		assertFalse(withdraw.isFinishing());
	}

	@Test
	public void addCardChecksEachFieldThenShowsOnWithdraw() {
		WithdrawActivity withdraw = withdrawScreen();
		AddBankCardActivity add = addScreen(withdraw);
		Spinner bank = (Spinner) add.findViewById(R.id.bank);
		// The spinner offers six banks, and index 4 is chosen so that the saved card shows that
		// bank's name.
		assertEquals(6, bank.getAdapter().getCount());
		assertEquals("招商银行", bank.getAdapter().getItem(4));
		bank.setSelection(4);
		// Each row holds the card number, province, branch and expected toast, checked top down.
		// The second number differs from CARD only in its last digit.
		String[][] refused = { { "", "", "", "银行卡号不能为空！" }, { "6222021234567890127", "广东", "深圳分行", "银行卡号格式不正确！" },
				{ CARD, "", "深圳分行", "开户行所在地不能为空！" }, { CARD, "广东", "", "开户行不能为空！" } };
		for (String[] row : refused) {
			type(add, R.id.bankCard, row[0]);
			type(add, R.id.province, row[1]);
			type(add, R.id.deposit, row[2]);
			click(add, R.id.commit);
			assertEquals(row[3], ShadowToast.getTextOfLatestToast());
			assertFalse(add.isFinishing());
		}
		// The last refused row left CARD and 广东 in place, so filling in the branch makes the form
		// valid.
		type(add, R.id.deposit, "深圳分行");
		click(add, R.id.commit);
		result(withdraw, add);
		waitForCards(withdraw, 1);
		View row = cards(withdraw).getAdapter().getView(0, null, cards(withdraw));
		assertEquals("招商银行", ((TextView) row.findViewById(R.id.bankName)).getText().toString());
		assertEquals(CARD, ((TextView) row.findViewById(R.id.bankCard)).getText().toString());
		// With a card present, the delete button appears.
		assertEquals(View.VISIBLE, withdraw.findViewById(R.id.deletebankcard).getVisibility());
	}

	@Test
	public void deleteMarkedCardsAsksBeforeLeaving() {
		WithdrawActivity withdraw = withdrawScreen();
		addCard(withdraw, CARD, 1);
		addCard(withdraw, CARD2, 2);
		// Opens the delete screen, which loads the same two cards.
		click(withdraw, R.id.deletebankcard);
		DeleteBankCardActivity delete = next(withdraw, DeleteBankCardActivity.class);
		waitForCards(delete, 2);
		// Rows 0 and 1 are marked, then row 1 is tapped again and unmarked. Only CARD is deleted,
		// and one card stays.
		assertTrue(tap(delete, 0));
		assertTrue(tap(delete, 1));
		assertFalse(tap(delete, 1));
		click(delete, R.id.delete);
		waitForToast("删除成功！");
		assertEquals(1, cards(delete).getAdapter().getCount());
		// Back asks for confirmation. The negative button keeps the screen open, and the positive
		// one lets it finish.
		click(delete, R.id.back);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定离开此页面吗？", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(delete.isFinishing());
		click(delete, R.id.back);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The withdraw grid gets a new adapter when it reloads, so the old one is kept in order to
		// wait for the change. The remaining card is CARD2.
		Adapter before = cards(withdraw).getAdapter();
		result(withdraw, delete);
		waitUntil(() -> cards(withdraw).getAdapter() != before);
		assertEquals(1, cards(withdraw).getAdapter().getCount());
		assertEquals(CARD2, ((BankCardBean) cards(withdraw).getAdapter().getItem(0)).getBankCard());
	}
}
