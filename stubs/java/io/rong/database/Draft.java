package io.rong.database;

/** Stand-in for the RongCloud IM SDK's draft entity (io.rong.database.Draft): a conversation's unsent text. */
public class Draft {
	private final String id;
	private final Integer type;
	private final String content;

	/**
	 * @param id the conversation's target id
	 * @param type the conversation type's value
	 */
	public Draft(String id, Integer type, String content) {
		this.id = id;
		this.type = type;
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public Integer getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
