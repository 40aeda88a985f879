package io.rong.imlib.model;

/** Stand-in for the RongCloud IM SDK's message (io.rong.imlib.model.Message), as RongIMClient keeps it. */
public class Message {
	/**
	 * Fields are fixed at construction in this stub; RongCloud's Message also has setters such as
	 * setContent.
	 */
	private final int messageId;
	private final Conversation.ConversationType conversationType;
	private final String targetId;
	private final String senderUserId;
	private final MessageContent content;
	private final long sentTime;

	public Message(int messageId, Conversation.ConversationType conversationType, String targetId, String senderUserId, MessageContent content, long sentTime) {
		this.messageId = messageId;
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.senderUserId = senderUserId;
		this.content = content;
		this.sentTime = sentTime;
	}

	public int getMessageId() {
		return messageId;
	}

	public Conversation.ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getSenderUserId() {
		return senderUserId;
	}

	public MessageContent getContent() {
		return content;
	}

	public long getSentTime() {
		return sentTime;
	}
}
