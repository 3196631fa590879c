/*
 * Feeds a name-ordered currency list to an Android list and supplies the letter index used for
 * fast scrolling. setCurrencies must run before the SectionIndexer methods, because it builds the
 * sections and both lookup vectors. getView reuses a passed-in CurrencyView and fills it with the
 * row's name and ISO code.
 */
package com.solnofen.currencyconverter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.solnofen.currencyconverter.data.Currency;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class CurrenciesAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private Vector<Currency> currencies = new Vector<Currency>();

    private Object[] sections;
    private Vector<Integer> sectionIndecies;
    private Vector<Integer> positionIndecies;
    /**
     * String.compareTo is case-sensitive, so names starting with uppercase letters sort before
     * lowercase ones.
     */
    private Comparator<Currency> currenciesComparator = new Comparator<Currency>() {
        public int compare(Currency o1, Currency o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    public CurrenciesAdapter(Context context) {
        this.context = context;
    }

    public CurrenciesAdapter(Context context, int currencyLayout) {
        this.context = context;
    }

    public void setCurrencies(Vector<Currency> currencies) {
        // Sorting works on a copy, leaving the caller's vector in its order; the indexer is built
        // after sorting because it depends on final positions.
        this.currencies = (Vector<Currency>) currencies.clone();
        sortList();
        initializeIndexerValues();
    }

    public int getCount() {
        return currencies.size();
    }

    public Object getItem(int index) {
        return currencies.get(index);
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        CurrencyView currencyView = null;
        if (convertView == null) {
            currencyView = new CurrencyView(context, R.layout.currency_view_layout);
        } else {
            currencyView = (CurrencyView) convertView;
        }
        currencyView.setName(currencies.get(position).getName());
        currencyView.setIso(currencies.get(position).getIsoCode());
        return currencyView;
    }

    public Vector<Currency> getCurrencies() {
        return currencies;
    }

    public void sortList() {
        Collections.sort(currencies, currenciesComparator);
    }

    public int getPositionForSection(int section) {
        return positionIndecies.get(section);
    }

    public int getSectionForPosition(int position) {
        return sectionIndecies.get(position);
    }

    public Object[] getSections() {
        return sections;
    }

    /**
     * Walks the sorted list once, opening a section whenever a name's uppercased first letter
     * changes; e.g. Dollar, Dram, Euro give sections D and E, positionIndecies [0, 2] and
     * sectionIndecies [0, 0, 1], because sectionIndex counts sections seen so far and minus one is
     * the current one.
     */
    private void initializeIndexerValues() {
        Vector<String> tempSections = new Vector<String>();
        sectionIndecies = new Vector<Integer>();
        positionIndecies = new Vector<Integer>();
        String previousSection = "";
        int sectionIndex = 0;
        for (int i = 0; i < currencies.size(); ++i) {
            String currentSection = currencies.get(i).getName().substring(0, 1).toUpperCase();
            if (!currentSection.equalsIgnoreCase(previousSection)) {
                previousSection = currentSection;
                tempSections.add(currentSection);
                positionIndecies.add(new Integer(i));
                ++sectionIndex;
            }
            sectionIndecies.add(new Integer(sectionIndex - 1));
        }
        sections = tempSections.toArray();
    }

}
