/*
 * Converts messages both ways between rows of a message, handle and chat database and Android SMS
 * and MMS records. The two ios*2Android methods build an OrgSms or an OrgMms from a Message and
 * its Handle; the MMS form also gets parts read from attachment files. The two android*2Ios
 * methods go the other way: each finds or creates the Handle, stores a new Message through the
 * MessagesDataSource, then finds or creates the Chat and the chat-handle and chat-message joins.
 * Existing rows are looked up in the caller's handle and message lists and in the three static
 * lists, and every created row is appended to them, so callers must set the static lists before
 * converting and keep them across calls.
 */
package com.dorlarel.iphnsms2and.api;

import android.content.Context;

import com.dorlarel.iphnsms2and.Handle;
import com.dorlarel.iphnsms2and.model.Attachment;
import com.dorlarel.iphnsms2and.model.Chat;
import com.dorlarel.iphnsms2and.model.ChatHandleJoin;
import com.dorlarel.iphnsms2and.model.ChatMessageJoin;
import com.dorlarel.iphnsms2and.model.Message;
import com.dorlarel.iphnsms2and.model.MessageAttachmentJoin;
import com.dorlarel.iphnsms2and.model.MmsPart;
import com.dorlarel.iphnsms2and.model.OrgMms;
import com.dorlarel.iphnsms2and.model.OrgSms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;

public class MessagingAssembler {

	/**
	 * Cache of chats already in the database, matched with contains/indexOf and extended as chats
	 * are created; it must be non-null before androidSms2Ios or androidMms2Ios runs, since both
	 * dereference it.
	 */
	public static List<Chat> chats;
	/**
	 * Same role for chat-handle joins, so an equal join is reused rather than stored again across
	 * calls.
	 */
	public static List<ChatHandleJoin> chatHandleJoins;
	/**
	 * Same role for chat-message joins.
	 */
	public static List<ChatMessageJoin> chatMessageJoins;

	/**
	 * A null handle leaves address unset; otherwise the uncanonicalized id is preferred and the
	 * canonical id is used only when it is empty.
	 */
	public static OrgSms iosSms2Android(Message message, Handle handle) {
		OrgSms result = new OrgSms();
		if (handle != null) {
			if (!StringUtils.isEmpty(handle.getUncanonicalized_id())) {
				result.address = handle.getUncanonicalized_id();
			} else {
				result.address = handle.getId();
			}
		}
		Long date = 978307200L; // seconds from 1970 to the Apple reference date (2001-01-01)
		// Shifts seconds since 2001 to milliseconds since 1970: a message date of 100 gives
		// (978307200 + 100) * 1000 = 978307300000.
		date = (date + message.getDate()) * 1000L;
		result.date = date.toString();
		result.read = message.getIs_read().toString();
		// Messages from the device owner become type 2 and all others type 1; androidSms2Ios reads
		// type 2 back as sent.
		if (message.getIs_from_me() == 1) {
			result.type = "2";
		} else {
			result.type = "1";
		}
		result.subject = message.getSubject();
		result.body = message.getText();
		result.serviceCenter = message.getService_center();
		// seen copies is_read, so both flags always match on the Android side.
		result.seen = message.getIs_read().toString();

		return result;
	}

