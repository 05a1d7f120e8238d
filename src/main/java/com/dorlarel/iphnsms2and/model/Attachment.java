/*
 * Holds one attachment row as a mutable bean: every column is a nullable wrapper, a String or a
 * byte array, each with a getter and setter. Identity rests on rowid alone, so two instances with
 * equal rowid are equal whatever their other fields hold.
 */
package com.dorlarel.iphnsms2and.model;

public class Attachment {
	private Long rowid;
	private String guid;
	private Integer created_date;
	private Integer start_date;
	private String filename;
	private String uti;
	private String mime_type;
	private Integer transfer_state;
	private Integer is_outgoing;
	/**
	 * The setter keeps the caller's array and the getter returns that same array, so a change made
	 * through either side shows in this object.
	 */
	private byte[] user_info;
	private String transfer_name;
	private Integer total_bytes;
	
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
	public Integer getCreated_date() {
		return created_date;
	}
	public void setCreated_date(Integer created_date) {
		this.created_date = created_date;
	}
	public Integer getStart_date() {
		return start_date;
	}
	public void setStart_date(Integer start_date) {
		this.start_date = start_date;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getUti() {
		return uti;
	}
	public void setUti(String uti) {
		this.uti = uti;
	}
	public String getMime_type() {
		return mime_type;
	}
	public void setMime_type(String mime_type) {
		this.mime_type = mime_type;
	}
	public Integer getTransfer_state() {
		return transfer_state;
	}
	public void setTransfer_state(Integer transfer_state) {
		this.transfer_state = transfer_state;
	}
	public Integer getIs_outgoing() {
		return is_outgoing;
	}
	public void setIs_outgoing(Integer is_outgoing) {
		this.is_outgoing = is_outgoing;
	}
	public byte[] getUser_info() {
		return user_info;
	}
	public void setUser_info(byte[] user_info) {
		this.user_info = user_info;
	}
	public String getTransfer_name() {
		return transfer_name;
	}
	public void setTransfer_name(String transfer_name) {
		this.transfer_name = transfer_name;
	}
	public Integer getTotal_bytes() {
		return total_bytes;
	}
	public void setTotal_bytes(Integer total_bytes) {
		this.total_bytes = total_bytes;
	}
	/**
	 * Only rowid feeds the hash, to agree with equals; a null rowid hashes to 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((rowid == null) ? 0 : rowid.hashCode());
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
		Attachment other = (Attachment) obj;
		// Two attachments whose rowid is null compare equal, so such instances collapse to one
		// entry in a HashSet.
		if (rowid == null) {
			if (other.rowid != null)
				return false;
		} else if (!rowid.equals(other.rowid))
			return false;
		return true;
	}

	
}
