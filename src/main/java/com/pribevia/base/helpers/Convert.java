/*
 * Parses int and long text, returning the caller's default instead of throwing when the text is
 * null, malformed or out of range.
 */
package com.pribevia.base.helpers;

public final class Convert {
	
	public static int toInteger(final String value, final int radix, final int defaultValue) {
		try { 
			// Example: "ff" with radix 16 gives 255, while "fg" or a value above Integer.MAX_VALUE
			// returns defaultValue.
			return Integer.parseInt(value, radix); 
		} catch(NumberFormatException e) { 
		    return defaultValue; 
		}
	}
	
	public static int toInteger(final String value, final int defaultValue) {
		try { 
			return Integer.parseInt(value); 
		} catch(NumberFormatException e) { 
		    return defaultValue; 
		}
	}
	
	public static long toLong(final String value, final int radix, final long defaultValue) {
		try { 
			return Long.parseLong(value, radix); 
		} catch(NumberFormatException e) { 
		    return defaultValue; 
		}
	}
	
	public static long toLong(final String value, final long defaultValue) {
		try { 
			return Long.parseLong(value); 
		} catch(NumberFormatException e) { 
		    return defaultValue; 
		}
	}
}