	/**
	 * Builds an Android MMS with one MmsPart per join in mattaches whose message id equals the
	 * message's rowid. h must be non-null, and each matching join's attachment must be in
	 * attachments, otherwise get(-1) throws.
	 */
	public static OrgMms iosMms2Android(Message m, Handle h, List<Attachment> attachments,
			List<MessageAttachmentJoin> mattaches, Context context, String attachmentPath) {
		OrgMms mms = new OrgMms(context);
		mms.address = h.getUncanonicalized_id();
		Long dateTemp = 978307200L; // seconds from 1970 to the Apple reference date (2001-01-01)
		// Unlike the SMS date this stays in seconds: 100 gives 978307300, the seconds form that
		// androidMms2Ios subtracts the offset from.
		mms.date = (dateTemp + m.getDate()) + "";
		mms.read = m.getIs_read().toString();
		// Each branch picks its own fixed mType, msgBox and v; androidMms2Ios treats mType 128 as
		// sent.
		if (m.getIs_from_me() == 1) {
			mms.mType = "128";
			mms.msgBox = "2";
			mms.v = "18";
		} else {
			mms.mType = "132";
			mms.msgBox = "1";
			mms.v = "19";
		}
		mms.sub = m.getSubject();
		mms.seen = m.getIs_read().toString();
		mms.pri = "129";
		mms.ctT = "application/vnd.wap.multipart.related";
		mms.mCls = "personal";
		mms.dRpt = "129";
		mms.locked = "0";
		mms.mId = m.getGuid();

		Attachment tattach = null;
		MmsPart mmsPart = null;
		// Room for a part per join; the slots of other messages' joins are cut off below.
		MmsPart[] parts = new MmsPart[mattaches.size()];
		int partsCount = 0;

		for (MessageAttachmentJoin attach : mattaches) {
			if (attach.getMessage_id().equals(m.getRowid())) {
				// A probe with only the rowid set; indexOf relies on Attachment.equals to match it
				// to the full entry in the list.
				tattach = new Attachment();
				tattach.setRowid(attach.getAttachment_id());
				tattach = attachments.get(attachments.indexOf(tattach));
				mmsPart = new MmsPart(context);
				mmsPart.attachmentName = tattach.getTransfer_name();
				mmsPart.name = mmsPart.attachmentName;
				mmsPart.ct = tattach.getMime_type();
				// Only parts for which isData() holds get a content id, location and bytes, read
				// from attachmentPath followed by the lowercased attachment guid; other parts keep
				// just name and type.
				if (mmsPart.isData()) {
					mmsPart.cid = "<" + mmsPart.attachmentName + ">";
					mmsPart.cl = mmsPart.name;
					mmsPart.data = Utils.readAttachment(attachmentPath + tattach.getGuid().toLowerCase(), context);
				}
				parts[partsCount++] = mmsPart;
			}

		}

		// Drops the unused slots: with five joins of which two match, the array shrinks from 5 to
		// 2 parts.
		mms.mmsParts = Arrays.copyOf(parts, partsCount);

		return mms;

	}

