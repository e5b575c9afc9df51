package com.easemob;

/**
 * Stand-in for the chat SDK's callback interface (the real SDK can't be had):
 * result of an asynchronous chat call.
 */
public interface EMCallBack {

	void onSuccess();

	void onProgress(int progress, String status);

	void onError(int code, String message);
}
