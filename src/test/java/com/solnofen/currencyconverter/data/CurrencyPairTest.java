/*
 * Checks CurrencyPair's arithmetic on a USD/EUR pair with bid 1.25 and ask 1.30: the direction
 * picks the price, the amount type picks multiply or divide, and invert swaps the sides. JUnit
 * builds a new instance for each test, so usdEur starts fresh each time.
 */
package com.solnofen.currencyconverter.data;

import static org.junit.Assert.assertEquals;

import com.solnofen.currencyconverter.data.CurrencyPair.CurrencyDirection;
import com.solnofen.currencyconverter.data.CurrencyPair.CurrencyType;

import org.junit.Test;

public class CurrencyPairTest {

	private final CurrencyPair usdEur = new CurrencyPair(new Currency("eur", "Euro"), 1.25, 1.30);

	@Test
	public void directionPicksThePriceAndTypeTheOperation() {
		assertEquals("USD/EUR", usdEur.getId());
		// Starts LONG: base amounts multiply by the ask, 100 × 1.30 = 130, and quote amounts
		// divide by it.
		assertEquals(130, usdEur.convert(CurrencyType.BASE, 100), 1e-9);
		assertEquals(100, usdEur.convert(CurrencyType.QUOTE, 130), 1e-9);
		usdEur.setDirection(CurrencyDirection.SHORT);
		// SHORT uses the bid: 100 × 1.25 = 125.
		assertEquals(125, usdEur.convert(CurrencyType.BASE, 100), 1e-9);
		assertEquals(100, usdEur.convert(CurrencyType.QUOTE, 125), 1e-9);
	}

	@Test
	public void invertSwapsCurrenciesPricesAndDirection() {
		usdEur.invert();
		assertEquals("EUR/USD", usdEur.getId());
		// Inverting takes reciprocals and swaps them, so the new bid is 1/1.30 and the new ask
		// 1/1.25.
		assertEquals(1 / 1.30, usdEur.getBidPrice(), 1e-12);
		assertEquals(1 / 1.25, usdEur.getAskPrice(), 1e-12);
		// SHORT after the inversion: base amounts use the bid
		assertEquals(100 / 1.30, usdEur.convert(CurrencyType.BASE, 100), 1e-9);
		// A copy starts LONG again
		assertEquals(100 / 1.25, usdEur.copy().convert(CurrencyType.BASE, 100), 1e-9);
	}
}