	/**
	 * Returns false and stores nothing when the address is empty, true otherwise. date, read and
	 * seen must parse as numbers, otherwise parseLong or parseInt throws.
	 */
	public static boolean androidSms2Ios(OrgSms o, List<Message> messages, List<Handle> handles, Message accountInfo, MessagesDataSource datasource) {
		Message message = new Message();

		if (StringUtils.isEmpty(o.address)) {
			return false;
		}

		// search for a handle and create it if doesn't exist
		Handle tempHandle = new Handle();
		tempHandle.setUncanonicalized_id(o.address);
		tempHandle.setService("SMS");
		tempHandle.setCountry("pl"); // country is fixed to Poland
		// Addresses without any digit keep their lowercased form as id; any digit sends them
		// through phone canonicalisation.
		if (!containsDigits(o.address)) {
			tempHandle.setId(o.address.toLowerCase());
		} else {
			tempHandle.setId(getCanonicalPhoneNumber(o.address.toLowerCase()));
		}
		// Reuses an equal handle from the caller's list; otherwise the handle is stored and the
		// returned copy, whose rowid is used below, is cached.
		if (handles.indexOf(tempHandle) > -1) {
			tempHandle = handles.get(handles.indexOf(tempHandle));
		} else {
			tempHandle = datasource.createHandle(tempHandle);
			handles.add(tempHandle);
		}
		message.setHandle_id(tempHandle.getRowid());
		Long date = 978307200L; // seconds from 1970 to the Apple reference date (2001-01-01)
		// Android SMS dates are milliseconds since 1970: "978307300000" / 1000 = 978307300, minus
		// 978307200 gives 100 seconds since the reference date.
		date = (Long.parseLong(o.date) / 1000L) - date;
		message.setDate(date.intValue());
		// Overwritten further down by seen, so seen decides the stored is_read.
		message.setIs_read(Integer.parseInt(o.read));

		// Type 2 is filed as sent, with read, sent and delivered flags at zero; every other type
		// is filed as received and read at its own date.
		if ("2".equals(o.type)) {
			// sent
			message.setIs_from_me(1);
			message.setDate_read(0);
			message.setIs_sent(0);
			message.setIs_delivered(0);
		} else {
			// inbox
			message.setIs_from_me(0);
			// as if user read it
			message.setDate_read(date.intValue());
			message.setIs_sent(1);
			message.setIs_delivered(1);
		}
		message.setSubject(o.subject);
		message.setText(o.body);
		message.setService_center(o.serviceCenter);

		message.setIs_read(Integer.parseInt(o.seen));

		message.setIs_empty(0);
		message.setCache_has_attachments(0);

		
		message.setReplace(0);
		message.setError(0);
		
		message.setDate_delivered(0);
		message.setIs_finished(1);
		message.setIs_emote(0);
		message.setIs_delayed(0);
		message.setIs_auto_reply(0);
		message.setIs_prepared(0);
		message.setIs_service_message(0);
		message.setIs_forward(0);
		message.setWas_downgraded(0);
		message.setIs_archive(0);
		message.setWas_data_detected(1);
		message.setWas_deduplicated(0);

		message.setAccount(accountInfo.getAccount());
		message.setAccount_guid(accountInfo.getAccount_guid());

		message.setGuid(UUID.randomUUID().toString());

		if (!messages.contains(message)) {
			message = datasource.createMessage(message);
			messages.add(message);

		}

		// search for a chat and create it if doesn't exist
		Chat tempChat = new Chat();
		// Chats are keyed by a guid built from the handle id, such as "SMS;-;+48600123456"; a new
		// chat takes its account from accountInfo and fixed archive, state and style values.
		tempChat.setGuid(getChatGuid(tempHandle.getId(), true));
		if (chats.contains(tempChat)) {
			tempChat = chats.get(chats.indexOf(tempChat));
		} else {
			tempChat.setAccount_id(accountInfo.getAccount_guid());
			tempChat.setAccount_login(accountInfo.getAccount());
			tempChat.setChat_identifier(tempHandle.getId());
			tempChat.setService_name("SMS");
			tempChat.setIs_archived(0);
			tempChat.setState(3);
			tempChat.setStyle(45);
			tempChat = datasource.createChat(tempChat);
			chats.add(tempChat);
		}

		// search for a chatHandleJoin and create it if doesn't exist
		ChatHandleJoin tempChatHandleJoin = new ChatHandleJoin();
		// Needs the rowids of the stored chat and handle, so it must follow their lookup or
		// creation.
		tempChatHandleJoin.setChat_id(tempChat.getRowid());
		tempChatHandleJoin.setHandle_id(tempHandle.getRowid());
		if (chatHandleJoins.contains(tempChatHandleJoin)) {
			tempChatHandleJoin = chatHandleJoins.get(chatHandleJoins.indexOf(tempChatHandleJoin));
		} else {
			tempChatHandleJoin = datasource.createChatHandleJoin(tempChatHandleJoin);
			chatHandleJoins.add(tempChatHandleJoin);
		}

		// search for a chatMessageJoin and create it if doesn't exist
		ChatMessageJoin tempChatMessageJoin = new ChatMessageJoin();
		tempChatMessageJoin.setChat_id(tempChat.getRowid());
		// Uses the rowid of the message returned by createMessage.
		tempChatMessageJoin.setMessage_id(message.getRowid());
		if (chatMessageJoins.contains(tempChatMessageJoin)) {
			tempChatMessageJoin = chatMessageJoins.get(chatMessageJoins.indexOf(tempChatMessageJoin));
		} else {
			tempChatMessageJoin = datasource.createChatMessageJoin(tempChatMessageJoin);
			chatMessageJoins.add(tempChatMessageJoin);
		}

		return true;
	}

