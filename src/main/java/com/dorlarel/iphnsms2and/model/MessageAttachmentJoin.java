/*
 * Holds a message id and an attachment id as plain bean properties; both stay null until set, and
 * no equality is defined.
 */
package com.dorlarel.iphnsms2and.model;

/**
 * Link row between a message and an attachment.
 */
public class MessageAttachmentJoin {
	private Long message_id;
	private Long attachment_id;
	public Long getMessage_id() {
		return message_id;
	}
	public void setMessage_id(Long message_id) {
		this.message_id = message_id;
	}
	public Long getAttachment_id() {
		return attachment_id;
	}
	public void setAttachment_id(Long attachment_id) {
		this.attachment_id = attachment_id;
	}
}
