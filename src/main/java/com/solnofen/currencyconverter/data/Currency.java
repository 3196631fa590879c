package com.solnofen.currencyconverter.data;

public class Currency{

	private final String isoCode;
	private final String name;
	
	/**
	 * @param isoCode - is stored uppercase and should always be unique
	 * @param name
	 */
	public Currency(String isoCode, String name) {
		// Uppercased so that equals matches "usd" and "USD". A null code throws
		// NullPointerException.
		this.isoCode = isoCode.toUpperCase();
		this.name = name;
	}
	
	public String toString(){
		return isoCode + " " + name;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getName() {
		return name;
	}

	/*
	 * ISO codes are unique,
	 * so if these are equal, currencies are also equal 
	 */
	@Override
	public boolean equals(Object o){
		// An object that is not a Currency falls back to identity comparison.
		return o instanceof Currency? ((Currency) o).isoCode.equals(this.isoCode) : super.equals(o);
	}
}
