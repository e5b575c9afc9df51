package com.easemob.chat;

/**
 * Stand-in for the chat SDK's message (the real SDK can't be had):
 * a message from the signed-in user to a receipt, with its body.
 */
public class EMMessage {

	public enum Type {
		TXT, FILE
	}

	private final String from;
	private String to;
	private MessageBody body;

	private EMMessage(String from) {
		this.from = from;
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(EMChatManager.getInstance().getCurrentUser());
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}
}
