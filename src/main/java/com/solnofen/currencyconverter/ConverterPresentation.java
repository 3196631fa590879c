/*
 * Callback the model invokes so the view refreshes after state changes.
 */
package com.solnofen.currencyconverter;

public interface ConverterPresentation {
    void update();
}
