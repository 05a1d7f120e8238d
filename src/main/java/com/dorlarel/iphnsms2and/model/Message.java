/*
 * Holds one message row as a mutable bean with a getter and setter per column and no behaviour of
 * its own. It does not override equals or hashCode, so two Message objects are equal only when
 * they are the same instance, unlike the rowid-based Attachment and Chat. Collections that need to
 * match messages by row must compare getRowid() explicitly.
 */
package com.dorlarel.iphnsms2and.model;

public class Message {
	/**
	 * rowid is a Long, the same type as ChatMessageJoin.message_id, so Long.equals can compare
	 * them directly; comparing it with an Integer through equals is always false even when the
	 * numbers match.
	 */
	private Long rowid;
	private String guid;
	private String text;
	private Integer replace;
	private String service_center;
	/**
	 * handle_id is a Long like ChatHandleJoin.handle_id, so the two compare with equals without
	 * conversion. Using == on two Long objects tests identity, not value, outside the small cached
	 * range of -128 to 127.
	 */
	private Long handle_id;
	private String subject;
	private String country;
	/**
	 * The setter keeps the passed array itself and the getter hands back that same reference, so a
	 * caller that edits the array changes this message too.
	 */
	private byte[] attributedBody;
	/**
	 * version, type and error are Integer rather than int, so an unset column stays null instead
	 * of reading as 0.
	 */
	private Integer version;
	private Integer type;
	private String service;
	private String account;
	private String account_guid;
	private Integer error;
	/**
	 * The three date columns are Integer, so they can hold only values within the 32-bit int
	 * range, up to 2147483647.
	 */
	private Integer date;
	private Integer date_read;
	private Integer date_delivered;
	/**
	 * The is_, has_, was_ and cache_has_ columns are Integer flags, not boolean. Unboxing one that
	 * was never set, as in if (m.getIs_from_me() == 1), throws a NullPointerException, so test for
	 * null first.
	 */
	private Integer is_delivered;
	private Integer is_finished;
	private Integer is_emote;
	private Integer is_from_me;
	private Integer is_empty;
	private Integer is_delayed;
	private Integer is_auto_reply;
	private Integer is_prepared;
	private Integer is_read;
	private Integer is_system_message;
	private Integer is_sent;
	private Integer has_dd_results;
	private Integer is_service_message;
	private Integer is_forward;
	private Integer was_downgraded;
	private Integer is_archive;
	private Integer cache_has_attachments;
	/**
	 * cache_roomnames is kept as a single String, with no splitting or parsing in this class.
	 */
	private String cache_roomnames;
	private Integer was_data_detected;
	private Integer was_deduplicated;

	/**
	 * Every getter returns the field exactly as last set, and every setter overwrites it without
	 * checks, so null, empty strings and out-of-range numbers all pass through unchanged.
	 */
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
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public Integer getReplace() {
		return replace;
	}
	public void setReplace(Integer replace) {
		this.replace = replace;
	}
	public String getService_center() {
		return service_center;
	}
	public void setService_center(String service_center) {
		this.service_center = service_center;
	}
	public Long getHandle_id() {
		return handle_id;
	}
	public void setHandle_id(Long handle_id) {
		this.handle_id = handle_id;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public byte[] getAttributedBody() {
		return attributedBody;
	}
	public void setAttributedBody(byte[] attributedBody) {
		this.attributedBody = attributedBody;
	}
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getAccount_guid() {
		return account_guid;
	}
	public void setAccount_guid(String account_guid) {
		this.account_guid = account_guid;
	}
	public Integer getError() {
		return error;
	}
	public void setError(Integer error) {
		this.error = error;
	}
	public Integer getDate() {
		return date;
	}
	public void setDate(Integer date) {
		this.date = date;
	}
	public Integer getDate_read() {
		return date_read;
	}
	public void setDate_read(Integer date_read) {
		this.date_read = date_read;
	}
	public Integer getDate_delivered() {
		return date_delivered;
	}
	public void setDate_delivered(Integer date_delivered) {
		this.date_delivered = date_delivered;
	}
	public Integer getIs_delivered() {
		return is_delivered;
	}
	public void setIs_delivered(Integer is_delivered) {
		this.is_delivered = is_delivered;
	}
	public Integer getIs_finished() {
		return is_finished;
	}
	public void setIs_finished(Integer is_finished) {
		this.is_finished = is_finished;
	}
	public Integer getIs_emote() {
		return is_emote;
	}
	public void setIs_emote(Integer is_emote) {
		this.is_emote = is_emote;
	}
	public Integer getIs_from_me() {
		return is_from_me;
	}
	public void setIs_from_me(Integer is_from_me) {
		this.is_from_me = is_from_me;
	}
	public Integer getIs_empty() {
		return is_empty;
	}
	public void setIs_empty(Integer is_empty) {
		this.is_empty = is_empty;
	}
	public Integer getIs_delayed() {
		return is_delayed;
	}
	public void setIs_delayed(Integer is_delayed) {
		this.is_delayed = is_delayed;
	}
	public Integer getIs_auto_reply() {
		return is_auto_reply;
	}
	public void setIs_auto_reply(Integer is_auto_reply) {
		this.is_auto_reply = is_auto_reply;
	}
	public Integer getIs_prepared() {
		return is_prepared;
	}
	public void setIs_prepared(Integer is_prepared) {
		this.is_prepared = is_prepared;
	}
	public Integer getIs_read() {
		return is_read;
	}
	public void setIs_read(Integer is_read) {
		this.is_read = is_read;
	}
	public Integer getIs_system_message() {
		return is_system_message;
	}
	public void setIs_system_message(Integer is_system_message) {
		this.is_system_message = is_system_message;
	}
	public Integer getIs_sent() {
		return is_sent;
	}
	public void setIs_sent(Integer is_sent) {
		this.is_sent = is_sent;
	}
	public Integer getHas_dd_results() {
		return has_dd_results;
	}
	public void setHas_dd_results(Integer has_dd_results) {
		this.has_dd_results = has_dd_results;
	}
	public Integer getIs_service_message() {
		return is_service_message;
	}
	public void setIs_service_message(Integer is_service_message) {
		this.is_service_message = is_service_message;
	}
	public Integer getIs_forward() {
		return is_forward;
	}
	public void setIs_forward(Integer is_forward) {
		this.is_forward = is_forward;
	}
	public Integer getWas_downgraded() {
		return was_downgraded;
	}
	public void setWas_downgraded(Integer was_downgraded) {
		this.was_downgraded = was_downgraded;
	}
	public Integer getIs_archive() {
		return is_archive;
	}
	public void setIs_archive(Integer is_archive) {
		this.is_archive = is_archive;
	}
	public Integer getCache_has_attachments() {
		return cache_has_attachments;
	}
	public void setCache_has_attachments(Integer cache_has_attachments) {
		this.cache_has_attachments = cache_has_attachments;
	}
	public String getCache_roomnames() {
		return cache_roomnames;
	}
	public void setCache_roomnames(String cache_roomnames) {
		this.cache_roomnames = cache_roomnames;
	}
	public Integer getWas_data_detected() {
		return was_data_detected;
	}
	public void setWas_data_detected(Integer was_data_detected) {
		this.was_data_detected = was_data_detected;
	}
	public Integer getWas_deduplicated() {
		return was_deduplicated;
	}
	/**
	 * Like the other setters, this one accepts null, so the flag can be cleared back to unset.
	 */
	public void setWas_deduplicated(Integer was_deduplicated) {
		this.was_deduplicated = was_deduplicated;
	}

}
