package com.easemob.chat;

/**
 * Stand-in for the chat SDK's group manager (the real SDK can't be had).
 * The in-process chat has no groups, so loading them finds none.
 */
public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void loadAllGroups() {
	}
}
