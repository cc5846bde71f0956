/*
 * Opens the home screen, clicks the first row of its gold list to reach that project's detail
 * screen, and presses share there. It then checks that the next started intent is a chooser
 * wrapping an ACTION_SEND whose text contains the opened project's name.
 */
package cn.com.pelvador.noisy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.com.pelvador.noisy.activity.IndexActivity;
import cn.com.pelvador.noisy.activity.ProjectDetailActivity;
import cn.com.pelvador.noisy.bean.ProjectBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The share button of a project's detail hands the project's name to the share chooser. */
public class ShareTest extends AppTestBase {

	@Test
	public void shareButtonStartsChooserWithProjectName() {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ListView gold = (ListView) index.findViewById(R.id.goldlist);
		waitUntil(() -> gold.getAdapter() != null && gold.getAdapter().getCount() > 0);
		// The item is read before the click, so the final check compares against the project whose
		// row was opened.
		ProjectBean project = (ProjectBean) gold.getAdapter().getItem(0);
		gold.getAdapter().getView(0, null, gold).performClick();
		ProjectDetailActivity detail = next(index, ProjectDetailActivity.class);
		click(detail, R.id.share);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(project.getProjectName()));
	}
}
