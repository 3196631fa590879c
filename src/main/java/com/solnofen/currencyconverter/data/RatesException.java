/*
 * Checked exception that CurrencyData.convert declares; it adds no fields.
 */
package com.solnofen.currencyconverter.data;

public class RatesException extends Exception {

	private static final long serialVersionUID = 1L;
	
}
