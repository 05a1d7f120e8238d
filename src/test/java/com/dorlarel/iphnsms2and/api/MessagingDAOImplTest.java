/*
 * Tests the layer that reads and writes the phone's SMS and MMS store through a ContentResolver.
 * Store is registered as a ContentProvider under an authority and answers every query with rows
 * set in its static fields, while Robolectric's shadow resolver records insert, update and delete
 * calls. The tests cover duplicate detection on push, pushing an MMS assembled by
 * MessagingAssembler, exporting stored SMS into an iphoneDatabase, and thread lookup.
 */
package com.dorlarel.iphnsms2and.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.dorlarel.iphnsms2and.Fixtures;
import com.dorlarel.iphnsms2and.Handle;
import com.dorlarel.iphnsms2and.model.Attachment;
import com.dorlarel.iphnsms2and.model.Message;
import com.dorlarel.iphnsms2and.model.MessageAttachmentJoin;
import com.dorlarel.iphnsms2and.model.OrgMms;
import com.dorlarel.iphnsms2and.model.OrgSms;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class MessagingDAOImplTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Records the statements the code under test issues through the app's resolver, so tests can
     * inspect them.
     */
    private final ShadowContentResolver store = shadowOf(app.getContentResolver());

    /** The phone's message store as the tests supply it: every query gets the rows given. */
    public static class Store extends ContentProvider {
        /**
         * Static so a test can set them after registration, since Robolectric creates the provider
         * instance itself; they persist between tests, so each test using Store sets them first.
         */
        static String[] columns;
        static Object[][] rows;
        static String[] selectionArgs;

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Keeps the arguments of the latest query so tests can check which values were matched
            // on.
            Store.selectionArgs = selectionArgs;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Inserts report a new row 1 and store nothing.
            return Uri.withAppendedPath(uri, "1");
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }
    }

    private static OrgSms sms() {
        OrgSms sms = new OrgSms();
        sms.address = "600100200";
        sms.date = "978307300000";
        sms.body = "Hello";
        return sms;
    }

    @Test
    public void pushKeepsAnSmsAlreadyInTheStoreUnlessOverwriting() {
        Robolectric.setupContentProvider(Store.class, "sms");
        Store.columns = new String[]{"_id", "address", "date"};
        // One stored row with the same address and millisecond date as sms(), so push sees a
        // duplicate.
        Store.rows = new Object[][]{{5, "600100200", 978307300000L}};

        // Without overwriting, a duplicate returns false and writes nothing.
        assertFalse(new MessagingDAOImpl(app.getContentResolver(), app).push(sms(), false));
        assertTrue(store.getInsertStatements().isEmpty());
        assertTrue(store.getUpdateStatements().isEmpty());
        assertArrayEquals(new String[]{"600100200", "978307300000"}, Store.selectionArgs);

        // The third constructor argument turns on overwriting: the duplicate row is updated in
        // place, selected by its _id 5.
        assertTrue(new MessagingDAOImpl(app.getContentResolver(), app, true).push(sms(), false));
        assertEquals("Hello", store.getUpdateStatements().get(0).getContentValues().getAsString("body"));
        assertArrayEquals(new String[]{"5"}, store.getUpdateStatements().get(0).getSelectionArgs());
    }

    @Test
    public void anIphoneMmsIsPushedWithItsPartsAndData() throws Exception {
        // The attachment bytes sit in the cache directory, which is passed below as the folder
        // attachments are read from.
        FileUtils.writeByteArrayToFile(new File(app.getCacheDir(), "at_1"), new byte[]{7, 8});
        Message message = new Message();
        message.setRowid(5L);
        message.setDate(100);
        message.setIs_from_me(0);
        message.setIs_read(1);
        Handle handle = new Handle();
        handle.setUncanonicalized_id("600 100 200");
        Attachment attachment = new Attachment();
        attachment.setRowid(9L);
        attachment.setGuid("AT_1");
        attachment.setMime_type("image/png");
        attachment.setTransfer_name("pic.png");
        MessageAttachmentJoin join = new MessageAttachmentJoin();
        join.setMessage_id(5L);
        join.setAttachment_id(9L);
        // Message date 100 plus 978307200 gives 978307300 seconds, seen below as 978307300000 in
        // the first insert and 978307300 in the MMS row.
        OrgMms mms = MessagingAssembler.iosMms2Android(message, handle, Arrays.asList(attachment), Arrays.asList(join), app,
                app.getCacheDir().getPath() + "/");
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // The MMS row comes out as 3, as the part URI asserted below shows, and its part as 4; the
        // stream registered on that part's URI captures the data written to it.
        store.setNextDatabaseIdForInserts(1);
        store.registerOutputStream(Uri.parse("content://mms/3/part//4"), data);

        assertTrue(new MessagingDAOImpl(app.getContentResolver(), app).push(mms, true));

        List<ShadowContentResolver.InsertStatement> inserts = store.getInsertStatements();
        // One insert with the address and millisecond date, one for the MMS row and one for its
        // single part.
        assertEquals(3, inserts.size());
        assertEquals("600 100 200", inserts.get(0).getContentValues().getAsString("address"));
        assertEquals("978307300000", inserts.get(0).getContentValues().getAsString("date"));
        assertEquals("978307300", inserts.get(1).getContentValues().getAsString("date"));
        assertEquals("132", inserts.get(1).getContentValues().getAsString("m_type"));
        assertEquals(Uri.parse("content://mms/3/part/"), inserts.get(2).getUri());
        assertEquals("image/png", inserts.get(2).getContentValues().getAsString("ct"));
        // The content id is the transfer name in angle brackets.
        assertEquals("<pic.png>", inserts.get(2).getContentValues().getAsString("cid"));
        assertArrayEquals(new byte[]{7, 8}, data.toByteArray());
        assertEquals(Uri.parse("content://sms"), store.getDeleteStatements().get(0).getUri());
        // Throws unless the assembled OrgMms, parts included, is serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(mms);
        // Eleven joins to the same attachment give eleven parts, one per join.
        assertEquals(11, MessagingAssembler.iosMms2Android(message, handle, Arrays.asList(attachment), Collections.nCopies(11, join), app,
                app.getCacheDir().getPath() + "/").mmsParts.length);
    }

    @Test
    public void twoStoredSmsFromOneAddressExportToOneHandleOneChatAndTwoMessages() {
        Robolectric.setupContentProvider(Store.class, "sms");
        Store.columns = new String[]{"_id", "address", "date", "read", "type", "body", "seen"};
        // Both rows share an address written with dashes; type 1 is received and type 2 sent.
        Store.rows = new Object[][]{{1, "600-100-200", 1000000000000L, 1, 1, "one", 1}, {2, "600-100-200", 1000001000000L, 1, 2, "two", 1}};
        MessagingDAOImpl dao = new MessagingDAOImpl(app.getContentResolver(), app);
        MessagesDataSource source = Fixtures.iphoneDatabase();
        List<Message> messages = new ArrayList<Message>();
        List<Handle> handles = new ArrayList<Handle>();

        // The column check and cursor opening come first; openSmsCursor returns true when there is
        // a first row, so the do-while reads that row before moving on.
        dao.checkSmsColumns();
        assertTrue(dao.openSmsCursor());
        do {
            // The shared lists let the second SMS reuse the handle and chat made for the first.
            assertTrue(MessagingAssembler.androidSms2Ios(dao.getCurrentSmsFromCursor(), messages, handles, new Message(), source));
        } while (dao.moveToNextSmsCursorPosition());
        dao.closeSmsCursor();

        assertEquals(1, source.getHandles().size());
        // The dashed address is stored in international form with the +48 prefix.
        assertEquals("+48600100200", source.getHandles().get(0).getId());
        assertEquals(1, source.getChats().size());
        assertEquals("SMS;-;+48600100200", source.getChats().get(0).getGuid());
        assertEquals(1, source.getChatHandleJoins().size());
        assertEquals(2, source.getChatMessageJoins().size());
        List<Message> stored = source.getMessages();
        assertEquals(2, stored.size());
        assertEquals("one", stored.get(0).getText());
        // 1000000000000 ms is 1000000000 s; minus 978307200 gives 21692800.
        assertEquals(Integer.valueOf(21692800), stored.get(0).getDate());
        assertEquals(Integer.valueOf(0), stored.get(0).getIs_from_me());
        assertEquals(Integer.valueOf(1), stored.get(1).getIs_from_me());
        assertEquals(Long.valueOf(1), stored.get(1).getHandle_id());
        source.close();
    }

    @Test
    public void findThreadByIdAsksForTheIdGiven() {
        // Thread lookup queries the mms-sms authority.
        Robolectric.setupContentProvider(Store.class, "mms-sms");
        Store.columns = new String[]{"_id"};
        Store.rows = new Object[][]{{7}};

        assertEquals("7", new MessagingDAOImpl(app.getContentResolver(), app).findThreadById("7"));
        assertArrayEquals(new String[]{"7"}, Store.selectionArgs);
    }
}
