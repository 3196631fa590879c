/*
 * Shows a currency's name and ISO code in two text views, inflated from a layout resource chosen
 * by the caller.
 */
package com.solnofen.currencyconverter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CurrencyView extends LinearLayout {

	protected TextView currencyNameTextView;
	protected TextView currencyIsoTextView;
		
	public CurrencyView(Context context, int layout) {
		super(context);
		initializeComponents(context, layout);
	}
	
	public CurrencyView(Context context, AttributeSet attrs, int layout)
	{
		super(context, attrs);
		initializeComponents(context, layout);
	}

	private void initializeComponents(Context context, int layout) {
        // The layout is inflated with this view as its parent, so it must contain both text view
        // ids; otherwise the setters below fail on a null view.
        inflate(context, layout, this);
		currencyNameTextView = (TextView) findViewById(R.id.currencyNameTextView);
		currencyIsoTextView = (TextView) findViewById(R.id.currencyIsoTextView);
	}
	
	public void setName(String name) {
		currencyNameTextView.setText(name);
	}

	public void setIso(String iso) {
		currencyIsoTextView.setText(iso);
	}
	
	/**
	 * Applies the same colour to both labels.
	 */
	public void setTextColor(int colour) {
		currencyIsoTextView.setTextColor(colour);
		currencyNameTextView.setTextColor(colour);
	}
}
