/*
 * Shows the details of one currency rate, which arrive as intent extras. onCreate copies each
 * extra into a field, chooses a portrait or landscape subtitle by the current orientation, sets
 * the rate_info layout, and only then fills its text views, because findViewById needs that layout
 * in place. Each view is written through one of two setField overloads: one sets a plain string,
 * the other fills a string resource format with arguments.
 */
package com.solnofen.currencyconverter;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

public class RateInfoActivity extends Activity {

	private String title, interbankRate, baseAmount, quoteAmount,
			baseCurrency, quoteCurrency, baseBidPrice, baseAskPrice,
			quoteBidPrice, quoteAskPrice;

	String subtitle;

	private long timeStamp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Configuration config = getResources().getConfiguration();

		// getExtras() must not be null, so the starting intent needs a bundle; a missing string
		// key gives null, which the concatenated fields then show as "null".
		title = getIntent().getExtras().getString("title");
		baseAmount = getIntent().getExtras().getString("baseAmount");
		quoteAmount = getIntent().getExtras().getString("quoteAmount");
		baseCurrency = getIntent().getExtras().getString("baseCurrency");
		quoteCurrency = getIntent().getExtras().getString("quoteCurrency");
		timeStamp = getIntent().getExtras().getLong("timeStamp");
		baseBidPrice = getIntent().getExtras().getString("baseBidPrice");
		baseAskPrice = getIntent().getExtras().getString("baseAskPrice");
		quoteBidPrice = getIntent().getExtras().getString("quoteBidPrice");
		quoteAskPrice = getIntent().getExtras().getString("quoteAskPrice");
		interbankRate = getIntent().getExtras().getString("interbankRate");

		// Any orientation other than portrait takes the landscape format.
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			subtitle = formatSubtitlePortrait();
		} else {
			subtitle = formatSubtitleLandscape();
		}

		setContentView(R.layout.rate_info);
		
		setViewFields();
	}

	private void setViewFields() {

		setField(R.id.ri_title, R.string.ri_currency_details, title);

		setField(R.id.ri_timestamp, "" + subtitle);

		setField(R.id.ri_baseCurrencyDisplay, baseAmount + " " + baseCurrency);

		setField(R.id.ri_baseBidPrice, R.string.ri_buys_at, baseBidPrice,
				quoteCurrency);

		setField(R.id.ri_baseAskPrice, R.string.ri_sells_at, baseAskPrice,
				quoteCurrency);

		setField(R.id.ri_quoteCurrencyDisplay, quoteAmount + " "
				+ quoteCurrency);

		setField(R.id.ri_quoteBidPrice, R.string.ri_sells_at, quoteBidPrice,
				baseCurrency);

		setField(R.id.ri_quoteAskPrice, R.string.ri_buys_at, quoteAskPrice,
				baseCurrency);

	}

	private String formatSubtitlePortrait() {
		// Both subtitle builders read timeStamp as milliseconds since the epoch and use the
		// default date style; they differ only in the string resource.
		DateFormat df = DateFormat.getDateInstance();
		String date = df.format(new Date(timeStamp));

		return getResources()
				.getString(R.string.ri_subtitle_portrait, title, date,
						interbankRate);
	}

	private String formatSubtitleLandscape() {
		DateFormat df = DateFormat.getDateInstance();
		String date = df.format(new Date(timeStamp));

		return getResources().getString(R.string.ri_subtitle_landscape, title,
				date, interbankRate);
	}

	private void setField(int id, String s) {
		TextView v = (TextView) findViewById(id);
		v.setText(s);
	}

	/**
	 * The arguments fill the format's placeholders in order, so their count and order must match
	 * that resource.
	 */
	private void setField(int id, int formatId, Object... args) {
		TextView v = (TextView) findViewById(id);
		v.setText(getResources().getString(formatId, args));
	}

}
