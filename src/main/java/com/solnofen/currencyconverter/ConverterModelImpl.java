/*
 * Keeps the converter screen's values in a ConverterState and recomputes one amount whenever a
 * currency, amount, rate percentage or side changes, handing rates, names and persistence to a
 * CurrencyDataImpl. Base-to-quote work goes through updateState and quote-to-base work through
 * recalculateQuoteValue; each writes the other amount back and calls presentation.update. Amounts
 * are stored as formatted strings, so each conversion and comparison parses them first.
 * onInitialize must run before any value edit, since until then baseValue and quoteValue are null.
 */
package com.solnofen.currencyconverter;

import android.util.Log;

import com.solnofen.currencyconverter.data.Currency;
import com.solnofen.currencyconverter.data.CurrencyData;
import com.solnofen.currencyconverter.data.CurrencyData.ConversionType;
import com.solnofen.currencyconverter.data.CurrencyDataImpl;
import com.solnofen.currencyconverter.data.RateInfo;
import com.solnofen.currencyconverter.data.RatesException;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Vector;

public class ConverterModelImpl implements ConverterModel {

    private static final String TAG = "ConverterModelImpl";
    private ConverterState state = new ConverterState();
    private ConverterPresentation presentation;
    private CurrencyData currencyData;
    /**
     * Both formats use the default locale and exactly five fraction digits; the grouping one
     * displays and parses every amount, the other only strips separators while a field is focused,
     * e.g. 1234.5 as "1,234.50000" versus "1234.50000" in an English locale.
     */
    private DecimalFormat decimalFormatWithGrouping = new DecimalFormat();
    private DecimalFormat decimalFormatNoGrouping = new DecimalFormat();

    public ConverterModelImpl(CurrencyConverterActivity context,
            ConverterPresentation presentation) {
        currencyData = new CurrencyDataImpl(context, this);
        decimalFormatWithGrouping.setMinimumFractionDigits(5);
        decimalFormatWithGrouping.setMaximumFractionDigits(5);
        decimalFormatWithGrouping.setGroupingUsed(true);
        decimalFormatNoGrouping.setMinimumFractionDigits(5);
        decimalFormatNoGrouping.setMaximumFractionDigits(5);
        decimalFormatNoGrouping.setGroupingUsed(false);
        initializeRates();
        this.presentation = presentation;
    }

    public void initializeRates() {
        currencyData.initializeRates();
    }

    public void reloadRates() {
        currencyData.loadCachedRates();
    }

    /**
     * Restores the saved amounts, currencies and update time, resets the percentage to zero and
     * the direction to base-to-quote, then recomputes the quote amount from the restored base
     * amount.
     */
    private void initializeDataMembers() {
        state.lastUpdate = currencyData.getLastUpdate();
        state.baseValue = decimalFormatWithGrouping.format(currencyData
                .getLastBaseAmount());
        state.quoteValue = decimalFormatWithGrouping.format(currencyData
                .getLastQuoteAmount());
        state.baseIsoCode = currencyData.getLastBaseCurrency().getIsoCode();
        state.quoteIsoCode = currencyData.getLastQuoteCurrency().getIsoCode();
        state.ratePercentage = 0.0f;
        state.lastConversion = ConversionType.BASE_TO_QUOTE;
        state.baseName = findBaseName();
        state.quoteName = findQuoteName();
        updateState();
    }

    public Vector<Currency> getCurrencies() {
        return currencyData.getCurrencies();
    }

    public void onBaseCurrencyChanged(String isoCode) {
        state.baseIsoCode = isoCode;
        state.baseName = findBaseName();
        updateState();
    }

    public void onRateChanged() {
        reloadRates();
        updateState();
    }

