/*
 * Runs RatesUpdater synchronously with the widget ids from the start intent's EXTRA_APPWIDGET_IDS,
 * then stops the service, so each start command makes exactly one run.
 */
package com.solnofen.currencyconverter.widget;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;

import com.solnofen.currencyconverter.data.RatesUpdater;

public class RatesUpdaterService extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		new RatesUpdater(this,intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)).run();
		stopSelf();
	}

}
