/*
 * Runs the rates update and the install-referrer report against a local HTTP server started for
 * each test. StubServer serves files from a temporary folder and writes each request line to a
 * byte stream. Before each test both server system properties point at it, and after each test
 * they get their earlier values back. The tests serve JSON, run the fetching code and check the
 * cached preferences and the logged requests.
 */
package com.solnofen.currencyconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.solnofen.currencyconverter.data.RatesUpdater;
import com.solnofen.currencyconverter.referrer.ReferralSenderService;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The rates update and the install referrer, against the stand-in server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ServersTest extends ConverterScreen {

	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	/**
	 * Collects the request lines the server logs, in UTF-8, for requests() to read.
	 */
	private final ByteArrayOutputStream requests = new ByteArrayOutputStream();
	private HttpServer server;
	/**
	 * The properties' values from before the test, put back in stopServer.
	 */
	private final String ratesServer = System.getProperty("currencyconverter.ratesServer");
	private final String statsServer = System.getProperty("currencyconverter.statsServer");
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which the next line reads back.
		server = StubServer.start(served.getRoot(), 0, new PrintStream(requests, true, "UTF-8"));
		String address = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("currencyconverter.ratesServer", address);
		System.setProperty("currencyconverter.statsServer", address);
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.setProperty("currencyconverter.ratesServer", ratesServer);
		System.setProperty("currencyconverter.statsServer", statsServer);
	}

	private void serve(String name, String json) throws Exception {
		Files.write(new File(served.getRoot(), name + ".json").toPath(), json.getBytes("UTF-8"));
	}

	private String requests() throws Exception {
		return requests.toString("UTF-8");
	}

	@Test
	public void expiredRatesAreFetchedCachedAndShown() throws Exception {
		serve("currencies", "{\"expires\":\"x\",\"currencies\":{\"USD\":\"US Dollar\",\"EUR\":\"Euro\"}}");
		serve("rates", "{\"expires\":\"x\",\"currencies\":{\"USD\":{\"a\":\"1\",\"b\":\"1\"},\"EUR\":{\"a\":\"0.91\",\"b\":\"0.9\"}}}");
		long before = System.currentTimeMillis();
		// Nine hours old counts as expired, so launching starts a fetch.
		prefs().edit().putBoolean("hasSeenLegalAgreement", true).putLong("lastUpdate", before - 9 * 3600 * 1000L).commit();
		launch();
		// The fetch runs off the main thread: this polls up to 500 times, 10 ms apart, draining
		// the looper each time, until the quote shows the fetched EUR bid 0.9.
		for (int i = 0; i < 500 && !text(R.id.quoteAmountEditText).equals("0.90000"); i++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals("0.90000", text(R.id.quoteAmountEditText));
		// The fetch stores a new update time and the raw JSON of both responses.
		assertTrue(prefs().getLong("lastUpdate", 0) >= before);
		assertTrue(prefs().getString("rates", "").contains("0.91"));
		assertTrue(prefs().getString("currencies", "").contains("Euro"));
		assertTrue(requests().contains("GET /android/api/currencies\n"));
		assertTrue(requests().contains("GET /android/api/rates\n"));
	}

	@Test
	public void failedFetchesKeepTheCachedRatesAndTime() throws Exception {
		prefs().edit().putLong("lastUpdate", 1000).putString("rates", "cached").commit();
		// Runs the update on the test thread with no widget ids, while the folder serves no files.
		new RatesUpdater(app, new int[0]).run();
		assertTrue(requests().contains("GET /android/api/rates\n"));

		// With the server stopped, the second run cannot connect.
		server.stop(0);
		new RatesUpdater(app, new int[0]).run();
		// Neither run changed the cache: the old time and rates remain and no currency list was
		// stored.
		assertEquals(1000, prefs().getLong("lastUpdate", 0));
		assertEquals("cached", prefs().getString("rates", ""));
		assertFalse(prefs().contains("currencies"));
	}

	private String sendReferrer(Intent broadcast) throws Exception {
		// Addressed to the app's own package, so that its referrer receiver gets it.
		app.sendBroadcast(broadcast.setPackage(app.getPackageName()));
		idle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ReferralSenderService.class.getName(), started.getComponent().getClassName());
		// Builds and starts the service here, since Robolectric only records the start request.
		Robolectric.buildService(ReferralSenderService.class, started).create().startCommand(0, 1);
		return requests();
	}

	@Test
	public void installReferrerReachesTheStatsServerOnce() throws Exception {
		Intent install = new Intent("com.android.vending.INSTALL_REFERRER");
		// The referrer is URL-encoded into the r parameter after install?, and an exact match
		// shows a single request.
		assertEquals("GET /cgi-bin/ctasp-server.cgi?i=mobileactions&r="
				+ "%2Fandroid%2Fcurrencyconverter%2Finstall%3Futm_source%3Dads%26utm_term%3Dyen\n",
				sendReferrer(new Intent(install).putExtra("referrer", "utm_source=ads&utm_term=yen")));
		// Clears the log so the second check sees only its own request.
		requests.reset();
		// With no referrer extra, the path ends in an empty query after install?.
		assertEquals("GET /cgi-bin/ctasp-server.cgi?i=mobileactions&r=%2Fandroid%2Fcurrencyconverter%2Finstall%3F\n",
				sendReferrer(new Intent(install).putExtras(new Bundle())));
	}
}
