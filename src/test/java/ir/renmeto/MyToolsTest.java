/*
 * Tests MyTools' network helpers against an HttpServer bound to loopback, which is started on a
 * free port before each test and stopped after it. Requests whose path starts with /image get a
 * 6×4 PNG, and all others get the same two-line text. The raw path of the last text request is
 * kept in textPath, which shows whether a call reached the server. The active network is set
 * through Robolectric's ConnectivityManager shadow.
 */
package ir.renmeto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MyToolsTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String base;
	/**
	 * Stays null until a non-image request is served.
	 */
	private String textPath;

	@Before
	public void startServer() throws Exception
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Encoded once and sent for every /image request; its 6×4 size is what the bitmap check
		// expects.
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		// Port 0 lets the system pick a free port, which is read back below to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body;
			if (exchange.getRequestURI().getPath().startsWith("/image"))
				body = png.toByteArray();
			else
			{
				// The raw path keeps its percent-encoding, so the test sees how MyTools escaped
				// the space.
				textPath = exchange.getRequestURI().getRawPath();
				body = "first line\nsecond".getBytes("UTF-8");
			}
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	private void setNetwork(NetworkInfo network)
	{
		// Null means there is no active network at all.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
	}

	@Test
	public void downloadsTextFileAndImage() throws Exception
	{
		// Each line comes back ending in CRLF, the last one too, even though the body has no final
		// newline.
		assertEquals("first line\r\nsecond\r\n", MyTools.getTextFromUrl(base + "/some text", context));
		assertEquals("/some%20text", textPath);

		File out = new File(context.getCacheDir(), "download");
		// Returns the bytes written: 10 + 1 + 6 = 17; the file keeps the body byte for byte, with
		// its LF unchanged.
		assertEquals(17, MyTools.getFileFromUrl(base + "/file", context, out));
		assertArrayEquals("first line\nsecond".getBytes("UTF-8"), Files.readAllBytes(out.toPath()));

		Bitmap bitmap = MyTools.getSmallBitmapFromUrl(base + "/image", context);
		assertEquals(6, bitmap.getWidth());
		assertEquals(4, bitmap.getHeight());
	}

	@Test
	public void downloadsGiveNothingOffline()
	{
		setNetwork(null);
		assertNull(MyTools.getTextFromUrl(base + "/text", context));
		assertEquals(-1, MyTools.getFileFromUrl(base + "/file", context, new File(context.getCacheDir(), "download")));
		assertNull(MyTools.getSmallBitmapFromUrl(base + "/image", context));
		// Only non-image requests set textPath, so this shows the text and file calls never
		// reached the server.
		assertNull(textPath);
	}

	@Test
	public void isOnlineFollowsActiveNetwork()
	{
		// Robolectric's default active network counts as online; a disconnected network does not,
		// and neither does having none.
		assertTrue(MyTools.isOnline(context));
		setNetwork(ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(MyTools.isOnline(context));
		setNetwork(null);
		assertFalse(MyTools.isOnline(context));
	}

	@Test
	public void diskCacheDirIsCreatedWithTrailingSeparator()
	{
		String path = MyTools.getDiskCacheDir(context, "img");
		assertEquals(context.getCacheDir().getPath() + File.separator + "img" + File.separator, path);
		// The path is the cache dir, the name and a trailing separator, and the directory exists
		// after the call.
		assertTrue(new File(path).isDirectory());
	}
}
