/*
 * Checks CurrencyDataImpl's conversions on the rates that loadCachedRates leaves, and what happens
 * when cached rates are unreadable or incomplete; RatesException signals a pair it cannot convert.
 */
package com.solnofen.currencyconverter.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;

import com.solnofen.currencyconverter.data.CurrencyData.ConversionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurrencyDataImplTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private CurrencyData builtIn() {
		CurrencyData data = new CurrencyDataImpl(context);
		// The tests that store no rates convert at the app's own rates.
		data.loadCachedRates();
		return data;
	}

	@Test
	public void crossPairsGoThroughUsdAndDeductTheCommission() throws RatesException {
		CurrencyData data = builtIn();
		// EUR/USD is USD/EUR inverted (bid 1/0.7287), then times USD/GBP's bid 0.6604
		double eurGbpBid = 0.6604 / 0.7287;
		// 0.6604 / 0.7287 ≈ 0.9063, so 100 EUR gives about 90.63 GBP.
		assertEquals(100 * eurGbpBid, data.convert("EUR", "GBP", ConversionType.BASE_TO_QUOTE, 100, 0), 1e-3);
		// A commission of 0.02 cuts the result by 2% in either direction, so inverting the rate
		// does not cancel it.
		assertEquals(100 * eurGbpBid * 0.98, data.convert("EUR", "GBP", ConversionType.BASE_TO_QUOTE, 100, 0.02f), 1e-3);
		assertEquals(100 / eurGbpBid * 0.98, data.convert("EUR", "GBP", ConversionType.QUOTE_TO_BASE, 100, 0.02f), 1e-3);
		// The reverse pair goes the other way through USD: the USD/EUR bid 0.7286 over the USD/GBP
		// ask 0.6606.
		assertEquals(100 * 0.7286 / 0.6606, data.convert("GBP", "EUR", ConversionType.BASE_TO_QUOTE, 100, 0), 1e-3);
	}

	@Test
	public void sameCurrencyKeepsTheAmountWithoutCommission() throws RatesException {
		// Codes match regardless of case, and converting a currency to itself ignores the
		// commission.
		assertEquals(42, builtIn().convert("JPY", "jpy", ConversionType.BASE_TO_QUOTE, 42, 0.05f), 0);
	}

	@Test
	public void unreadableCachedRatesLeaveNothingToConvert() {
		context.getSharedPreferences(CurrencyData.PREFERENCES_NAME, 0).edit().putString("rates", "not json").commit();
		CurrencyData data = builtIn();
		// Currency names still resolve even though the rates did not parse.
		assertEquals("Euro", data.getCurrencyName("EUR"));
		try {
			data.convert("USD", "EUR", ConversionType.BASE_TO_QUOTE, 1, 0);
			fail("converted without rates");
		} catch (RatesException expected) {
		}
	}

	@Test
	public void aListedCurrencyWithoutACachedRateHasNothingToConvert() {
		context.getSharedPreferences(CurrencyData.PREFERENCES_NAME, 0).edit()
				.putString("rates", "{\"currencies\":{\"USD\":{\"a\":\"1\",\"b\":\"1\"},\"EUR\":{\"a\":\"0.91\",\"b\":\"0.9\"}}}").commit();
		CurrencyData data = builtIn();
		String[][] pairs = { { "GBP", "EUR" }, { "EUR", "GBP" }, { "USD", "GBP" }, { "GBP", "USD" } };
		for (String[] pair : pairs) {
			try {
				data.convert(pair[0], pair[1], ConversionType.BASE_TO_QUOTE, 1, 0);
				fail("converted " + pair[0] + "/" + pair[1]);
			} catch (RatesException expected) {
			}
			// getRateInfo returns null for these pairs instead of throwing.
			assertNull(data.getRateInfo(pair[0], pair[1], 1, 1, 0));
		}
	}
}
