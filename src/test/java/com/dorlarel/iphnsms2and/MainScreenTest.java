/*
 * Drives the main screen under Robolectric the way a user would: it places backups in the emulated
 * external storage with Fixtures, clicks buttons, walks the directory browser dialog, and then
 * checks the status text, dialogs and copied files. Scanning finishes off the main thread, so
 * tests poll with Fixtures.waitFor until the status reads info_ready or the error dialog appears,
 * and only then inspect the working directory. Each test gets a fresh activity from start(), built
 * after permissions are granted.
 */
package com.dorlarel.iphnsms2and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlarel.iphnsms2and.api.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Root of Robolectric's emulated external storage; backups placed under it are what the open
     * and scan flows can reach.
     */
    private final File storage = Environment.getExternalStorageDirectory();

    private MainActivity activity;

    @Before
    public void start() {
        // Granted before the activity is built, so its setup already runs with the permissions in
        // place.
        Fixtures.grantPermissions();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The status line is how these tests learn the outcome, for example info_ready once a backup
     * has been found.
     */
    private String info() {
        return ((TextView) activity.findViewById(R.id.info)).getText().toString();
    }

    /** Walks the directory browser through the entries named and selects the directory reached. */
    private static void choose(String... entries) {
        // Every click opens a new listing, so each entry is looked up by label in the latest
        // dialog; the label must match exactly, including the trailing slash on directories.
        for (String entry : entries) {
            AlertDialog browser = ShadowAlertDialog.getLatestAlertDialog();
            shadowOf(browser).clickOnItem(Arrays.asList(shadowOf(browser).getItems()).indexOf(entry));
        }
        // With no entries this confirms the directory the browser opened in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the confirm click posted to the main looper before the caller starts
        // waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openFindsABackupTwoLevelsBelowTheChosenDirectory() throws Exception {
        // The backup sits two levels below Download, so finding it takes a search past the chosen
        // directory's direct children.
        Fixtures.backup(new File(storage, "Download/Apple/00008101"), true, true);

        activity.findViewById(R.id.openButton).performClick();
        // Three '..' steps climb from where the browser opens to the level that lists Download/.
        choose("..", "..", "..", "Download/");
        Fixtures.waitFor(() -> info().equals(app.getString(R.string.info_ready)));

        String workingDir = Utils.getWorkingDirectory(app);
        assertTrue(new File(workingDir, "Manifest.plist").isFile());
        assertTrue(new File(workingDir, Fixtures.SMS_FILE).isFile());
        assertTrue(new File(app.getCacheDir(), Fixtures.SMS_FILE + ".db").isFile());
        assertFalse(activity.scanDialog.isShowing());
    }

    @Test
    public void openOnADirectoryWithoutABackupShowsTheErrorDialog() throws Exception {
        new File(storage, "Empty").mkdirs();

        activity.findViewById(R.id.openButton).performClick();
        choose("..", "..", "..", "Empty/");
        // Waits for the latest dialog to carry the scanning error message, since the scan ends off
        // the main thread.
        Fixtures.waitFor(() -> activity.getString(R.string.scanning_error).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        assertEquals(app.getString(R.string.error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(activity.scanDialog.isShowing());
    }

    @Test
    public void scanSearchesTheWholeStorage() throws Exception {
        // Placed under Backups, outside the directory the browser opens in and confirms below, so
        // finding it shows the scan is not limited to that directory.
        Fixtures.backup(new File(storage, "Backups/00008101"), false, true);

        activity.findViewById(R.id.scanButton).performClick();
        choose();
        Fixtures.waitFor(() -> info().equals(app.getString(R.string.info_ready)));

        assertTrue(new File(Utils.getWorkingDirectory(app), Fixtures.SMS_FILE).isFile());
    }

    @Test
    public void resumeReportsABackupCopiedIntoTheWorkingDirectory() throws Exception {
        assertTrue(info().startsWith(app.getString(R.string.no_backup_found)));
        // Copied straight into the working directory rather than through open or scan.
        Fixtures.backup(new File(Utils.getWorkingDirectory(app), "00008101"), false, true);

        // Pausing and resuming makes the activity look at the working directory again and report
        // the backup.
        activity.onPause();
        activity.onResume();

        assertEquals(app.getString(R.string.info_ready), info());
    }

    @Test
    public void permissionsRefusedCloseTheAppAndGrantedLookForTheBackup() throws Exception {
        String[] permissions = {"android.permission.READ_SMS"};
        Fixtures.backup(new File(Utils.getWorkingDirectory(app)), false, true);

        // Replays the permission result with request code 232; a grant updates the status at once,
        // with no waiting needed.
        activity.onRequestPermissionsResult(232, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.info_ready), info());

        // A refusal instead shows a dialog whose confirm button finishes the activity.
        activity.onRequestPermissionsResult(232, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog fatal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.permissions_denied), shadowOf(fatal).getMessage());
        fatal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void instructionsOpenTheInstructionsScreen() {
        activity.findViewById(R.id.instructionBut).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        InstructionsActivity instructions = Robolectric.buildActivity(InstructionsActivity.class, intent).setup().get();
        TextView text = (TextView) ((ViewGroup) instructions.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.instructions), text.getText().toString());
    }

    @Test
    public void quitAsksForAnAdAtMostEveryFiveMinutesAndCloses() {
        activity.findViewById(R.id.quitButton).performClick();
        assertNotNull(activity.interstitialAdmob);
        assertTrue(activity.isFinishing());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Recording an ad as shown just now makes the next quit skip it, so interstitialAdmob
        // stays null.
        Utils.setPreferenceLongValue(Utils.getSharedPreferences(app), "last_full_ad_shown_time", new Date().getTime());
        again.findViewById(R.id.quitButton).performClick();
        assertNull(again.interstitialAdmob);
        assertTrue(again.isFinishing());
    }

    @Test
    public void promotionsOpenTheStoreOrElseTheWebPage() {
        activity.findViewById(R.id.promoBym).performClick();
        assertEquals(Uri.parse("market://details?id=com.example.iphcontactsbackup"), shadowOf(activity).getNextStartedActivity().getData());

        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=com.example.iphbackupbrowser");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web page URI gets a resolving activity; checkActivities(true) makes Robolectric
        // reject intents nothing resolves, so the store link fails and the screen falls back to
        // the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), browser);
        shadowOf(app).checkActivities(true);
        activity.findViewById(R.id.promoNbu).performClick();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void reportMailsTheLogToSupport() {
        shadowOf(activity).clickMenuItem(R.id.menu_report);

        // The report item starts a chooser that wraps a mail intent carrying the log file as its
        // stream.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@mail.example", Uri.decode(mail.getDataString()));
        assertEquals(Uri.fromFile(new File(Utils.getLogFileName())), mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
