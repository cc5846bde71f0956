/*
 * Covers app start and exit under Robolectric. The first test resolves the manifest's launch
 * intent to LoadingActivity and waits for the update dialog. It checks that confirming starts an
 * ACTION_VIEW of the download link, then declines and follows the guide to MainActivity and its
 * three tabs. It finally launches again and expects MainActivity directly, once the guide has
 * stored isFirstIn as false. The second test opens three activities and presses back twice on
 * MainActivity, expecting the second press to finish the others too.
 */
package cn.com.pelvador.noisy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.pelvador.noisy.activity.GuideActivity;
import cn.com.pelvador.noisy.activity.IndexActivity;
import cn.com.pelvador.noisy.activity.LoadingActivity;
import cn.com.pelvador.noisy.activity.MainActivity;
import cn.com.pelvador.noisy.activity.MoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start (launcher, update dialog, guide, home) and exit. */
public class StartTest extends AppTestBase {

	/** Starts the manifest's launcher activity and waits for the server's update dialog. */
	private Dialog launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(LoadingActivity.class, launch).setup();
		// The wait needs the des view, not just any dialog, so the dialog returned is one whose
		// update text callers can read.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.des) != null);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void firstStartShowsUpdateThenGuideThenHomeAndLaterStartsGoHome() throws Exception {
		Dialog dialog = launch();
		assertTrue(((TextView) dialog.findViewById(R.id.des)).getText().toString().contains("优化投资流程"));
		dialog.findViewById(R.id.confirmupdate).performClick();
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/download", view.getDataString());

		dialog.findViewById(R.id.noupdate).performClick();
		idleFor(1000);
		Intent guideIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
		// Finish is clicked only after paging to item 2, the third page of the guide.
		click(guide, R.id.finish);
		MainActivity main = next(guide, MainActivity.class);
		for (String tab : new String[] { "index", "project", "mine" }) {
			assertNotNull(shadowOf(main.getTabHost()).getSpecByTag(tab));
		}
		assertEquals("index", main.getTabHost().getCurrentTabTag());
		assertTrue(((RadioButton) main.findViewById(R.id.index)).isChecked());
		// The default passed here is true, so this passes only if the guide wrote false into the
		// xdd preferences. The second launch below, in the same application, then expects
		// MainActivity instead of GuideActivity.
		assertFalse(guide.getSharedPreferences("xdd", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));

		launch().findViewById(R.id.noupdate).performClick();
		idleFor(1000);
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
	}

	@Test
	public void backTwiceOnMainFinishesEveryOpenScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertFalse(more.isFinishing());
		// The first press must leave the other screens open and the second must finish them, which
		// is why the check on more sits between the two presses.
		main.dispatchKeyEvent(back);
		assertTrue(more.isFinishing());
		assertTrue(index.isFinishing());
	}
}
