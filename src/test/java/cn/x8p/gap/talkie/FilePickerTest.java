/*
 * Robolectric tests that drive the FilePicker plugin through a started Page and check its answers,
 * each a string beginning with OK or ERROR. Quick jobs answer in the list that page.call returns.
 * Jobs that work on their own thread answer later and are collected with await, which polls the
 * page. The pick helpers play the system chooser: they read the intent the plugin started, return
 * a result for it and parse the JSON media list that comes back.
 */
package cn.x8p.gap.talkie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import cn.x8p.skin.Page;
import cn.x8p.skin.TalkMap;

@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {
	Page<TalkMap> page;

	@Before
	public void start() throws Exception {
		// Each test gets a freshly started page, stopped again after it.
		page = Page.start();
	}

	@After
	public void stop() {
		page.stop();
	}

	/** The callbacks of a job that answers from its own thread. */
	List<String> await(List<String> got) throws Exception {
		// Polls every 10 ms up to 500 times, about five seconds; a list that is already non-empty
		// is returned without sleeping.
		for (int i = 0; got.isEmpty() && i < 500; i++) {
			Thread.sleep(10);
			got = page.poll();
		}
		return got;
	}

	File file(String name, int size) throws Exception {
		File f = new File(page.activity.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// The content is all zero bytes; only the length matters to the tests.
		out.write(new byte[size]);
		out.close();
		return f;
	}

	@Test
	public void echoAndFindPath() throws Exception {
		assertEquals("[OK hi]", page.call("FilePicker", "echo", "hi").toString());
		String dir = page.call("FilePicker", "findPath", "x").get(0);
		// substring(3) drops the leading OK and space, leaving the path, which must name an
		// existing directory.
		assertTrue(dir, dir.startsWith("OK /") && new File(dir.substring(3)).isDirectory());
	}

	@Test
	public void readAsDataURLUpToTwoMillionBytes() throws Exception {
		File f = file("a.txt", 2000000);
		String url = await(page.call("FilePicker", "readAsDataURL", f.getPath())).get(0);
		assertTrue(url.startsWith("OK data:text/plain;base64,"));
		// 2,000,000 bytes is the largest file read; one byte more, or a deleted file, answers the
		// generic error.
		assertEquals(2000000, Base64.decode(url.substring(url.indexOf(',') + 1), 0).length);
		f = file("b.txt", 2000001);
		assertEquals("[ERROR Error]", await(page.call("FilePicker", "readAsDataURL", f.getPath())).toString());
		f.delete();
		assertEquals("[ERROR Error]", await(page.call("FilePicker", "readAsDataURL", f.getPath())).toString());
	}

	@Test
	public void httpGetSendsRefererAndAnswersText() throws Exception {
		final String[] referer = new String[1];
		// Port 0 lets the system pick a free port, read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			referer[0] = ex.getRequestHeaders().getFirst("Referer");
			// The body holds non-ASCII text encoded as UTF-8, so an answer matching it shows the
			// charset from the Content-Type header was used.
			byte[] body = "hello \u4f60\u597d".getBytes("UTF-8");
			ex.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/p";
		try {
			assertEquals("[OK hello \u4f60\u597d]", await(page.call("FilePicker", "httpGet", url, "http://r/")).toString());
			assertEquals("http://r/", referer[0]);
		} finally {
			server.stop(0);
		}
		// Runs after the server has stopped, so the request fails; the poll afterwards shows that
		// no second answer came for it.
		assertEquals("[ERROR Error]", await(page.call("FilePicker", "httpGet", url, "")).toString());
		assertEquals("[]", page.poll().toString());
	}

	/** Starts a pick and answers the chooser with uri (null: cancelled); returns the page's answer. */
	String pick(String action, String type, Uri uri) throws Exception {
		// A pick answers nothing at first; its answer arrives only after the chooser's result is
		// returned.
		assertEquals("[]", page.call("FilePicker", action).toString());
		IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
		Intent inner = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT + " " + type, inner.getAction() + " " + inner.getType());
		shadowOf(page.activity).receiveResult(started.intent,
				uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, new Intent().setData(uri));
		List<String> got = page.poll();
		assertEquals(got.toString(), 1, got.size());
		return got.get(0);
	}

	/** The one media file answered, as "name type size"; its fullPath and date are f's. */
	String media(String answer, File f) throws Exception {
		assertTrue(answer, answer.startsWith("OK ["));
		// Strips the OK prefix and parses the rest as a JSON array of media objects.
		JSONArray a = new JSONArray(answer.substring(3));
		assertEquals(1, a.length());
		JSONObject m = a.getJSONObject(0);
		assertEquals(Uri.fromFile(f).toString(), m.getString("fullPath"));
		assertEquals(f.lastModified(), m.getLong("lastModifiedDate"));
		return m.getString("name") + " " + m.getString("type") + " " + m.getLong("size");
	}

	@Test
	public void pickVideoAndAudioAnswerTheFileOrCanceled() throws Exception {
		File f = file("clip.mp4", 1234);
		assertEquals("clip.mp4 video/mp4 1234", media(pick("pickVideo", "video/*", Uri.fromFile(f)), f));
		f = file("tune.mp3", 99);
		assertEquals("tune.mp3 audio/mpeg 99", media(pick("pickAudio", "audio/*", Uri.fromFile(f)), f));
		assertEquals("ERROR {\"code\":3,\"message\":\"Canceled.\"}", pick("pickAudio", "audio/*", null));
	}

	/** Picks a wide 3000x800 JPEG; answers the size in pixels of the copy answered. */
	String pickImage(String action, String prefix) throws Exception {
		File f = new File(page.activity.getCacheDir(), "wide.jpg");
		// An all-black 3000 by 800 JPEG, written in the folder where the copies are expected to
		// appear.
		ImageIO.write(new BufferedImage(3000, 800, BufferedImage.TYPE_INT_RGB), "jpg", f);
		String answer = pick(action, "image/*", Uri.fromFile(f));
		File copy = new File(Uri.parse(new JSONArray(answer.substring(3)).getJSONObject(0).getString("fullPath")).getPath());
		assertTrue(copy.getName(), copy.getName().startsWith(prefix) && copy.getParent().equals(f.getParent()));
		assertEquals(copy.getName() + " image/jpeg " + copy.length(), media(answer, copy));
		BufferedImage img = ImageIO.read(copy);
		return img.getWidth() + "x" + img.getHeight();
	}

	@Test
	public void pickImageScalesToFit1024AndThumbnailCropsTo128() throws Exception {
		// Fitting 3000x800 into 1024 scales by 1024/3000, so the height is 800 × 1024 / 3000 =
		// 273.07, kept as 273. The thumbnail is cropped square instead.
		assertEquals("1024x273", pickImage("pickImage", "image_"));
		assertEquals("128x128", pickImage("pickThumbnail", "thumb_"));
		assertEquals("ERROR {\"code\":3,\"message\":\"Canceled.\"}", pick("pickThumbnail", "image/*", null));
		// An unreadable content URI answers code 0 with the capture error, not the cancel code 3.
		assertEquals("ERROR {\"code\":0,\"message\":\"Error capturing image.\"}",
				pick("pickImage", "image/*", Uri.parse("content://nowhere/1")));
	}
}
