/*
 * A CurrencyView whose constructor hands the quote_selector_button layout resource to its
 * superclass.
 */
package com.solnofen.currencyconverter;

import android.content.Context;
import android.util.AttributeSet;

public class QuoteCurrencySelectorButton extends CurrencyView {

	public QuoteCurrencySelectorButton(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.quote_selector_button);
	}
}
