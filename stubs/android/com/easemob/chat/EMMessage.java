package com.easemob.chat;

/**
 * Stand-in for the chat SDK's message (the real SDK can't be had):
 * a message from the signed-in user to a receipt, with its body and send time.
 */
public class EMMessage {

	public enum Type {
		TXT, FILE
	}

	private final Type type;
	private final String from;
	private String to;
	private MessageBody body;
	private final long msgTime;

	private EMMessage(Type type, String from) {
		this.type = type;
		this.from = from;
		this.msgTime = System.currentTimeMillis();
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, EMChatManager.getInstance().getCurrentUser());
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

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	public Type getType() {
		return type;
	}

	public long getMsgTime() {
		return msgTime;
	}
}
