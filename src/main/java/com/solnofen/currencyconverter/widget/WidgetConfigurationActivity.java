/*
 * Lets the user pick base and quote currencies for a newly placed widget. It stores them, with a
 * starting amount and a conversion factor, in the "acc" preferences that
 * CurrencyConverterWidgetProvider reads. The selector buttons open SelectCurrencyActivity for a
 * result, and onActivityResult updates the matching button and ISO code. The set button saves the
 * settings, draws the widget once and returns RESULT_OK with the widget id. Leaving any other way
 * keeps the RESULT_CANCELED set in onCreate.
 */
package com.solnofen.currencyconverter.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solnofen.currencyconverter.BaseCurrencySelectorButton;
import com.solnofen.currencyconverter.QuoteCurrencySelectorButton;
import com.solnofen.currencyconverter.R;
import com.solnofen.currencyconverter.SelectCurrencyActivity;
import com.solnofen.currencyconverter.data.CurrencyData;
import com.solnofen.currencyconverter.data.CurrencyDataImpl;
import com.solnofen.currencyconverter.data.RatesException;

public class WidgetConfigurationActivity extends Activity {
	
	//activity action (select base/quote currency)
	private static final int SELECT_BASE_CURRENCY = 0;
	/**
	 * These request codes let onActivityResult tell a base selection from a quote selection.
	 */
	private static final int SELECT_QUOTE_CURRENCY = 1;

	private CurrencyData currencyData;
		
	private BaseCurrencySelectorButton baseSelectorButton;
	private QuoteCurrencySelectorButton quoteSelectorButton;
	private Button setWidgetButton;

	private String selectedBaseIso;
	private String selectedQuoteIso;
	
	/**
	 * Stays 0 if the launch intent carries no extras.
	 */
	private int appWidgetId;

  	 @Override
     protected void onCreate(Bundle icicle) {
         super.onCreate(icicle);
         
     	Intent intent = getIntent();
     	Bundle extras = intent.getExtras();
     	if (extras != null) {
     		this.appWidgetId = extras.getInt( AppWidgetManager.EXTRA_APPWIDGET_ID, 
     		                                  AppWidgetManager.INVALID_APPWIDGET_ID);
     	}
     	// cancel results in case they back out with back button
     	setResult(RESULT_CANCELED);        
         
         setContentView(R.layout.widget_config);
          
         
         currencyData = new CurrencyDataImpl(WidgetConfigurationActivity.this);  
         currencyData.initializeRates();
 
         initializeView();
     }
  	 
  	private void initializeView() {   
        setWidgetButton = (Button)findViewById(R.id.setWidgetButton);
        baseSelectorButton = (BaseCurrencySelectorButton)findViewById(R.id.widget_baseCurrencySelectorButton);
        quoteSelectorButton = (QuoteCurrencySelectorButton)findViewById(R.id.widget_quoteCurrencySelectorButton);
        
        View.OnClickListener listener = new View.OnClickListener() { 
        	@Override 
        	public void onClick(View v) {
        		configureWidget(); 
        		
        	} 
        }; 
        setWidgetButton.setOnClickListener(listener);

        // Preselects the last base and quote currencies reported by CurrencyData.
        this.selectedBaseIso = this.currencyData.getLastBaseCurrency().getIsoCode();
        this.selectedQuoteIso = this.currencyData.getLastQuoteCurrency().getIsoCode();
        this.setBaseCurrency(this.selectedBaseIso);
        this.setQuoteCurrency(this.selectedQuoteIso);
  	}
  	
	/**
	 * Takes a View to match the click-handler signature; the view itself is not used.
	 */
	public void QuoteButtonClickHandler(View v) { 
		this.onQuoteCurrencyClicked(); 
	}
	
    protected void onQuoteCurrencyClicked() {
        Intent intent = new Intent(this, SelectCurrencyActivity.class);
        intent.putExtra("isBaseCurrency", false);
        
        startActivityForResult(intent, SELECT_QUOTE_CURRENCY);
    }

	public void BaseButtonClickHandler(View v) { 
		this.onBaseCurrencyClicked(); 
	}
	
