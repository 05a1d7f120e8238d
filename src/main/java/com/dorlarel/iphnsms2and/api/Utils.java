package com.dorlarel.iphnsms2and.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Telephony;

import com.dorlarel.iphnsms2and.Handle;
import com.dorlarel.iphnsms2and.R;
import com.dorlarel.iphnsms2and.model.Chat;
import com.dorlarel.iphnsms2and.model.Conversation;
import com.dorlarel.iphnsms2and.model.Message;

import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * File, dialog, preference, log and default-SMS-app helpers shared by the screens and the api
 * classes.
 */
public class Utils {

    /** Name of the SMS database in an iPhone backup. */
    private static final String SMS_FILE = "3d0d7e5fb2ce288813306e4d4636395e047a3d28";

    private static final String LOG_FILE = "Android/data/com.dorlarel.iphnsms2and/sms_import.log";

    public static String getCacheDir(Context context) {
        return context.getCacheDir().getPath();
    }

    /**
     * The app's directory on the external storage, ending with a separator, where a backup is
     * copied; null when it cannot be created.
     */
    public static String getWorkingDirectory(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + getAppPackageName(context));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return dir.getPath() + File.separator;
    }

    /**
     * The SMS database of the backup in dir: at its top in older backups, in the sub-directory
     * 3d in newer ones; null when there is none.
     */
    private static File findSmsFile(File dir) {
        File smsFile = new File(dir, SMS_FILE);
        if (!smsFile.isFile()) {
            smsFile = new File(new File(dir, "3d"), SMS_FILE);
        }
        return smsFile.isFile() ? smsFile : null;
    }

    /**
     * True when directory, or with scanSubDirs a directory below it other than workingDir, holds
     * a backup: a Manifest file and the SMS database. The first one found has those files copied
     * into targetDir, unless it is targetDir itself.
     */
    public static boolean containsManifestAndSmsScanSubDirs(String directory, String workingDir, String targetDir, boolean scanSubDirs) {
        File dir = new File(directory);
        File smsFile = findSmsFile(dir);
        File[] manifests = dir.listFiles(new FileFilter() {

            public boolean accept(File file) {
                return file.isFile() && file.getName().startsWith("Manifest");
            }
        });

        if (smsFile != null && manifests != null && manifests.length > 0) {
            File target = new File(targetDir);
            if (!target.equals(dir)) {
                try {
                    FileUtils.copyFile(smsFile, new File(target, SMS_FILE));
                    for (File manifest : manifests) {
                        FileUtils.copyFileToDirectory(manifest, target);
                    }
                } catch (IOException e) {
                    log2File(e);
                    return false;
                }
            }
            return true;
        }

        File[] subDirs = scanSubDirs ? dir.listFiles() : null;
        if (subDirs != null) {
            for (File subDir : subDirs) {
                if (subDir.isDirectory() && !subDir.equals(new File(workingDir))
                        && containsManifestAndSmsScanSubDirs(subDir.getPath(), workingDir, targetDir, true)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Looks for a backup from startDir on, behind the spinner that handler opens on "total" and
     * closes on "max" (found) or "error"; a backup found is copied into workingDir and its SMS
     * database into cacheDir.
     */
    public static boolean scanDirectoriesAndCopyBackupToWorkDir(String startDir, String workingDir, String cacheDir, Handler handler, boolean scanSubDirs) {
        sendMessage(handler, "total", 0);
        boolean found = containsManifestAndSmsScanSubDirs(startDir, workingDir, workingDir, scanSubDirs);
        if (found) {
            copySmsFileToDBFile(workingDir, cacheDir);
        }
        sendMessage(handler, found ? "max" : "error", 0);
        return found;
    }

    /**
     * Copies the SMS database of the backup in dir to the file MessagesDataSource opens in
     * cacheDir.
     */
    public static void copySmsFileToDBFile(String dir, String cacheDir) {
        File smsFile = findSmsFile(new File(dir));
        if (smsFile == null) {
            return;
        }
        try {
            FileUtils.copyFile(smsFile, new File(cacheDir, SMS_FILE + ".db"));
        } catch (IOException e) {
            log2File(e);
        }
    }

    /**
     * The chats of the SMS database copied into cacheDir from the backup in dir, without their
     * messages; empty when the database cannot be read.
     */
    public static List<Conversation> getSourceConversationsShallow(String dir, String cacheDir, Context context) {
        List<Conversation> conversations = new ArrayList<Conversation>();
        MessagesDataSource dataSource = new MessagesDataSource(context, cacheDir);
        try {
            dataSource.open();
            for (Chat chat : dataSource.getChats()) {
                conversations.add(new Conversation(chat.getRowid(), chat.getChat_identifier()));
            }
        } catch (Exception e) {
            log2File("no conversations in " + dir, e);
        } finally {
            dataSource.close();
        }
        return conversations;
    }

    /**
     * Writes the messages of the backup in dirName as an HTML table and returns the page's URL.
     * They are read from the copy in the cache directory, which the preview button has just made.
     */
    public static String generateSmsPreview(Context context, String dirName) {
        String cacheDir = getCacheDir(context);

        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                .append(context.getString(R.string.previewSms)).append("</h3><table><tr><th></th><th>")
                .append(context.getString(R.string.previewCachedNumber)).append("</th><th>")
                .append(context.getString(R.string.previewDate)).append("</th><th>")
                .append(context.getString(R.string.previewBody)).append("</th></tr>");

        MessagesDataSource dataSource = new MessagesDataSource(context, cacheDir);
        try {
            dataSource.open();
            List<Handle> handles = dataSource.getHandles();
            int idx = 0;
            for (Message message : dataSource.getMessages()) {
                Handle handle = new Handle();
                handle.setRowid(message.getHandle_id());
                int index = handles.indexOf(handle);
                html.append(MessagingAssembler.iosSms2Android(message, index >= 0 ? handles.get(index) : null).toHtml(++idx));
            }
        } catch (Exception e) {
            log2File(e);
        } finally {
            dataSource.close();
        }
        html.append("</table></body></html>");

        File page = new File(cacheDir, "preview.html");
        try {
            FileUtils.writeStringToFile(page, html.toString(), "UTF-8");
        } catch (IOException e) {
            log2File(e);
        }
        return "file://" + page.getPath();
    }

    public static void showOKDialog(Context context, int titleId, int messageId) {
        showOKDialog(context, context.getString(titleId), context.getString(messageId));
    }

    public static void showOKDialog(Context context, int titleId, String message) {
        showOKDialog(context, context.getString(titleId), message);
    }

    public static void showOKDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** A dialog that cannot be cancelled; its OK closes the activity. */
    public static void showFatalErrorDialog(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .show();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isAlreadyDefaultSmsApp(Context context) {
        return getAppPackageName(context).equals(getDefaultSmsApp(context));
    }

    public static String getDefaultSmsApp(Context context) {
        return Telephony.Sms.getDefaultSmsPackage(context);
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** Asks Android to make packageName the default SMS app; the user confirms the change. */
    public static void changeDefaultSmsApp(String packageName, Context context) {
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, packageName);
        context.startActivity(intent);
    }

    /** Sends handler a message whose data holds value under key. */
    public static void sendMessage(Handler handler, String key, int value) {
        Bundle data = new Bundle();
        data.putInt(key, value);
        android.os.Message message = handler.obtainMessage();
        message.setData(data);
        handler.sendMessage(message);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(getAppPackageName(context), Context.MODE_PRIVATE);
    }

    public static String getPreferenceValue(SharedPreferences prefs, String key) {
        return prefs.getString(key, null);
    }

    public static long getPreferenceLongValue(SharedPreferences prefs, String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public static void setPreferenceLongValue(SharedPreferences prefs, String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    /**
     * Checks a purchase's developer payload. No verification key ships with this build, so no
     * payload verifies.
     */
    public static boolean verifyVerifyPayloadString(String payload) {
        return false;
    }

    public static String getLogFileName() {
        return new File(Environment.getExternalStorageDirectory(), LOG_FILE).getPath();
    }

    /** Appends a dated line to the log file; a log that cannot be written is left alone. */
    public static void log2File(String text) {
        File logFile = new File(getLogFileName());
        logFile.getParentFile().mkdirs();
        try {
            PrintWriter writer = new PrintWriter(new FileWriter(logFile, true));
            writer.println(new Date() + " " + text);
            writer.close();
        } catch (IOException e) {
            System.err.println(text);
        }
    }

    public static void log2File(Throwable throwable) {
        log2File("", throwable);
    }

    public static void log2File(String tag, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        log2File(tag + " " + trace);
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** The bytes of the file at path; null when it cannot be read. */
    public static byte[] readAttachment(String path, Context context) {
        try {
            return FileUtils.readFileToByteArray(new File(path));
        } catch (IOException e) {
            log2File(e);
            return null;
        }
    }

    public static void writeAttachment(byte[] data, String path) {
        try {
            FileUtils.writeByteArrayToFile(new File(path), data);
        } catch (IOException e) {
            log2File(e);
        }
    }

    /** Replaces the characters that file systems refuse in a name. */
    public static String cleanFileName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
