/*
 * Copies SMS and MMS messages between app model objects and the Android telephony content
 * provider, reading rows through cursors and writing them back with duplicate checks.
 * checkSmsColumns and checkMmsColumns should run first, since row readers and value builders skip
 * columns whose cached index is -1 and treat the default 0 as present. Export walks a cursor
 * through open, getCurrent, moveToNext and close; import goes through push, which inserts, updates
 * when overwrite is set, or skips. MMS import takes its thread id from the addresses cache that
 * initializeCache fills, or from a temporary SMS.
 */
package com.dorlarel.iphnsms2and.api;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.dorlarel.iphnsms2and.model.MmsPart;
import com.dorlarel.iphnsms2and.model.OrgMms;
import com.dorlarel.iphnsms2and.model.OrgSms;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Column indexes, both caches and both export cursors live in instance fields, so a new instance
 * starts with every index at 0 and empty caches.
 */
@SuppressWarnings("SpellCheckingInspection")
public class MessagingDAOImpl {
    /**
     * Used to build OrgMms and MmsPart objects and to open part data streams through its own
     * content resolver, separately from cr.
     */
    private Context context;

    /**
     * Base URI for every SMS query, insert, update and delete in this class; SMS_CONTENT holds the
     * same text as a plain string.
     */
    private static final Uri SMS_URI = Uri.parse("content://sms");
    private static final String SMS_CONTENT = "content://sms";
    /**
     * Set at the very start of checkSmsColumns, so it is true even when that lookup fails.
     */
    private boolean smsColumnsChecked;
    private static final String SMS_ADDRESS = "address";
    private static final String SMS_RECIPIENT_ADDRESS = "recipient_address";
    private static final String SMS_BODY = "body";
    private static final String SMS_DATE = "date";
    private static final String SMS_PERSON = "person";
    private static final String SMS_PROTOCOL = "protocol";
    private static final String SMS_READ = "read";
    private static final String SMS_STATUS = "status";
    private static final String SMS_SUBJECT = "subject";
    private static final String SMS_TYPE = "type";
    private static final String SMS_THREAD_ID = "thread_id";
    private static final String SMS_SERVICE_CENTER = "service_center";
    private static final String SMS_SEEN = "seen";

    /**
     * Position of each SMS column in a full-table query, filled by checkSmsColumns. getColumnIndex
     * gives -1 for a column this provider lacks, and readers and getValues skip those; until the
     * check runs every index is 0.
     */
    private int smsAddressIndex;
    private int smsRecipientAddressIndex;
    private int smsBodyIndex;
    private int smsDateIndex;
    private int smsPersonIndex;
    private int smsProtocolIndex;
    private int smsReadIndex;
    private int smsStatusIndex;
    private int smsSubjectIndex;
    private int smsTypeIndex;
    private int smsThreadIdIndex;
    private int smsServiceCenterIndex;
    private int smsSeenIndex;

    /**
     * Set at the start of checkMmsColumns before any query, so it is true whether or not the
     * lookup succeeds.
     */
    private boolean mmsColumnsChecked;
    private static final String _ID = "_id";
    private static final String MMS_DATE_SENT = "date_sent";
    private static final String MMS_MSG_BOX = "msg_box";
    private static final String MMS_M_ID = "m_id";
    private static final String MMS_SUB = "sub";
    private static final String MMS_SUB_CS = "sub_cs";
    private static final String MMS_CT_T = "ct_t";
    private static final String MMS_CT_L = "ct_l";
    private static final String MMS_EXP = "exp";
    private static final String MMS_M_CLS = "m_cls";
    private static final String MMS_M_TYPE = "m_type";
    private static final String MMS_V = "v";
    private static final String MMS_M_SIZE = "m_size";
    private static final String MMS_PRI = "pri";
    private static final String MMS_RR = "rr";
    private static final String MMS_RPT_A = "rpt_a";
    private static final String MMS_RESP_ST = "resp_st";
    private static final String MMS_ST = "st";
    private static final String MMS_TR_ID = "tr_id";
    private static final String MMS_RETR_ST = "retr_st";
    private static final String MMS_RETR_TXT = "retr_txt";
    private static final String MMS_RETR_TXT_CS = "retr_txt_cs";
    private static final String MMS_READ_STATUS = "read_status";
    private static final String MMS_CT_CLS = "ct_cls";
    private static final String MMS_RESP_TXT = "resp_txt";
    private static final String MMS_D_TM = "d_tm";
    private static final String MMS_D_RPT = "d_rpt";
    private static final String MMS_LOCKED = "locked";

    private int mmsIdIndex;
    private int mmsThreadIdIndex;
    private int mmsDateIndex;
    private int mmsDateSentIndex;
    private int mmsMsgBoxIndex;
    private int mmsReadIndex;
    private int mmsMidIndex;
    private int mmsSubIndex;
    private int mmsSubcsIndex;
    private int mmsCttIndex;
    private int mmsCtlIndex;
    private int mmsExpIndex;
    private int mmsMclsIndex;
    private int mmsMtypeIndex;
    private int mmsVIndex;
    private int mmsMsizeIndex;
    private int mmsPriIndex;
    private int mmsRrIndex;
    private int mmsRptaIndex;
    private int mmsRespStIndex;
    private int mmsStIndex;
    private int mmsTridIndex;
    private int mmsRetrStIndex;
    private int mmsRetrTxtIndex;
    private int mmsRetrTxtCsIndex;
    private int mmsReadStatusIndex;
    private int mmsCtClsIndex;
    private int mmsRespTxtIndex;
    private int mmsDtmIndex;
    private int mmsDrptIndex;
    private int mmsLockedIndex;
    private int mmsSeenIndex;

    private static final String MMS_PART_MID = "mid";
    private static final String MMS_PART_SEQ = "seq";
    private static final String MMS_PART_CT = "ct";
    private static final String MMS_PART_NAME = "name";
    private static final String MMS_PART_CHSET = "chset";
    private static final String MMS_PART_CD = "cd";
    private static final String MMS_PART_FN = "fn";
    private static final String MMS_PART_CID = "cid";
    private static final String MMS_PART_CL = "cl";
    private static final String MMS_PART_CTT_S = "ctt_s";
    private static final String MMS_PART_CTT_T = "ctt_t";
    private static final String MMS_PART_DATA = "_data";
    private static final String MMS_PART_TEXT = "text";

    private int partIdIndex;
    private int partMidIndex;
    private int partSeqIndex;
    private int partCtIndex;
    private int partNameIndex;
    private int partChsetIndex;
    private int partCdIndex;
    private int partFnIndex;
    private int partCidIndex;
    private int partClIndex;
    private int partCttSIndex;
    private int partCttTIndex;
    private int partDataIndex;
    private int partTextIndex;

    /**
     * Shared string cache: readAddress and readAddressSecond key it by thread id and store the
     * resolved address, while updateThread keys it by a message address and stores a thread id.
     */
    private HashMap<String, String> threads;
    /**
     * Maps an address with all spaces removed to its thread id; filled by initializeCache or
     * initializeCacheSecond and read by insert(OrgMms) to avoid creating a temporary SMS.
     */
    private HashMap<String, String> addresses;

    private ContentResolver cr;
    /**
     * Export cursors held between the open and close calls; the move and getCurrent methods act on
     * whatever row they currently point at.
     */
    private Cursor smsCursor;
    private Cursor mmsCursor;
    /**
     * Prefix for a thread's recipients URI; readAddress appends the thread id and "/recipients".
     */
    private static final String CONVERSATIONS_CONTENT = "content://mms-sms/conversations/";
    private static final Uri CONVERSATIONS_URI = Uri.parse(CONVERSATIONS_CONTENT);
    /**
     * Last error code, set to "provider_not_work" when a provider query throws or returns null in
     * the column checks or the count methods; nothing in this class resets it, so getErrors
     * reports whether any such failure has happened.
     */
    private String errors;
    private static int _id = 0;

