/*
 * Mutable holder of the converter screen's values; amounts are kept as formatted strings, and
 * lastConversion records which side was edited last.
 */
package com.solnofen.currencyconverter;

import com.solnofen.currencyconverter.data.CurrencyData;

public class ConverterState {

    public long lastUpdate;
    public String baseIsoCode;
    public String baseValue;
    public String quoteIsoCode;
    public String quoteValue;
    public float ratePercentage;
    public CurrencyData.ConversionType lastConversion;
    public boolean conversionOutOfDate = false;
    public String baseName;
    public String quoteName;

}
