/*
 * Checks that CurrenciesAdapter orders currencies by name and builds one index section for each
 * first letter of the names, with positions mapping both ways between rows and sections.
 */
package com.solnofen.currencyconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solnofen.currencyconverter.data.Currency;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurrenciesAdapterTest {

	@Test
	public void sortsByNameWithASectionPerFirstLetter() {
		Vector<Currency> given = new Vector<Currency>(Arrays.asList(new Currency("EUR", "Euro"),
				new Currency("USD", "Dollar"), new Currency("ETH", "Ether"), new Currency("DKK", "Danish Krone"),
				new Currency("AUD", "Australian Dollar")));
		CurrenciesAdapter adapter = new CurrenciesAdapter(RuntimeEnvironment.getApplication());
		adapter.setCurrencies(given);

		// The given Vector keeps its order, so the adapter sorts a list of its own.
		assertEquals("EUR", given.get(0).getIsoCode());
		// By name the rows run Australian Dollar, Danish Krone, Dollar, Ether, Euro, which puts
		// USD at row 2.
		assertEquals("AUD", ((Currency) adapter.getItem(0)).getIsoCode());
		assertEquals("USD", ((Currency) adapter.getItem(2)).getIsoCode());
		assertArrayEquals(new Object[] { "A", "D", "E" }, adapter.getSections());
		// Section D starts at row 1 and E at row 3; each row maps back to the section of its
		// name's first letter.
		assertEquals(1, adapter.getPositionForSection(1));
		assertEquals(3, adapter.getPositionForSection(2));
		int[] sectionOfEachRow = { 0, 1, 1, 2, 2 };
		for (int row = 0; row < sectionOfEachRow.length; row++) {
			assertEquals("row " + row, sectionOfEachRow[row], adapter.getSectionForPosition(row));
		}
	}
}
