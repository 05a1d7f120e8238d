package com.dorlarel.iphnsms2and;

import android.app.Activity;
import android.os.Bundle;

/**
 * Builds the preview of the backup directory it is handed under ThreadsActivity.FILE_PATH_KEY;
 * WebViewProgress then opens the page.
 */
public class PreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new WebViewProgress(this, getIntent().getStringExtra(ThreadsActivity.FILE_PATH_KEY)).execute();
    }
}
