/*
 * Shows a chain of dialogs for picking a directory. Each dialog lists ".." for the parent and then
 * the sub-directories in sorted order. Tapping a row builds a new dialog for that entry. The
 * select button reports the path of the directory the current dialog shows. The constructor opens
 * the first dialog at once, and the listener is read only when select is pressed, so setting it
 * afterwards still works.
 */
package com.dorlarel.iphnsms2and;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog that walks directories from startDir as soon as it is made: tapping ".." or a
 * sub-directory opens it, and the select button hands the directory shown to the listener.
 */
public class DirectoryBrowser {

    private final Context context;

    /**
     * Null drops the choice silently; it is looked up at click time, not when a dialog is built.
     */
    private OnDirectoryChosen onDirectoryChosen;

    public DirectoryBrowser(Context context, String startDir) {
        this.context = context;
        show(new File(startDir));
    }

    public void setOnDirectoryChosen(OnDirectoryChosen onDirectoryChosen) {
        this.onDirectoryChosen = onDirectoryChosen;
    }

    private void show(final File dir) {
        final List<File> entries = new ArrayList<File>();
        List<String> names = new ArrayList<String>();
        // A root has no parent, so it gets no ".." row; entries and names stay index-aligned so a
        // clicked position maps to its File.
        if (dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            names.add("..");
        }
        // Null when dir cannot be listed; the dialog then offers only "..".
        File[] subDirs = dir.listFiles(new FileFilter() {

            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (subDirs != null) {
            // Uses File's natural path order.
            Arrays.sort(subDirs);
            for (File subDir : subDirs) {
                entries.add(subDir);
                // A trailing separator marks each row as a directory, e.g. "Download/".
                names.add(subDir.getName() + File.separator);
            }
        }

        new AlertDialog.Builder(context)
                .setTitle(dir.getPath())
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Opens a fresh dialog for the tapped entry rather than refilling this
                        // one.
                        show(entries.get(which));
                    }
                })
                .setPositiveButton(R.string.selectDirectory, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (onDirectoryChosen != null) {
                            // dir is the directory captured when this dialog was built.
                            onDirectoryChosen.onChosen(dir.getPath());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
