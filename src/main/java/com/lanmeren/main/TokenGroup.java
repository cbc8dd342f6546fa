package com.lanmeren.main;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of search terms joined either by OR (any term satisfies the group) or by AND
 * (every term must hold).
 */
class TokenGroup {
	public static final int AND = 0;
	public static final int OR = 1;

	private int type;
	private List<TokenInfo> tokens = new ArrayList<TokenInfo>();

	public TokenGroup(int _type) {
		type = _type;
	}

	public void addToken(TokenInfo tokenInfo) {
		tokens.add(tokenInfo);
	}

	public List<TokenInfo> getTokens() {
		return tokens;
	}

	public int getType() {
		return type;
	}

	/**
	 * Example: an OR group of a and not b gives OR{[+]a, [-]b}.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		if (type == OR) {
			sb.append("OR{");
		}
		else {
			sb.append("AND{");
		}
		for (int i = 0; i < tokens.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(tokens.get(i).toString());
		}
		sb.append("}");
		return sb.toString();
	}
}