    protected void onBaseCurrencyClicked() {
        Intent intent = new Intent(this, SelectCurrencyActivity.class);
        intent.putExtra("isBaseCurrency", true);
        
        startActivityForResult(intent, SELECT_BASE_CURRENCY);
    }  	
  	
    /**
     * Settings are saved first because displayWidgetPage reads them from preferences.
     */
    public void configureWidget(){
    	this.saveWidgetConfigData();
    	CurrencyConverterWidgetProvider.displayWidgetPage(this, this.appWidgetId);
		Intent resultValue = new Intent(); 
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.appWidgetId); 
		// RESULT_OK with EXTRA_APPWIDGET_ID tells the widget host that configuration finished, so
		// the widget is kept.
		setResult(RESULT_OK, resultValue);

		finish();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // A null intent leaves the selection unchanged; any request code other than the base one
        // is treated as a quote selection.
        if (intent != null) {
        	String currencyIso = intent.getExtras().getString("CURRENCY_ISO");

            if (requestCode == SELECT_BASE_CURRENCY) {
                this.setBaseCurrency(currencyIso);
            } else {
            		this.setQuoteCurrency(currencyIso);
            }
        }
    }

    private void setBaseCurrency(String isoCode) {
        this.baseSelectorButton.setIso(isoCode);
        this.baseSelectorButton.setName(this.currencyData.getCurrencyName(isoCode));

        this.selectedBaseIso = isoCode;
    }
    
    private void setQuoteCurrency(String isoCode) {
        this.quoteSelectorButton.setIso(isoCode);
        this.quoteSelectorButton.setName(this.currencyData.getCurrencyName(isoCode));

        this.selectedQuoteIso = isoCode;
    }
    
    /**
     * If a conversion throws RatesException, the values not yet computed keep their defaults:
     * starting amount 0, which is raised to 1 below, and factor 1.
     */
    private void saveWidgetConfigData(){
    	int baseConvert = 0;
    	float convertFactor = 1;
    	try {
    		baseConvert = Math.round(
    				this.currencyData.convert("USD", this.selectedBaseIso, 
    						CurrencyData.ConversionType.BASE_TO_QUOTE, 1, 0));
    		convertFactor = this.currencyData.convert(this.selectedBaseIso, this.selectedQuoteIso, 
    						CurrencyData.ConversionType.BASE_TO_QUOTE, 1, 0);
    	} catch (RatesException e) {
    	}
    	
    	//Adjusting the displayed values windows so that looks "nicer"
		if (baseConvert < 1) baseConvert = 1;
		
		// Example: if 1 USD gives 1234 base units, log10(1234) minus 1 rounds to 2, so the factor
		// is 100, and 1234 / 100 in integer division gives 12, making 1200. A base-to-quote factor
		// of 0.004 instead gives round(1 / 0.004) = 250, and a factor above 10 resets the amount
		// to 1.
		if (baseConvert >= 100){
				int factor = (int) Math.pow(10, Math.round(Math.log10(baseConvert) - 1));
				baseConvert = Math.round(baseConvert / factor) * factor;
				// we'll only display data between 1 and 1000
				// so get either converting 1 or converting such that we get hundreds
				if (convertFactor > 10) baseConvert = 1;
				else if (convertFactor < 0.25) baseConvert = Math.round(1/convertFactor);
		}
		
		// Keys use the provider's prefixes plus this widget id, and the stored factor is what the
		// provider falls back to when it cannot convert.
		SharedPreferences prefs = this.getSharedPreferences("acc", MODE_PRIVATE);
		
		SharedPreferences.Editor prefEditor = prefs.edit(); 
		prefEditor.putString(CurrencyConverterWidgetProvider.WCONFIG_BASE + this.appWidgetId, this.selectedBaseIso);  
		prefEditor.putString(CurrencyConverterWidgetProvider.WCONFIG_QUOTE + this.appWidgetId, this.selectedQuoteIso); 
		prefEditor.putInt(CurrencyConverterWidgetProvider.WCONFIG_START_AMOUNT + this.appWidgetId, baseConvert); 
		prefEditor.putFloat(CurrencyConverterWidgetProvider.WCONFIG_LASTCONVERT + this.appWidgetId, convertFactor);  
		prefEditor.commit();  
    }
}
