package com.pribevia.base.helpers;

public final class NumericHelper {
	
	/**
	 * True when the whole value parses as a decimal long; null, empty or any other text gives false.
	 */
	public static boolean isLong(final String value) {
		try { 
			Long.parseLong(value); 
			return true;
		} catch(NumberFormatException e) { 
		    return false; 
		}
	}
}
