package com.solnofen.currencyconverter;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The converter screen as a user drives it, for the tests that start from it. */
abstract class ConverterScreen {

	ActivityController<CurrencyConverterActivity> controller;
	CurrencyConverterActivity activity;

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("acc", 0);
	}

	/** StoredConfiguration keeps the first preferences it sees: each test starts a new app. */
	@Before
	public void forgetCachedPreferences() throws Exception {
		Field cached = StoredConfiguration.class.getDeclaredField("preferences");
		cached.setAccessible(true);
		cached.set(null, null);
	}

	/** Starts the converter with fresh cached rates (so nothing is fetched) and the agreement seen. */
	void start() {
		prefs().edit().putBoolean("hasSeenLegalAgreement", true)
				.putLong("lastUpdate", System.currentTimeMillis()).commit();
		launch();
	}

	void launch() {
		controller = Robolectric.buildActivity(CurrencyConverterActivity.class).setup();
		activity = controller.get();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	EditText box(int id) {
		return (EditText) activity.findViewById(id);
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	String iso(int selectorId) {
		return ((TextView) activity.findViewById(selectorId).findViewById(R.id.currencyIsoTextView)).getText().toString();
	}

	/** A finger on an amount box: it takes the focus and gets the click. */
	void tap(int id) {
		box(id).requestFocus();
		box(id).performClick();
		idle();
	}

	void press(int... keys) {
		for (int key : keys) {
			activity.findViewById(key).performClick();
		}
		idle();
	}

	boolean keypadShown() {
		return activity.findViewById(R.id.keypad).getVisibility() == View.VISIBLE;
	}

	void pickCommission(int position) {
		((Spinner) activity.findViewById(R.id.interbankRate)).setSelection(position);
		idle();
	}


	/** What the analytics stand-in recorded. */
	static List<String> trackedEvents() {
		List<String> events = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker")) {
			events.add(item.msg);
		}
		return events;
	}
}
