package com.lanmeren.main;

/**
 * The current indentation while writing an HTML export. Each level is two spaces; the int
 * constructor takes the starting indentation in spaces, so new IndentToken(8) starts four levels
 * deep.
 */
public class IndentToken {

	private static final int SPACES_PER_LEVEL = 2;

	private int spaces;

	public IndentToken() {
		this(0);
	}

	public IndentToken(int spaces) {
		this.spaces = spaces;
	}

	public void increase() {
		spaces += SPACES_PER_LEVEL;
	}

	public void decrease() {
		spaces -= SPACES_PER_LEVEL;
	}

	public String getIndent() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < spaces; i++)
			sb.append(' ');
		return sb.toString();
	}
}
