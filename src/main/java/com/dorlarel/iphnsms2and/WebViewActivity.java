/*
 * Shows the page whose URL arrives in the "web_preview" intent extra in a WebView from the webview
 * layout. The back key steps back through that page's history before it leaves the activity.
 */
package com.dorlarel.iphnsms2and;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dorlarel.iphnsms2and.api.Utils;

public class WebViewActivity extends Activity {

    private WebView myWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // Without extras nothing is loaded. The URL is read only when a bundle is present, and
        // getString gives null if the key is missing.
        if(bundle != null){

            String url = bundle.getString("web_preview");

            try {
                myWebView = findViewById(R.id.webview);
                myWebView.loadUrl(url);
            } catch (NullPointerException ex) {
                // Any NullPointerException while finding the view or loading shows an error dialog
                // whose OK closes the activity.
                Utils.showFatalErrorDialog(this,
                										getResources().getString(R.string.diag_error),
                										getResources().getString(R.string.error_sdcard_generic));
            }
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there are earlier pages, back goes back one page; otherwise the default back
        // handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && myWebView.canGoBack()) {
            myWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
