/*
 * Pairs a chat_id with a message_id as a value object; two links are equal only when both ids
 * match, with null matching only null.
 */
package com.dorlarel.iphnsms2and.model;

public class ChatMessageJoin {
	private Long chat_id;
	private Long message_id;
	public Long getChat_id() {
		return chat_id;
	}
	public void setChat_id(Long chat_id) {
		this.chat_id = chat_id;
	}
	public Long getMessage_id() {
		return message_id;
	}
	public void setMessage_id(Long message_id) {
		this.message_id = message_id;
	}
	/**
	 * Each id adds to the running hash after a multiply by 31, with null taken as 0, so a link of
	 * (1, 2) hashes to 31 * (31 + 1) + 2 = 994.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((chat_id == null) ? 0 : chat_id.hashCode());
		result = prime * result
				+ ((message_id == null) ? 0 : message_id.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ChatMessageJoin other = (ChatMessageJoin) obj;
		if (chat_id == null) {
			if (other.chat_id != null)
				return false;
		} else if (!chat_id.equals(other.chat_id))
			return false;
		if (message_id == null) {
			if (other.message_id != null)
				return false;
		} else if (!message_id.equals(other.message_id))
			return false;
		return true;
	}
}
