/*
 * Contract for the converter's model: callers report currency, amount, focus, rate-percentage and
 * swap events through the on... methods and read the resulting values through getState, alongside
 * methods for loading rates, building rate details and saving last used values.
 */
package com.solnofen.currencyconverter;

import com.solnofen.currencyconverter.data.Currency;
import com.solnofen.currencyconverter.data.RateInfo;

import java.util.Vector;

public interface ConverterModel {

    void reloadRates();

    void onBaseCurrencyChanged(String isoCode);

    Vector<Currency> getCurrencies();

    void onInitialize();

    void onQuoteCurrencyChanged(String isoCode);

    void onBaseValueChanged(String base_value);

    void onQuoteValueChanged(String quote_value);

    ConverterState getState();

    void saveLastUsedValues();

    void onBaseValueFocusChanged(boolean hasFocus);

    void onInterbankRateChanged(float value);

    void onQuoteValueFocusChanged(boolean hasFocus);

    RateInfo getRateInfo(String baseIsoCode, String quoteIsoCode,
            float baseAmount, float quoteAmount, float commisionRate);
     
    void onSwap();

    void onRateChanged();

    void initializeRates();

}
