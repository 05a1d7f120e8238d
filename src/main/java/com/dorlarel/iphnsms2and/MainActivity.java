/*
 * Imports messages from a backup directory on external storage into the device's SMS store, driven
 * from a single screen. onCreate wires the buttons and builds the Handlers. Directory picks start
 * a background Utils scan that reports through scanHandler. Preview opens PreviewActivity on the
 * detected directory. Import runs through convIos2AndGui and convIos2And, which read the database
 * copied into cacheDir and push each message. On KitKat and later the app has to be the default
 * SMS app to write messages, so the previous default is kept in defaultSmsAppOld and restored
 * after the import. Progress from worker threads reaches the UI through Handlers and
 * runOnUiThread, into managed ProgressDialogs created in onCreateDialog.
 */
package com.dorlarel.iphnsms2and;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarel.iphnsms2and.api.MessagesDataSource;
import com.dorlarel.iphnsms2and.api.MessagingAssembler;
import com.dorlarel.iphnsms2and.api.MessagingDAOImpl;
import com.dorlarel.iphnsms2and.api.Utils;
import com.dorlarel.iphnsms2and.billing.Purchase;
import com.dorlarel.iphnsms2and.model.Conversation;
import com.dorlarel.iphnsms2and.model.Message;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MainActivity extends AppCompatActivity {

    static final String ZONE_ID = "YOUR_ZONE_ID";
    static final String APP_ID = "YOUR_APP_ID";

    boolean isADCAvailable = true;

    String vc_name = "SMS Import unlocked";
    /**
     * Counts clicks on the preview button. Every seventh click is turned into a premium notice,
     * and the count is reset.
     */
    int videoTries = 0;

    /**
     * Built once by showInterstitial and reused for every later interstitial load.
     */
    private AdRequest adRequest;

    /**
     * Ids passed to showDialog and dismissDialog. onCreateDialog maps each id to one of the
     * ProgressDialog fields below.
     */
    private static final int WAIT_DIALOG = 0;
    private static final int RESTORE_SMS_DIALOG = 1;
    private static final int SCAN_DIALOG = 2;

    Button show, open, scan, preview, restore, quit;
    TextView info, text;

    /**
     * Each dialog stays null until the first showDialog call with its id creates it in
     * onCreateDialog, which is why the handlers null-check them.
     */
    ProgressDialog waitDialog, restoreSmsDialog, scanDialog;

    /**
     * Assigned in onCreate only when still null. The no-argument Handler binds to the looper of
     * the creating thread, here the UI thread, so handleMessage may touch views.
     */
    public Handler waitHandler, scanHandler;

    /**
     * Reacts to the same bundle keys as waitHandler ("total", "max", "error"), but drives
     * RESTORE_SMS_DIALOG.
     */
    private Handler restoreSmsHandler;

    /**
     * Start directory for DirectoryBrowser and destination of the backup scan. It is set later in
     * onCreate, but before any button can be clicked.
     */
    String workingDir;

    /**
     * Last directory picked in the browser. The open button's scan starts from it.
     */
    String chosenDir;

    int total_amount;

    /**
     * After onCreate it always ends with File.separator, so file names can be appended directly.
     */
    String cacheDir;

    private ImageView promoBym, promoNbu;

    /**
     * Cached copy of the "p_p" preference, loaded on first use by verifyDeveloperPayloadPurchase.
     */
    private String paymentPayload;

    /**
     * Package of the SMS app that was default when convIos2AndGui found this app was not. After an
     * import, the change back goes to this package.
     */
    public String defaultSmsAppOld;

    Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();

    InterstitialAd interstitialAdmob;

    /**
     * Directory known to hold a backup. It is null until the start-up check or a scan finds one.
     * Preview and import fall back to Utils.getWorkingDirectory while it is empty.
     */
    String directoryName = null;

    /**
     * Written by the import thread and read in runnables posted to the UI thread; after the k-th
     * message it holds k.
     */
    int sentSms = 0;

    /**
     * Message count of the running import, set before its loop starts. The progress runnables
     * compare sentSms against the dialog maximum taken from it.
     */
    int maxSms = 1;

    /**
     * Set once an import reports a positive final count. onResume then stops re-checking the
     * directory, so the "transferred" text stays on screen.
     */
    boolean smsImported = false;

    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST = 232;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // For example, "/data/cache" becomes "/data/cache/" after the check below.
        cacheDir = Utils.getCacheDir(this);

        if(!cacheDir.endsWith(File.separator)){
            cacheDir += File.separator;
        }

        // check for permissions availability
        if(!areAllGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS)){
            // The request is asynchronous, and onCreate carries on meanwhile. The start-up backup
            // check below can therefore run before access is granted, so
            // onRequestPermissionsResult repeats that check.
            requestPermissions();
        }

        show = findViewById(R.id.instructionBut);
        show.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                Intent instScreen = new Intent(MainActivity.this, InstructionsActivity.class);
                startActivity(instScreen);
            }
        });

        open = findViewById(R.id.openButton);
        open.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The browser opens at workingDir and calls onChosen once the user settles on a
                // directory.
                DirectoryBrowser dirBrowser = new DirectoryBrowser(MainActivity.this, workingDir);

                dirBrowser.setOnDirectoryChosen(new OnDirectoryChosen() {

                    public void onChosen(String chosen) { //while selecting directory
                        chosenDir = chosen;
                        // The scan walks and copies files, so it runs off the UI thread. Its
                        // progress goes to scanHandler, and the result text is posted back with
                        // runOnUiThread.
                        new Thread() {

                            public void run() {
                                if(Utils.scanDirectoriesAndCopyBackupToWorkDir(chosenDir, workingDir, cacheDir, scanHandler, true)){
                                    // directoryName is re-read from the working directory rather
                                    // than taken from chosenDir, so it points to where the backup
                                    // was copied.
                                    directoryName = Utils.getWorkingDirectory(MainActivity.this);

                                    runOnUiThread(new Runnable() {

                                        public void run() {
                                            info.setText(R.string.info_ready);
                                        }
                                    });
                                }
                                else {

                                    runOnUiThread(new Runnable() {

                                        public void run() {
                                            Utils.showOKDialog(MainActivity.this, R.string.error, R.string.scanning_error);
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                });
            }
        });

        scan = findViewById(R.id.scanButton);
        scan.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Same flow as the open button, except the error dialog carries a warning title.
                DirectoryBrowser dirBrowser = new DirectoryBrowser(MainActivity.this, workingDir);

                dirBrowser.setOnDirectoryChosen(new OnDirectoryChosen() {

                    public void onChosen(String chosen) {
                        chosenDir = chosen;
                        new Thread(new Runnable() {

                            public void run() {
                                // The scan starts at the external storage root; the chosen
                                // directory is only kept in chosenDir.
                                if(Utils.scanDirectoriesAndCopyBackupToWorkDir(Environment.getExternalStorageDirectory().getPath(), workingDir, cacheDir, scanHandler, true)){
                                    directoryName = Utils.getWorkingDirectory(MainActivity.this);

                                    runOnUiThread(new Runnable() {

                                        public void run() {
                                            info.setText(R.string.info_ready);
                                        }
                                    });
                                }
                                else {
                                    runOnUiThread(new Runnable() {

                                        public void run() {
                                            Utils.showOKDialog(MainActivity.this, R.string.warning, R.string.scanning_error);
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                });
            }
        });

        preview = findViewById(R.id.previewButton);
        preview.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Post-increment compares the old value: clicks 1 to 6 see 0 to 5 and go on. The
                // 7th sees 6, resets the count to 0 and shows the notice instead of the preview.
                if(videoTries++ > 5){
                    videoTries = 0;
                    Utils.showOKDialog(MainActivity.this, R.string.tasks_preview, R.string.thank_you_premium);

                    return;
                }

                if(StringUtils.isEmpty(directoryName)){
                    directoryName = Utils.getWorkingDirectory(MainActivity.this);
                }

                if(StringUtils.isNotEmpty(directoryName)){
                    // Refreshes the database copy in cacheDir first, so the conversation list
                    // below reads the current backup.
                    Utils.copySmsFileToDBFile(directoryName, cacheDir);

                    List<Conversation> conversations = Utils.getSourceConversationsShallow(directoryName, cacheDir, MainActivity.this);

                    // A null or empty conversation list shows a warning and does not open the
                    // preview.
                    if(conversations == null || conversations.isEmpty()){
                        Utils.showOKDialog(MainActivity.this, R.string.restored_none, R.string.warning);
                        return;
                    }

                    Intent previewInt = new Intent();
                    // PreviewActivity receives the backup directory under ThreadsActivity's key.
                    previewInt.putExtra(ThreadsActivity.FILE_PATH_KEY, directoryName);
                    previewInt.setClass(MainActivity.this, PreviewActivity.class);

                    startActivity(previewInt);
                }

            }
        });

        restore = findViewById(R.id.restoreButton); //sms import button
        restore.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                if(StringUtils.isEmpty(directoryName)){
                    directoryName = Utils.getWorkingDirectory(MainActivity.this);
                }

                if(StringUtils.isNotEmpty(directoryName)){
                    // Before KitKat no default-SMS-app role exists, so the import starts right
                    // away.
                    if(Utils.getSdkVersion() < Build.VERSION_CODES.KITKAT){
                        convIos2And();
                        return;
                    }

                    // Only when this app already holds the default SMS role does the import start.
                    // Otherwise convIos2AndGui asks the user to switch first.
                    if(Utils.isAlreadyDefaultSmsApp(MainActivity.this)){
                        convIos2And();
                    }
                    else {
                        convIos2AndGui();
                    }
                }
            }
        });

        quit = findViewById(R.id.quitButton);
        quit.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The ad loads asynchronously, and the activity finishes immediately without
                // waiting for it.
                showInterstitial(1);
                MainActivity.this.finish();

            }
        });

        info = findViewById(R.id.info);
        workingDir = Utils.getWorkingDirectory(MainActivity.this);

        if(!StringUtils.isEmpty(workingDir)){

            String workingDirDisplayed = workingDir;

            // Shortens the path for display. For "/storage/emulated/0/Android/data/pkg/files/",
            // indexOf finds "/Android", +1 skips that slash, and length()-1 drops the trailing
            // character, giving "Android/data/pkg/files".
            if(workingDirDisplayed.contains("/Android/data")){
                workingDirDisplayed = workingDirDisplayed.substring(workingDirDisplayed.indexOf("/Android/data") + 1, workingDirDisplayed.length() - 1);
            }

            // The boolean decides between the ready text and the "no backup found" text with the
            // shortened path.
            boolean backupDetected = Utils.containsManifestAndSmsScanSubDirs(workingDir, workingDir, workingDir, true);

            Utils.log2File("start backupDetected: " + backupDetected);

            if(backupDetected){
                info.setText(R.string.info_ready);
                directoryName = workingDir;
                // Copies the SMS file into cacheDir, where preview and import read it.
                Utils.copySmsFileToDBFile(workingDir, cacheDir);
            }
            else {
                info.setText(getResources().getString(R.string.no_backup_found) + " " + workingDirDisplayed);
            }
        }

        promoBym = findViewById(R.id.promoBym);
        promoBym.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // Tries the store app's market: link first. If no activity handles it,
                // ActivityNotFoundException falls back to the web page of the same listing.
                String appPackageName = "com.example.iphcontactsbackup";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" +
                            appPackageName)));
                }
            }
        });

        promoNbu = findViewById(R.id.promoNbu);
        promoNbu.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                String appPackageName = "com.example.iphbackupbrowser";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" +
                            appPackageName)));
                }
            }
        });

        if(waitHandler == null){
            // The bundle key selects the action, checked in this order: "total" sets progress,
            // "max" sets the limit, "error" closes the dialog, "except" is ignored, and "finish"
            // with "OK" restores the old default SMS app. Only the first matching key acts.
            waitHandler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    if(msg.getData().containsKey("total")){
                        // showDialog builds the dialog through onCreateDialog, which assigns
                        // waitDialog before the null check below.
                        if(waitDialog == null || !waitDialog.isShowing()){
                            showDialog(WAIT_DIALOG);
                        }

                        int progress = msg.getData().getInt("total");

                        if(waitDialog != null){
                            waitDialog.setProgress(progress);

                            // The spinner closes once reported progress reaches the current
                            // maximum. With a maximum of 0, any total closes it.
                            if(progress >= waitDialog.getMax()){
                                if(waitDialog != null && waitDialog.isShowing()){
                                    dismissDialog(WAIT_DIALOG);
                                }
                            }
                        }
                    }
                    else if(msg.getData().containsKey("max")){
                        int max = msg.getData().getInt("max");

                        if(waitDialog != null){
                            waitDialog.setMax(max);
                        }

                        // Progress is reset only for a positive maximum. A maximum of 0 leaves the
                        // next "total" message to close the dialog.
                        if(max > 0){
                            if(waitDialog != null){
                                waitDialog.setProgress(0);
                            }
                        }

                    }
                    else if(msg.getData().containsKey("error")){
                        dismissDialog(WAIT_DIALOG);
                    }
                    else if(msg.getData().containsKey("except")){
                    }
                    else if(msg.getData().containsKey("finish")){

                        String data = msg.getData().getString("finish");

                        // Any other "finish" value leaves the default SMS app unchanged.
                        if("OK".equals(data)){

                            // restore the previous default SMS app
                            if(Utils.getSdkVersion() >= Build.VERSION_CODES.KITKAT){
                                if(StringUtils.isNotEmpty(defaultSmsAppOld)){
                                    Utils.changeDefaultSmsApp(defaultSmsAppOld, MainActivity.this);
                                }
                            }

                        }
                    }
                }
            };
        }

        if(restoreSmsHandler == null){
            restoreSmsHandler = new Handler() {
                String text = getResources().getString(R.string.info_sms_count);

                String textRestored = getResources().getString(R.string.restored_sms);

                String previousText = "";

                public void handleMessage(android.os.Message msg) {

                    // Mirrors the import loop's runnable: it shows RESTORE_SMS_DIALOG on first
                    // progress and closes it at the maximum.
                    if(msg.getData().containsKey("total")){
                        if(restoreSmsDialog == null || !restoreSmsDialog.isShowing()){
                            showDialog(RESTORE_SMS_DIALOG);
                        }

                        int progress = msg.getData().getInt("total");

                        if(restoreSmsDialog != null){
                            restoreSmsDialog.setProgress(progress);

                            if(progress >= restoreSmsDialog.getMax()){

                                // A final count of 0 still closes the dialog, but it neither marks
                                // the import done nor changes the info text.
                                if(progress > 0){
                                    smsImported = true;
                                    info.setText(getString(R.string.info_no_wait_transferred, progress));
                                }

                                if(restoreSmsDialog != null && restoreSmsDialog.isShowing()){
                                    dismissDialog(RESTORE_SMS_DIALOG);
                                }
                            }
                        }
                    }
                    else if(msg.getData().containsKey("max")){
                        int max = msg.getData().getInt("max");

                        if(restoreSmsDialog != null){
                            restoreSmsDialog.setMax(max);
                        }
                    }
                    else if(msg.getData().containsKey("error")){
                        if(restoreSmsDialog != null && restoreSmsDialog.isShowing()){
                            dismissDialog(RESTORE_SMS_DIALOG);
                        }
                    }
                    else if(msg.getData().containsKey("restored")){
                    }
                }
            };
        }

        if(scanHandler == null){
            // Only presence matters here: "total" shows the scan spinner, and "max" or "error"
            // closes it. No numbers are read.
            scanHandler = new Handler() {
                public void handleMessage(android.os.Message msg) {
                    if(msg.getData().containsKey("total")){
                        if(scanDialog == null || !scanDialog.isShowing()){
                            showDialog(SCAN_DIALOG);
                        }
                    }
                    else if(msg.getData().containsKey("max")){

                            dismissDialog(SCAN_DIALOG);

                    }
                    else if(msg.getData().containsKey("error")){

                        dismissDialog(SCAN_DIALOG);

                    }
                }
            };
        }
    }

    /**
     * On KitKat and later, when another app holds the SMS role, this records that app in
     * defaultSmsAppOld (even if the user then declines) and shows a dialog. Its OK button only
     * requests the switch. The import itself starts on a later click of the import button, once
     * isAlreadyDefaultSmsApp holds. In every other case the import starts at once.
     */
    final void convIos2AndGui(){
        if(Utils.getSdkVersion() >= Build.VERSION_CODES.KITKAT){
            final String defaultSmsApp = Utils.getDefaultSmsApp(MainActivity.this);
            final String packageName = Utils.getAppPackageName(this);

            Utils.log2File("defaultSmsApp: " + defaultSmsApp);
            Utils.log2File("packageName: " + packageName);

            if(!packageName.equals(defaultSmsApp)){

                defaultSmsAppOld = defaultSmsApp;

                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

                builder.setTitle(getResources().getString(R.string.default_sms_dialog_title));
                builder.setMessage(getResources().getString(R.string.default_sms_dialog_message));
                builder.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.changeDefaultSmsApp(packageName, MainActivity.this);
                    }
                });

                builder.create().show();
            }
            else {
                convIos2And();
            }
        }
        else {
            convIos2And();
        }
    }

    //and finally convert it
    private void convIos2And() {
        // Runs the whole import on a worker thread. It opens the database in cacheDir, loads
        // handles and messages, converts and pushes each message with per-message progress,
        // rebuilds threads under the wait spinner, and finally hands the SMS role back.
        new Thread(new Runnable() {

            public void run() {
                MessagesDataSource messagesDataSource = new MessagesDataSource(MainActivity.this, cacheDir);
                messagesDataSource.open();
                MessagingDAOImpl messagingDAOImpl = new MessagingDAOImpl(getContentResolver(), MainActivity.this, true);

                List<Handle> handles = messagesDataSource.getHandles();
                List<Message> messages = messagesDataSource.getMessages();

                // For example, a backup of 250 messages sets maxSms to 250. The posted runnable
                // reads it as the dialog maximum.
                maxSms = messages.size();

                // The dialog is created on the UI thread; progress updates are posted after this,
                // so they find it there.
                if(restoreSmsDialog == null || !restoreSmsDialog.isShowing()){
                    runOnUiThread(new Runnable() {

                        public void run() {
                            showDialog(RESTORE_SMS_DIALOG);
                            // onCreateDialog starts the dialog with a maximum of 1, so the real
                            // count has to be applied after showDialog.
                            restoreSmsDialog.setMax(maxSms);
                        }
                    });


                }

                sentSms = 0;

                for (Message message : messages) {
                    // A Handle carrying only the message's handle id serves as the probe for
                    // indexOf. A message without a handle id keeps this empty probe, and an id
                    // with no matching entry passes null to the converter.
                    Handle handle = new Handle();
                    if(message.getHandle_id() != null){
                        handle.setRowid(message.getHandle_id());
                        int index = handles.indexOf(handle);

                        if(index >= 0){
                            handle = handles.get(index);
                        }
                        else {
                            handle = null;
                        }
                    }

                    messagingDAOImpl.push(MessagingAssembler.iosSms2Android(message, handle), true);

                    sentSms++;

                    // One runnable is posted per message. It reads sentSms when it runs, not when
                    // posted, so it can see a later count. For 3 messages, the runnable seeing 3
                    // meets the maximum, sets the info text to 3 and closes the dialog.
                    runOnUiThread(new Runnable() {

                        public void run() {
                            restoreSmsDialog.setProgress(sentSms);

                            if(sentSms >= restoreSmsDialog.getMax()){

                                if(sentSms > 0){
                                    smsImported = true;
                                    info.setText(getString(R.string.info_no_wait_transferred, sentSms));
                                }

                                if(restoreSmsDialog != null && restoreSmsDialog.isShowing()){
                                    dismissDialog(RESTORE_SMS_DIALOG);
                                }
                            }
                        }
                    });
                }

                // Closed before thread rebuilding starts, since all message data has been read by
                // now.
                messagesDataSource.close();

                try {
                    // These messages are queued on the UI thread in order. The first "total" shows
                    // the spinner while updateThreads runs. "max" 0 then sets the maximum to 0,
                    // and the second "total" 0 satisfies 0 >= 0 and closes the spinner.
                    Utils.sendMessage(waitHandler, "total", 0);
                    messagingDAOImpl.updateThreads();
                    Utils.sendMessage(waitHandler, "max", 0);
                    Utils.sendMessage(waitHandler, "total", 0);
                } catch (Exception e) {
                    Utils.log2File(e);
                }

                // Also covers an empty message list, where the loop posted no runnable that could
                // close the dialog.
                if(restoreSmsDialog != null){
                    runOnUiThread(new Runnable() {

                        public void run() {
                            if(restoreSmsDialog != null && restoreSmsDialog.isShowing()){
                                dismissDialog(RESTORE_SMS_DIALOG);
                            }
                        }
                    });
                }

                // Hands the SMS role back to the app recorded by convIos2AndGui. This is skipped
                // when no earlier default was recorded.
                if(Utils.getSdkVersion() >= Build.VERSION_CODES.KITKAT){
                    if(StringUtils.isNotEmpty(defaultSmsAppOld)){
                        Utils.changeDefaultSmsApp(defaultSmsAppOld, MainActivity.this);
                    }
                }

            }
        }).start();
    }

    /**
     * Logs the message and then shows it in an error dialog.
     */
    void complain(String message) {
        Utils.log2File("Error: " + message);
        alert(message);
    }

    void alert(String message) {
        Utils.showOKDialog(this, R.string.error, message);
    }

    private void showInterstitial(final long delay){
        // With no stored time the default 0 passes the five-minute check, so the first call always
        // tries to load an ad.
        long lastTime = Utils.getPreferenceLongValue(Utils.getSharedPreferences(this), "last_full_ad_shown_time", 0L);

        // show a full screen ad at most once every five minutes
        if(lastTime + 300000L > new Date().getTime()){
            return;
        }

        try {
            // A new interstitial object is created on each call, while the request built below is
            // reused.
            interstitialAdmob = new InterstitialAd(this);
            interstitialAdmob.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            if(adRequest == null){
                adRequest = new AdRequest.Builder()
                        .addTestDevice("52941c216a3b4ce")
                        .addTestDevice("4df7846a05a9cfcf")
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("FFD9B10A09C1C3EA7941F50BB7B4A265")
                        .addTestDevice("374538B10E928A55")
                        .addTestDevice("4df7846a05a9cfcf")
                        .addTestDevice("29F1026B94CE0C769912F88EBACD0550")
                        .addTestDevice("9D749449FE4653601DECDA32299E5CD9")
                        .addTestDevice("FC2BD9B41E23D2AFFD9D854D23257D02")
                        .build();
            }

            // Begin loading the interstitial.
            interstitialAdmob.loadAd(adRequest);

            interstitialAdmob.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    SharedPreferences prefs = Utils.getSharedPreferences(MainActivity.this);
                    // The time is stored when the ad loads, not when it appears, so the
                    // five-minute window counts from the load.
                    Utils.setPreferenceLongValue(prefs, "last_full_ad_shown_time", new Date().getTime());
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            interstitialAdmob.show();
                        }
                    }, delay);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load stores no time, so the next call tries again.
                    Utils.log2File("ad failed to load: " + errorCode);
                }
            });
        }
        catch (Exception e){
            // Any exception while setting up the ad is logged, and no ad is shown.
            Utils.log2File(e);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Stores each new dialog in its field so handlers and the import thread can update it. The
        // import dialog is a horizontal bar with a maximum of 1 until set. The other two are
        // indeterminate spinners. None can be cancelled, so the user cannot close them
        // mid-operation. Unknown ids yield null.
        Dialog dialog = null;
        switch (id) {
            case WAIT_DIALOG:
                waitDialog = new ProgressDialog(this);

                waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                waitDialog.setMessage(getString(R.string.info_wait_sms_transferring));
                waitDialog.setIndeterminate(true);
                waitDialog.setCancelable(false);

                dialog = waitDialog;
                break;
            case RESTORE_SMS_DIALOG:
                restoreSmsDialog = new ProgressDialog(this);
                restoreSmsDialog.setProgress(0);

                restoreSmsDialog.setMax(1);
                restoreSmsDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                restoreSmsDialog.setMessage(getString(R.string.info_importing_sms));
                restoreSmsDialog.setIndeterminate(false);
                restoreSmsDialog.setCancelable(false);

                dialog = restoreSmsDialog;

                break;
            case SCAN_DIALOG:
                scanDialog = new ProgressDialog(this);

                scanDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                scanDialog.setMessage(getString(R.string.info_wait_sms_transferring));
                scanDialog.setIndeterminate(true);
                scanDialog.setCancelable(false);

                dialog = scanDialog;

                break;
            default:
                dialog = null;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case WAIT_DIALOG:
                waitDialog.setProgress(0);
                break;
            case RESTORE_SMS_DIALOG:
                restoreSmsDialog.setProgress(1);
                break;
            case SCAN_DIALOG:
                scanDialog.setProgress(2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayloadVerify(Purchase p) {
        // The payload check itself is done by Utils.
        return Utils.verifyVerifyPayloadString(p.getDeveloperPayload());
    }


    /** Verifies the developer payload of a purchase. */
    boolean verifyDeveloperPayloadPurchase(Purchase p) {
        // Accepts a purchase only when its payload is non-empty and equals the stored payload. For
        // example, a payload matching the "p_p" preference gives true. If no payload was ever
        // stored, the result is always false.
        String payload = p.getDeveloperPayload();

        boolean payloadValid = !StringUtils.isEmpty(payload);

        if(payloadValid){
            if(StringUtils.isEmpty(paymentPayload)){
                paymentPayload = Utils.getPreferenceValue(Utils.getSharedPreferences(this), "p_p");
            }

            if(!StringUtils.isEmpty(paymentPayload)){
                return payload.equals(paymentPayload);
            }
        }

        return false;
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onResume(){
        // Repeats the start-up backup check until an import has succeeded. The local workingDir
        // shadows the field, which keeps its onCreate value.
        super.onResume();

        if(!smsImported){
            String workingDir = Utils.getWorkingDirectory(this);
            if(!StringUtils.isEmpty(workingDir)){
                String workingDirDisplayed = workingDir;
                if(workingDirDisplayed.contains("/Android/data")){
                    workingDirDisplayed = workingDirDisplayed.substring(workingDirDisplayed.indexOf("/Android/data") + 1, workingDirDisplayed.length() - 1);
                }
                boolean backupDetected = Utils.containsManifestAndSmsScanSubDirs(workingDir, workingDir, workingDir, true);
                if(backupDetected){
                    info.setText(R.string.info_ready);
                    directoryName = workingDir;
                    Utils.copySmsFileToDBFile(workingDir, cacheDir);
                }
                else {
                    info.setText(getResources().getString(R.string.no_backup_found) + " " + workingDirDisplayed);
                }
            }
        }

    }

    /**
     * Returns false at the first permission not granted. An empty argument list returns true.
     */
    public boolean areAllGranted(@NonNull Context context, String ...permissions){
        for(String permission : permissions){
            int rv = ContextCompat.checkSelfPermission(context, permission);
            Utils.log2File(permission + ": " + rv);
            System.out.println(permission + ": " + rv);
            if(rv != PackageManager.PERMISSION_GRANTED){
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(){
        // Asks for the same three permissions that onCreate checks.
        ActivityCompat.requestPermissions( this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_SMS}, PERMISSIONS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // All or nothing: for example, [granted, denied, granted] stops at the second entry with
        // false. Empty arrays (a cancelled request) and other request codes also leave false and
        // lead to the fatal dialog.
        boolean permissionsGranted = false;
        switch (requestCode) {
            case PERMISSIONS_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    for(int result : grantResults){

                        if(result == PackageManager.PERMISSION_GRANTED){
                            permissionsGranted = true;
                        }
                        else {
                            permissionsGranted = false;
                            break;
                        }
                    }
                }
                break;
            }
        }

        if (!permissionsGranted) {
            Utils.showFatalErrorDialog(MainActivity.this, getString(R.string.error), getString(R.string.permissions_denied));
        }
        else {

            String workingDir = Utils.getWorkingDirectory(MainActivity.this);
            // With access granted but no working directory, the app cannot proceed. Otherwise the
            // same backup check as in onCreate runs.
            if(StringUtils.isEmpty(workingDir)){
                Utils.showFatalErrorDialog(MainActivity.this, getString(R.string.default_sms_dialog_title), getString(R.string.app_not_valid));
            }
            else {
                String workingDirDisplayed = workingDir;
                if(workingDirDisplayed.contains("/Android/data")){
                    workingDirDisplayed = workingDirDisplayed.substring(workingDirDisplayed.indexOf("/Android/data") + 1, workingDirDisplayed.length() - 1);
                }
                boolean backupDetected = Utils.containsManifestAndSmsScanSubDirs(workingDir, workingDir, workingDir, true);
                if(backupDetected){
                    info.setText(R.string.info_ready);
                    directoryName = workingDir;
                    Utils.copySmsFileToDBFile(workingDir, cacheDir);
                }
                else {
                    info.setText(getResources().getString(R.string.no_backup_found) + " " + workingDirDisplayed);
                }
            }

        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Returning true makes the inflated menu visible.
        inflater.inflate(R.menu.singlemenu, menu);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {

            case R.id.menu_report:
                // Builds a mail intent whose subject names the error log. The log file is attached
                // when the check below passes, and the user then picks a mail app from a chooser.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "support@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Move 2 Android Error log");
                File errorLog = new File(Utils.getLogFileName());

                if(errorLog.exists() || errorLog.canRead()){
                    emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(errorLog));
                }

                startActivity(Intent.createChooser(emailIntent, "Choose Gmail"));

                break;

        }
        return true;
    }


}
