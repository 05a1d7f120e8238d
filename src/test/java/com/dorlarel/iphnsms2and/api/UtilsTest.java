/*
 * Checks the backup test in Utils on real files in a temporary folder, with no Android runtime: a
 * manifest and the SMS database must sit together, the working directory does not count, and a hit
 * copies both files to the target directory.
 */
package com.dorlarel.iphnsms2and.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {

    /**
     * File name the check treats as the SMS database.
     */
    private static final String SMS_FILE = "3d0d7e5fb2ce288813306e4d4636395e047a3d28";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File file(String path) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        // Files are left empty; only their presence matters to the check.
        file.createNewFile();
        return file;
    }

    @Test
    public void aBackupNeedsAManifestBesideItsSmsDatabase() throws IOException {
        String work = folder.newFolder("work").getPath();
        file("smsOnly/" + SMS_FILE);
        file("manifestOnly/Manifest.plist");
        // Here the SMS file sits only in a subdirectory named 3e, not beside the manifest.
        file("manifestOnly/3e/" + SMS_FILE);

        assertFalse(Utils.containsManifestAndSmsScanSubDirs(folder.getRoot() + "/smsOnly", work, work, true));
        assertFalse(Utils.containsManifestAndSmsScanSubDirs(folder.getRoot() + "/manifestOnly", work, work, true));
        // A failed check copies nothing into the working directory.
        assertFalse(new File(work, SMS_FILE).exists());
    }

    @Test
    public void subDirectoriesAreScannedOnlyWhenAskedAndNeverTheWorkingDirectory() throws IOException {
        String work = folder.getRoot() + "/storage/work";
        String target = folder.newFolder("target").getPath();
        file("storage/work/Manifest.db");
        file("storage/work/3d/" + SMS_FILE);

        // The working directory holds a manifest with the SMS file under 3d, yet the call finds
        // nothing.
        assertFalse(Utils.containsManifestAndSmsScanSubDirs(folder.getRoot() + "/storage", work, target, true));
        file("storage/phone/Manifest.db");
        file("storage/phone/" + SMS_FILE);
        // The backup in phone is one level down, so it is missed while subdirectory scanning is
        // off.
        assertFalse(Utils.containsManifestAndSmsScanSubDirs(folder.getRoot() + "/storage", work, target, false));
        assertTrue(Utils.containsManifestAndSmsScanSubDirs(folder.getRoot() + "/storage", work, target, true));
        // On success the manifest and SMS file are copied to the target directory.
        assertTrue(new File(target, "Manifest.db").isFile());
        assertTrue(new File(target, SMS_FILE).isFile());
    }
}
