/*
 * Holds a bid and an ask price between a base and a quote currency and converts amounts either
 * way. The direction flag, LONG unless changed, picks which price convert uses, and invert turns
 * the pair around.
 */
package com.solnofen.currencyconverter.data;

public class CurrencyPair{
	
	private static Currency usdCurrency = null;
	private double askPrice;
	private double bidPrice;
	private CurrencyDirection direction = CurrencyDirection.LONG;
	private Currency base;
	private Currency quote;
	
	public CurrencyPair(Currency quoteCurrency, double bid, double ask) {
		if (usdCurrency == null){
			usdCurrency = new Currency("USD", "US Dollar");
		}
		// Without an explicit base, the pair is quoted against one shared USD Currency created on
		// first construction.
		base = usdCurrency;
		this.quote = quoteCurrency;
		this.bidPrice = bid;
		this.askPrice = ask;
	}
	
	public CurrencyPair(Currency baseCurrency, Currency quoteCurrency, double bid, double ask){
		if (usdCurrency == null){
			usdCurrency = new Currency("USD", "US Dollar");
		}
		base = baseCurrency;
		this.quote = quoteCurrency;
		this.bidPrice = bid;
		this.askPrice = ask;
	}

	public void invert(){
		Currency tempCurrency = base;
		base = quote;
		quote = tempCurrency;
		
		double tempBidPrice = bidPrice;
		// The prices become reciprocals and cross over: bid 0.9 and ask 1.0 become bid 1.0 and ask
		// about 1.111; a zero price gives Infinity.
		bidPrice = 1/askPrice;
		askPrice = 1/tempBidPrice;
		
		if (direction.equals(CurrencyDirection.LONG)){
			this.direction = CurrencyDirection.SHORT;
		} else {
			this.direction = CurrencyDirection.LONG;
		}
	}
	
	public CurrencyPair copy(){
		// The copy starts with the default LONG direction, not this pair's direction.
		return new CurrencyPair(base, quote, bidPrice, askPrice);
	}

	public static enum CurrencyType{
		BASE,
		QUOTE
	}

	public static enum CurrencyDirection{
		LONG,
		SHORT
	}
	
	/**
	 * @param type - currency type in which amount is provided
	 * @param amount
	 * @return converted value
	 */
	public double convert(CurrencyType type, double amount){
		
		// LONG uses the ask and SHORT the bid; base amounts are multiplied and quote amounts
		// divided, so with ask 1.25 and LONG, 100 base gives 125 and 125 quote gives 100.
		if (type.equals(CurrencyType.BASE) && direction == CurrencyDirection.LONG){
			return amount * this.askPrice;
		} else if (type.equals(CurrencyType.BASE) && direction == CurrencyDirection.SHORT){
			return amount * this.bidPrice;
		} else if (type.equals(CurrencyType.QUOTE) && direction == CurrencyDirection.SHORT){
			return amount / this.bidPrice;
		} else if (type.equals(CurrencyType.QUOTE) && direction == CurrencyDirection.LONG){
			return amount / this.askPrice;
		} else {
			//this should never be reached
			return 0;
		}
	}
	
	public CurrencyPair setDirection(CurrencyDirection dir){
		this.direction = dir;
		return this;
	}
	
	public double getBidPrice(){
		return this.bidPrice;
	}
	
	public double getAskPrice(){
		return this.askPrice;
	}
	
	public Currency getBaseCurrency(){
		return base;
	}
	
	public Currency getQuoteCurrency(){
		return quote;
	}
	
	public String getId(){
		return base.getIsoCode() + "/" + quote.getIsoCode();
	}
	
	public String toString(){
		return this.getId() + ", " + (this.direction.equals(CurrencyDirection.LONG)? "LONG" : "SHORT") + " " + bidPrice + " " + askPrice;
	}
}
