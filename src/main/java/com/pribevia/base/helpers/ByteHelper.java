/*
 * Formats integers and bytes as two-digit lowercase hex strings with a caller-given prefix, and
 * joins byte arrays with a separator.
 */
package com.pribevia.base.helpers;

public final class ByteHelper {
	
	public static String integerToHexString(final String hexPrefix, final int value) {
		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(hexPrefix);
		// Pads values 0 to 15 to two digits, e.g. 10 with prefix "0x" gives "0x0a".
		if (value <  16 ) {
			stringBuilder.append("0");
		}
		stringBuilder.append(Integer.toHexString(value));
		return stringBuilder.toString();
	}
	
	public static String byteToHexString(final String hexPrefix, final byte inputByte) {
		// Masking with 0xFF maps signed bytes to 0..255, so -1 becomes "ff" rather than a negative
		// value.
		return integerToHexString(hexPrefix, inputByte & 0xFF);
	}
	
	public static String byteArrayToHexString (final String hexPrefix, final String byteSeparator, final byte[] byteArray) {
		final StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < byteArray.length; ++i) {
			// The separator goes only between entries, e.g. {10, -1} with prefix "0x" and
			// separator " " gives "0x0a 0xff"; an empty array yields an empty string.
			if (stringBuilder.length() >  0) {
				stringBuilder.append(byteSeparator);
			}
			stringBuilder.append(byteToHexString(hexPrefix, byteArray[i]));
		}
		return stringBuilder.toString();
	}

}
