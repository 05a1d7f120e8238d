/*
 * Opens an existing SQLite message database and gives its tables and columns names as constants
 * for the data source. Schema creation and upgrade do nothing, so the file must already hold the
 * tables these names refer to. When a connection is configured and again when it is opened, the
 * journal mode is forced to DELETE, so SQLite removes its rollback journal after each transaction
 * instead of keeping a write-ahead log next to the database file.
 */
package com.dorlarel.iphnsms2and.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteHelper extends SQLiteOpenHelper {

	/**
	 * Table names, including the three join tables that link chats to handles, chats to messages
	 * and messages to attachments.
	 */
	public static final String TABLE_MESSAGE = "message";
	public static final String TABLE_HANDLE = "handle";
	public static final String TABLE_CHAT = "chat";
	public static final String TABLE_ATTACHMENT = "attachment";
	public static final String TABLE_CHAT_MESSAGE_JOIN = "chat_message_join";
	public static final String TABLE_CHAT_HANDLE_JOIN = "chat_handle_join";
	public static final String TABLE_MESSAGE_ATTACHMENT_JOIN = "message_attachment_join";

	/**
	 * ROWID is SQLite's implicit row key, so it needs no declared column to be queried.
	 */
	public static final String COLUMN_ROWID = "ROWID";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_GUID = "guid";
	public static final String COLUMN_TEXT = "text";
	public static final String COLUMN_HANDLE_ID = "handle_id";
	public static final String COLUMN_SUBJECT = "subject";
	public static final String COLUMN_COUNTRY = "country";
	public static final String COLUMN_SERVICE = "service";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_ERROR = "error";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_DATE_DELIVERED = "date_delivered";
	public static final String COLUMN_IS_DELIVERED = "is_delivered";
	public static final String COLUMN_IS_FINISHED = "is_finished";
	public static final String COLUMN_IS_EMOTE = "is_emote";
	public static final String COLUMN_IS_FROM_ME = "is_from_me";
	public static final String COLUMN_IS_EMPTY = "is_empty";
	public static final String COLUMN_IS_DELAYED = "is_delayed";
	public static final String COLUMN_IS_AUTO_REPLY = "is_auto_reply";
	public static final String COLUMN_IS_PREPARED = "is_prepared";
	public static final String COLUMN_IS_READ = "is_read";
	public static final String COLUMN_IS_SYSTEM_MESSAGE = "is_system_message";
	public static final String COLUMN_IS_SENT = "is_sent";
	public static final String COLUMN_HAS_DD_RESULTS = "has_dd_results";
	public static final String COLUMN_IS_SERVICE_MESSAGE = "is_service_message";
	public static final String COLUMN_IS_FORWARD = "is_forward";
	public static final String COLUMN_WAS_DOWNGRADED = "was_downgraded";
	public static final String COLUMN_IS_ARCHIVE = "is_archive";
	public static final String COLUMN_CACHE_HAS_ATTACHEMENTS = "cache_has_attachments";
	public static final String COLUMN_CACHE_ROOMNAMES = "cache_roomnames";
	public static final String COLUMN_WAS_DATA_DETECTED = "was_data_detected";
	public static final String COLUMN_WAS_DEDUPLICATED = "was_deduplicated";
	public static final String COLUMN_IS_OUTGOING = "is_outgoing";
	public static final String COLUMN_USER_INFO = "user_info";
	public static final String COLUMN_CHAT_ID = "chat_id";
	public static final String COLUMN_DISPLAY_NAME = "display_name";
	public static final String COLUMN_CHAT_IDENTIFIER = "chat_identifier";
	public static final String COLUMN_SERVICE_NAME = "service_name";
	public static final String COLUMN_IS_ARCHIVED = "is_archived";
	public static final String COLUMN_STATE = "state";
	public static final String COLUMN_STYLE = "style";
	public static final String COLUMN_TOTAL_BYTES = "total_bytes";
	public static final String COLUMN_UTI = "uti";
	public static final String COLUMN_TRANSFER_STATE = "transfer_state";
	public static final String COLUMN_START_DATE = "start_date";
	public static final String COLUMN_TRANSFER_NAME = "transfer_name";
	public static final String COLUMN_ATTRIBUTE_BODY = "attributedBody";
	public static final String COLUMN_LAST_ADDRESSED_HANDLE = "last_addressed_handle";
	public static final String COLUMN_CREATED_DATE = "created_date";
	public static final String COLUMN_MIME_TYPE = "mime_type";
	public static final String COLUMN_ROOM_NAME = "room_name";
	public static final String COLUMN_PROPERTIES = "properties";
	public static final String COLUMN_VERSION = "version";
	public static final String COLUMN_MESSAGE_ID = "message_id";
	public static final String COLUMN_ATTACHMENT_ID = "attachment_id";
	public static final String COLUMN_ACCOUNT = "account";
	public static final String COLUMN_ACCOUNT_GUID = "account_guid";
	public static final String COLUMN_ACCOUNT_ID = "account_id";
	public static final String COLUMN_ACCOUNT_LOGIN = "account_login";
	public static final String COLUMN_FILENAME = "filename";
	public static final String COLUMN_REPLACE = "replace";
	public static final String COLUMN_SERVICE_CENTER = "service_center";
	public static final String COLUMN_UNCANONICALIZED_ID = "uncanonicalized_id";
	public static final String COLUMN_DATE_READ = "date_read";

	/**
	 * Not passed to the base class here; the constructor forwards whatever version its caller
	 * supplies.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * name picks the database file, and version goes to SQLiteOpenHelper, which calls onCreate or
	 * onUpgrade when the stored version differs; both are empty, so only the stored version number
	 * changes.
	 */
	public MySQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Left empty, so a new database file gets no tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Left empty, so an upgrade changes no tables and only the stored version is updated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Runs before onCreate, onUpgrade and onOpen, so the journal mode is set before any other work
	 * on the connection.
	 */
	@Override
	public void onConfigure(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("PRAGMA journal_mode=DELETE", null);
		cursor.moveToFirst();
		cursor.close();
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("PRAGMA journal_mode=DELETE", null);
		cursor.moveToFirst();
		cursor.close();
		super.onOpen(db);
	}

}
