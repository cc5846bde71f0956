/*
 * Calls NetImpl's upload, quit and credit-project requests directly against the test server after
 * a login, each on a worker thread, and reads their replies through the JSON parser. The upload is
 * checked by downloading the url from the reply and comparing bytes.
 */
package cn.com.pelvador.noisy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import cn.com.pelvador.noisy.bean.AllProjectBean;
import cn.com.pelvador.noisy.bean.ProjectBean;
import cn.com.pelvador.noisy.httputils.NetFactory;
import cn.com.pelvador.noisy.httputils.NetImpl;
import cn.com.pelvador.noisy.parser.AndroidJsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The NetImpl calls that no screen makes, against the server. */
public class NetImplTest extends AppTestBase {

	/** Runs a server call on a worker thread, as the screens do. */
	private static <T> T offMain(Callable<T> call) throws Exception {
		// get blocks the test until the call finishes and rethrows any failure wrapped in an
		// ExecutionException.
		return Executors.newSingleThreadExecutor().submit(call).get();
	}

	@Test
	public void headImageQuitAndCreditProjectsReachTheServer() throws Exception {
		login(PHONE, PASSWORD);
		Context context = RuntimeEnvironment.getApplication();
		NetImpl net = NetFactory.create();
		File image = new File(context.getCacheDir(), "head.png");
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Files.write(image.toPath(), bytes);

		// The reply to the upload is JSON holding a result code and the url where the image can be
		// fetched.
		JSONObject head = new JSONObject(offMain(() -> net.reqSubmitImage(context, image)));
		assertEquals("0", head.getString("result"));
		try (InputStream in = new URL(head.getString("url")).openStream()) {
			// The bytes fetched from that url must match the written file byte for byte.
			assertArrayEquals(bytes, in.readAllBytes());
		}

		assertEquals("0", AndroidJsonParser.parseCommonResponse(offMain(() -> net.Quit(context))).getResult());

		// Page "0" asks for the first page, and every project on it must be of type credit.
		AllProjectBean first = AndroidJsonParser.parseGoodProjectResponse(offMain(() -> net.getCreditProject(context, "0")));
		assertEquals("0", first.getResult());
		for (ProjectBean project : first.getList()) {
			assertEquals("credit", project.getProjectType());
		}
		// Asking again with the page value the reply returned gives a refusal with no list, so
		// there is no further page.
		AllProjectBean past = AndroidJsonParser.parseGoodProjectResponse(offMain(() -> net.getCreditProject(context, first.getPage())));
		assertEquals("1", past.getResult());
		assertNull(past.getList());
	}
}
