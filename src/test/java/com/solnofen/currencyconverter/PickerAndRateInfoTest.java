/*
 * Follows a currency choice from the converter into SelectCurrencyActivity and back, then checks
 * the rate details screen. openPicker clicks a selector, captures the intent the converter started
 * for a result and builds the picker from it. pick clicks a row on a tab, and returnResult hands
 * the picker's result back to the converter. Favourites are read as a comma-separated string
 * through StoredConfiguration, newest first. Rate details open as RateInfoActivity, built from the
 * intent the converter started, or as a toast when rates are missing.
 */
package com.solnofen.currencyconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.solnofen.currencyconverter.data.Currency;

import java.text.DateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickerAndRateInfoTest extends ConverterScreen {

	/**
	 * Set by the latest openPicker call; tab, pick and returnResult all act on it.
	 */
	private SelectCurrencyActivity picker;

	/** Taps a selector of the converter and opens the picker it asks for. */
	private IntentForResult openPicker(int selectorId) {
		activity.findViewById(selectorId).performClick();
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The selector must have asked for the picker, and that same intent then starts it.
		assertEquals(SelectCurrencyActivity.class.getName(), request.intent.getComponent().getClassName());
		picker = Robolectric.buildActivity(SelectCurrencyActivity.class, request.intent).setup().get();
		return request;
	}

	private ListView tab(String tag) {
		// Switching tabs makes the tab's list the current view, which is why the cast to ListView
		// holds.
		picker.getTabHost().setCurrentTabByTag(tag);
		return (ListView) picker.getTabHost().getCurrentView();
	}

	private void pick(String tag, String isoCode) {
		ListView list = tab(tag);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Currency) list.getAdapter().getItem(i)).getIsoCode().equals(isoCode)) {
				// Clicks by position and id alone; no row view is passed.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(isoCode + " is not in " + tag);
	}

	/** Hands the picker's result back to the converter, as the system does when it finishes. */
	private void returnResult(IntentForResult request) {
		// The picker finishes itself after a pick, so its result code and intent are settled here.
		assertTrue(picker.isFinishing());
		// receiveResult matches the request intent to the pending request and delivers the code
		// and data to the converter.
		shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		idle();
	}

	private String favourites() {
		return StoredConfiguration.getFavorites(activity);
	}

	@Test
	public void basePickFromAllComesBackAndBecomesTheFirstFavourite() {
		start();
		IntentForResult request = openPicker(R.id.baseCurrencySelectorButton);
		// With the nine default favourites, the picker opens on the favourites tab.
		assertEquals(SelectCurrencyActivity.FAVORITES_TAB_TAG, picker.getTabHost().getCurrentTabTag());
		pick(SelectCurrencyActivity.CURRENCIES_TAB_TAG, "NZD");
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		returnResult(request);

		assertEquals("NZD", iso(R.id.baseCurrencySelectorButton));
		assertEquals("New Zealand Dollar", ((TextView) activity.findViewById(R.id.baseCurrencySelectorButton)
				.findViewById(R.id.currencyNameTextView)).getText().toString());
		// NZD is now the base currency, and 1 NZD converts to 0.51433 EUR.
		assertEquals("0.51433", text(R.id.quoteAmountEditText));
		// A pick from the full list goes to the front of the favourites, and the stored string
		// then ends in a comma.
		assertEquals("NZD,USD,GBP,INR,EUR,AUD,SGD,CAD,CHF,JPY,", favourites());
		assertTrue(trackedEvents().contains("event SOLNOFEN Android Phone|Change Currency Source|USD, NZD|0"));
	}

	@Test
	public void quotePickFromFavouritesComesBackUnchangedInTheList() {
		start();
		IntentForResult request = openPicker(R.id.quoteCurrencySelectorButton);
		pick(SelectCurrencyActivity.FAVORITES_TAB_TAG, "JPY");
		returnResult(request);
		assertEquals("JPY", iso(R.id.quoteCurrencySelectorButton));
		assertEquals("90.38910", text(R.id.quoteAmountEditText));
		// A currency already among the favourites leaves the stored list as it was, without moving
		// to the front.
		assertEquals("USD,GBP,INR,EUR,AUD,SGD,CAD,CHF,JPY", favourites());
		assertTrue(trackedEvents().contains("event SOLNOFEN Android Phone|Change Currency Destination|EUR, JPY|0"));
	}

	@Test
	public void favouritesKeepTenNewestFirstAndLongPressRemoves() {
		start();
		openPicker(R.id.baseCurrencySelectorButton);
		pick(SelectCurrencyActivity.CURRENCIES_TAB_TAG, "NZD");
		openPicker(R.id.baseCurrencySelectorButton);
		pick(SelectCurrencyActivity.CURRENCIES_TAB_TAG, "THB");
		// Each pick updates the favourites inside the picker, with no result returned. THB makes
		// eleven, so the oldest, JPY, falls off the end.
		assertEquals("THB,NZD,USD,GBP,INR,EUR,AUD,SGD,CAD,CHF,", favourites());

		openPicker(R.id.quoteCurrencySelectorButton);
		ListView list = tab(SelectCurrencyActivity.FAVORITES_TAB_TAG);
		// Sorted by name: Australian Dollar comes first
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		// The long press removes AUD from both the stored list and the adapter, and the picker
		// stays open.
		assertEquals("THB,NZD,USD,GBP,INR,EUR,SGD,CAD,CHF,", favourites());
		assertEquals(9, list.getAdapter().getCount());
		assertTrue(!picker.isFinishing());
	}

	@Test
	public void favouritesTabOpensOnlyWithTwoOrMore() {
		// Stored before start(), so the new activity sees a single favourite.
		StoredConfiguration.setFavorites(RuntimeEnvironment.getApplication(), "EUR,");
		start();
		openPicker(R.id.baseCurrencySelectorButton);
		// One favourite is not enough, so the picker opens on the full list.
		assertEquals(SelectCurrencyActivity.CURRENCIES_TAB_TAG, picker.getTabHost().getCurrentTabTag());
	}

	private String riText(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void rateDetailsBeforeAnyUpdateShowAToast() {
		// Unlike start(), this stores no update time, so the app has never had rates.
		prefs().edit().putBoolean("hasSeenLegalAgreement", true).commit();
		launch();
		press(R.id.rateInfoImageButton);
		assertEquals(activity.getString(R.string.cc_rates_unavailable), ShadowToast.getTextOfLatestToast());
		// No details screen is started when there are no rates.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void rateDetailsShowThePairPricesWithCommissionAndDate() {
		start();
		// Formats the same stored time that start() wrote, in the default date format.
		String date = DateFormat.getDateInstance().format(new Date(prefs().getLong("lastUpdate", 0)));
		pickCommission(2);
		press(R.id.rateInfoImageButton);
		Intent details = shadowOf(activity).getNextStartedActivity();
		RateInfoActivity info = Robolectric.buildActivity(RateInfoActivity.class, details).setup().get();

		assertEquals("Rate details for USD/EUR", riText(info, R.id.ri_title));
		assertEquals("USD/EUR\nRates of " + date + "\nCommission +/- 2%", riText(info, R.id.ri_timestamp));
		assertEquals("1.00 USD", riText(info, R.id.ri_baseCurrencyDisplay));
		// The bid 0.714 is the USD/EUR bid 0.7286 less 2%; the ask 0.744 lies above the plain ask
		// 0.7287.
		assertEquals("Buys at 0.714 EUR", riText(info, R.id.ri_baseBidPrice));
		assertEquals("Sells at 0.744 EUR", riText(info, R.id.ri_baseAskPrice));
		// 1 USD at the reduced bid is 0.71403 EUR, shown with two decimals; the quote rows price
		// that amount in USD.
		assertEquals("0.71 EUR", riText(info, R.id.ri_quoteCurrencyDisplay));
		assertEquals("Sells at 1.000 USD", riText(info, R.id.ri_quoteBidPrice));
		assertEquals("Buys at 0.960 USD", riText(info, R.id.ri_quoteAskPrice));
		assertTrue(trackedEvents().contains("event SOLNOFEN Android Phone|View Rate Details|USD/EUR|0"));
	}

	@Test
	public void rateDetailsForAPickedCurrencyWithoutARateShowTheToast() {
		// The cached rates hold only USD and EUR, so GBP can be picked but has no rate.
		prefs().edit().putString("rates", "{\"currencies\":{\"USD\":{\"a\":\"1\",\"b\":\"1\"},\"EUR\":{\"a\":\"0.91\",\"b\":\"0.9\"}}}").commit();
		start();
		IntentForResult request = openPicker(R.id.baseCurrencySelectorButton);
		pick(SelectCurrencyActivity.CURRENCIES_TAB_TAG, "GBP");
		returnResult(request);
		assertEquals("GBP", iso(R.id.baseCurrencySelectorButton));
		press(R.id.rateInfoImageButton);
		assertEquals(activity.getString(R.string.cc_rates_unavailable), ShadowToast.getTextOfLatestToast());
	}
}
