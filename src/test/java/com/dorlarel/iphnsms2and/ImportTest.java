/*
 * Drives MainActivity through a whole import under Robolectric. It writes a backup with three
 * messages into the working directory and makes another package the default SMS app. The first
 * restore click must only ask to become default and insert nothing. After the default is switched,
 * a second click runs the import on the app's threads. The test waits for a started activity and
 * the "transferred" text, then checks the three SMS rows, that all dialogs are closed, and that
 * the default goes back to the earlier package.
 */
package com.dorlarel.iphnsms2and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.TextView;

import com.dorlarel.iphnsms2and.api.Utils;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    @Test
    public void importsTheBackupsMessagesAsTheDefaultSmsApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Fixtures.grantPermissions();
        // Uses the old layout, with the database at the backup's top, and includes the messages.
        Fixtures.backup(new File(Utils.getWorkingDirectory(app), "backup"), false, true);
        // The previous default, which must be restored at the end.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowContentResolver store = shadowOf(activity.getContentResolver());

        activity.findViewById(R.id.restoreButton).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.default_sms_dialog_title), shadowOf(ask).getTitle());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs posted work so the change-default intent gets started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, change.getAction());
        assertEquals(activity.getPackageName(), change.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
        // No SMS may be written while the app is not the default.
        assertTrue(store.getInsertStatements().isEmpty());

        ShadowTelephony.ShadowSms.setDefaultSmsPackage(activity.getPackageName());
        activity.findViewById(R.id.restoreButton).performClick();
        // This started activity is read below as the hand-back of the default SMS app.
        Fixtures.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Fixtures.waitFor(() -> ((TextView) activity.findViewById(R.id.info)).getText().toString().contains("transferred"));

        List<ShadowContentResolver.InsertStatement> inserts = store.getInsertStatements();
        assertEquals(3, inserts.size());
        // Backup seconds are added to a base of 978307200000 ms, so 100 s gives 978307300000. The
        // sent message keeps its uncanonicalized id and gets type 2; received ones get type 1.
        assertSms(inserts.get(0).getContentValues(), "600 100 200", "Hello <b>&", 978307300000L, "2");
        assertSms(inserts.get(1).getContentValues(), "+48600300400", "Hi", 978307400000L, "1");
        // Handle 9 is absent from the backup, so no address is set.
        assertSms(inserts.get(2).getContentValues(), null, "Lost", 978307500000L, "1");
        assertEquals(activity.getString(R.string.info_no_wait_transferred, 3), ((TextView) activity.findViewById(R.id.info)).getText().toString());
        // Any progress or question dialog must be closed once the import ends.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, back.getAction());
        assertEquals("com.android.messaging", back.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));
    }

    /**
     * The date is unboxed, so a missing date throws instead of failing the assertion.
     */
    private static void assertSms(ContentValues values, String address, String body, long date, String type) {
        assertEquals(address, values.getAsString("address"));
        assertEquals(body, values.getAsString("body"));
        assertEquals(date, (long) values.getAsLong("date"));
        assertEquals(type, values.getAsString("type"));
    }
}
