/*
 * Pairs a chat_id with a handle_id as a value object whose equality and hash use both ids, each of
 * which may be null.
 */
package com.dorlarel.iphnsms2and.model;

public class ChatHandleJoin {
	private Long chat_id;
	private Long handle_id;

	public Long getChat_id() {
		return chat_id;
	}

	public void setChat_id(Long chat_id) {
		this.chat_id = chat_id;
	}

	public Long getHandle_id() {
		return handle_id;
	}

	public void setHandle_id(Long handle_id) {
		this.handle_id = handle_id;
	}

	/**
	 * The hash mixes both ids as 31 * (31 + hash(chat_id)) + hash(handle_id), with null counting
	 * as 0, so swapping the two ids usually changes the hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((chat_id == null) ? 0 : chat_id.hashCode());
		result = prime * result
				+ ((handle_id == null) ? 0 : handle_id.hashCode());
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
		ChatHandleJoin other = (ChatHandleJoin) obj;
		if (chat_id == null) {
			if (other.chat_id != null)
				return false;
		} else if (!chat_id.equals(other.chat_id))
			return false;
		if (handle_id == null) {
			if (other.handle_id != null)
				return false;
		} else if (!handle_id.equals(other.handle_id))
			return false;
		return true;
	}

}
