/*
 * Downloads the currency list and the rates as JSON from two endpoints on a server named by the
 * system property currencyconverter.ratesServer. It stores the raw JSON and a timestamp in the
 * private preferences file named by CurrencyData.PREFERENCES_NAME, then notifies whoever asked.
 * The constructor used decides the follow-up: one takes a ConverterModel for the app, the other
 * takes widget IDs, and the field left unset stays null so run skips that step. run makes blocking
 * HTTP calls on the thread that runs it.
 */
package com.solnofen.currencyconverter.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solnofen.currencyconverter.ConverterModel;
import com.solnofen.currencyconverter.CurrencyConverterActivity;
import com.solnofen.currencyconverter.widget.CurrencyConverterWidgetProvider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class RatesUpdater implements Runnable {
	private final String TAG = "RatesUpdater";
	private final String CURRENCIES_URL = System.getProperty("currencyconverter.ratesServer", "https://api.example") + "/android/api/currencies";
	private final String RATES_URL = System.getProperty("currencyconverter.ratesServer", "https://api.example") + "/android/api/rates";

	private Context context = null;
	private ConverterModel model = null;
	private int[] appWidgetIds = null;
	
	public RatesUpdater(Context context, ConverterModel model) {
		super();
		
		this.context = context;
		this.model = model;
	}

	public RatesUpdater(Context context, int[] appWidgetIds) {
		super();
		
		this.context = context;
		this.appWidgetIds = appWidgetIds;
	}
	
	@Override
	public void run() {
		SharedPreferences.Editor prefs = context.getSharedPreferences(CurrencyData.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();

		// The two fetches are independent: if one fails the other is still stored, and the
		// timestamp is written when at least one succeeded.
		boolean updateTimestamp = false;
		JSONObject currencies = this.getURL(CURRENCIES_URL);
		if (currencies != null) {
			String currenciesString = currencies.toString();
			if (currenciesString != null) {
				updateTimestamp = true;
				prefs.putString("currencies", currenciesString);
			}
		}
		
		JSONObject rates = this.getURL(RATES_URL);
		if (rates != null) {
			String ratesString = rates.toString();
			if (ratesString != null) {
				updateTimestamp = true;
				prefs.putString("rates", ratesString);
			}
		}
		
		if (updateTimestamp) {
			long lastUpdate = System.currentTimeMillis();
			prefs.putLong("lastUpdate", lastUpdate);
			
			// Update model to show updated timestamp
			if (model != null) {
				model.getState().lastUpdate = lastUpdate;
				model.getState().conversionOutOfDate = true;
			}
		}
		
		// One commit writes all edits; it runs even when nothing was fetched, and it comes before
		// the activity and widgets are told to refresh.
		prefs.commit();
		
		if (context instanceof CurrencyConverterActivity) {
			((CurrencyConverterActivity) context).recalculateConversion();
		}
		
		// Rebuild RemoteViews and tell the widgets to refresh
		if (appWidgetIds != null) {
			for (int i = 0; i < appWidgetIds.length; i++) {
				CurrencyConverterWidgetProvider.displayWidgetPage(context, appWidgetIds[i]);
			}
		}
	}

	private JSONObject getURL(String uri) {
		JSONObject result = null;
		
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(uri);
		try {
			HttpResponse response = client.execute(request);
			// Any status other than 200, a body that is not a JSON object, or any exception yields
			// null.
			if (response.getStatusLine().getStatusCode() == 200) {
				String jsonContents = getResponseContent(response.getEntity().getContent());
				try {
					result = new JSONObject(jsonContents);
				} catch (JSONException jsonE) {
					Log.e(TAG, "Could not parse JSON returned from the server: " + jsonE.toString());
				}
			} else {
				Log.e(TAG, "Got a non-200 HTTP response: " + response.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			Log.e(TAG, "Could not execute HTTP Request: " + e.toString());
		}
		// Each call makes its own client, so its connections are shut down here whether or not the
		// request succeeded.
		client.getConnectionManager().shutdown();
		
		return result;
	}
	
	private String getResponseContent(InputStream in) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		
		String content = "";
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines are joined without line breaks; on a read error, the text read so far is
				// returned.
				content += line;
			}
			reader.close();
		} catch (Exception e) {
			Log.e(TAG, "Could not get HTTP Response content");
		}
		
		return content;
	}

}
