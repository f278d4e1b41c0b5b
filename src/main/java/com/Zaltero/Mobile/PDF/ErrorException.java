package com.Zaltero.Mobile.PDF;

/**
 * A load that the server answered with an error.
 */
public class ErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public ErrorException(String msg) {
		super(msg);
	}
}
