package com.dorlarel.iphnsms2and;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.dorlarel.iphnsms2and.api.MessagesDataSource;
import com.dorlarel.iphnsms2and.api.MessagingAssembler;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.commons.io.FileUtils;
import org.robolectric.RuntimeEnvironment;

/**
 * Writes iPhone backups for the tests, and waits for the app's own threads.
 */
public final class Fixtures {

    public static final String SMS_FILE = "3d0d7e5fb2ce288813306e4d4636395e047a3d28";

    /** The tables of an iPhone SMS database, with their columns in the order the app reads them. */
    private static final String[] SCHEMA = {
            "CREATE TABLE attachment (ROWID INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, created_date INTEGER DEFAULT 0,"
                    + " start_date INTEGER DEFAULT 0, filename TEXT, uti TEXT, mime_type TEXT, transfer_state INTEGER DEFAULT 0,"
                    + " is_outgoing INTEGER DEFAULT 0, user_info BLOB, transfer_name TEXT, total_bytes INTEGER DEFAULT 0)",
            "CREATE TABLE chat (ROWID INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, style INTEGER, state INTEGER, account_id TEXT,"
                    + " properties BLOB, chat_identifier TEXT, service_name TEXT, room_name TEXT, account_login TEXT,"
                    + " is_archived INTEGER DEFAULT 0, last_addressed_handle TEXT, display_name TEXT)",
            "CREATE TABLE chat_handle_join (chat_id INTEGER, handle_id INTEGER)",
            "CREATE TABLE chat_message_join (chat_id INTEGER, message_id INTEGER)",
            "CREATE TABLE handle (ROWID INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, country TEXT, service TEXT, uncanonicalized_id TEXT)",
            "CREATE TABLE message (ROWID INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, text TEXT, replace INTEGER DEFAULT 0,"
                    + " service_center TEXT, handle_id INTEGER DEFAULT 0, subject TEXT, country TEXT, attributedBody BLOB,"
                    + " version INTEGER DEFAULT 0, type INTEGER DEFAULT 0, service TEXT, account TEXT, account_guid TEXT,"
                    + " error INTEGER DEFAULT 0, date INTEGER, date_read INTEGER, date_delivered INTEGER,"
                    + " is_delivered INTEGER DEFAULT 0, is_finished INTEGER DEFAULT 0, is_emote INTEGER DEFAULT 0,"
                    + " is_from_me INTEGER DEFAULT 0, is_empty INTEGER DEFAULT 0, is_delayed INTEGER DEFAULT 0,"
                    + " is_auto_reply INTEGER DEFAULT 0, is_prepared INTEGER DEFAULT 0, is_read INTEGER DEFAULT 0,"
                    + " is_system_message INTEGER DEFAULT 0, is_sent INTEGER DEFAULT 0, has_dd_results INTEGER DEFAULT 0,"
                    + " is_service_message INTEGER DEFAULT 0, is_forward INTEGER DEFAULT 0, was_downgraded INTEGER DEFAULT 0,"
                    + " is_archive INTEGER DEFAULT 0, cache_has_attachments INTEGER DEFAULT 0, cache_roomnames TEXT,"
                    + " was_data_detected INTEGER DEFAULT 0, was_deduplicated INTEGER DEFAULT 0)",
            "CREATE TABLE message_attachment_join (message_id INTEGER, attachment_id INTEGER)"};

    /** An empty iPhone SMS database in file. */
    public static SQLiteDatabase database(File file) {
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String table : SCHEMA) {
            db.execSQL(table);
        }
        return db;
    }

    /** An empty iPhone database opened in the cache directory, the assembler's lists of stored rows filled from it. */
    public static MessagesDataSource iphoneDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        database(new File(app.getCacheDir(), SMS_FILE + ".db")).close();
        MessagesDataSource source = new MessagesDataSource(app, app.getCacheDir().getPath());
        source.open();
        MessagingAssembler.chats = source.getChats();
        MessagingAssembler.chatHandleJoins = source.getChatHandleJoins();
        MessagingAssembler.chatMessageJoins = source.getChatMessageJoins();
        return source;
    }

    /**
     * A backup in dir, its database in the sub-directory 3d when newLayout is set: two
     * conversations and three messages, sent "Hello <b>&" to 600 100 200 (id +48600100200) at
     * 100, received "Hi" from +48600300400 at 200, and received "Lost" at 300 from handle 9, which
     * the backup lacks. With no messages it holds the tables alone.
     */
    public static File backup(File dir, boolean newLayout, boolean messages) throws IOException {
        FileUtils.writeStringToFile(new File(dir, "Manifest.plist"), "<plist/>", "UTF-8");
        SQLiteDatabase db = database(new File(newLayout ? new File(dir, "3d") : dir, SMS_FILE));
        if (messages) {
            db.execSQL("INSERT INTO handle (ROWID, id, uncanonicalized_id) VALUES (?, ?, ?), (?, ?, NULL)",
                    new Object[]{1, "+48600100200", "600 100 200", 2, "+48600300400"});
            db.execSQL("INSERT INTO chat (ROWID, guid, chat_identifier) VALUES (?, ?, ?), (?, ?, ?)",
                    new Object[]{1, "SMS;-;+48600100200", "+48600100200", 2, "SMS;-;+48600300400", "+48600300400"});
            db.execSQL("INSERT INTO message (ROWID, text, handle_id, date, is_from_me) VALUES (?, ?, ?, ?, ?), (?, ?, ?, ?, ?), (?, ?, ?, ?, ?)",
                    new Object[]{1, "Hello <b>&", 1, 100, 1, 2, "Hi", 2, 200, 0, 3, "Lost", 9, 300, 0});
            db.execSQL("INSERT INTO chat_message_join (chat_id, message_id) VALUES (?, ?), (?, ?), (?, ?)", new Object[]{1, 1, 2, 2, 2, 3});
        }
        db.close();
        return dir;
    }

    /** The permissions the app asks for, as the user grants them. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS);
    }

    /** Runs the main looper until done holds, while the app's threads work; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