    /**
     * Queried by findThread with a recipient parameter and by findThreadById with an _id
     * selection.
     */
    private static final String THREAD_ID_CONTENT = "content://mms-sms/threadID";
    private static final Uri THREAD_ID_URI = Uri.parse(THREAD_ID_CONTENT);

    private static final String MESSAGE_COUNT = "message_count";
    private static final String SNIPPET = "snippet";
    /**
     * Prefix to which findCanonicalAddress appends a single canonical address id.
     */
    private static final String CANONICAL_ADDRESS_CONTENT = "content://mms-sms/canonical-address/";
    private static final Uri CANONICAL_ADDRESS_URI = Uri.parse(CANONICAL_ADDRESS_CONTENT);
    private static final String CANONICAL_ADDRESSES_CONTENT = "content://mms-sms/canonical-addresses";
    private static final Uri CANONICAL_ADDRESSES_URI = Uri.parse(CANONICAL_ADDRESSES_CONTENT);

    private static final String RECIPIENT_IDS = "recipient_ids";

    /**
     * When true, push updates a row found by find; when false, a found row is left alone and push
     * returns false.
     */
    private boolean overwrite = false;

    /**
     * Both caches start empty; overwrite stays false unless the three-argument constructor is
     * used.
     */
    public MessagingDAOImpl(ContentResolver cr, Context context) {
        this.cr = cr;
        this.context = context;

        this.threads = new HashMap<String, String>();
        this.addresses = new HashMap<String, String>();
    }

    public MessagingDAOImpl(ContentResolver cr, Context context, boolean overwrite) {
        this(cr, context);

        this.overwrite = overwrite;
    }
    
    /**
     * Caches SMS column positions from one query. A query that throws sets errors and returns at
     * once with every index untouched.
     */
    public void checkSmsColumns() {
        smsColumnsChecked = true;

        Cursor smsColumnCursor;
        try {
            // A null projection requests every column, so getColumnIndex can tell which optional
            // columns this device has.
            smsColumnCursor = cr.query(SMS_URI, null, null, null, null);
        } catch (Exception e) {

            errors = "provider_not_work";
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
            
            return;
        }
        try {
            // Indexes are refreshed only when the table has at least one row; on an empty table
            // moveToFirst is false, nothing is reported, and the indexes keep their previous
            // values, 0 on a new object.
            if (smsColumnCursor != null && smsColumnCursor.moveToFirst()) {
                smsAddressIndex = smsColumnCursor.getColumnIndex(SMS_ADDRESS);
                smsRecipientAddressIndex = smsColumnCursor.getColumnIndex(SMS_RECIPIENT_ADDRESS);
                smsBodyIndex = smsColumnCursor.getColumnIndex(SMS_BODY);
                smsDateIndex = smsColumnCursor.getColumnIndex(SMS_DATE);
                smsPersonIndex = smsColumnCursor.getColumnIndex(SMS_PERSON);
                smsProtocolIndex = smsColumnCursor.getColumnIndex(SMS_PROTOCOL);
                smsReadIndex = smsColumnCursor.getColumnIndex(SMS_READ);
                smsStatusIndex = smsColumnCursor.getColumnIndex(SMS_STATUS);
                smsSubjectIndex = smsColumnCursor.getColumnIndex(SMS_SUBJECT);
                smsTypeIndex = smsColumnCursor.getColumnIndex(SMS_TYPE);
                smsThreadIdIndex = smsColumnCursor.getColumnIndex(SMS_THREAD_ID);
                smsServiceCenterIndex = smsColumnCursor.getColumnIndex(SMS_SERVICE_CENTER);
                smsSeenIndex = smsColumnCursor.getColumnIndex(SMS_SEEN);
            } else if (smsColumnCursor == null) {
                errors = "provider_not_work";
            }
        } catch (Exception e) {
            errors = "provider_not_work";
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        } finally {
            if (smsColumnCursor != null && !smsColumnCursor.isClosed())
                smsColumnCursor.close();
        }
    }

    /**
     * Same index caching for the MMS table and then the part table. A failed MMS query is logged
     * but does not return, so the part columns are still looked up; failures on the part table are
     * only logged and leave errors as it was.
     */
    public void checkMmsColumns() {
        mmsColumnsChecked = true;

        Cursor mmsColumnCursor = null;
        Cursor mmsPartColumnCursor = null;
        
        try {
            mmsColumnCursor = cr.query(Uri.parse("content://mms"), null, null, null, null);
        } catch (Exception e) {
            errors = "provider_not_work";
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        }
        // Also reached after a failed query, in which case mmsColumnCursor is null and errors is
        // set a second time below.
        try {
            if (mmsColumnCursor != null && mmsColumnCursor.moveToFirst()) {
                mmsIdIndex = mmsColumnCursor.getColumnIndex(_ID);
                mmsThreadIdIndex = mmsColumnCursor.getColumnIndex(SMS_THREAD_ID);
                mmsDateIndex = mmsColumnCursor.getColumnIndex(SMS_DATE);
                mmsDateSentIndex = mmsColumnCursor.getColumnIndex(MMS_DATE_SENT);
                mmsMsgBoxIndex = mmsColumnCursor.getColumnIndex(MMS_MSG_BOX);
                mmsReadIndex = mmsColumnCursor.getColumnIndex(SMS_READ);
                mmsMidIndex = mmsColumnCursor.getColumnIndex(MMS_M_ID);
                mmsSubIndex = mmsColumnCursor.getColumnIndex(MMS_SUB);
                mmsSubcsIndex = mmsColumnCursor.getColumnIndex(MMS_SUB_CS);
                mmsCttIndex = mmsColumnCursor.getColumnIndex(MMS_CT_T);
                mmsCtlIndex = mmsColumnCursor.getColumnIndex(MMS_CT_L);
                mmsExpIndex = mmsColumnCursor.getColumnIndex(MMS_EXP);
                mmsMclsIndex = mmsColumnCursor.getColumnIndex(MMS_M_CLS);
                mmsMtypeIndex = mmsColumnCursor.getColumnIndex(MMS_M_TYPE);
                mmsVIndex = mmsColumnCursor.getColumnIndex(MMS_V);
                mmsMsizeIndex = mmsColumnCursor.getColumnIndex(MMS_M_SIZE);
                mmsPriIndex = mmsColumnCursor.getColumnIndex(MMS_PRI);
                mmsRrIndex = mmsColumnCursor.getColumnIndex(MMS_RR);
                mmsRptaIndex = mmsColumnCursor.getColumnIndex(MMS_RPT_A);
                mmsRespStIndex = mmsColumnCursor.getColumnIndex(MMS_RESP_ST);
                mmsStIndex = mmsColumnCursor.getColumnIndex(MMS_ST);
                mmsTridIndex = mmsColumnCursor.getColumnIndex(MMS_TR_ID);
                mmsRetrStIndex = mmsColumnCursor.getColumnIndex(MMS_RETR_ST);
                mmsRetrTxtIndex = mmsColumnCursor.getColumnIndex(MMS_RETR_TXT);
                mmsRetrTxtCsIndex = mmsColumnCursor.getColumnIndex(MMS_RETR_TXT_CS);
                mmsReadStatusIndex = mmsColumnCursor.getColumnIndex(MMS_READ_STATUS);
                mmsCtClsIndex = mmsColumnCursor.getColumnIndex(MMS_CT_CLS);
                mmsRespTxtIndex = mmsColumnCursor.getColumnIndex(MMS_RESP_TXT);
                mmsDtmIndex = mmsColumnCursor.getColumnIndex(MMS_D_TM);
                mmsDrptIndex = mmsColumnCursor.getColumnIndex(MMS_D_RPT);
                mmsLockedIndex = mmsColumnCursor.getColumnIndex(MMS_LOCKED);
                mmsSeenIndex = mmsColumnCursor.getColumnIndex(SMS_SEEN);
            } else if (mmsColumnCursor == null) {
                errors = "provider_not_work";
            }
        } catch (Exception e) {
            errors = "provider_not_work";
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        } finally {
            if (mmsColumnCursor != null && !mmsColumnCursor.isClosed())
                mmsColumnCursor.close();
        }

        // Like the MMS table, part indexes are only set when at least one part row exists.
        try {
            mmsPartColumnCursor = cr.query(Uri.parse("content://mms/part"), null, null, null, null);
            if (mmsPartColumnCursor != null && mmsPartColumnCursor.moveToFirst()) {
                partIdIndex = mmsPartColumnCursor.getColumnIndex(_ID);
                partMidIndex = mmsPartColumnCursor.getColumnIndex(MMS_PART_MID);
                partSeqIndex = mmsPartColumnCursor.getColumnIndex(MMS_PART_SEQ);
                partCtIndex = mmsPartColumnCursor.getColumnIndex(MMS_PART_CT);
                partNameIndex = mmsPartColumnCursor.getColumnIndex(MMS_PART_NAME);
                partChsetIndex = mmsPartColumnCursor.getColumnIndex(MMS_PART_CHSET);
                partCdIndex = mmsPartColumnCursor.getColumnIndex(MMS_PART_CD);
                partFnIndex = mmsPartColumnCursor.getColumnIndex(MMS_PART_FN);
                partCidIndex = mmsPartColumnCursor.getColumnIndex(MMS_PART_CID);
                partClIndex = mmsPartColumnCursor.getColumnIndex(MMS_PART_CL);
                partCttSIndex = mmsPartColumnCursor.getColumnIndex(MMS_PART_CTT_S);
                partCttTIndex = mmsPartColumnCursor.getColumnIndex(MMS_PART_CTT_T);
                partDataIndex = mmsPartColumnCursor.getColumnIndex(MMS_PART_DATA);
                partTextIndex = mmsPartColumnCursor.getColumnIndex(MMS_PART_TEXT);
            }
        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        } finally {
            if (mmsPartColumnCursor != null && !mmsPartColumnCursor.isClosed())
                mmsPartColumnCursor.close();
        }
    }

