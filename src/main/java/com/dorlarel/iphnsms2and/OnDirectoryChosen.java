package com.dorlarel.iphnsms2and;

/**
 * Told which directory the user chose in a DirectoryBrowser.
 */
public interface OnDirectoryChosen {
	void onChosen(String chosen);
}
