/*
 * Shows a two-tab currency picker, one tab listing every currency from CurrencyDataImpl and one
 * listing the user's favourites, and hands the chosen ISO code back to the caller through
 * setResult under the extra "CURRENCY_ISO". onCreate builds both lists and their click handlers,
 * then the tabs, and last picks which tab opens. Picking from the full list also moves that
 * currency to the front of favouriteCurrencies, which is saved through CurrencyConverterActivity.
 * A long click on a favourite removes it and saves at once.
 */
package com.solnofen.currencyconverter;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solnofen.currencyconverter.data.Currency;
import com.solnofen.currencyconverter.data.CurrencyData;
import com.solnofen.currencyconverter.data.CurrencyDataImpl;

import java.util.Vector;

public class SelectCurrencyActivity extends TabActivity {
	
	/**
	 * The content factory tells the two lists apart only by comparing against CURRENCIES_TAB_TAG.
	 */
	protected static final String CURRENCIES_TAB_TAG = "CURRENCIES";
	protected static final String FAVORITES_TAB_TAG = "FAVORITES";
	
	private CurrenciesAdapter currenciesAdapter;
	private CurrenciesAdapter favouriteAdapter;
	/**
	 * Master favourites list, most recent first; this list is saved, while favouriteAdapter holds
	 * its own copy.
	 */
	private Vector<Currency> favouriteCurrencies;
	private ListView currenciesListView;
	private ListView favoriteListView;
	private TabHost.TabContentFactory tabContentFactory;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		CurrencyData currencyData = new CurrencyDataImpl(this);
		currencyData.initializeRates();
		
