/*
 * Draws a home-screen currency widget and pages through it. Its settings live in the "acc"
 * preferences under key prefixes followed by the widget id. Periodic updates only start
 * RatesUpdaterService. A tap broadcasts ACTION_NEXT_PAGE back here, which advances the stored page
 * and redraws. displayWidgetPage reads the settings, recomputes the conversion factor or falls
 * back to the stored one, and fills seven rows. The configuration activity writes the same keys
 * and calls displayWidgetPage directly.
 */
package com.solnofen.currencyconverter.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RemoteViews;

import com.solnofen.currencyconverter.R;
import com.solnofen.currencyconverter.data.CurrencyData;
import com.solnofen.currencyconverter.data.CurrencyDataImpl;

import java.text.NumberFormat;

public class CurrencyConverterWidgetProvider extends AppWidgetProvider {
	
	/**
	 * Each WCONFIG_ prefix is joined with the widget id to form a key; for example, WBASE_ plus 12
	 * gives WBASE_12, so several widgets keep separate settings.
	 */
	public static String ACTION_NEXT_PAGE = "WidgetNextPage";
	public static String WID_KEY = "WIDGETID";
	public static String WCONFIG_BASE = "WBASE_";
	public static String WCONFIG_QUOTE = "WQUOTE_";
	public static String WCONFIG_START_AMOUNT = "WAMOUNT_";
	public static String WCONFIG_LASTPAGE = "WLP_";
	public static String WCONFIG_LASTCONVERT = "WLC_";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Nothing is drawn here; the widget ids are forwarded to the service in
		// EXTRA_APPWIDGET_IDS.
		Intent serviceIntent = new Intent(context, RatesUpdaterService.class);
		serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,appWidgetIds);
		context.startService(serviceIntent);
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	
    	String action = intent.getAction();
    	    	
    	// Any other action goes to AppWidgetProvider, which routes update broadcasts to onUpdate.
    	if (action.equalsIgnoreCase(ACTION_NEXT_PAGE)) {
	    	// get widget ID 
	    	int wid = intent.getIntExtra(WID_KEY, -1);
	        // -1 is the fallback when the tap intent has no widget id, and such taps are ignored.
	        // The page is stored first because displayWidgetPage reads it back from preferences.
	        if (wid > -1) {
	        	incrementPage(context,wid);
	            
				displayWidgetPage(context,wid);
	        }
	        
    	} else
    		super.onReceive(context, intent);
    }
      
    /**
     * Missing keys fall back to USD, EUR, starting amount 1, page 1 and factor 1.
     */
    public static void displayWidgetPage(Context context, int wid) {
    	// the amounts shown on each page
    	int[] page1 = {1,2,3,4,5,6,7};
    	int[] page2 = {8,9,10,15,20,25,30};
    	int[] page3 = {35,40,45,50,60,70,80};
    	int[] page4 = {90,100,200,300,400,500,1000};
    	
    	 
    	SharedPreferences prefs = context.getSharedPreferences("acc", Context.MODE_PRIVATE);
        
    	// Only pages 1 to 4 are drawn; any other stored value leaves the rows unchanged.
    	int pageToDisplay = prefs.getInt(WCONFIG_LASTPAGE + wid, 1);
    	
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget);
        
        String baseIso = prefs.getString(WCONFIG_BASE + wid, "USD");
        String quoteIso = prefs.getString(WCONFIG_QUOTE + wid,  "EUR");
        int startingAmount = prefs.getInt(WCONFIG_START_AMOUNT + wid,  1);
        
        // get the currency data and loading the rates
        CurrencyData currencyData = new CurrencyDataImpl(context);
        currencyData.loadCachedRates();
        
        float conversionFactor; 
        
        try {
        	    //if the data is in cache, obtain the conversion rate
        		conversionFactor = currencyData.convert(baseIso, quoteIso, CurrencyData.ConversionType.BASE_TO_QUOTE, 1, 0);
        		// Storing the fresh factor lets later failed conversions and incrementPage reuse
        		// it.
        		prefs.edit().putFloat(WCONFIG_LASTCONVERT + wid, conversionFactor).commit();
        		
        } catch (Exception e) { //data not in cache, and updater service didn't work, so the last conversion value is kept
        	
            conversionFactor = prefs.getFloat(WCONFIG_LASTCONVERT + wid, 1);
        }
        
        //Setting up the currency labels
        rv.setTextViewText(R.id.baseCurrency, baseIso); 
        rv.setTextViewText(R.id.quoteCurrency, quoteIso); 
        addClickListener(context, rv, wid);
        
        // refreshing data labels depending on the current page
        if (pageToDisplay == 1) refreshRemoteView(rv, page1, startingAmount, conversionFactor);
        else if (pageToDisplay == 2) refreshRemoteView(rv, page2, startingAmount, conversionFactor); 
        else if (pageToDisplay == 3) refreshRemoteView(rv, page3, startingAmount, conversionFactor);
        else if (pageToDisplay == 4) refreshRemoteView(rv, page4, startingAmount, conversionFactor);
        
        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        wm.updateAppWidget(wid, rv);
    }
    
    // Setting up the click action to change page
    private static void addClickListener(Context context, RemoteViews rv, int wid) {
    	
        Intent intent = new Intent(context, CurrencyConverterWidgetProvider.class);
        intent.putExtra(WID_KEY, wid);
        intent.setAction(ACTION_NEXT_PAGE);
        // data trick to allow multiple pending intents, avoiding rewrites
        intent.setData(Uri.parse("widget://" + wid));
        // Because the data URI is specific to each widget, request code 0 can be shared by all
        // widgets, and FLAG_UPDATE_CURRENT refreshes the extras of an existing match.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        rv.setOnClickPendingIntent(R.id.widgetConversionContainer, pIntent);    
    }
  
    // refreshing data on the screen
    private static void refreshRemoteView(RemoteViews rv, int[] amounts, int startingAmount, float conversion) {
    	NumberFormat nf = NumberFormat.getInstance();
    	nf.setGroupingUsed(false);
    	try {
    		// Row views are looked up by name through reflection, so the layout's ids must run
    		// from row1_base/row1_quote to row7_base/row7_quote.
    		for(int i = 1; i <= 7 ; i++) {
    			int bId = R.id.class.getField("row"+ i + "_base").getInt(null);
    			int qId = R.id.class.getField("row"+ i + "_quote").getInt(null);
    			
    			// Example: on page 2 with starting amount 10 and factor 0.9, row 1 shows 80 and
    			// 72.00. With factor 1.5 it shows 80 and 120, because values of 100 or more drop
    			// their decimals.
    			int baseAmount = amounts[i-1] * startingAmount;
    			float convertedAmount = baseAmount * conversion;
    			
    			rv.setTextViewText(bId, "" + baseAmount);
    			if (convertedAmount >= 100){
    				nf.setMaximumFractionDigits(0);
    			} else {
    				nf.setMinimumFractionDigits(2);
    				nf.setMaximumFractionDigits(2);
    			}
    			rv.setTextViewText(qId, nf.format(convertedAmount));
    		}
    		
    	} catch (Exception e) {
    		// stop at the first row that cannot be filled
    	}
    }
    
    /**
     * There are 3 pages when the last stored factor exceeds 100, so page 4 is skipped; otherwise
     * there are 4. Stored page p becomes p % pages + 1. With 4 pages, 2 becomes 3 and 4 becomes 1;
     * with 3 pages, a stored 4 becomes 2.
     */
    private static void incrementPage(Context context, int wid) {
        SharedPreferences prefs = context.getSharedPreferences("acc", Context.MODE_PRIVATE);
        SharedPreferences.Editor pedit = prefs.edit();
        // checking if we can skip the 4th page
        int pages = prefs.getFloat(WCONFIG_LASTCONVERT + wid, 1) > 100 ? 3 : 4;
        /*
         *  the page number cycles through 1..pages,
         *  wrapping back to 1 after the last page
         */
        pedit.putInt(WCONFIG_LASTPAGE + wid, prefs.getInt(WCONFIG_LASTPAGE + wid, 1) % pages + 1);
        pedit.commit();
    }
}
