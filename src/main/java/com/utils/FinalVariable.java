package com.utils;

/** Fixed values the app sends to its server. */
public class FinalVariable {
	/** The product id the server knows this app by. */
	public static final String pid = "1";
}