        currenciesListView = new ListView(this);
        currenciesListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				onCurrenciesListItemClicked(position);
			}
        	
        });
        currenciesListView.setBackgroundColor(getResources().getColor(R.color.black));
        currenciesListView.setFastScrollEnabled(true);
        currenciesAdapter = new CurrenciesAdapter(this);
        currenciesListView.setAdapter(currenciesAdapter);
		currenciesAdapter.setCurrencies(currencyData.getCurrencies());
		
		favoriteListView = new ListView(this);
		favoriteListView.setBackgroundColor(getResources().getColor(R.color.black));
		favoriteListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				onFavoriteCurrenciesListItemClicked(position);
			}
		});
		favoriteListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				onFavoriteCurrenciesListItemLongClicked(position);
				return true;
			}
		});
		if (favouriteAdapter == null) {
			favouriteAdapter = new CurrenciesAdapter(this);
		}
		favoriteListView.setAdapter(favouriteAdapter);
		favouriteCurrencies = CurrencyConverterActivity.getFavoriteCurrencies(this);
		// The adapter receives a copy, so later edits to favouriteCurrencies show only after
		// setCurrencies is called again, as removeCurrencyFromFavoritesList does.
		favouriteAdapter.setCurrencies(new Vector<Currency>(favouriteCurrencies));
		
		/*
		 * Set up TABS
		 */
        tabContentFactory = new TabHost.TabContentFactory(){
			@Override
			public View createTabContent(String tag) {
				// Any tag other than CURRENCIES_TAB_TAG gets the favourites list; both views are
				// built once above and reused.
				return tag.equals(CURRENCIES_TAB_TAG)? currenciesListView : favoriteListView;
			}
        };
        
        // Create the tabs
        TabHost tabs = getTabHost();
        tabs.setBackgroundColor(getResources().getColor(R.color.black));
        
        TabHost.TabSpec allTab = tabs.newTabSpec(CURRENCIES_TAB_TAG);
        allTab.setIndicator(getResources().getText(R.string.all_currencies), getResources().getDrawable(R.drawable.ic_star));
        allTab.setContent(tabContentFactory);
        
        TabHost.TabSpec favTab = tabs.newTabSpec(FAVORITES_TAB_TAG);
        favTab.setIndicator(getResources().getText(R.string.favourites), getResources().getDrawable(R.drawable.ic_star));
        favTab.setContent(tabContentFactory);
        
        // Favourites is added first, so it is the leftmost tab.
        tabs.addTab(favTab);
        tabs.addTab(allTab);
        
        // Must come after both tabs are added, since it selects a tab by tag.
        switchToFavorite();
    }
	
	private void switchToFavorite(){
		// The favourites tab opens only with two or more favourites; with zero or one, the full
		// list opens instead.
		if (favouriteCurrencies.size() > 1){
			getTabHost().setCurrentTabByTag(SelectCurrencyActivity.FAVORITES_TAB_TAG);
		} else {
			getTabHost().setCurrentTabByTag(SelectCurrencyActivity.CURRENCIES_TAB_TAG);
		}
	}
	
	/*
	 * Helper function for handling click on items in favorite list 
	 */
	protected void onFavoriteCurrenciesListItemClicked(int position){
		Intent intent = new Intent();
    	Bundle map = new Bundle();
    	// Returns the tapped favourite without reordering or saving the favourites.
    	map.putString("CURRENCY_ISO", ((Currency) favouriteAdapter.getItem(position)).getIsoCode());
    	intent.putExtras(map);
    	
    	setResult(RESULT_OK, intent);
    	finish();
	}
	
	/*
	 * Helper function for handling long-click on items in favorite list
	 */
	protected void onFavoriteCurrenciesListItemLongClicked(int position) {
		Currency toRemove = (Currency) favouriteAdapter.getItem(position);
		removeCurrencyFromFavoritesList(toRemove);
	}

	/*
	 * Helper function for handling click on items in whole list 
	 */
	protected void onCurrenciesListItemClicked(int position){
		Intent intent = new Intent();
    	Bundle map = new Bundle();
    	map.putString("CURRENCY_ISO", ((Currency) currenciesAdapter.getItem(position)).getIsoCode());
    	intent.putExtras(map);
    	
    	// The result is set first, and finish comes last, after saveFavorites has written the new
    	// order.
    	setResult(RESULT_OK, intent);
    	
    	//updating list of favourites
    	insertCurrencyToFavoritesList((Currency) currenciesAdapter.getItem(position));
    	saveFavorites();
    	
    	finish();
	}

	private void saveFavorites() {
		CurrencyConverterActivity.saveFavoriteCurrencies(this, favouriteCurrencies);
	}

	private void insertCurrencyToFavoritesList(Currency currency) {
			pushFavouriteCurrency(currency);
	}

	private void removeCurrencyFromFavoritesList(Currency currency) {
			// Vector.remove(Object) drops the first element equal to the currency, matched through
			// Currency.equals by ISO code.
			favouriteCurrencies.remove(currency);
			saveFavorites();
			
			// the adapter gets a fresh copy of the list and is told to redraw
			favouriteAdapter.setCurrencies(new Vector<Currency>(favouriteCurrencies));
			favouriteAdapter.notifyDataSetChanged();
	}
	
	private void removeLastFavouriteCurrency() {
		// Makes room before an insert: with ten entries the last, oldest one is dropped, so the
		// following insert brings the list back to ten.
		if (favouriteCurrencies.size() >= 10) {
			favouriteCurrencies.remove(favouriteCurrencies
					.size() - 1);
		}
	}

	private void pushFavouriteCurrency(Currency currency) {
		// contains uses Currency.equals, matching by ISO code, so a listed currency is neither
		// moved nor duplicated: with [USD, GBP, EUR], tapping JPY gives [JPY, USD, GBP, EUR],
		// while tapping GBP changes nothing.
		if(!favouriteCurrencies.contains(currency)){
			removeLastFavouriteCurrency();
			favouriteCurrencies.insertElementAt(currency, 0);
		}
	}

	/**
	 * Vertical layout with the image above the text, on a system status-bar item background;
	 * setText and setImage fill the two child views.
	 */
	public class CurrencyTabIndicatorView extends LinearLayout {
		
		private TextView textView;
        private ImageView imageView;

        public CurrencyTabIndicatorView(Context context) {
            super(context);
            this.setOrientation(LinearLayout.VERTICAL);
            
            textView = new TextView(context);
            imageView = new ImageView(context);
            
            addView(imageView);
            addView(textView);
            
            setBackgroundResource(android.R.drawable.status_bar_item_app_background);
        }
        public void setText(String text) {
            textView.setText(text);
        }
        public void setImage(int resid) {
            imageView.setImageResource(resid);
        }
	}

}