	/**
	 * Same flow as androidSms2Ios for an MMS, plus storing its data parts as attachments. Returns
	 * false without storing anything when the address or mType is empty or mType is 134.
	 */
	public static boolean androidMms2Ios(OrgMms o, List<Message> messages, List<Handle> handles, Message accountInfo,
			MessagesDataSource datasource) {
		Message message = new Message();
		
		if (StringUtils.isEmpty(o.address)) {
			return false;
		}

		if (StringUtils.isEmpty(o.mType) || "134".equals(o.mType)) {
			// messages without a type and of type 134 are skipped
			return false;
		}

		// search for a handle and create it if doesn't exist
		Handle tempHandle = new Handle();
		tempHandle.setUncanonicalized_id(o.address);
		tempHandle.setService("SMS");
		tempHandle.setCountry("pl"); // country is fixed to Poland
		if (!containsDigits(o.address)) {
			tempHandle.setId(o.address.toLowerCase());
		} else {
			tempHandle.setId(getCanonicalPhoneNumber(o.address.toLowerCase()));
		}

		if (handles.indexOf(tempHandle) > -1) {
			tempHandle = handles.get(handles.indexOf(tempHandle));
		} else {
			tempHandle = datasource.createHandle(tempHandle);
			handles.add(tempHandle);
		}
		message.setHandle_id(tempHandle.getRowid());
		Long date = 978307200L; // seconds from 1970 to the Apple reference date (2001-01-01)
		// Android MMS dates are seconds since 1970, so they are not divided by 1000.
		date = Long.parseLong(o.date) - date;
		message.setDate(date.intValue());
		message.setIs_read(Integer.parseInt(o.read));

		// Only mType 128 counts as sent; every other accepted type is stored as received.
		if ("128".equals(o.mType)) {
			// sent
			message.setIs_from_me(1);
			message.setDate_read(0);
			message.setIs_sent(0);
			message.setIs_delivered(0);
		} else {
			// inbox
			message.setIs_from_me(0);
			// as if user read it
			message.setDate_read(date.intValue());
			message.setIs_sent(1);
			message.setIs_delivered(1);
		}

		message.setAccount(accountInfo.getAccount());
		message.setAccount_guid(accountInfo.getAccount_guid());

		message.setGuid(UUID.randomUUID().toString());

		message.setSubject(o.sub);
		// split the mms parts into the message text and attachments

		// The attachments' joins get the message's rowid once the message is stored below.
		List<MessageAttachmentJoin> mattaches = new ArrayList<MessageAttachmentJoin>();
		if (o.mmsParts != null && o.mmsParts.length > 0) {
			Attachment attach = null;
			MessageAttachmentJoin mattach = null;
			for (MmsPart p : o.mmsParts) {
				// A text/plain part sets the body; with several such parts the last one wins.
				if ("text/plain".equals(p.ct)) {
					// set body
					message.setText(p.text);
				} else if (p.isData()) {
					// set attachments
					attach = new Attachment();
					attach.setMime_type(p.ct);
					attach.setGuid(UUID.randomUUID().toString());
					/*
					 * Value in seconds since ref date
					*/
					attach.setCreated_date(message.getDate());
					attach.setStart_date(0);
					attach.setTransfer_state(5);
					attach.setIs_outgoing(0);
					attach.setTransfer_name(p.cl);
					// p.data must be non-null for every data part, since its length is read here.
					attach.setTotal_bytes(p.data.length);

					if (o != null && !o.isEmpty()) {
						String ext = "";
						if (StringUtils.isNotEmpty(p.cl)) {
							// The extension runs from the last dot, so "photo.jpg" gives ".jpg"
							// and uti "public.jpg"; a name without a dot, or starting with one,
							// gets none.
							if (p.cl.indexOf('.') > 0) {
								ext = p.cl.substring(p.cl.lastIndexOf('.'));
							}
						}
						attach.setUti("public" + ext);

						// The stored filename carries the extension, while the file written to
						// external storage is named by the guid alone.
						attach.setFilename("~/Library/SMS/Attachments/44/04/" + attach.getGuid() + ext);
						Utils.writeAttachment(p.data, "/storage/sdcard1/com.iphonesmsmms/" + attach.getGuid());
						// The returned attachment carries the rowid that the join needs.
						attach = datasource.createAttachment(attach);
						mattach = new MessageAttachmentJoin();
						mattach.setAttachment_id(attach.getRowid());
						mattaches.add(mattach);
					}

				}

			}
		}

		// seen replaces the is_read value set from read above.
		message.setIs_read(Integer.parseInt(o.seen));
		message.setIs_empty(0);
		// Set to 1 only when a data part was stored as an attachment.
		message.setCache_has_attachments(mattaches.isEmpty() ? 0 : 1);
		message.setReplace(0);
		message.setError(0);
		
		message.setDate_delivered(0);
		message.setIs_finished(1);
		message.setIs_emote(0);
		message.setIs_delayed(0);
		message.setIs_auto_reply(0);
		message.setIs_prepared(0);
		message.setIs_service_message(0);
		message.setIs_forward(0);
		message.setWas_downgraded(0);
		message.setIs_archive(0);
		message.setWas_data_detected(1);
		message.setWas_deduplicated(0);
		

		if (!messages.contains(message)) {
			message = datasource.createMessage(message);
			messages.add(message);
		}
		// Joins are stored only after createMessage, because their message id is the stored
		// message's rowid.
		for (MessageAttachmentJoin mattach : mattaches) {
			mattach.setMessage_id(message.getRowid());
			datasource.createMessageAttachmentJoin(mattach);
		}

		Chat tempChat = new Chat();
		tempChat.setGuid(getChatGuid(tempHandle.getId(), true));
		// search for a chat and create it if doesn't exist
		if (chats.contains(tempChat)) {
			tempChat = chats.get(chats.indexOf(tempChat));
		} else {

			tempChat.setAccount_id(accountInfo.getAccount_guid());
			tempChat.setAccount_login(accountInfo.getAccount());
			tempChat.setChat_identifier(tempHandle.getId());
			tempChat.setService_name("SMS");
			tempChat.setIs_archived(0);
			tempChat.setState(3);
			tempChat.setStyle(45);
			tempChat = datasource.createChat(tempChat);
			chats.add(tempChat);
		}

		// search for a chatHandleJoin and create it if doesn't exist
		ChatHandleJoin tempChatHandleJoin = new ChatHandleJoin();
		tempChatHandleJoin.setChat_id(tempChat.getRowid());
		tempChatHandleJoin.setHandle_id(tempHandle.getRowid());
		if (chatHandleJoins.contains(tempChatHandleJoin)) {
			tempChatHandleJoin = chatHandleJoins.get(chatHandleJoins.indexOf(tempChatHandleJoin));
		} else {
			tempChatHandleJoin = datasource.createChatHandleJoin(tempChatHandleJoin);
			chatHandleJoins.add(tempChatHandleJoin);
		}

		// search for a chatMessageJoin and create it if doesn't exist
		ChatMessageJoin tempChatMessageJoin = new ChatMessageJoin();
		tempChatMessageJoin.setChat_id(tempChat.getRowid());
		tempChatMessageJoin.setMessage_id(message.getRowid());
		if (chatMessageJoins.contains(tempChatMessageJoin)) {
			tempChatMessageJoin = chatMessageJoins.get(chatMessageJoins.indexOf(tempChatMessageJoin));
		} else {
			tempChatMessageJoin = datasource.createChatMessageJoin(tempChatMessageJoin);
			chatMessageJoins.add(tempChatMessageJoin);
		}

		return true;
	}

