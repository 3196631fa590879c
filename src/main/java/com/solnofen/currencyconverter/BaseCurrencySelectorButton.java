/*
 * A CurrencyView inflated from the base_selector_button layout, with the constructor layout
 * inflation calls.
 */
package com.solnofen.currencyconverter;

import android.content.Context;
import android.util.AttributeSet;

public class BaseCurrencySelectorButton extends CurrencyView {

    public BaseCurrencySelectorButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.layout.base_selector_button);
    }
}
