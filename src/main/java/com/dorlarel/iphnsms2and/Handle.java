package com.dorlarel.iphnsms2and;

import org.apache.commons.lang3.StringUtils;

/**
 * Row of a handle record: one address that messages are sent to or received from. Equality is by
 * rowid, with id as a second key.
 */
public class Handle {
	private Long rowid;
	private String id;
	private String country;
	private String service;
	private String uncanonicalized_id;

	public Long getRowid() {
		return rowid;
	}
	public void setRowid(Long rowid) {
		this.rowid = rowid;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getUncanonicalized_id() {
		return uncanonicalized_id;
	}
	public void setUncanonicalized_id(String uncanonicalized_id) {
		this.uncanonicalized_id = uncanonicalized_id;
	}
	/**
	 * Handles with different rowids can be equal through their ids, so the rowid does not feed
	 * the hash and every handle hashes alike, as chats do.
	 */
	@Override
	public int hashCode() {
		return 31;
	}
	/**
	 * Equal when rowids match. Otherwise the other handle's id decides, when it is non-empty, so a
	 * probe holding only an id finds the stored handle with that id.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Handle other = (Handle) obj;
		boolean retVal = true;
		if (rowid == null) {
			retVal = false;
		} else if (!rowid.equals(other.rowid))
			retVal = false;
		if(!retVal && StringUtils.isNotEmpty(other.id)) {
			retVal = other.id.equals(id);
		}
		return retVal;
	}
}
