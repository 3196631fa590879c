/*
 * Keeps the favourites as one string in the default shared preferences, giving a nine-code
 * comma-separated default when nothing is saved.
 */
package com.solnofen.currencyconverter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StoredConfiguration {

	/**
	 * Cached on first use; later calls reuse it whatever Context they pass.
	 */
	private static SharedPreferences preferences = null;
	
	private static SharedPreferences getPreferences(Context context){
		if (preferences == null){
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
		return preferences;
	}
	
	public static void setFavorites(Context context, String favorites){
		SharedPreferences.Editor prefsEditor = getPreferences(context).edit();
		prefsEditor.putString("KEY_FAVORITES", favorites);
		// commit writes synchronously before returning.
		prefsEditor.commit();
	}
	
	public static String getFavorites(Context context){
		return getPreferences(context).getString("KEY_FAVORITES",
				"USD,GBP,INR,EUR,AUD,SGD,CAD,CHF,JPY");
	}
}