    /**
     * An empty base string changes nothing; when rates are unavailable the view is still refreshed
     * with the old quote value, while a base string that fails to parse is only logged.
     */
    private void updateState() {
        try {
            if (state.baseValue.length() != 0) {
                float quoteValue = currencyData.convert(state.baseIsoCode,
                        state.quoteIsoCode, ConversionType.BASE_TO_QUOTE,
                        decimalFormatWithGrouping.parse(state.baseValue).floatValue(), state.ratePercentage);
                state.quoteValue = decimalFormatWithGrouping
                        .format(quoteValue);
                presentation.update();
            }
        } catch (RatesException e) {
            presentation.update();
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private String findBaseName() {
        return currencyData.getCurrencyName(state.baseIsoCode);
    }

    private String findQuoteName() {
        return currencyData.getCurrencyName(state.quoteIsoCode);
    }

    public void onInitialize() {
        initializeDataMembers();
    }

    public void onQuoteCurrencyChanged(String isoCode) {
        state.quoteIsoCode = isoCode;
        state.quoteName = findQuoteName();
        updateState();
    }

    public void onBaseValueChanged(String base_value) {
        // Ignores text that does not parse or that equals the current value numerically, so
        // retyping "1,000.00000" as "1000" triggers no recompute; otherwise base becomes the side
        // repeated on later rate or swap changes.
        if (isFloatParsable(base_value) && !isEqualValue(state.baseValue, base_value)){
            state.lastConversion = ConversionType.BASE_TO_QUOTE;
            state.baseValue = base_value;
            updateState();
        }
    }

    private boolean isEqualValue(String oldValue, String newValue) {
        // Identical text is equal; otherwise both strings are parsed and compared as floats, and a
        // parse failure on either counts as different.
        boolean result = oldValue.equals(newValue);
        if (!result){
            try {
                result = decimalFormatWithGrouping.parse(oldValue).floatValue() == decimalFormatWithGrouping.parse(newValue).floatValue();
            } catch (ParseException e){
                Log.e(TAG, e.getMessage());
                result = false;
            }
        }
        return result;
    }

    /**
     * DecimalFormat.parse succeeds when a number can be read from the start of the text; an empty
     * string throws, so empty input is rejected.
     */
    private boolean isFloatParsable(String text) {
        boolean ret = false;
        try {
            decimalFormatWithGrouping.parse(text);
            ret = true;
        } catch (Exception e) {
            // illegal value
        }
        return ret;
    }

    public void onQuoteValueChanged(String quote_value) {
        if (isFloatParsable(quote_value) && !isEqualValue(state.quoteValue, quote_value)){
            state.lastConversion = ConversionType.QUOTE_TO_BASE;
            recalculateQuoteValue(quote_value);
        }
    }

    /**
     * The quote text is stored first; the base string is replaced only when conversion and parsing
     * succeed, and a RatesException leaves the view without a refresh.
     */
    private void recalculateQuoteValue(String quote_value) {
        state.quoteValue = quote_value;
        try {
            if (state.quoteValue.length() != 0) {
                float baseValue = currencyData.convert(state.baseIsoCode,
                        state.quoteIsoCode, ConversionType.QUOTE_TO_BASE,
                        decimalFormatWithGrouping.parse(state.quoteValue).floatValue(),
                        state.ratePercentage);
                state.baseValue = decimalFormatWithGrouping
                        .format(baseValue);
                presentation.update();
            }
        } catch (RatesException e) {
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Returns the live state object, not a copy, so later changes stay visible through this
     * reference.
     */
    public ConverterState getState() {
        return state;
    }

    public void saveLastUsedValues() {
        currencyData.saveLastUsedValues();
    }

    /**
     * Only text containing the locale's decimal separator is rewritten: gaining focus drops
     * grouping for editing, losing it restores grouping; the view is refreshed either way.
     */
    public void onBaseValueFocusChanged(boolean hasFocus) {
        String decimalSeparator = "" + decimalFormatWithGrouping.getDecimalFormatSymbols().getDecimalSeparator();
        if (state.baseValue.contains(decimalSeparator)){
            if (hasFocus) {
                state.baseValue = unformatValue(state.baseValue);
            } else {
                state.baseValue = formatValue(state.baseValue);
            }
        }
       presentation.update();
    }

    /**
     * On a parse failure the input is returned unchanged.
     */
    private String unformatValue(String value) {
        String tmpText = value;
        try {
            float tmp = decimalFormatWithGrouping.parse(value).floatValue();
            tmpText = decimalFormatNoGrouping.format(tmp);
        } catch (ParseException e){
            Log.e(TAG, e.getMessage());
        }
        return tmpText;
    }

    /**
     * Recomputes in the direction of the last edit, so the amount the user typed stays fixed and
     * the other follows the new percentage.
     */
    public void onInterbankRateChanged(float value) {
        state.ratePercentage = value;
        if (state.lastConversion == ConversionType.BASE_TO_QUOTE){
            updateState();
        } else {
            recalculateQuoteValue(state.quoteValue);
        }
    }

    public void onQuoteValueFocusChanged(boolean hasFocus) {
        String decimalSeparator = "" + decimalFormatWithGrouping.getDecimalFormatSymbols().getDecimalSeparator();
        if (state.quoteValue.contains(decimalSeparator)){
            if (hasFocus) {
                state.quoteValue = unformatValue(state.quoteValue);
            } else {
                state.quoteValue = formatValue(state.quoteValue);
            }
        }
        presentation.update();
    }

    /**
     * Normalizes a parsable amount to the grouped five-digit form, e.g. "1234.5" to "1,234.50000"
     * in an English locale; unparsable text comes back as given.
     */
    private String formatValue(String value) {
        try {
            value = decimalFormatWithGrouping.format(decimalFormatWithGrouping.parse(value).floatValue());
        } catch (ParseException e){
            Log.e(TAG, e.getMessage());
        }
        return value;
    }

    public RateInfo getRateInfo(String baseIsoCode, String quoteIsoCode,
            float baseAmount, float quoteAmount, float commisionRate) {
        return currencyData.getRateInfo(baseIsoCode, quoteIsoCode, baseAmount,
                quoteAmount, commisionRate);
    }

    /**
     * Swaps names and ISO codes but leaves both amount strings in place, then recomputes from the
     * side last typed, so after a base edit the base amount is kept and converted into the new
     * quote currency.
     */
    public void onSwap() {
        String temp = state.baseName;
        state.baseName = state.quoteName;
        state.quoteName = temp;
        temp = state.baseIsoCode;
        state.baseIsoCode = state.quoteIsoCode;
        state.quoteIsoCode = temp;
        if (state.lastConversion == ConversionType.BASE_TO_QUOTE){
            updateState(); 
        } else {
            recalculateQuoteValue(state.quoteValue);
        }
    }
}
