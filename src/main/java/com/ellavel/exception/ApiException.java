/*
 * Unchecked error that WeiboApi throws for no answer, Weibo errors and unparsable replies.
 */
package com.ellavel.exception;

/** The server answered with an error ("code" 0); its message is the server's "msg". */
public class ApiException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ApiException(String message) {
		super(message);
	}
}
