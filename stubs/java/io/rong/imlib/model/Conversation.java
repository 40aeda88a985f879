package io.rong.imlib.model;

import java.util.Locale;

/** Stand-in for the RongCloud IM SDK's conversation model (io.rong.imlib.model.Conversation). */
public class Conversation {
	private ConversationType conversationType;
	private String targetId;

	public ConversationType getConversationType() {
		return conversationType;
	}

	public void setConversationType(ConversationType conversationType) {
		this.conversationType = conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public enum ConversationType {
		/**
		 * These values differ from the SDK's, where GROUP is 3 and CUSTOMER_SERVICE is 5. Drafts
		 * keyed here by getValue use these numbers.
		 */
		PRIVATE(1), GROUP(2), CUSTOMER_SERVICE(3);

		private final int value;

		ConversationType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** The name in a conversation URI's path (rong://pkg/conversation/NAME). */
		public String getName() {
			return name().toLowerCase(Locale.US);
		}

		/** The type named in a conversation URI's path, or null. */
		public static ConversationType fromName(String name) {
			for (ConversationType type : values()) {
				if (type.getName().equals(name)) {
					return type;
				}
			}
			return null;
		}
	}
}
