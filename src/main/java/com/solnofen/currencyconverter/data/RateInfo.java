package com.solnofen.currencyconverter.data;

import java.text.DecimalFormat;

/**
 * Display strings for a conversion, with commission applied to the prices.
 */
public class RateInfo{
	
	private CurrencyPair pair;
	private float baseAmount;
	private float quoteAmount;
	private float commisionRate;
	
	/**
	 * @param pair - pair of currencies the amounts belong to
	 * @param baseAmount - amount in the base currency
	 * @param quoteAmount - amount in the quote currency
	 * @param inCommisionRate - commision as a fraction
	 */
	public RateInfo(CurrencyPair pair, float baseAmount, float quoteAmount, float inCommisionRate){
		this.pair = pair;
		this.baseAmount = baseAmount;
		this.quoteAmount = quoteAmount;
		this.commisionRate = inCommisionRate;
	}
	
	public String getTitle(){
		return pair.getId();
	}

	public String getBaseCurrency(){
		return pair.getBaseCurrency().getIsoCode();
	}
	
	public String getBaseAmount(){
		return round(baseAmount, 2);
	}
	
	public String getBaseBidPrice(){
		// Commission lowers bid values and raises ask values. With base 100, bid 1.25 and
		// commission 0.02 this gives "122.500". With ask 1.30 it gives "132.653". A commission of
		// 1 divides by zero.
		return round((baseAmount*pair.getBidPrice())*(1-commisionRate), 3);
	}
	
	public String getBaseAskPrice(){
		return round((baseAmount*pair.getAskPrice())/(1-commisionRate), 3);
	}
	
	public String getQuoteCurrency(){
		return pair.getQuoteCurrency().getIsoCode();
	}
	
	public String getQuoteAmount(){
		return round(quoteAmount, 2);
	}
	
	public String getQuoteBidPrice(){
		return round((quoteAmount/pair.getBidPrice())/(1-commisionRate), 3);
	}

	public String getQuoteAskPrice(){
		return round((quoteAmount/pair.getAskPrice())*(1-commisionRate), 3);
	}
	
	public String getCommisionRate(){
		// A fraction shown as a whole percent: 0.02 gives "2%".
		return round(commisionRate*100, 0) + "%";
	}
	
	/**
	 * Formats the input with exactly the specified number of fraction digits
	 * @param number
	 * @param precision
	 */
	private String round(double number, int precision){
		// Uses the default locale's format with grouping on, so 1234.5 at precision 2 gives
		// "1,234.50" in English locales.
		DecimalFormat df = new DecimalFormat();
		df.setMinimumFractionDigits(precision);
		df.setMaximumFractionDigits(precision);
		df.setGroupingUsed(true);
		return df.format(number);
	}
}
