/*
 * Stand-in for the Google Analytics for Android tracker, which no registry serves. It keeps only
 * the members the app calls: it records each event in the log and sends nothing anywhere.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker instance;
	private int recorded = 0;

	public static GoogleAnalyticsTracker getInstance() {
		if (instance == null) {
			instance = new GoogleAnalyticsTracker();
		}
		return instance;
	}

	public void start(String accountId, int dispatchPeriod, Context context) {
		Log.i(TAG, "start " + accountId + ", dispatch period " + dispatchPeriod + "s");
	}

	public void trackEvent(String category, String action, String label, int value) {
		recorded++;
		Log.i(TAG, "event " + category + "|" + action + "|" + label + "|" + value);
	}

	public boolean dispatch() {
		Log.i(TAG, "dispatch: " + recorded + " events recorded, none sent");
		return false;
	}

	public void stop() {
		Log.i(TAG, "stop");
	}
}
