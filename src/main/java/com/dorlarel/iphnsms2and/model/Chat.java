/*
 * Holds one chat row as a mutable bean of nullable columns. Equality lets a chat match another
 * with the same rowid or, failing that, the same guid.
 */
package com.dorlarel.iphnsms2and.model;

import org.apache.commons.lang3.StringUtils;

public class Chat {
	private Long rowid;
	private String guid;
	private Integer style;
	private Integer state;
	private String account_id;
	private byte[] properties;
	private String chat_identifier;
	private String service_name;
	private String room_name;
	private String account_login;
	private Integer is_archived;
	private String last_addressed_handle;
	private String display_name;
	
	public Long getRowid() {
		return rowid;
	}
	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public Integer getStyle() {
		return style;
	}
	public void setStyle(Integer style) {
		this.style = style;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public String getAccount_id() {
		return account_id;
	}
	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}
	public byte[] getProperties() {
		return properties;
	}
	public void setProperties(byte[] properties) {
		this.properties = properties;
	}
	public String getChat_identifier() {
		return chat_identifier;
	}
	public void setChat_identifier(String chat_identifier) {
		this.chat_identifier = chat_identifier;
	}
	public String getService_name() {
		return service_name;
	}
	public void setService_name(String service_name) {
		this.service_name = service_name;
	}
	public String getRoom_name() {
		return room_name;
	}
	public void setRoom_name(String room_name) {
		this.room_name = room_name;
	}
	public String getAccount_login() {
		return account_login;
	}
	public void setAccount_login(String account_login) {
		this.account_login = account_login;
	}
	public Integer getIs_archived() {
		return is_archived;
	}
	public void setIs_archived(Integer is_archived) {
		this.is_archived = is_archived;
	}
	public String getLast_addressed_handle() {
		return last_addressed_handle;
	}
	public void setLast_addressed_handle(String last_addressed_handle) {
		this.last_addressed_handle = last_addressed_handle;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	/**
	 * Chats with different rowids can be equal through their guids, so the rowid does not feed
	 * the hash and every chat hashes alike.
	 */
	@Override
	public int hashCode() {
		return 31;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Chat other = (Chat) obj;
		// retVal starts true and drops to false when this rowid is null or differs from the
		// other's; a null rowid on this side never counts as a match, even against another null.
		boolean retVal = true;
		if (rowid == null) {
			retVal = false;
		} else if (!rowid.equals(other.rowid))
			retVal = false;
		// The guid decides only when the rowid test failed, and only if the other chat's guid is
		// non-empty. Rowids 1 and 2 with guids "a" and "a" give true, while a null guid on this
		// side gives false because "a".equals(null) is false.
		if(!retVal && StringUtils.isNotEmpty(other.guid)) {
			retVal = other.guid.equals(guid);
		}
		return retVal;
	}
}
