package com.dorlarel.iphnsms2and.model;

/**
 * A chat of the backup without its messages: its row id and the address it is held with.
 */
public class Conversation {
	public Long id;
	public String address;

	public Conversation(Long id, String address) {
		this.id = id;
		this.address = address;
	}
}
