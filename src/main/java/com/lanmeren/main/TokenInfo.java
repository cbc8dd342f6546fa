/*
 * Holds one token's text with two flags, whether it was quoted and its sign, and compares and
 * prints tokens by all three.
 */
package com.lanmeren.main;

class TokenInfo {
	private String string;
	private boolean hasQuotes;
	private boolean sign;
	
	public TokenInfo(String _string) {
		string = _string;
	}
	
	public void setHasQuotes(boolean _hasQuotes) {
		hasQuotes = _hasQuotes;
	}
	
	public boolean hasQuotes() {
		return hasQuotes;
	}	
	
	public void setString(String _string) {
		string = _string;
	}
	
	public String getString() {
		return string;
	}
	
	public void setSign(boolean _sign) {
		sign = _sign;
	}
	
	public boolean getSign() {
		return sign;
	}
	
	/**
	 * Tokens are equal only when text, sign and quote flag all match; a null argument throws.
	 */
	public boolean equals(TokenInfo info) {
		return info.getString().equals(getString()) && info.getSign()==getSign() && info.hasQuotes()==hasQuotes();
	}
	
	/**
	 * Prints the flags as a prefix before the text, so a positive quoted token abc gives [+""]abc
	 * and a negative unquoted one [-]abc.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("");
		if (sign) {
			sb.append("[+");
		}
		else {
			sb.append("[-");
		}
		if (hasQuotes) {
			sb.append("\"\"]");
		}
		else {
			sb.append("]");
		}
		sb.append(string);
		return sb.toString();
	}	
}
