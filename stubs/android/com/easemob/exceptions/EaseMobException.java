package com.easemob.exceptions;

/**
 * Stand-in for the chat SDK's checked exception (the real SDK can't be had):
 * a failed chat call with its error code (e.g. -1015 user already exists).
 */
public class EaseMobException extends Exception {

	private final int errorCode;

	public EaseMobException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
