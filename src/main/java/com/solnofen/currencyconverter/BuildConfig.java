package com.solnofen.currencyconverter;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
