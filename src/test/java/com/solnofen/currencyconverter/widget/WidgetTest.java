/*
 * Drives the home-screen widget, with Robolectric's ShadowAppWidgetManager as the home screen. A
 * widget is placed, WidgetConfigurationActivity is opened for its id, and currencies are chosen by
 * feeding the picker's result straight back. The set button stores the widget's settings and draws
 * it. The tests then read its rows, tap it to page through amounts, and broadcast an update that
 * fetches rates from a local StubServer. The widgets and the rates time share the "acc"
 * preferences.
 */
package com.solnofen.currencyconverter.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solnofen.currencyconverter.R;
import com.solnofen.currencyconverter.SelectCurrencyActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAppWidgetManager;

import server.StubServer;

/** The home-screen widget, with Robolectric's AppWidgetManager as the home screen. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Creates widgets from the provider and keeps the view each one draws, for row() and tap() to
	 * read.
	 */
	private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
	private final SharedPreferences prefs = app.getSharedPreferences("acc", 0);

	private int placeWidget() {
		// Stores a current update time, so the rates count as current when the widget is created.
		prefs.edit().putLong("lastUpdate", System.currentTimeMillis()).commit();
		return home.createWidget(CurrencyConverterWidgetProvider.class, R.layout.widget);
	}

	private WidgetConfigurationActivity setUpScreen(int widgetId) {
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(WidgetConfigurationActivity.class, configure).setup().get();
	}

	/** Picks a currency through a selector of the set-up screen, as the picker returns it. */
	private void pick(Activity screen, int selectorId, String isoCode) {
		screen.findViewById(selectorId).performClick();
		IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SelectCurrencyActivity.class.getName(), request.intent.getComponent().getClassName());
		// Delivers the result a picker would send, with the ISO code in CURRENCY_ISO, without
		// starting the picker.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("CURRENCY_ISO", isoCode));
	}

	private int configure(String base, String quote) {
		int id = placeWidget();
		WidgetConfigurationActivity screen = setUpScreen(id);
		pick(screen, R.id.widget_baseCurrencySelectorButton, base);
		pick(screen, R.id.widget_quoteCurrencySelectorButton, quote);
		screen.findViewById(R.id.setWidgetButton).performClick();
		return id;
	}

	private String row(int widgetId, int rowId) {
		// Reads a row from the view the widget manager holds for this widget id.
		return ((TextView) home.getViewFor(widgetId).findViewById(rowId)).getText().toString();
	}

	private void tap(int widgetId) {
		// Taps the conversion area, which turns the page of amounts, then drains the looper so the
		// redraw lands.
		home.getViewFor(widgetId).findViewById(R.id.widgetConversionContainer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setUpStoresThePairAndDrawsTheWidget() {
		// The app's stored pair, which the set-up screen shows as its first choice.
		prefs.edit().putString("baseCurrency", "GBP").putString("quoteCurrency", "JPY").commit();
		int id = placeWidget();
		WidgetConfigurationActivity screen = setUpScreen(id);
		// The result stays cancelled until Set is pressed.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertEquals("GBP", ((TextView) screen.findViewById(R.id.widget_baseCurrencySelectorButton)
				.findViewById(R.id.currencyIsoTextView)).getText().toString());
		assertEquals("JPY", ((TextView) screen.findViewById(R.id.widget_quoteCurrencySelectorButton)
				.findViewById(R.id.currencyIsoTextView)).getText().toString());

		pick(screen, R.id.widget_baseCurrencySelectorButton, "USD");
		screen.findViewById(R.id.setWidgetButton).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// Each setting is keyed by a prefix plus the widget id, so every widget keeps its own.
		assertEquals("USD", prefs.getString(CurrencyConverterWidgetProvider.WCONFIG_BASE + id, null));
		assertEquals("JPY", prefs.getString(CurrencyConverterWidgetProvider.WCONFIG_QUOTE + id, null));
		assertEquals(1, prefs.getInt(CurrencyConverterWidgetProvider.WCONFIG_START_AMOUNT + id, 0));
		// The last conversion is 1 USD in JPY, the same 90.3891 the first row shows.
		assertEquals(90.3891f, prefs.getFloat(CurrencyConverterWidgetProvider.WCONFIG_LASTCONVERT + id, 0), 1e-4);
		assertEquals("USD", row(id, R.id.baseCurrency));
		assertEquals("JPY", row(id, R.id.quoteCurrency));
		// Row n shows n times the starting amount; under 100 the quote keeps two decimals, and
		// above it is rounded to a whole number, as in 2 × 90.3891 = 180.78, shown as 181.
		String[][] rows = { { "1", "90.39" }, { "2", "181" }, { "3", "271" }, { "4", "362" }, { "5", "452" },
				{ "6", "542" }, { "7", "633" } };
		int[][] ids = { { R.id.row1_base, R.id.row1_quote }, { R.id.row2_base, R.id.row2_quote },
				{ R.id.row3_base, R.id.row3_quote }, { R.id.row4_base, R.id.row4_quote },
				{ R.id.row5_base, R.id.row5_quote }, { R.id.row6_base, R.id.row6_quote },
				{ R.id.row7_base, R.id.row7_quote } };
		for (int i = 0; i < 7; i++) {
			assertEquals(rows[i][0], row(id, ids[i][0]));
			assertEquals(rows[i][1], row(id, ids[i][1]));
		}
	}

	@Test
	public void tapsTurnFourPagesOrThreeAboveARateOf100() {
		// USD/EUR, with a rate under 100, cycles through four pages; USD/KRW, with one above 100,
		// through three.
		int fourPages = configure("USD", "EUR");
		int threePages = configure("USD", "KRW");
		// The first row after each tap: 8, 35, 90, then back to 1.
		String[] firstRows = { "8", "35", "90", "1" };
		for (String expected : firstRows) {
			tap(fourPages);
			assertEquals(expected, row(fourPages, R.id.row1_base));
		}
		// Three more taps lead from the first page to the one starting at 90, whose last row is
		// 1000 USD at 0.7286, about 729 EUR.
		tap(fourPages);
		tap(fourPages);
		tap(fourPages);
		assertEquals("1000", row(fourPages, R.id.row7_base));
		assertEquals("729", row(fourPages, R.id.row7_quote));
		for (String expected : new String[] { "8", "35", "1" }) {
			tap(threePages);
			assertEquals(expected, row(threePages, R.id.row1_base));
		}
	}

	@Test
	public void startingAmountKeepsTwoLeadingDigitsWithinRange() {
		// Each case pairs two currencies with the starting amount the set-up screen stores for
		// them.
		String[][] cases = { { "JPY", "EUR", "90" }, { "KRW", "IDR", "1100" }, { "KRW", "VND", "1" },
				{ "KRW", "EUR", "1557" } };
		for (String[] pair : cases) {
			int id = configure(pair[0], pair[1]);
			assertEquals(pair[0] + "/" + pair[1], Integer.parseInt(pair[2]),
					prefs.getInt(CurrencyConverterWidgetProvider.WCONFIG_START_AMOUNT + id, 0));
		}
	}

	@Test
	public void updateFetchesRatesAndRedrawsEveryWidget() throws Exception {
		int first = configure("USD", "EUR");
		int second = configure("EUR", "USD");
		Files.write(new File(served.getRoot(), "currencies.json").toPath(),
				"{\"currencies\":{\"USD\":\"US Dollar\",\"EUR\":\"Euro\"}}".getBytes("UTF-8"));
		Files.write(new File(served.getRoot(), "rates.json").toPath(),
				"{\"currencies\":{\"USD\":{\"a\":\"1\",\"b\":\"1\"},\"EUR\":{\"a\":\"0.8\",\"b\":\"0.8\"}}}".getBytes("UTF-8"));
		HttpServer server = StubServer.start(served.getRoot(), 0, new PrintStream(OutputStream.nullOutputStream()));
		// setProperty returns the previous value, kept for the restore in finally.
		String ratesServer = System.setProperty("currencyconverter.ratesServer", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			// Clears earlier service starts, so the next one read is the update's.
			shadowOf(app).clearStartedServices();
			app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName())
					.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { first, second }));
			shadowOf(Looper.getMainLooper()).idle();
			Intent update = shadowOf(app).getNextStartedService();
			assertEquals(RatesUpdaterService.class.getName(), update.getComponent().getClassName());
			// Runs the service's command on the test thread, before finally stops the server.
			Robolectric.buildService(RatesUpdaterService.class, update).create().startCommand(0, 1);
		} finally {
			server.stop(0);
			System.setProperty("currencyconverter.ratesServer", ratesServer);
		}
		// With EUR at 0.8, 1 USD is 0.80 EUR, and the inverted pair gives 1 / 0.8 = 1.25 USD.
		assertEquals("0.80", row(first, R.id.row1_quote));
		assertEquals("1.25", row(second, R.id.row1_quote));
		assertEquals(View.VISIBLE, home.getViewFor(second).getVisibility());
	}
}
