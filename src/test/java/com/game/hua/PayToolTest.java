/*
 * Checks PayTool's HTTP helpers and config loading against a local HTTP server started fresh for
 * each test, and checks that MyDatabaseHelper creates the AdsInfo table on first open.
 */
package com.game.hua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayToolTest {
	private HttpServer server;
	private String base;
	/**
	 * The config handler counts this down, so a test can wait for a request that PayTool may send
	 * off the test thread.
	 */
	private CountDownLatch configFetched = new CountDownLatch(1);

	/** Answers the request with body under the given status. */
	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/notify", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// Echoes the URL-decoded request body, so a test sees exactly the form fields
				// PayTool posted.
				answer(exchange, 200, URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
			}
		});
		server.createContext("/missing", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, 404, "gone");
			}
		});
		server.createContext("/recharge/RechargeCofig.json", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, 200, "not json");
				configFetched.countDown();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Clearing the property keeps a config URL from carrying over into the next test.
		System.clearProperty("recharge.config.url");
	}

	@Test
	public void rechargeHttpPostAndGet() throws Exception {
		// A post sends notify_data and sign as a form, while a 404 answer yields an empty string
		// rather than the error body.
		assertEquals("notify_data={\"a\":1}&sign=s1", PayTool.getReultForHttpPost(base + "/notify", "{\"a\":1}", "s1"));
		assertEquals("", PayTool.getReultForHttpPost(base + "/missing", "d", "s"));
		assertEquals("not json", PayTool.getResultForHttpGet(base + "/recharge/RechargeCofig.json"));
	}

	@Test
	public void rechargeConfigComesFromTheSettingAndBadJsonIsSurvived() throws Exception {
		// loadJsonData takes the config URL from this property. The server answers with text that
		// isn't JSON, and the test passes only if the request arrives within five seconds and no
		// exception reaches the test.
		System.setProperty("recharge.config.url", base + "/recharge/RechargeCofig.json");
		PayTool.loadJsonData("{}", "sign");
		assertTrue(configFetched.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void adsDatabaseIsCreatedOnFirstOpen() {
		SQLiteDatabase db = new MyDatabaseHelper(RuntimeEnvironment.getApplication(), "ads.db", null, 1).getWritableDatabase();
		db.execSQL("INSERT INTO AdsInfo (name, imgName, ver, url) VALUES (?, ?, ?, ?)", new Object[] { "banner", "banner.png", 2, "http://127.0.0.1/ad" });
		Cursor cursor = db.rawQuery("SELECT adsId, name, imgName, ver, url FROM AdsInfo WHERE name = ?", new String[] { "banner" });
		assertTrue(cursor.moveToFirst());
		// The first row in a freshly created table gets adsId 1.
		assertEquals(1, cursor.getInt(0));
		assertEquals("banner.png", cursor.getString(2));
		assertEquals(2, cursor.getInt(3));
		assertEquals("http://127.0.0.1/ad", cursor.getString(4));
		cursor.close();
	}
}
