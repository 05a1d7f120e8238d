package com.dorlarel.iphnsms2and;

/**
 * Holds the extra key under which a screen is handed the backup directory.
 */
public class ThreadsActivity {
	public static final String FILE_PATH_KEY = "file_path";
}
