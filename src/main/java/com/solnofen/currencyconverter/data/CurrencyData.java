/*
 * Contract for loading rates, converting amounts between currencies given by ISO code, listing
 * currencies and keeping last-used values.
 */
package com.solnofen.currencyconverter.data;

import java.util.Vector;

public interface CurrencyData {
	/**
	 * Name of the private preferences file where RatesUpdater writes the fetched JSON and
	 * lastUpdate.
	 */
	public static final String PREFERENCES_NAME = "acc";
	
	void initializeRates();
	
	void loadCachedRates();
	
	float convert(String firstCurrencyISO, String secondCurrencyISO, ConversionType type, float firstCurrencyAmount, float commision) throws RatesException;

	RateInfo getRateInfo(String firstCurrencyISO, String secondCurrencyISO, float firstCurrencyAmount, float secondCurrencyAmount, float commision);
	
	long getLastUpdate();
	
	Vector<Currency> getCurrencies();
	
	Currency[] getAllCurrencies();
	
	String getCurrencyName(String iso);
	
	void saveLastUsedValues();
	
	Currency getLastBaseCurrency();
	
	Currency getLastQuoteCurrency();
	
	float getLastBaseAmount();
	
	float getLastQuoteAmount();
	
    /**
     * Passed to convert to select the direction of the conversion.
     */
    static public enum ConversionType{
    	BASE_TO_QUOTE,
    	QUOTE_TO_BASE
    }
}
