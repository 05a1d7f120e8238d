/*
 * Reads and writes rows of a SQLite database file kept in a given directory, covering seven
 * tables: attachment, chat, chat_handle_join, chat_message_join, handle, message and
 * message_attachment_join. Each table has a get method that scans every row and turns each one
 * into a model object through a private cursorTo mapper. Each table also has a create method that
 * builds its insert values through an overloaded setContentValues. The object is built first,
 * open() must be called before any query or insert, and close() ends the session. Mappers read
 * columns by position, and inserts write only the fields that are set.
 */
package com.dorlarel.iphnsms2and.api;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorlarel.iphnsms2and.Handle;
import com.dorlarel.iphnsms2and.model.Attachment;
import com.dorlarel.iphnsms2and.model.Chat;
import com.dorlarel.iphnsms2and.model.ChatHandleJoin;
import com.dorlarel.iphnsms2and.model.ChatMessageJoin;
import com.dorlarel.iphnsms2and.model.Message;
import com.dorlarel.iphnsms2and.model.MessageAttachmentJoin;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MessagesDataSource {
    /**
     * Set only by open(), and every query and insert goes through it, so open() must run before
     * any other method here.
     */
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;

    /**
     * Directory that holds the database file. It is used only to build the file path in the
     * constructor.
     */
    private String backupDirectory = null;

    /**
     * Builds the helper for the database file inside the given directory, with version 1 and no
     * cursor factory. No file is opened until open() is called. For the directory "/sdcard/x" the
     * path is "/sdcard/x/" followed by the fixed file name.
     */
    public MessagesDataSource(Context context, String anInputDirectory) {
        backupDirectory = anInputDirectory;
        dbHelper = new MySQLiteHelper(context ,
                backupDirectory + "/3d0d7e5fb2ce288813306e4d4636395e047a3d28.db" , null, 1);
    }

    /**
     * Opens the database for reading and writing through the helper. Any failure is first written
     * out by Utils.log2File and then rethrown as a RuntimeException wrapping the original, so
     * callers need no checked-exception handling.
     */
    public void open() {
        try {
            database = dbHelper.getWritableDatabase();
        } catch(Exception aException) {
            Utils.log2File(aException);
            throw new RuntimeException(aException);
        }
    }

    /**
     * Closing the helper closes the database it handed out. Call open() again before any further
     * query or insert.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Reads every row of the attachment table into a list, in whatever order SQLite returns them,
     * since no ordering is requested.
     */
    public List<Attachment> getAttachments() {
        List<Attachment> result = new ArrayList<Attachment>();

        Cursor cursor = database.query("attachment", null, null, null, null, null, null);

        // On an empty table moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()) {
            Attachment element = cursorToAttachment(cursor);
            result.add(element);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        Utils.closeCursor(cursor);
        return result;
    }

    /**
     * Maps the current cursor row by column position. The query passes a null column list, so all
     * columns come back in the table's declared order, and indexes 0 to 11 depend on that order. A
     * table whose columns sit in another order would fill the wrong fields.
     */
    private Attachment cursorToAttachment(Cursor cursor) {
        Attachment result = new Attachment();

        result.setRowid(cursor.getLong(0));
        result.setGuid(cursor.getString(1));
        result.setCreated_date(cursor.getInt(2));
        result.setStart_date(cursor.getInt(3));
        result.setFilename(cursor.getString(4));
        result.setUti(cursor.getString(5));
        result.setMime_type(cursor.getString(6));
        result.setTransfer_state(cursor.getInt(7));
        result.setIs_outgoing(cursor.getInt(8));
        result.setUser_info(cursor.getBlob(9));
        result.setTransfer_name(cursor.getString(10));
        result.setTotal_bytes(cursor.getInt(11));

        return result;
    }

    /**
     * Inserts the attachment, then reads the new row back by the rowid that insert returned. The
     * result therefore carries what SQLite stored, such as a generated ROWID or column defaults,
     * rather than the argument's own fields.
     */
    public Attachment createAttachment(Attachment newAttachment) {
        ContentValues values = setContentValues(newAttachment);

        long insertId = database.insert("attachment", null,
                values);
        // insertId is a long, so the selection is built by plain concatenation, for example "ROWID
        // = 42".
        Cursor cursor = database.query("attachment", null,
                "ROWID = " + insertId, null,
                null, null, null);
        // Moves onto the single row just inserted, because the mapper reads whatever row the
        // cursor is on.
        cursor.moveToFirst();
        Attachment result = cursorToAttachment(cursor);
        // make sure to close the cursor
        Utils.closeCursor(cursor);
        return result;
    }

    /**
     * Copies only the fields that are set. Object fields are checked for null and strings with
     * StringUtils.isNotEmpty, so both null and "" are left out and that column gets its table
     * default. Numeric zero is still written: an is_outgoing of 0 is put, while a null is skipped.
     */
    private ContentValues setContentValues(Attachment newAttachment) {
        ContentValues values = new ContentValues();

        // Putting ROWID keeps the caller's row id; when it is absent, SQLite picks the next free
        // one.
        if (newAttachment.getRowid() != null) {
            values.put("ROWID", newAttachment.getRowid());
        }
        if (StringUtils.isNotEmpty(newAttachment.getGuid())) {
            values.put("guid", newAttachment.getGuid());
        }
        if (newAttachment.getCreated_date() != null) {
            values.put("created_date", newAttachment.getCreated_date());
        }
        if (newAttachment.getStart_date() != null) {
            values.put("start_date", newAttachment.getStart_date());
        }
        if (StringUtils.isNotEmpty(newAttachment.getFilename())) {
            values.put("filename", newAttachment.getFilename());
        }
        if (StringUtils.isNotEmpty(newAttachment.getUti())) {
            values.put("uti", newAttachment.getUti());
        }
        if (StringUtils.isNotEmpty(newAttachment.getMime_type())) {
            values.put("mime_type", newAttachment.getMime_type());
        }
        if (newAttachment.getTransfer_state() != null) {
            values.put("transfer_state", newAttachment.getTransfer_state());
        }
        if (newAttachment.getIs_outgoing() != null) {
            values.put("is_outgoing", newAttachment.getIs_outgoing());
        }
        // A non-null blob is written even when the byte array is empty.
        if (newAttachment.getUser_info() != null) {
            values.put("user_info", newAttachment.getUser_info());
        }
        if (StringUtils.isNotEmpty(newAttachment.getTransfer_name())) {
            values.put("transfer_name", newAttachment.getTransfer_name());
        }
        if (newAttachment.getTotal_bytes() != null) {
            values.put("total_bytes", newAttachment.getTotal_bytes());
        }
        return values;
    }

    /**
     * Same full scan as getAttachments, applied to the chat table: one Chat per row, with the
     * cursor closed before returning.
     */
    public List<Chat> getChats() {
        List<Chat> result = new ArrayList<Chat>();

        Cursor cursor = database.query("chat", null, null, null, null, null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Chat element = cursorToChat(cursor);
            result.add(element);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        Utils.closeCursor(cursor);
        return result;
    }

    /**
     * Reads columns 0 to 12 by position in the chat table's column order. The properties column is
     * copied as a raw blob without being interpreted.
     */
    private Chat cursorToChat(Cursor cursor) {
        Chat result = new Chat();
        result.setRowid(cursor.getLong(0));
        result.setGuid(cursor.getString(1));
        result.setStyle(cursor.getInt(2));
        result.setState(cursor.getInt(3));
        result.setAccount_id(cursor.getString(4));
        result.setProperties(cursor.getBlob(5));
        result.setChat_identifier(cursor.getString(6));
        result.setService_name(cursor.getString(7));
        result.setRoom_name(cursor.getString(8));
        result.setAccount_login(cursor.getString(9));
        result.setIs_archived(cursor.getInt(10));
        result.setLast_addressed_handle(cursor.getString(11));
        result.setDisplay_name(cursor.getString(12));
        return result;
    }

    /**
     * Inserts, then re-reads the row by its new rowid, so the returned Chat reflects what was
     * stored, not the argument object.
     */
    public Chat createChat(Chat newChat) {
        ContentValues values = setContentValues(newChat);

        long insertId = database.insert("chat", null,
                values);
        Cursor cursor = database.query("chat", null,
                "ROWID = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        Chat result = cursorToChat(cursor);
        // make sure to close the cursor
        Utils.closeCursor(cursor);
        return result;
    }

    /**
     * Follows the same rule as the attachment overload. Null objects and null or empty strings are
     * omitted, while integer fields such as style, state and is_archived are written even when
     * they are 0.
     */
    private ContentValues setContentValues(Chat newChat) {
        ContentValues values = new ContentValues();

        if (newChat.getRowid() != null) {
            values.put("ROWID", newChat.getRowid());
        }
        if (StringUtils.isNotEmpty(newChat.getGuid())) {
            values.put("guid", newChat.getGuid());
        }
        if (newChat.getStyle() != null) {
            values.put("style", newChat.getStyle());
        }
        if (newChat.getState() != null) {
            values.put("state", newChat.getState());
        }
        if (StringUtils.isNotEmpty(newChat.getAccount_id())) {
            values.put("account_id", newChat.getAccount_id());
        }
        if (newChat.getProperties() != null) {
            values.put("properties", newChat.getProperties());
        }
        if (StringUtils.isNotEmpty(newChat.getChat_identifier())) {
            values.put("chat_identifier", newChat.getChat_identifier());
        }
        if (StringUtils.isNotEmpty(newChat.getService_name())) {
            values.put("service_name", newChat.getService_name());
        }
        if (StringUtils.isNotEmpty(newChat.getRoom_name())) {
            values.put("room_name", newChat.getRoom_name());
        }
        if (StringUtils.isNotEmpty(newChat.getAccount_login())) {
            values.put("account_login", newChat.getAccount_login());
        }
        if (newChat.getIs_archived() != null) {
            values.put("is_archived", newChat.getIs_archived());
        }
        if (StringUtils.isNotEmpty(newChat.getLast_addressed_handle())) {
            values.put("last_addressed_handle", newChat.getLast_addressed_handle());
        }
        if (StringUtils.isNotEmpty(newChat.getDisplay_name())) {
            values.put("display_name", newChat.getDisplay_name());
        }
        return values;
    }

    /**
     * Lists every chat-to-handle link row; an empty table gives an empty list.
     */
    public List<ChatHandleJoin> getChatHandleJoins() {
        List<ChatHandleJoin> result = new ArrayList<ChatHandleJoin>();

        Cursor cursor = database.query("chat_handle_join", null, null, null, null, null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ChatHandleJoin element = cursorToChatHandleJoin(cursor);
            result.add(element);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        Utils.closeCursor(cursor);
        return result;
    }

    /**
     * Reads position 0 as chat_id and position 1 as handle_id.
     */
    private ChatHandleJoin cursorToChatHandleJoin(Cursor cursor) {
        ChatHandleJoin result = new ChatHandleJoin();
        result.setChat_id(cursor.getLong(0));
        result.setHandle_id(cursor.getLong(1));
        return result;
    }

    /**
     * The rowid returned by insert is ignored and nothing is read back, so the returned object is
     * the argument itself, unchanged.
     */
    public ChatHandleJoin createChatHandleJoin(ChatHandleJoin newChatHandleJoin) {
        ContentValues values = setContentValues(newChatHandleJoin);

        database.insert("chat_handle_join", null, values);
        return newChatHandleJoin;
    }

    /**
     * A null id leaves that column out of the insert entirely.
     */
    private ContentValues setContentValues(ChatHandleJoin newChatHandleJoin) {
        ContentValues values = new ContentValues();

        if (newChatHandleJoin.getChat_id() != null) {
            values.put("chat_id", newChatHandleJoin.getChat_id());
        }
        if (newChatHandleJoin.getHandle_id() != null) {
            values.put("handle_id", newChatHandleJoin.getHandle_id());
        }
        return values;
    }

    /**
     * Lists every chat-to-message link row with the same cursor walk as the other get methods.
     */
    public List<ChatMessageJoin> getChatMessageJoins() {
        List<ChatMessageJoin> result = new ArrayList<ChatMessageJoin>();

        Cursor cursor = database.query("chat_message_join", null, null, null, null, null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ChatMessageJoin element = cursorToChatMessageJoin(cursor);
            result.add(element);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        Utils.closeCursor(cursor);
        return result;
    }

    /**
     * Reads position 0 as chat_id and position 1 as message_id.
     */
    private ChatMessageJoin cursorToChatMessageJoin(Cursor cursor) {
        ChatMessageJoin result = new ChatMessageJoin();
        result.setChat_id(cursor.getLong(0));
        result.setMessage_id(cursor.getLong(1));
        return result;
    }

    /**
     * Like createChatHandleJoin, this returns the given object without re-reading the stored row.
     */
    public ChatMessageJoin createChatMessageJoin(ChatMessageJoin newChatMessageJoin) {
        ContentValues values = setContentValues(newChatMessageJoin);

        database.insert("chat_message_join", null, values);
        return newChatMessageJoin;
    }

    /**
     * Each id is put only when non-null; an object with both ids null produces empty values.
     */
    private ContentValues setContentValues(ChatMessageJoin newChatMessageJoin) {
        ContentValues values = new ContentValues();

        if (newChatMessageJoin.getChat_id() != null) {
            values.put("chat_id", newChatMessageJoin.getChat_id());
        }
        if (newChatMessageJoin.getMessage_id() != null) {
            values.put("message_id", newChatMessageJoin.getMessage_id());
        }
        return values;
    }

    /**
     * Lists every row of the handle table as Handle objects.
     */
    public List<Handle> getHandles() {
        List<Handle> result = new ArrayList<Handle>();

        Cursor cursor = database.query("handle", null, null, null, null, null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Handle element = cursorToHandle(cursor);
            result.add(element);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        Utils.closeCursor(cursor);
        return result;
    }

    /**
     * Reads five columns by position: the rowid as a long, then id, country, service and
     * uncanonicalized_id as strings.
     */
    private Handle cursorToHandle(Cursor cursor) {
        Handle result = new Handle();
        result.setRowid(cursor.getLong(0));
        result.setId(cursor.getString(1));
        result.setCountry(cursor.getString(2));
        result.setService(cursor.getString(3));
        result.setUncanonicalized_id(cursor.getString(4));
        return result;
    }

    /**
     * Inserts, then re-reads by the new rowid, so the returned Handle includes a generated ROWID
     * when the argument had none.
     */
    public Handle createHandle(Handle newHandle) {
        ContentValues values = setContentValues(newHandle);

        long insertId = database.insert("handle", null,
                values);
        Cursor cursor = database.query("handle", null,
                "ROWID = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        Handle result = cursorToHandle(cursor);
        // make sure to close the cursor
        Utils.closeCursor(cursor);
        return result;
    }

    /**
     * String fields are written only when non-empty. For example, a Handle with no rowid, id "x"
     * and country "" inserts only the id column.
     */
    private ContentValues setContentValues(Handle newHandle) {
        ContentValues values = new ContentValues();

        if (newHandle.getRowid() != null) {
            values.put("ROWID", newHandle.getRowid());
        }
        if (StringUtils.isNotEmpty(newHandle.getId())) {
            values.put("id", newHandle.getId());
        }
        if (StringUtils.isNotEmpty(newHandle.getCountry())) {
            values.put("country", newHandle.getCountry());
        }
        if (StringUtils.isNotEmpty(newHandle.getService())) {
            values.put("service", newHandle.getService());
        }
        if (StringUtils.isNotEmpty(newHandle.getUncanonicalized_id())) {
            values.put("uncanonicalized_id", newHandle.getUncanonicalized_id());
        }
        return values;
    }

    /**
     * Loads the whole message table into memory in one list, one Message per row, and closes the
     * cursor before returning.
     */
    public List<Message> getMessages() {
        List<Message> result = new ArrayList<Message>();

        Cursor cursor = database.query("message", null, null, null, null, null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Message element = cursorToMessage(cursor);
            result.add(element);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        Utils.closeCursor(cursor);
        return result;
    }

    /**
     * Maps 38 columns, positions 0 to 37, in the table's column order, so adding or reordering a
     * column in the table shifts every later index. Dates and flags are read as int, handle_id as
     * long, and attributedBody as a blob.
     */
    private Message cursorToMessage(Cursor cursor) {
        Message result = new Message();
        result.setRowid(cursor.getLong(0));
        result.setGuid(cursor.getString(1));
        result.setText(cursor.getString(2));
        result.setReplace(cursor.getInt(3));
        result.setService_center(cursor.getString(4));
        result.setHandle_id(cursor.getLong(5));
        result.setSubject(cursor.getString(6));
        result.setCountry(cursor.getString(7));
        result.setAttributedBody(cursor.getBlob(8));
        result.setVersion(cursor.getInt(9));
        result.setType(cursor.getInt(10));
        result.setService(cursor.getString(11));
        result.setAccount(cursor.getString(12));
        result.setAccount_guid(cursor.getString(13));
        result.setError(cursor.getInt(14));
        result.setDate(cursor.getInt(15));
        result.setDate_read(cursor.getInt(16));
        result.setDate_delivered(cursor.getInt(17));
        result.setIs_delivered(cursor.getInt(18));
        result.setIs_finished(cursor.getInt(19));
        result.setIs_emote(cursor.getInt(20));
        result.setIs_from_me(cursor.getInt(21));
        result.setIs_empty(cursor.getInt(22));
        result.setIs_delayed(cursor.getInt(23));
        result.setIs_auto_reply(cursor.getInt(24));
        result.setIs_prepared(cursor.getInt(25));
        result.setIs_read(cursor.getInt(26));
        result.setIs_system_message(cursor.getInt(27));
        result.setIs_sent(cursor.getInt(28));
        result.setHas_dd_results(cursor.getInt(29));
        result.setIs_service_message(cursor.getInt(30));
        result.setIs_forward(cursor.getInt(31));
        result.setWas_downgraded(cursor.getInt(32));
        result.setIs_archive(cursor.getInt(33));
        result.setCache_has_attachments(cursor.getInt(34));
        result.setCache_roomnames(cursor.getString(35));
        result.setWas_data_detected(cursor.getInt(36));
        result.setWas_deduplicated(cursor.getInt(37));
        return result;
    }

    /**
     * Inserts, then re-reads by rowid, so the returned Message shows the stored values, including
     * any defaults for the fields that were left out.
     */
    public Message createMessage(Message newMessage) {
        ContentValues values = setContentValues(newMessage);

        long insertId = database.insert("message", null,
                values);
        Cursor cursor = database.query("message", null,
                "ROWID = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        Message result = cursorToMessage(cursor);
        // make sure to close the cursor
        Utils.closeCursor(cursor);
        return result;
    }

    /**
     * Builds the insert values for a message. Each Integer field is written when it is non-null,
     * including 0. Text, subject and the other strings are dropped when they are null or empty, so
     * a message with text "" stores the column default rather than an empty string.
     */
    private ContentValues setContentValues(Message newMessage) {
        ContentValues values = new ContentValues();

        if (newMessage.getRowid() != null) {
            values.put("ROWID", newMessage.getRowid());
        }
        if (StringUtils.isNotEmpty(newMessage.getGuid())) {
            values.put("guid", newMessage.getGuid());
        }
        if (StringUtils.isNotEmpty(newMessage.getText())) {
            values.put("text", newMessage.getText());
        }
        if (newMessage.getReplace() != null) {
            values.put("replace", newMessage.getReplace());
        }
        if (StringUtils.isNotEmpty(newMessage.getService_center())) {
            values.put("service_center", newMessage.getService_center());
        }
        if (newMessage.getHandle_id() != null) {
            values.put("handle_id", newMessage.getHandle_id());
        }
        if (StringUtils.isNotEmpty(newMessage.getSubject())) {
            values.put("subject", newMessage.getSubject());
        }
        if (StringUtils.isNotEmpty(newMessage.getCountry())) {
            values.put("country", newMessage.getCountry());
        }
        if (newMessage.getAttributedBody() != null) {
            values.put("attributedBody", newMessage.getAttributedBody());
        }
        if (newMessage.getVersion() != null) {
            values.put("version", newMessage.getVersion());
        }
        if (newMessage.getType() != null) {
            values.put("type", newMessage.getType());
        }
        if (StringUtils.isNotEmpty(newMessage.getService())) {
            values.put("service", newMessage.getService());
        }
        if (StringUtils.isNotEmpty(newMessage.getAccount())) {
            values.put("account", newMessage.getAccount());
        }
        if (StringUtils.isNotEmpty(newMessage.getAccount_guid())) {
            values.put("account_guid", newMessage.getAccount_guid());
        }
        if (newMessage.getError() != null) {
            values.put("error", newMessage.getError());
        }
        if (newMessage.getDate() != null) {
            values.put("date", newMessage.getDate());
        }
        if (newMessage.getDate_read() != null) {
            values.put("date_read", newMessage.getDate_read());
        }
        if (newMessage.getDate_delivered() != null) {
            values.put("date_delivered", newMessage.getDate_delivered());
        }
        if (newMessage.getIs_delivered() != null) {
            values.put("is_delivered", newMessage.getIs_delivered());
        }
        if (newMessage.getIs_finished() != null) {
            values.put("is_finished", newMessage.getIs_finished());
        }
        if (newMessage.getIs_emote() != null) {
            values.put("is_emote", newMessage.getIs_emote());
        }
        if (newMessage.getIs_from_me() != null) {
            values.put("is_from_me", newMessage.getIs_from_me());
        }
        if (newMessage.getIs_empty() != null) {
            values.put("is_empty", newMessage.getIs_empty());
        }
        if (newMessage.getIs_delayed() != null) {
            values.put("is_delayed", newMessage.getIs_delayed());
        }
        if (newMessage.getIs_auto_reply() != null) {
            values.put("is_auto_reply", newMessage.getIs_auto_reply());
        }
        if (newMessage.getIs_prepared() != null) {
            values.put("is_prepared", newMessage.getIs_prepared());
        }
        if (newMessage.getIs_read() != null) {
            values.put("is_read", newMessage.getIs_read());
        }
        if (newMessage.getIs_system_message() != null) {
            values.put("is_system_message", newMessage.getIs_system_message());
        }
        if (newMessage.getIs_sent() != null) {
            values.put("is_sent", newMessage.getIs_sent());
        }
        if (newMessage.getHas_dd_results() != null) {
            values.put("has_dd_results", newMessage.getHas_dd_results());
        }
        if (newMessage.getIs_service_message() != null) {
            values.put("is_service_message", newMessage.getIs_service_message());
        }
        if (newMessage.getIs_forward() != null) {
            values.put("is_forward", newMessage.getIs_forward());
        }
        if (newMessage.getWas_downgraded() != null) {
            values.put("was_downgraded", newMessage.getWas_downgraded());
        }
        if (newMessage.getIs_archive() != null) {
            values.put("is_archive", newMessage.getIs_archive());
        }
        if (newMessage.getCache_has_attachments() != null) {
            values.put("cache_has_attachments", newMessage.getCache_has_attachments());
        }
        if (StringUtils.isNotEmpty(newMessage.getCache_roomnames())) {
            values.put("cache_roomnames", newMessage.getCache_roomnames());
        }
        if (newMessage.getWas_data_detected() != null) {
            values.put("was_data_detected", newMessage.getWas_data_detected());
        }
        if (newMessage.getWas_deduplicated() != null) {
            values.put("was_deduplicated", newMessage.getWas_deduplicated());
        }
        return values;
    }

    /**
     * Lists every message-to-attachment link row; an empty table gives an empty list.
     */
    public List<MessageAttachmentJoin> getMessageAttachmentJoins() {
        List<MessageAttachmentJoin> result = new ArrayList<MessageAttachmentJoin>();

        Cursor cursor = database.query("message_attachment_join", null, null, null, null, null,
                null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MessageAttachmentJoin element = cursorToMessageAttachmentJoin(cursor);
            result.add(element);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        Utils.closeCursor(cursor);
        return result;
    }

    /**
     * Reads position 0 as message_id and position 1 as attachment_id.
     */
    private MessageAttachmentJoin cursorToMessageAttachmentJoin(Cursor cursor) {
        MessageAttachmentJoin result = new MessageAttachmentJoin();
        result.setMessage_id(cursor.getLong(0));
        result.setAttachment_id(cursor.getLong(1));
        return result;
    }

    /**
     * Returns the argument itself; the stored row is never read back and the insert's rowid is
     * discarded.
     */
    public MessageAttachmentJoin createMessageAttachmentJoin(MessageAttachmentJoin newMessageAttachmentJoin) {
        ContentValues values = setContentValues(newMessageAttachmentJoin);

        database.insert("message_attachment_join", null, values);
        return newMessageAttachmentJoin;
    }

    /**
     * Each id is written only when non-null, so a missing id falls back to the column's table
     * default.
     */
    private ContentValues setContentValues(MessageAttachmentJoin newMessageAttachmentJoin) {
        ContentValues values = new ContentValues();

        if (newMessageAttachmentJoin.getMessage_id() != null) {
            values.put("message_id", newMessageAttachmentJoin.getMessage_id());
        }
        if (newMessageAttachmentJoin.getAttachment_id() != null) {
            values.put("attachment_id", newMessageAttachmentJoin.getAttachment_id());
        }
        return values;
    }

}
