/*
 * Hosts the converter screen: it wires the amount fields, currency selector buttons, commission
 * spinner and keypad to a ConverterModel, and reads results back through update(), which the model
 * calls as the ConverterPresentation. User input flows from listeners into model callbacks. The
 * model changes its state, and update() copies that state into the views. onCreate must build the
 * model before the view, because initializeView's listeners and its closing onInitialize call use
 * it. Analytics events are sent through a tracker that is started in onCreate, flushed in onPause
 * and stopped in onDestroy. Static helpers read and write the favorites list directly from stored
 * configuration.
 */
package com.solnofen.currencyconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.solnofen.currencyconverter.data.Currency;
import com.solnofen.currencyconverter.data.CurrencyData;
import com.solnofen.currencyconverter.data.CurrencyDataImpl;
import com.solnofen.currencyconverter.data.RateInfo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class CurrencyConverterActivity extends Activity implements ConverterPresentation {
	private static final String TAG = "CurrencyConverterActivity";
	private static final int SELECT_BASE_CURRENCY = 0;
	private static final int SELECT_QUOTE_CURRENCY = 1;
	/**
	 * Static so that other screens can read it through getCurrencies(); it stays null until the
	 * first onCreate has run initializeModel.
	 */
	private static Vector<Currency> currencies;
	private ConverterModel model;
	private BaseCurrencySelectorButton baseCurrencySelectorButton;
	private QuoteCurrencySelectorButton quoteCurrencySelectorButton;
	EditText baseCurrencyEditText;
	EditText quoteCurrencyEditText;
	private Button rateInfoImageButton;
	private Button swapImageButton;
	private Spinner commisionRate;
	private NumericKeypadController keypadController;
	private Button emailToAFriendButton;
	private ImageView titleIcon;

	/**
	 * Configured in onCreate to five fraction digits with grouping, and used in onInfoButton to
	 * parse the model's formatted amounts back into numbers.
	 */
	private DecimalFormat decimalFormat = new DecimalFormat(); 
	
	GoogleAnalyticsTracker tracker;
	String analyticsCategory = "Android Phone";

	/**
	 * When true, onCreate writes the branding flag into the "acc" preferences once, and
	 * isAlcatel() reads it from there on every later check.
	 */
	private static boolean isAlcatelBuild = false; 
	
	/**
	 * Sets up the screen in a set order: number format, branding flag, tracker, layout, keypad,
	 * focus, model, views, legal prompt, launch event.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		decimalFormat.setMinimumFractionDigits(5);
		decimalFormat.setMaximumFractionDigits(5);
		decimalFormat.setGroupingUsed(true);
		
		if(isAlcatelBuild && !isAlcatel()){
			// Written only if the stored flag is still false, so this runs once per install; the
			// category prefix computed below already sees the stored value.
			getSharedPreferences("acc", Context.MODE_PRIVATE).edit().putBoolean("isAlcatel", isAlcatelBuild).commit();
		}
		
		//Set up Analytics tracker
		tracker = GoogleAnalyticsTracker.getInstance();

		// The second argument is the dispatch period the library uses to batch queued events;
		// onPause also flushes them explicitly.
		tracker.start("UA-00000000-0", 15, CurrencyConverterActivity.this); 

		analyticsCategory =  (isAlcatel() ? "Alcatel " : "SOLNOFEN ") + analyticsCategory;

		setContentView(R.layout.main);
		
		titleIcon = (ImageView)findViewById(R.id.title_icon);
		
		//Alcatel branding
		if(isAlcatel()){
			findViewById(R.id.cc_bluebar).setVisibility(View.VISIBLE);
			findViewById(R.id.title_name).setVisibility(View.VISIBLE);
			titleIcon.setImageResource(R.drawable.icon);
		}
		
		//Set up the number pad
		EditText baseAmountEditText = (EditText) findViewById(R.id.baseAmountEditText);
		EditText quoteAmountEditText = (EditText) findViewById(R.id.quoteAmountEditText);
		
		ArrayList<EditText> boxes = new ArrayList<EditText>();
		boxes.add(baseAmountEditText);
		boxes.add(quoteAmountEditText);
		
	    keypadController = new NumericKeypadController(this, findViewById(R.id.keypad), boxes);
	
	    //Make sure the numeric keyboard is not showing
		titleIcon.requestFocus();

		//Load the currency values and set up the UI
		initializeModel();
		initializeView();
		
		//Show legal agreement if this is the first time it has been used
		if(!hasSeenLegalAgreement())
			showLegalAgreement();
		
		//Send an event for the app launch
		tracker.trackEvent(analyticsCategory, "App Launch", model.getState().baseIsoCode + "/" + model.getState().quoteIsoCode, 0);
	}
	
	/**
	 * Reloads rates on each return to the foreground, including right after onCreate.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		this.model.initializeRates();
	}
	
	private void initializeModel() {
		// The activity is passed as both the presentation the model calls back through update()
		// and the Android context.
		model = new ConverterModelImpl(this, CurrencyConverterActivity.this);
		currencies = model.getCurrencies();
	}

	private void initializeView() {
		baseCurrencySelectorButton = (BaseCurrencySelectorButton) findViewById(R.id.baseCurrencySelectorButton);
		baseCurrencyEditText = (EditText) findViewById(R.id.baseAmountEditText);
		quoteCurrencySelectorButton = (QuoteCurrencySelectorButton) findViewById(R.id.quoteCurrencySelectorButton);
		quoteCurrencyEditText = (EditText) findViewById(R.id.quoteAmountEditText);
		rateInfoImageButton = (Button) findViewById(R.id.rateInfoImageButton);
		swapImageButton = (Button) findViewById(R.id.swapImageButton);
		commisionRate = (Spinner) findViewById(R.id.interbankRate);
		emailToAFriendButton = (Button) findViewById(R.id.sendToFriendButton);

		// Each keystroke pushes the full field text to the model, which recomputes the other side
		// and calls update().
		baseCurrencyEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				model.onBaseValueChanged(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

		});

		baseCurrencyEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// The model is told about focus first, then the keypad decides whether to
						// show or hide for this field.
						model.onBaseValueFocusChanged((hasFocus));
						//Let the numeric keypad handle showing itself
						keypadController.onFocusChange(v, hasFocus);						
					}
				});

		quoteCurrencyEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				model.onQuoteValueChanged(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

		});

		quoteCurrencyEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						model.onQuoteValueFocusChanged((hasFocus));
						//Let the numeric keypad handle showing itself
						keypadController.onFocusChange(v, hasFocus);
					}
				});

		rateInfoImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onInfoButton();
			}
		});

		swapImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSwapButton();
			}
		});
		
		titleIcon.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				//Show the git tag
				Toast.makeText(CurrencyConverterActivity.this, R.string.gittag, Toast.LENGTH_LONG).show();
				return true;
			}
		});

		// Spinner
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.rates, R.layout.custom_spinner);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		commisionRate.setAdapter(adapter);
		// Selecting index 0 makes the spinner report that item when it first lays out, so the
		// model gets an initial commission rate and one "Set Interbank Rate" event is tracked.
		commisionRate.setSelection(0); 

		commisionRate
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView parent, View v,
							int position, long id) {
						String percentageString = commisionRate
								.getItemAtPosition(position)
								.toString();
						model.onInterbankRateChanged(parseCommisionRate(percentageString));
						tracker.trackEvent(analyticsCategory, "Set Interbank Rate", percentageString, 0);
					}

					@Override
					public void onNothingSelected(AdapterView parent) {
					}
				});

		emailToAFriendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//Send Share click to analytics
				tracker.trackEvent(analyticsCategory, "Share", null, 0);
				// The share sheet is a plain-text send intent shown through a chooser, using the
				// subject and body from string resources.
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						getResources().getText(R.string.share_subject));
				sendIntent.putExtra(Intent.EXTRA_TEXT, getResources()
						.getText(R.string.share_body));
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, getResources()
						.getString(R.string.share)));
			}
		});

		// UI initialized, now update it
		model.onInitialize();
	}

	/**
	 * The tracked label lists the pair after the swap, then the same pair reversed.
	 */
	protected void onSwapButton() {
		model.onSwap();
		tracker.trackEvent(analyticsCategory, "Swap Currencies", model.getState().quoteIsoCode + "/" + model.getState().baseIsoCode + ", " + model.getState().baseIsoCode + "/" + model.getState().quoteIsoCode, 0);
	}

	/**
	 * Drops the first four characters and reads up to the first '%', then converts percent to a
	 * fraction. For example, if the text from index 4 up to '%' reads "2.5", the result is 0.025.
	 * If there is no '%', indexOf returns -1 and substring throws.
	 */
	private float parseCommisionRate(String percentageString) {
		return (Float.parseFloat(percentageString.substring(4,
				percentageString.indexOf("%"))) / 100);
	}

	/**
	 * Public with a View argument so a layout onClick attribute can call it; it just forwards.
	 */
	public void QuoteButtonClickHandler(View v) {
		onQuoteCurrencyClicked();
	}

	protected void onQuoteCurrencyClicked() {
		Intent intent = new Intent(this, SelectCurrencyActivity.class);
		intent.putExtra("isBaseCurrency", false);
		startActivityForResult(intent, SELECT_QUOTE_CURRENCY);
	}

	public void BaseButtonClickHandler(View v) {
		onBaseCurrencyClicked();
	}

	protected void onBaseCurrencyClicked() {
		Intent intent = new Intent(this, SelectCurrencyActivity.class);
		intent.putExtra("isBaseCurrency", true);
		startActivityForResult(intent, SELECT_BASE_CURRENCY);
	}

	/**
	 * A null data intent means no currency came back, so only the keypad step below runs. Any
	 * request code other than SELECT_BASE_CURRENCY is treated as the quote side.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			final String currencyIso = data.getExtras()
					.getString("CURRENCY_ISO");
			if (requestCode == SELECT_BASE_CURRENCY) {
				// The event is recorded before the model changes, so the old code is still in
				// state and the label reads old, new.
				tracker.trackEvent(analyticsCategory, "Change Currency Source", model.getState().baseIsoCode + ", " + currencyIso, 0);
				model.onBaseCurrencyChanged(currencyIso);
			} else {
				tracker.trackEvent(analyticsCategory, "Change Currency Destination", model.getState().quoteIsoCode + ", " + currencyIso, 0);
				model.onQuoteCurrencyChanged(currencyIso);
			}
		}
		
		//Hide and re-show the keypad if it is visible
		final View keyboard = findViewById(R.id.keypad);
		// Only a keypad that is already visible is toggled off and back on; a hidden keypad stays
		// hidden.
		if(keyboard.getVisibility() == View.VISIBLE)
		{
			keyboard.setVisibility(View.GONE);
			keyboard.setVisibility(View.VISIBLE);			
		}
	}

	/**
	 * Opens the rate details screen, or shows a toast when no rates have loaded yet, which is when
	 * lastUpdate is 0.
	 */
	protected void onInfoButton() {
		Intent intent = new Intent(this, RateInfoActivity.class);
		ConverterState state = model.getState();
		
		if(state.lastUpdate == 0) {
			Toast.makeText(this, getResources().getString(R.string.cc_rates_unavailable), Toast.LENGTH_SHORT).show();
		}
		else {
			tracker.trackEvent(analyticsCategory, "View Rate Details", state.baseIsoCode + "/" + state.quoteIsoCode, 0);
	
			RateInfo rateInfo = null ;
			try
			{
				// The state values are display strings with grouping and five decimals, so they
				// are parsed with the same DecimalFormat. A ParseException is only logged and
				// leaves rateInfo null.
				float baseAmount = decimalFormat.parse(state.baseValue).floatValue();
				float quoteAmount = decimalFormat.parse(state.quoteValue).floatValue();
				rateInfo = model.getRateInfo(state.baseIsoCode, state.quoteIsoCode, baseAmount, quoteAmount, 
						parseCommisionRate(commisionRate.getSelectedItem().toString()));
			}
			catch(ParseException x)
			{
				Log.e(TAG, x.getMessage());
			}
			// Amounts that do not parse, or a pair without rates, leave nothing to show.
			if(rateInfo == null) {
				Toast.makeText(this, getResources().getString(R.string.cc_rates_unavailable), Toast.LENGTH_SHORT).show();
				return;
			}
			intent.putExtra("title", rateInfo.getTitle());
			intent.putExtra("baseAmount", rateInfo.getBaseAmount());
			intent.putExtra("quoteAmount", rateInfo.getQuoteAmount());
			intent.putExtra("baseCurrency", rateInfo.getBaseCurrency());
			intent.putExtra("quoteCurrency", rateInfo.getQuoteCurrency());
			intent.putExtra("timeStamp", state.lastUpdate);
			intent.putExtra("baseBidPrice", rateInfo.getBaseBidPrice());
			intent.putExtra("baseAskPrice", rateInfo.getBaseAskPrice());
			intent.putExtra("quoteBidPrice", rateInfo.getQuoteBidPrice());
			intent.putExtra("quoteAskPrice", rateInfo.getQuoteAskPrice());
			intent.putExtra("interbankRate", commisionRate.getSelectedItem()
					.toString());
			startActivity(intent);
		}
	}

	/**
	 * Called by the model after each state change.
	 */
	@Override
	public void update() {
		ConverterState state = model.getState();
		
		// Text is set only when it differs, because setText fires the TextWatcher, which calls
		// back into the model and then into update() again.
		if(!baseCurrencyEditText.getText().toString().equals(state.baseValue))
			baseCurrencyEditText.setText(state.baseValue);
		if(!quoteCurrencyEditText.getText().toString().equals(state.quoteValue))
			quoteCurrencyEditText.setText(state.quoteValue);
		baseCurrencySelectorButton.setIso(state.baseIsoCode);
		baseCurrencySelectorButton.setName(state.baseName);
		quoteCurrencySelectorButton.setIso(state.quoteIsoCode);
		quoteCurrencySelectorButton.setName(state.quoteName);
	}

	public static Vector<Currency> getCurrencies() {
		return currencies;
	}
	
	/**
	 * Get favorite currencies
	 * 
	 * Note: This bypasses the Currency Data model
	 */
	public static Vector<Currency> getFavoriteCurrencies(Context context) {

		CurrencyData data = new CurrencyDataImpl(context);
 		data.initializeRates();
		Vector<Currency> favoriteCurrencies = new Vector<Currency> ();
	    Vector<Currency> lookup = data.getCurrencies();	
		String storedFavorites = StoredConfiguration.getFavorites(context);
		// StringTokenizer skips empty tokens, so the trailing comma written by
		// saveFavoriteCurrencies adds no extra entry.
		StringTokenizer tokenizer = new StringTokenizer(storedFavorites, ",");
		while(tokenizer.hasMoreTokens()) {
			String isoCode = tokenizer.nextToken();
			// A code missing from the lookup adds null, because findCurrency returns null for it.
			favoriteCurrencies.add(findCurrency(lookup, isoCode));
		}
		return favoriteCurrencies;
	}
	
	/**
	 * Linear search by exact, case-sensitive ISO code; returns the first match or null.
	 */
	private static Currency findCurrency(Vector<Currency> allCurrencies, String isoCode) {
		for(Currency currency : allCurrencies) {
			if(currency.getIsoCode().equals(isoCode)) {
				return currency;
			}
		}
		return null;
	}
	
	/**
	 * Save favorite currencies
	 * 
	 * Note: This bypasses the Currency Data model
	 */
	public static void saveFavoriteCurrencies(Context context, Vector<Currency> favorites) {
		String storedFavorites = "";
		for(Currency currency : favorites) {
			storedFavorites += currency.getIsoCode() + ",";
		}
		StoredConfiguration.setFavorites(context, storedFavorites);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		final View keypad = findViewById(R.id.keypad);
		// While the keypad is showing, Back closes it and moves focus away from the amount fields
		// instead of leaving the screen.
		if(keyCode == KeyEvent.KEYCODE_BACK && keypad.getVisibility() != View.GONE)
		{
			keypad.setVisibility(View.GONE);
			titleIcon.requestFocus();
			// Returning true consumes the key, so the activity is not finished.
			result = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
			
		return result;
	}
	
	@Override
	protected void onPause() {
		// Queued events are flushed and the current amounts and currencies are saved before the
		// activity can be stopped or killed.
		tracker.dispatch();
		model.saveLastUsedValues();
		super.onPause();
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == R.id.about_menu_item) {
			showAboutBox();
			return true;
		}
		// Returning false for other items leaves them unhandled here.
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Public and posted to the UI thread so callers on other threads can trigger a recompute; the
	 * model's handling then touches views only from the UI thread.
	 */
	public void recalculateConversion() {
		this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				model.onRateChanged();
			}});
	}
	
	private boolean isAlcatel(){
		return getSharedPreferences("acc", Context.MODE_PRIVATE).getBoolean("isAlcatel", false); 
	}
	
	private boolean hasSeenLegalAgreement(){
		return getSharedPreferences("acc", Context.MODE_PRIVATE).getBoolean("hasSeenLegalAgreement", false);  
	}
	
	/**
	 * The dialog cannot be cancelled, so the user must pick Agree, which records acceptance, or
	 * Exit, which finishes the activity without recording anything.
	 */
	private void showLegalAgreement(){
		
		final LayoutInflater inflater 	= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View msg 					= inflater.inflate(R.layout.about_box, null);

		final TextView text 			= (TextView)msg.findViewById(R.id.dialog_text);
		text.setText(R.string.legal_body);
		
		new AlertDialog.Builder(this)
		.setTitle(R.string.legal_title)
		.setView(msg)
		.setCancelable(false)
		.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				getSharedPreferences("acc", Context.MODE_PRIVATE).edit().putBoolean("hasSeenLegalAgreement", true).commit();  
				dialog.dismiss();
			}
		})
		.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { 
				dialog.dismiss();
				finish();
			}
		})
		.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consumes only the first press of the Search key; all other keys pass through to
				// the dialog.
				return (keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0);
			}
		})
		.create().show();
	}
	
	/**
	 * Reuses the about_box layout with the about text and a single Close button; nothing is
	 * stored.
	 */
	private void showAboutBox(){
		
		final LayoutInflater inflater 	= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View msg 					= inflater.inflate(R.layout.about_box, null);

		final TextView text 			= (TextView)msg.findViewById(R.id.dialog_text);
		text.setText(R.string.about_text);
		
		new AlertDialog.Builder(this)
		.setTitle(R.string.about_title)
		.setView(msg)
		.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { 
				dialog.dismiss();
			}
		})
		.create().show();
	}	

	/******************************************************************
	* The activity is destroyed.
	* Stops the tracker
	*
	******************************************************************/  
	@Override  
	protected void onDestroy() {
	   // The tracker is stopped on destroy, pairing with the start call in onCreate.
	   super.onDestroy();   
	   tracker.stop();
	}
}