	/**
	 * Scans up to the first digit: "abc" gives false, "a1" gives true, and null or empty gives
	 * false.
	 */
	private static boolean containsDigits(String s) {
		boolean result = false;
		if (StringUtils.isNotEmpty(s)) {
			int i = 0, sLen = s.length();
			while (i < sLen) {
				if (Character.isDigit(s.charAt(i))) {
					result = true;
					break;
				}

				i++;
			}
		}
		return result;
	}

	/**
	 * Keeps only digits, + and *, then prefixes numbers longer than six characters that lack a +:
	 * "600 123 456" and "48600123456" both become "+48600123456", "12345" stays as is, and null or
	 * empty gives an empty string.
	 */
	private static String getCanonicalPhoneNumber(String phone) {
		String result = "";
		if (StringUtils.isNotEmpty(phone)) {
			result = phone.replaceAll("[^\\d+*]", "");
			if (!result.startsWith("+") && result.length() > 6) {
				// numbers without a country code are assumed to be Polish
				if (!result.startsWith("48")) {
					result = "+48" + result;
				} else {
					result = "+" + result;
				}

			}
		}
		return result;
	}

	/**
	 * Returns "SMS;-;" plus the identifier when isSms is true and an empty string otherwise; both
	 * callers pass true.
	 */
	private static String getChatGuid(String chat_identifier, boolean isSms) {
		String result = "";
		if (isSms)
			result = "SMS;-;" + chat_identifier;
		return result;
	}

}
