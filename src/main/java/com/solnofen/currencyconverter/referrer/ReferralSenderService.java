/*
 * Reports an install referral to a statistics server. On each start command it appends the
 * referrer to a fixed install path, URL-encodes the result as the r parameter and sends one HTTP
 * GET with five-second timeouts. Failures are only logged, and the service then stops itself.
 */
package com.solnofen.currencyconverter.referrer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ReferralSenderService extends Service {

	/**
	 * The server root comes from the currencyconverter.statsServer system property, with a
	 * built-in default when that property is unset.
	 */
	String baseURL = System.getProperty("currencyconverter.statsServer", "http://webstats.example") + "/cgi-bin/ctasp-server.cgi?";
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		try {

			String referralParams = "/android/currencyconverter/install?" + intent.getExtras().getString("referrer");
			
			// Encoding the whole path keeps its own ? and the referrer's & and = inside the single
			// r value rather than making them extra query parameters.
			String url = this.baseURL + "i=mobileactions&r=" + URLEncoder.encode(referralParams, "UTF-8");
			Log.d(this.getClass().getName(), url);

			HttpGet request = new HttpGet(url);
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 5 * 1000);
			request.setParams(httpParams);

			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			Log.d(this.getClass().getName(), "referral request returned " + response.getStatusLine().getStatusCode());
			
		}
		catch (Exception e) {
			Log.e(this.getClass().getName(), "referral exception: " + (e.getMessage() == null ? "none" : e.getMessage()));
		}
		
		// Reached after both success and exception, so each start command ends the service.
		stopSelf();
	}
}