    /**
     * Counts rows of a full SMS query. Returns -1 when the provider gives no cursor or the query
     * throws, otherwise the row count, which can be 0.
     */
    public int getSmsAmount() {
        int smsAmount = -1;
        Cursor amountCursor = null;
        try {
            amountCursor = cr.query(SMS_URI, null, null, null, null);
            if (amountCursor == null) {
                errors = "provider_not_work";
            } else {
                smsAmount = amountCursor.getCount();
            }
        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        } finally {
            if (amountCursor != null && !amountCursor.isClosed())
                amountCursor.close();
        }
        return smsAmount;
    }

    /**
     * Opens the export cursor ordered by date ascending and places it on the first row. Returns
     * false when the provider gives a null cursor or the table is empty.
     */
    public boolean openSmsCursor() {
        try {
            smsCursor = cr.query(SMS_URI, null, null, null, "date ASC");
        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        }
        return smsCursor != null ? smsCursor.moveToFirst() : false;
    }

    public OrgSms getCurrentSmsFromCursor() {
        return getCurrentSmsFromCursor(smsCursor);
    }

    /**
     * Copies the current row into a new OrgSms as raw strings; a column with a negative cached
     * index is skipped and its field keeps the OrgSms default. The cursor must already be on a
     * row, and the indexes must come from checkSmsColumns on the same table.
     */
    private OrgSms getCurrentSmsFromCursor(Cursor cursor) {
        OrgSms sms = new OrgSms();

        if (smsAddressIndex >= 0) {
            sms.address = cursor.getString(smsAddressIndex);
        }
        if (smsBodyIndex >= 0) {
            sms.body = cursor.getString(smsBodyIndex);
        }
        if (smsDateIndex >= 0) {
            sms.date = cursor.getString(smsDateIndex);
        }
        if (smsPersonIndex >= 0) {
            sms.person = cursor.getString(smsPersonIndex);
        }
        if (smsProtocolIndex >= 0) {
            sms.protocol = cursor.getString(smsProtocolIndex);
        }
        if (smsReadIndex >= 0) {
            sms.read = cursor.getString(smsReadIndex);
        }
        if (smsStatusIndex >= 0) {
            sms.status = cursor.getString(smsStatusIndex);
        }
        if (smsSubjectIndex >= 0) {
            sms.subject = cursor.getString(smsSubjectIndex);
        }
        if (smsTypeIndex >= 0) {
            sms.type = cursor.getString(smsTypeIndex);
        }
        if (smsThreadIdIndex >= 0) {
            sms.threadId = cursor.getString(smsThreadIdIndex);
        }
        if (smsServiceCenterIndex >= 0) {
            sms.serviceCenter = cursor.getString(smsServiceCenterIndex);
        }
        if (smsSeenIndex > 0) {
            sms.seen = cursor.getString(smsSeenIndex);
        }

        return sms;
    }

    /**
     * Returns false once past the last row; openSmsCursor must have run first.
     */
    public boolean moveToNextSmsCursorPosition() {
        return smsCursor.moveToNext();
    }

    /**
     * Returns true in every case, and a null cursor is tolerated.
     */
    public boolean closeSmsCursor() {
        if (smsCursor != null) {
            smsCursor.close();
        }
        return true;
    }
    

