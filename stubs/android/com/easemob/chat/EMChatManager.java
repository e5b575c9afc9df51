/*
 * Keeps one shared instance whose accounts, conversations and signed-in name live in memory. login
 * and downloadFile report to their callbacks from a new thread, while sendMessage reports on the
 * caller's thread.
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the chat SDK's chat manager (the real SDK and its server can't be had).
 * Works in-process: accounts and conversations live in memory, sign-in accepts any
 * non-empty name and password, sending succeeds at once (the sender has already added the
 * message to the receipt's conversation), and file downloads go over plain HTTP.
 */
public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Set<String> accounts = new HashSet<String>();
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void createAccountOnServer(String username, String password) throws EaseMobException {
		if (!accounts.add(username)) {
			throw new EaseMobException(-1015, "user already exist");
		}
	}

	/**
	 * Accepts any non-empty pair without asking a server, unlike the SDK, which rejects a wrong
	 * password.
	 */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
					callback.onError(-1, "empty user name or password");
					return;
				}
				currentUser = username;
				callback.onSuccess();
			}
		}).start();
	}

	public void logout() {
		currentUser = null;
	}

	/** The signed-in user name, null when signed out. */
	public String getCurrentUser() {
		return currentUser;
	}

	/** Conversations already live in memory; there is nothing to load. */
	public void loadAllConversations() {
	}

	public boolean updateCurrentUserNick(String nick) {
		return true;
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		// Calls onSuccess at once on the calling thread without sending anything, unlike the SDK,
		// which sends over the network and reports later.
		callback.onSuccess();
	}

	public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers, final EMCallBack callback) {
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
					if (headers != null) {
						for (Map.Entry<String, String> header : headers.entrySet()) {
							conn.setRequestProperty(header.getKey(), header.getValue());
						}
					}
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						conn.disconnect();
						callback.onError(code, "HTTP " + code);
						return;
					}
					long total = conn.getContentLengthLong();
					File file = new File(localPath);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long done = 0;
						int lastPercent = -1;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							if (total > 0) {
								int percent = (int) (done * 100 / total);
								if (percent != lastPercent) {
									lastPercent = percent;
									callback.onProgress(percent, null);
								}
							}
						}
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					callback.onSuccess();
				} catch (Exception e) {
					callback.onError(-1, String.valueOf(e.getMessage()));
				}
			}
		}).start();
	}
}