    /**
     * Looks for an existing SMS with the same address and date, both compared as strings, and
     * returns the _id of the first match. Returns null when nothing matches or the query fails,
     * which push treats as not present and inserts.
     */
    private Long find(OrgSms sms) {

        String[] projection = new String[]{"_id", SMS_ADDRESS, SMS_DATE};
        StringBuilder whereStatement = new StringBuilder();
        whereStatement.append(SMS_ADDRESS).append(" = ? AND ").append(SMS_DATE).append(" = ? ");

        Cursor cursor = null;

        try {
            cursor = cr.query(SMS_URI, projection, whereStatement.toString()
                    , new String[]{sms.address, sms.date}, null);
            if (!cursor.moveToFirst())
                return null;
            return cursor.getLong(cursor.getColumnIndex("_id"));
        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return null;
    }

    /**
     * Inserts the filtered values from getValues and logs the returned row URI; a provider
     * exception is logged rather than thrown, so the caller cannot tell that an insert failed.
     */
    private void insert(OrgSms sms) {
        ContentValues values = getValues(sms);
        try {
            Uri newReference = cr.insert(SMS_URI, values);
            Utils.log2File(newReference.toString());
        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        }
    }

    /**
     * Writes the filtered values to the row with the given _id. Because only non-empty fields are
     * included, a field that is empty in sms leaves that column unchanged rather than cleared.
     */
    private void update(Long id, OrgSms sms) {
        ContentValues values = getValues(sms);

        StringBuilder whereArgs = new StringBuilder();
        whereArgs.append(_ID).append(" = ?");
        try {
            cr.update(SMS_URI, values, whereArgs.toString(), new String[]{id.toString()});
        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        }
    }

    /**
     * Builds the column map for an SMS write. A field goes in only when its column exists and the
     * value is non-empty; date and person must also pass NumberUtils.isNumber and are stored as
     * Long, so "1300000000000" becomes the number 1300000000000 and "abc" is dropped. thread_id
     * and recipient_address are never put.
     */
    private ContentValues getValues(OrgSms sms) {
        ContentValues values = new ContentValues();
        if (smsAddressIndex > -1 && StringUtils.isNotEmpty(sms.address)) {
            values.put(SMS_ADDRESS, sms.address);
        }
        if (smsBodyIndex > -1 && StringUtils.isNotEmpty(sms.body)) {
            values.put(SMS_BODY, sms.body);
        }
        if (smsDateIndex > -1 && NumberUtils.isNumber(sms.date)) {
            values.put(SMS_DATE, Long.valueOf(sms.date));
        }
        if (smsPersonIndex > -1 && NumberUtils.isNumber(sms.person)) {
            values.put(SMS_PERSON, Long.valueOf(sms.person));
        }
        if (smsProtocolIndex > -1 && StringUtils.isNotEmpty(sms.protocol)) {
            values.put(SMS_PROTOCOL, sms.protocol);
        }
        if (smsReadIndex > -1 && StringUtils.isNotEmpty(sms.read)) {
            values.put(SMS_READ, sms.read);
        }
        if (smsStatusIndex > -1 && StringUtils.isNotEmpty(sms.status)) {
            values.put(SMS_STATUS, sms.status);
        }
        if (smsSubjectIndex > -1 && StringUtils.isNotEmpty(sms.subject)) {
            values.put(SMS_SUBJECT, sms.subject);
        }
        if (smsTypeIndex > -1 && StringUtils.isNotEmpty(sms.type)) {
            values.put(SMS_TYPE, sms.type);
        }
        if (smsServiceCenterIndex > -1 && StringUtils.isNotEmpty(sms.serviceCenter)) {
            values.put(SMS_SERVICE_CENTER, sms.serviceCenter);
        }
        // seen is written only on API level 8 (FROYO) or later, on top of the column and emptiness
        // checks.
        if (Utils.getSdkVersion() >= Build.VERSION_CODES.FROYO && smsSeenIndex > -1 && StringUtils.isNotEmpty(sms.seen)) {
            values.put(SMS_SEEN, sms.seen);
        }

        return values;
    }

    /**
     * Imports one SMS. With pushRestoreMessages true the lookup is skipped and the message is
     * inserted. Otherwise find decides: no match inserts, a match is updated when overwrite is
     * set, and else nothing is written. Returns false only in that last case.
     */
    public boolean push(OrgSms sms, boolean pushRestoreMessages) {
        boolean wasExist = true;
        Long id = null;
        if (!pushRestoreMessages && sms != null) {
            id = find(sms);
        }
        if (id == null) {
            insert(sms);
        } else {
            if (overwrite) {
                update(id, sms);
            } else {
                wasExist = false;
            }
        }
        return wasExist;
    }

    /**
     * Deletes SMS rows matching address and date and returns the provider's deleted-row count. The
     * address column comes from the cached index: address when present, recipient_address
     * otherwise; with the default index of 0 it picks address.
     */
    public int delete(OrgSms sms) {
        int result;
        StringBuilder whereArgs = new StringBuilder();

        if (smsAddressIndex >= 0) {
            whereArgs.append(SMS_ADDRESS);
        } else {
            whereArgs.append(SMS_RECIPIENT_ADDRESS);
        }
        whereArgs.append("= ? AND ").append(SMS_DATE).append("= ?");
        try {
            result = cr.delete(SMS_URI, whereArgs.toString(), new String[]{sms.address, sms.date});
        } catch (SQLiteException e) {
            result = cr.delete(SMS_URI, SMS_DATE + " = ? ", new String[]{sms.date});
        }

        return result;
    }

    /**
     * Counts MMS rows; unlike getSmsAmount the fallback is 0, so a provider failure looks like an
     * empty table unless errors is checked.
     */
    public int getMmsAmount() {
        int mmsAmount = 0;
        Cursor amountCursor = null;
        try {
            amountCursor = cr.query(Uri.parse("content://mms"), null, null, null, null);
            if (amountCursor == null) {
                errors = "provider_not_work";
            } else {
                mmsAmount = amountCursor.getCount();
            }
        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        } finally {
            if (amountCursor != null && !amountCursor.isClosed())

                amountCursor.close();
        }
        return mmsAmount;
    }

    /**
     * Opens the MMS export cursor ordered by date ascending and moves to the first row; returns
     * false for an empty table.
     */
    public boolean openMmsCursor() {
        mmsCursor = cr.query(Uri.parse("content://mms"), null, null, null, "date ASC");
        return mmsCursor.moveToFirst();
    }

    public OrgMms getCurrentMmsFromCursor() {
        return getCurrentMmsFromCursor(mmsCursor);
    }

    /**
     * Copies the current MMS row into a new OrgMms with the same skip-on-negative-index rule, then
     * makes two more provider lookups per message: the address from the thread's recipients and
     * the parts by the row's _id. mmsId is read at mmsIdIndex unchecked, so checkMmsColumns must
     * have found _id.
     */
    private OrgMms getCurrentMmsFromCursor(Cursor cursor) {
        OrgMms mms = new OrgMms(this.context);
        String mmsId = cursor.getString(mmsIdIndex);
        if (mmsThreadIdIndex >= 0) {
            mms.threadId = cursor.getString(mmsThreadIdIndex);
        }
        if (mmsDateIndex >= 0) {
            mms.date = cursor.getString(mmsDateIndex);
        }
        if (mmsDateSentIndex >= 0) {
            mms.dateSent = cursor.getString(mmsDateSentIndex);
        }
        if (mmsMsgBoxIndex >= 0) {
            mms.msgBox = cursor.getString(mmsMsgBoxIndex);
        }
        if (mmsReadIndex >= 0) {
            mms.read = cursor.getString(mmsReadIndex);
        }
        if (mmsMidIndex >= 0) {
            mms.mId = cursor.getString(mmsMidIndex);
        }
        if (mmsSubIndex >= 0) {
            mms.sub = cursor.getString(mmsSubIndex);
        }
        if (mmsSubcsIndex >= 0) {
            mms.subCs = cursor.getString(mmsSubcsIndex);
        }
        if (mmsCttIndex >= 0) {
            mms.ctT = cursor.getString(mmsCttIndex);
        }
        if (mmsCtlIndex >= 0) {
            mms.ctL = cursor.getString(mmsCtlIndex);
        }
        if (mmsExpIndex >= 0) {
            mms.exp = cursor.getString(mmsExpIndex);
        }
        if (mmsMclsIndex >= 0) {
            mms.mCls = cursor.getString(mmsMclsIndex);
        }
        if (mmsMtypeIndex >= 0) {
            mms.mType = cursor.getString(mmsMtypeIndex);
        }
        if (mmsVIndex >= 0) {
            mms.v = cursor.getString(mmsVIndex);
        }
        if (mmsMsizeIndex >= 0) {
            mms.mSize = cursor.getString(mmsMsizeIndex);
        }
        if (mmsPriIndex >= 0) {
            mms.pri = cursor.getString(mmsPriIndex);
        }
        if (mmsRrIndex >= 0) {
            mms.rr = cursor.getString(mmsRrIndex);
        }
        if (mmsRptaIndex >= 0) {
            mms.rptA = cursor.getString(mmsRptaIndex);
        }
        if (mmsRespStIndex >= 0) {
            mms.respSt = cursor.getString(mmsRespStIndex);
        }
        if (mmsStIndex >= 0) {
            mms.st = cursor.getString(mmsStIndex);
        }
        if (mmsTridIndex >= 0) {
            mms.trId = cursor.getString(mmsTridIndex);
        }
        if (mmsRetrStIndex >= 0) {
            mms.retrSt = cursor.getString(mmsRetrStIndex);
        }
        if (mmsRetrTxtIndex >= 0) {
            mms.retrTxt = cursor.getString(mmsRetrTxtIndex);
        }
        if (mmsRetrTxtCsIndex >= 0) {
            mms.retrTxtCs = cursor.getString(mmsRetrTxtCsIndex);
        }
        if (mmsReadStatusIndex >= 0) {
            mms.readStatus = cursor.getString(mmsReadStatusIndex);
        }
        if (mmsCtClsIndex >= 0) {
            mms.ctCls = cursor.getString(mmsCtClsIndex);
        }
        if (mmsRespTxtIndex >= 0) {
            mms.respTxt = cursor.getString(mmsRespTxtIndex);
        }
        if (mmsDtmIndex >= 0) {
            mms.dTm = cursor.getString(mmsDtmIndex);
        }
        if (mmsDrptIndex >= 0) {
            mms.dRpt = cursor.getString(mmsDrptIndex);
        }
        if (mmsLockedIndex >= 0) {
            mms.locked = cursor.getString(mmsLockedIndex);
        }
        if (mmsSeenIndex >= 0) {
            mms.seen = cursor.getString(mmsSeenIndex);
        }

        // Goes through the threads cache, so later messages in a thread whose address was already
        // resolved skip the recipients query.
        mms.address = readAddress(mms.threadId);
        mms.mmsParts = readMmsParts(mmsId);

        return mms;
    }

    public boolean moveToNextMmsCursorPosition() {
        return mmsCursor.moveToNext();
    }

    public boolean closeMmsCursor() {
        mmsCursor.close();
        return true;
    }

    /**
     * Turns a thread id into an address string. An empty thread id gives null, and a cached
     * non-empty value is returned directly. Otherwise the thread's recipients row is read and its
     * recipient_ids, split on spaces, is resolved id by id through findCanonicalAddress.
     */
    private String readAddress(String thread_id) {
        String address = null;
        if (StringUtils.isEmpty(thread_id)) {
            return address;
        }
        if (StringUtils.isNotEmpty(threads.get(thread_id))) {
            address = threads.get(thread_id);
            return address;
        }

        Cursor c = null;
        try {

            c = cr.query(
                    Uri.parse(CONVERSATIONS_CONTENT + thread_id + "/recipients"),
                    null, null, null, null);

            if (c.moveToFirst()) {
                if (c.getColumnIndex(RECIPIENT_IDS) >= 0) {
                    String adr = c.getString(c.getColumnIndex(RECIPIENT_IDS));
                    // A space after the first character means several ids. For "3 7" the result is
                    // the address of 3, then ", ", the address of 7 and a trailing ", ". A single
                    // id, or a string starting with a space, goes to one findCanonicalAddress
                    // call.
                    if (StringUtils.isNotEmpty(adr) && adr.indexOf(' ') > 0) {
                        String[] adrParts = adr.split(" ");
                        StringBuilder adrBuild = new StringBuilder();
                        for (String adrp : adrParts) {
                            adrBuild.append(findCanonicalAddress(adrp)).append(", ");
                        }
                        address = adrBuild.toString();
                    } else {
                        address = findCanonicalAddress(adr);
                    }
                    // Caching happens only when the recipient_ids column exists, so a thread
                    // without it is queried again on every call.
                    threads.put(thread_id, address);
                }
            }
        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return address;
    }

    /**
     * Same resolution and caching as readAddress, but the recipient ids come from the caller
     * instead of a recipients query; an empty id list resolves to "" through findCanonicalAddress
     * and that is cached too.
     */
    private String readAddressSecond(String thread_id, String recipient_ids) {
        String address = null;

        if (StringUtils.isEmpty(thread_id)) {
            return address;
        }
        if (StringUtils.isNotEmpty(threads.get(thread_id))) {
            address = threads.get(thread_id);
            return address;
        }
        try {
            if (StringUtils.isNotEmpty(recipient_ids) && recipient_ids.indexOf(' ') > 0) {
                String[] adrParts = recipient_ids.split(" ");
                StringBuilder adrBuild = new StringBuilder();
                for (String adrp : adrParts) {
                    adrBuild.append(findCanonicalAddress(adrp)).append(", ");
                }
                address = adrBuild.toString();
            } else {
                address = findCanonicalAddress(recipient_ids);
            }
            threads.put(thread_id, address);

        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        }
        return address;
    }

    public String findCanonicalAddress(String address) {
        if (StringUtils.isEmpty(address)) {
            return "";
        }

        Uri uri = Uri.parse(CANONICAL_ADDRESS_CONTENT + address);
        Cursor c = cr.query(uri, null, null, null, null);

        String canonical = "";

        try {

            if (c != null && c.moveToFirst() && (c.getColumnIndex(SMS_ADDRESS) >= 0)) {
                canonical = c.getString(c.getColumnIndex(SMS_ADDRESS));
            }

        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return canonical;
    }

    /**
     * Loads every part whose mid equals the MMS _id into an array sized to the row count. Each
     * part goes in the slot of its cursor position, so a part that isEmpty rejects leaves a null
     * gap; a failed query returns null and a failure mid-loop returns the array filled so far.
     */
    private MmsPart[] readMmsParts(String mms_id) {
        Cursor partsCursor = null;
        MmsPart[] parts = null;
        try {

            partsCursor = cr.query(Uri.parse("content://mms/part"),
                    null, "mid = ?", new String[]{mms_id}, null);

            parts = new MmsPart[partsCursor.getCount()];
            while (partsCursor.moveToNext()) {
                MmsPart part = new MmsPart(this.context);
                if (partIdIndex > -1) {
                    // The id is read by column name on each row; partIdIndex only decides whether
                    // it is read at all.
                    part.id = partsCursor.getString(partsCursor.getColumnIndex(_ID));
                }
                if (partMidIndex > -1) {
                    part.mid = partsCursor.getString(partMidIndex);
                }
                if (partSeqIndex > -1) {
                    part.seq = partsCursor.getString(partSeqIndex);
                }
                if (partCtIndex > -1) {
                    part.ct = partsCursor.getString(partCtIndex);
                }
                if (partNameIndex > -1) {
                    part.name = partsCursor.getString(partNameIndex);
                }
                if (partChsetIndex > -1) {
                    part.chset = partsCursor.getString(partChsetIndex);
                }
                if (partCdIndex > -1) {
                    part.cd = partsCursor.getString(partCdIndex);
                }
                if (partFnIndex > -1) {
                    part.fn = partsCursor.getString(partFnIndex);
                }
                if (partCidIndex > -1) {
                    part.cid = partsCursor.getString(partCidIndex);
                }
                if (partClIndex > -1) {
                    part.cl = partsCursor.getString(partClIndex);
                }
                if (partCttSIndex > -1) {
                    part.cttS = partsCursor.getString(partCttSIndex);
                }
                if (partCttTIndex > -1) {
                    part.cttT = partsCursor.getString(partCttTIndex);
                }
                if (partDataIndex > -1) {
                    part._data = partsCursor.getString(partDataIndex);
                }
                if (partTextIndex > -1) {
                    part.text = partsCursor.getString(partTextIndex);
                }

                if (part.isData()) {
                    part.data =
                            getMmsAttachment(part.id);
                }
                if (!part.isEmpty()) {
                    parts[partsCursor.getPosition()] = part;
                }
            }

        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        } finally {
            if (partsCursor != null) {
                partsCursor.close();
            }
        }
        return parts;
    }

    /**
     * Reads the whole part stream into memory and returns it, or null if opening or reading throws
     * IOException.
     */
    private byte[] getMmsAttachment(String id) {
        byte[] mmsContent = null;
        Uri partURI = Uri.parse("content://mms/part/" + id);
        InputStream is = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            is = context.getContentResolver().openInputStream(partURI);
            // Copies in 256-byte chunks until read returns -1: a 600-byte part arrives as 256, 256
            // and 88 bytes, then -1 ends the loop. A read of 0 bytes keeps the loop going.
            byte[] buffer = new byte[256];
            int len = is.read(buffer);
            while (len >= 0) {
                baos.write(buffer, 0, len);
                len = is.read(buffer);
            }
            mmsContent = baos.toByteArray();

        } catch (IOException e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File(e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                    baos.close();
                } catch (IOException e) {
                    Log.e("IphoneSmsMms", e.getMessage(), e);
                    Utils.log2File("IphoneSmsMms", e);
                }
            }
        }
        return mmsContent;
    }


    /**
     * Finds an MMS by date string only, returning the first row's _id or null. Unlike the SMS
     * lookup there is no catch, so a provider exception reaches push and its caller.
     */
    private Long find(OrgMms mms) {

        Cursor cursor = null;
        String[] projection = new String[]{"_id", SMS_DATE};
        StringBuilder whereStatement = new StringBuilder();
        whereStatement.append(SMS_DATE).append(" = ? ");
        try {
            cursor = cr.query(Uri.parse("content://mms"), projection, whereStatement.toString()
                    , new String[]{mms.date}, null);

            if (!cursor.moveToFirst())
                return null;
            return cursor.getLong(cursor.getColumnIndex(_ID));

        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

    }

    /**
     * Imports one MMS in three writes: obtain a thread id, insert the MMS row carrying it, then
     * insert its parts under the new row id.
     */
    private void insert(OrgMms mms) {
        String mmsMessagesId = null;
        ContentValues values = new ContentValues();

        // a temporary SMS to the same address yields the thread id; it is deleted afterwards
        OrgSms dummyForThreadId = new OrgSms();
        dummyForThreadId.address = mms.address;

        // These values are for the temporary SMS only; the MMS row gets its own map from
        // getValues(mms).
        if (StringUtils.isNotEmpty(mms.address)) {
            values.put(SMS_ADDRESS, mms.address);
        }
        if (Utils.getSdkVersion() >= Build.VERSION_CODES.FROYO) {
            values.put(SMS_SEEN, "1");
        }

        // MMS dates are in seconds and SMS dates in milliseconds, so "1300000000" becomes
        // 1300000000000. A non-numeric date falls back to the current time. The same string goes
        // into dummyForThreadId so that delete can find the row later.
        if (NumberUtils.isNumber(mms.date)) {
            long millisDate = Long.valueOf(mms.date) * 1000;
            values.put(SMS_DATE, Long.toString(millisDate));

            dummyForThreadId.date = Long.toString(millisDate);
        } else {
            dummyForThreadId.date = Long.toString(System.currentTimeMillis());
            values.put(SMS_DATE, dummyForThreadId.date);
        }
        String threadIdFromSms = null;
        Uri newSmsId = null;
        // An address already in the cache, matched without spaces, reuses its thread id and no
        // temporary SMS is made, so newSmsId stays null.
        if (addresses.containsKey(stripSpaces(mms.address))) {
            threadIdFromSms = addresses.get(stripSpaces(mms.address));
        } else {
            newSmsId = cr.insert(SMS_URI, values);
            // If the insert returned null, getThreadIdFromSms gives null and the MMS row is
            // inserted without a thread_id.
            threadIdFromSms = getThreadIdFromSms(newSmsId);
        }


        // The MMS row uses the date as stored in mms, unscaled; thread_id is added only when one
        // was found.
        ContentValues valuesMms = getValues(mms);

        if (StringUtils.isNotEmpty(threadIdFromSms)) {
            valuesMms.put(SMS_THREAD_ID, threadIdFromSms);
        }
        Uri newMmsId = cr.insert(Uri.parse("content://mms"), valuesMms);
        // The last path segment of the returned URI is the new MMS _id; without it no parts are
        // written.
        if (newMmsId != null && StringUtils.isNotEmpty(newMmsId.getLastPathSegment())) {
            mmsMessagesId = newMmsId.getLastPathSegment().trim();
        }

        if (mmsMessagesId != null) {
            insertMmsParts(mmsMessagesId, mms.mmsParts);
        }

        // Cleanup runs last, after the MMS row and its parts are written; delete(OrgSms) finds the
        // temporary row by the address and millisecond date set above.
        if (newSmsId != null) {
            delete(dummyForThreadId);
        }

    }

    /**
     * Reads the thread_id that the provider gave a just-inserted SMS, using the last path segment
     * of its URI as _id. Returns null for a null URI, no row, or a failure.
     */
    private String getThreadIdFromSms(Uri newSmsId) {
        String threadIdFromSms = null;

        if (newSmsId == null) {
            return null;
        }
        String[] projection = new String[]{SMS_THREAD_ID};
        StringBuilder whereStatement = new StringBuilder();
        whereStatement.append(_ID).append(" = ? ");
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{newSmsId.getLastPathSegment().trim()};
            cursor = cr.query(SMS_URI, projection, whereStatement.toString()
                    , selectionArgs, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            threadIdFromSms = cursor.getString(cursor.getColumnIndex(SMS_THREAD_ID));

        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return threadIdFromSms;
    }

    /**
     * Overwrites an existing MMS: the row gets the filtered values, then every part with mid equal
     * to the id is deleted and mms.mmsParts is inserted again, so stored parts are replaced rather
     * than merged. An exception stops the sequence and is only logged; if it happens after the
     * delete, the message is left without parts.
     */
    private void update(Long id, OrgMms mms) {
        ContentValues values = getValues(mms);

        StringBuilder whereArgs = new StringBuilder();
        whereArgs.append(_ID).append(" = ?");
        try {
            cr.update(Uri.parse("content://mms"), values, whereArgs.toString(), new String[]{id.toString()});
            deleteMmsParts(id.toString());
            insertMmsParts(id.toString(), mms.mmsParts);
        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        }
    }

    /**
     * Column map for an MMS row with the same rule as the SMS builder, cached index present and
     * value non-empty. Values stay strings, date is copied as is, and thread_id is left for insert
     * to add.
     */
    private ContentValues getValues(OrgMms mms) {
        ContentValues values = new ContentValues();

        if (mmsDateIndex > -1 && StringUtils.isNotEmpty(mms.date)) {
            values.put(SMS_DATE, mms.date);
        }
        // date_sent needs API level 14 (ICE_CREAM_SANDWICH) or later; seen below needs API level
        // 8.
        if (Utils.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && mmsDateSentIndex > -1 && StringUtils.isNotEmpty(mms.dateSent)) {
            values.put(MMS_DATE_SENT, mms.dateSent);
        }
        if (mmsMsgBoxIndex > -1 && StringUtils.isNotEmpty(mms.msgBox)) {
            values.put(MMS_MSG_BOX, mms.msgBox);
        }
        if (mmsReadIndex > -1 && StringUtils.isNotEmpty(mms.read)) {
            values.put(SMS_READ, mms.read);
        }
        if (mmsMidIndex > -1 && StringUtils.isNotEmpty(mms.mId)) {
            values.put(MMS_M_ID, mms.mId);
        }
        if (mmsSubIndex > -1 && StringUtils.isNotEmpty(mms.sub)) {
            values.put(MMS_SUB, mms.sub);
        }
        if (mmsSubcsIndex > -1 && StringUtils.isNotEmpty(mms.subCs)) {
            values.put(MMS_SUB_CS, mms.subCs);
        }
        if (mmsCttIndex > -1 && StringUtils.isNotEmpty(mms.ctT)) {
            values.put(MMS_CT_T, mms.ctT);
        }
        if (mmsCtlIndex > -1 && StringUtils.isNotEmpty(mms.ctL)) {
            values.put(MMS_CT_L, mms.ctL);
        }
        if (mmsExpIndex > -1 && StringUtils.isNotEmpty(mms.exp)) {
            values.put(MMS_EXP, mms.exp);
        }
        if (mmsMclsIndex > -1 && StringUtils.isNotEmpty(mms.mCls)) {
            values.put(MMS_M_CLS, mms.mCls);
        }
        if (mmsMtypeIndex > -1 && StringUtils.isNotEmpty(mms.mType)) {
            values.put(MMS_M_TYPE, mms.mType);
        }
        if (mmsVIndex > -1 && StringUtils.isNotEmpty(mms.v)) {
            values.put(MMS_V, mms.v);
        }
        if (mmsMsizeIndex > -1 && StringUtils.isNotEmpty(mms.mSize)) {
            values.put(MMS_M_SIZE, mms.mSize);
        }
        if (mmsPriIndex > -1 && StringUtils.isNotEmpty(mms.pri)) {
            values.put(MMS_PRI, mms.pri);
        }
        if (mmsRrIndex > -1 && StringUtils.isNotEmpty(mms.rr)) {
            values.put(MMS_RR, mms.rr);
        }
        if (mmsRptaIndex > -1 && StringUtils.isNotEmpty(mms.rptA)) {
            values.put(MMS_RPT_A, mms.rptA);
        }
        if (mmsRespStIndex > -1 && StringUtils.isNotEmpty(mms.respSt)) {
            values.put(MMS_RESP_ST, mms.respSt);
        }
        if (mmsStIndex > -1 && StringUtils.isNotEmpty(mms.st)) {
            values.put(MMS_ST, mms.st);
        }
        if (mmsTridIndex > -1 && StringUtils.isNotEmpty(mms.trId)) {
            values.put(MMS_TR_ID, mms.trId);
        }
        if (mmsRetrStIndex > -1 && StringUtils.isNotEmpty(mms.retrSt)) {
            values.put(MMS_RETR_ST, mms.retrSt);
        }
        if (mmsRetrTxtIndex > -1 && StringUtils.isNotEmpty(mms.retrTxt)) {
            values.put(MMS_RETR_TXT, mms.retrTxt);
        }
        if (mmsRetrTxtCsIndex > -1 && StringUtils.isNotEmpty(mms.retrTxtCs)) {
            values.put(MMS_RETR_TXT_CS, mms.retrTxtCs);
        }
        if (mmsReadStatusIndex > -1 && StringUtils.isNotEmpty(mms.readStatus)) {
            values.put(MMS_READ_STATUS, mms.readStatus);
        }
        if (mmsCtClsIndex > -1 && StringUtils.isNotEmpty(mms.ctCls)) {
            values.put(MMS_CT_CLS, mms.ctCls);
        }
        if (mmsRespTxtIndex > -1 && StringUtils.isNotEmpty(mms.respTxt)) {
            values.put(MMS_RESP_TXT, mms.respTxt);
        }
        if (mmsDtmIndex > -1 && StringUtils.isNotEmpty(mms.dTm)) {
            values.put(MMS_D_TM, mms.dTm);
        }
        if (mmsDrptIndex > -1 && StringUtils.isNotEmpty(mms.dRpt)) {
            values.put(MMS_D_RPT, mms.dRpt);
        }
        if (mmsLockedIndex > -1 && StringUtils.isNotEmpty(mms.locked)) {
            values.put(MMS_LOCKED, mms.locked);
        }
        if (Utils.getSdkVersion() >= Build.VERSION_CODES.FROYO && mmsSeenIndex > -1 && StringUtils.isNotEmpty(mms.seen)) {
            values.put(SMS_SEEN, mms.seen);
        }

        return values;
    }

    /**
     * Column map for one part. mid and _data are not included: the parent id comes from the insert
     * URI in insertMmsParts, and binary content is written afterwards through addDataToPart.
     */
    private ContentValues getValues(MmsPart part) {
        ContentValues values = new ContentValues();

        if (partSeqIndex > -1 && StringUtils.isNotEmpty(part.seq)) {
            values.put(MMS_PART_SEQ, part.seq);
        }
        if (partCtIndex > -1 && StringUtils.isNotEmpty(part.ct)) {
            values.put(MMS_PART_CT, part.ct);
        }
        if (partNameIndex > -1 && StringUtils.isNotEmpty(part.name)) {
            values.put(MMS_PART_NAME, part.name);
        }
        if (partChsetIndex > -1 && StringUtils.isNotEmpty(part.chset)) {
            values.put(MMS_PART_CHSET, part.chset);
        }
        if (partCdIndex > -1 && StringUtils.isNotEmpty(part.cd)) {
            values.put(MMS_PART_CD, part.cd);
        }
        if (partFnIndex > -1 && StringUtils.isNotEmpty(part.fn)) {
            values.put(MMS_PART_FN, part.fn);
        }
        if (partCidIndex > -1 && StringUtils.isNotEmpty(part.cid)) {
            values.put(MMS_PART_CID, part.cid);
        }
        if (partClIndex > -1 && StringUtils.isNotEmpty(part.cl)) {
            values.put(MMS_PART_CL, part.cl);
        }
        if (partCttSIndex > -1 && StringUtils.isNotEmpty(part.cttS)) {
            values.put(MMS_PART_CTT_S, part.cttS);
        }
        if (partCttTIndex > -1 && StringUtils.isNotEmpty(part.cttT)) {
            values.put(MMS_PART_CTT_T, part.cttT);
        }
        if (partTextIndex > -1 && StringUtils.isNotEmpty(part.text)) {
            values.put(MMS_PART_TEXT, part.text);
        }

        return values;
    }

    private void insertMmsParts(String id, MmsPart[] parts) {
        if (parts != null && parts.length > 0) {
            for (MmsPart part : parts) {
                // Unused slots of the parts array are null.
                if (part != null) {
                    ContentValues valuesMmsPart = getValues(part);
                    Uri newReference = cr.insert(Uri.parse("content://mms/" + id + "/part/"), valuesMmsPart);
                    if (part.data != null && part.data.length > 0) {
                        addDataToPart(newReference, part.data);
                    }
                }
            }
        }
    }

    /**
     * Writes the whole byte array to the part URI in one call and closes the stream; open and
     * write failures are logged and not rethrown.
     */
    private void addDataToPart(Uri dataUri, byte[] data) {

        OutputStream os = null;
        try {
            os = context.getContentResolver().openOutputStream(dataUri);
            if (os != null) {
                os.write(data, 0, data.length);
            }
        } catch (FileNotFoundException e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        } catch (IOException e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e("IphoneSmsMms", e.getMessage(), e);
                    Utils.log2File("IphoneSmsMms", e);
                }
            }
        }
    }

    /**
     * Same decision as push(OrgSms): restore mode or no date match inserts, a match is updated
     * only with overwrite set, and false is returned only when a match is skipped.
     */
    public boolean push(OrgMms mms, boolean pushRestoreMessages) {
        boolean wasExist = true;
        Long id = null;
        if (!pushRestoreMessages && mms != null) {
            id = find(mms);
        }
        if (id == null) {
            insert(mms);
        } else {
            if (overwrite) {
                update(id, mms);
            } else {
                wasExist = false;
            }
        }
        return wasExist;
    }

    /**
     * Deletes every MMS row whose date equals mms.date and returns the count; this method issues
     * no delete for parts.
     */
    public int delete(OrgMms mms) {
        StringBuilder whereArgs = new StringBuilder();

        whereArgs.append(SMS_DATE).append("= ?");

        int result = cr.delete(Uri.parse("content://mms"), whereArgs.toString(), new String[]{mms.date});

        return result;
    }

    /**
     * Deletes all part rows whose mid equals id, through the shared part URI, and returns the
     * provider's count.
     */
    public int deleteMmsParts(String id) {
        StringBuilder whereArgs = new StringBuilder();

        whereArgs.append(MMS_PART_MID).append("= ?");

        int result = cr.delete(Uri.parse("content://mms/part/"), whereArgs.toString(), new String[]{id});

        return result;
    }

    /**
     * Fills the addresses cache from the conversations list before MMS import. For each row having
     * thread_id and address, an empty address is resolved through readAddress and the
     * space-stripped result maps to the thread id. Any exception during the pass switches to
     * initializeCacheSecond; a null resolver or cursor just returns with the cache as it is.
     */
    public void initializeCache() {
        Cursor c = null;
        boolean fail = false;
        try {
            Uri uriThreads = Uri.parse("content://mms-sms/conversations");
            if(uriThreads==null || cr == null) {
                return;
            }
            c = cr.query(
                    uriThreads,
                    new String[] {_ID, SMS_THREAD_ID, SMS_ADDRESS},
                    null, null, null);
            if(c == null) {
                return;
            }
            while (c.moveToNext()) {

                if (c.getColumnIndex(SMS_THREAD_ID) >= 0 && c.getColumnIndex(SMS_ADDRESS) >= 0 ) {
                    String thread_id = c.getString(c.getColumnIndex(SMS_THREAD_ID));
                    String address = c.getString(c.getColumnIndex(SMS_ADDRESS));
                    if(StringUtils.isEmpty(address)) {
                        address = readAddress(thread_id);
                    }

                    if (StringUtils.isNotEmpty(address)) {
                        // A later row with the same stripped address replaces the earlier thread
                        // id.
                        addresses.put(stripSpaces(address), thread_id);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
            fail = true;
        } finally {
            if (c != null && !c.isClosed()) c.close();
        }
        // The fallback runs after the cursor is closed, and entries this pass already added stay
        // in the cache.
        if(fail) {
            initializeCacheSecond();
        }
    }

    /**
     * Fallback cache fill from the simple conversations view, where each row gives _id as the
     * thread id and recipient_ids as space-separated canonical address ids; readAddressSecond
     * resolves them and also fills threads.
     */
    public void initializeCacheSecond() {
        Cursor c = null;
        try {
            Uri uriThreads = Uri.parse("content://mms-sms/conversations?simple=true");
            if(uriThreads==null) {
                return;
            }
            c = cr.query(
                    uriThreads,
                    new String[] {_ID, RECIPIENT_IDS},
                    null, null, null);
            if(c == null) {
                return;
            }
            while (c.moveToNext()) {

                if (c.getColumnIndex(_ID) >= 0 && c.getColumnIndex(RECIPIENT_IDS) >= 0 ) {
                    String thread_id = c.getString(c.getColumnIndex(_ID));
                    String recipient_ids = c.getString(c.getColumnIndex(RECIPIENT_IDS));
                    // recipient_ids is reused here to hold the resolved address string.
                    if(StringUtils.isNotEmpty(recipient_ids)) {
                        recipient_ids = readAddressSecond(thread_id, recipient_ids);
                    }

                    if (StringUtils.isNotEmpty(recipient_ids)) {
                        // Here the key is the space-stripped address resolved from the row's
                        // recipient ids, as in the first pass.
                        addresses.put(stripSpaces(recipient_ids), thread_id);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        } finally {
            if (c != null && !c.isClosed()) c.close();
        }
    }


    /**
     * Removes every character that Character.isSpace accepts (space, tab, newline, form feed,
     * carriage return), so "12 34" and "1234" give the same cache key. Null and empty input come
     * back unchanged.
     */
    private String stripSpaces(String value) {
        if (!StringUtils.isEmpty(value)) {
            final int length = value.length();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                if (!Character.isSpace(value.charAt(i))) {
                    builder.append(value.charAt(i));
                }
            }
            value = builder.toString();
        }
        return value;
    }

    /**
     * Logs the columns and rows of four provider URIs through testUri; the returned strings are
     * discarded.
     */
    public void getConversation() {
        testUri("content://mms-sms/conversations");
        testUri("content://mms-sms/conversations?simple=true");
        testUri("content://sms");
        testUri("content://mms-sms/complete-conversations");

    }

    /**
     * Dumps one URI to the log file: the column count and names, then one line per row with each
     * value as a string. Returns the last row's line, or "" when the cursor is null or empty;
     * query exceptions are not caught here.
     */
    public String testUri(String uri_part) {
        String result = "";
        Utils.log2File(uri_part);
        Cursor c = null;
        try {
            c = cr.query(
                    Uri.parse(uri_part),
                    null, null, null, null);
            StringBuilder logBuilder = new StringBuilder();
            if (c != null) {
                logBuilder.append(c.getColumnCount() + " ");
                String[] columnNames = c.getColumnNames();
                int length = columnNames.length;
                for (int i = 0; i < length; i++) {
                    logBuilder.append(columnNames[i] + ", ");
                }
                // Removes the final comma but keeps the last space: "a, b, " becomes "a, b ".
                logBuilder.delete(logBuilder.length() - 2, logBuilder.length() - 1);
                Utils.log2File(logBuilder.toString());
                if (c.moveToFirst()) {
                    do {
                        logBuilder = new StringBuilder();
                        for (int i = 0; i < c.getColumnCount(); i++) {
                            logBuilder.append(c.getString(i));
                            logBuilder.append(", ");
                        }
                        logBuilder.delete(logBuilder.length() - 2, logBuilder.length() - 1);
                        result = logBuilder.toString();
                        Utils.log2File(logBuilder.toString());
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null) c.close();
        }
        return result;
    }

    /**
     * Returns the thread id for message.address from threads, looking it up with findThread on a
     * miss and caching the result, including "-1" when none was found.
     */
    private String updateThread(final OrgSms message) {
        String threadStr = threads.get(message.address);
        if (threadStr == null) {
            threadStr = findThread(message.address);
            threads.put(message.address, threadStr);
        }
        return threadStr;
    }


    /**
     * Resolves the address through findCanonicalAddress and asks the threadID URI for the thread
     * of that recipient; returns the first row's _id, or "-1" when the cursor is null or empty.
     */
    private String findThread(final String address) {
        String result = "-1";
        String canonicalAddress = findCanonicalAddress(address);
        Uri.Builder uriB = THREAD_ID_URI.buildUpon();
        uriB.appendQueryParameter("recipient", canonicalAddress);
        Uri uri = uriB.build();
        Cursor c = cr.query(uri, null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    result = c.getString(c.getColumnIndex(_ID));
                }
            } finally {
                c.close();
            }
        }
        return result;
    }

    /**
     * Queries the threadID URI with a selection of _id equal to messageId and returns the first
     * _id, or null when no cursor or row comes back.
     */
    public String findThreadById(String messageId) {
        String threadId = null;
        String[] projection = new String[]{_ID};
        StringBuilder selection = new StringBuilder();
        selection.append(_ID).append(" = ?");
        String[] selectionArgs = new String[]{messageId};
        Cursor cursor = cr.query(THREAD_ID_URI, projection, selection.toString(), selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    threadId = cursor.getString(cursor.getColumnIndex(_ID));
                }
            } catch (Exception e) {
                Log.e("IphoneSmsMms", e.getMessage(), e);
                Utils.log2File("IphoneSmsMms", e);
            } finally {
                cursor.close();
            }
        }
        return threadId;
    }

    /**
     * Holds "provider_not_work" after any reported failure, otherwise null.
     */
    public String getErrors() {
        return errors;
    }

    public void updateThreads() {
        try {
            cr.delete(Uri.parse("content://sms/conversations/-1"), null, null);
        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        }
    }

    /**
     * Same as updateThreads but on the mms-sms conversations URI.
     */
    public void updateMmsThreads() {
        try {
            cr.delete(Uri.parse("content://mms-sms/conversations/-1"), null, null);
        } catch (Exception e) {
            Log.e("IphoneSmsMms", e.getMessage(), e);
            Utils.log2File("IphoneSmsMms", e);
        }
    }


}
