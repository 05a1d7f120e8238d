/*
 * Follows the preview path from the main screen: PreviewActivity builds an HTML page of the
 * backup's messages off the main thread and starts WebViewActivity with its file URL, which the
 * test reads and then drives with the back key. A second test covers a backup without
 * conversations, where the preview button only shows dialogs.
 */
package com.dorlarel.iphnsms2and;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.dorlarel.iphnsms2and.api.Utils;

import java.io.File;
import java.net.URI;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantPermissions() {
        Fixtures.grantPermissions();
    }

    @Test
    public void previewShowsTheBackupsMessagesAsAPage() throws Exception {
        Fixtures.backup(new File(Utils.getWorkingDirectory(app)), true, true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.previewButton).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        final PreviewActivity previewActivity = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        // The page is written off the main thread; the started WebViewActivity intent is the sign
        // it is ready.
        Fixtures.waitFor(() -> shadowOf(previewActivity).peekNextStartedActivity() != null);

        Intent page = shadowOf(previewActivity).getNextStartedActivity();
        // The page's location arrives as a file URI string under web_preview.
        String url = page.getStringExtra("web_preview");
        String html = FileUtils.readFileToString(new File(new URI(url)), "UTF-8");
        // Each message is a row of address, date through toLocaleString and body; the body's angle
        // brackets and ampersand come out as HTML entities.
        assertTrue(html.contains("<TD style=\"white-space: nowrap\">600 100 200</TD><TD style=\"white-space: nowrap\">"
                + new Date(978307300000L).toLocaleString() + "</TD><TD style=\"white-space: nowrap\">Hello &lt;b&gt;&amp;</TD>"));
        assertTrue(html.contains(">+48600300400</TD><TD style=\"white-space: nowrap\">" + new Date(978307400000L).toLocaleString() + "</TD><TD style=\"white-space: nowrap\">Hi</TD>"));
        assertTrue(html.contains("<TD style=\"white-space: nowrap\">3</TD><TD style=\"white-space: nowrap\">null</TD>"));
        assertTrue(html.contains("<th>" + app.getString(R.string.previewBody) + "</th>"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView webView = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // With history to go back to, back steps the web view back and the activity stays open.
        shadowOf(webView).setCanGoBack(true);
        pressBack(web);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // With no history left, back finishes the activity.
        shadowOf(webView).setCanGoBack(false);
        pressBack(web);
        assertTrue(web.isFinishing());
    }

    private static void pressBack(WebViewActivity web) {
        // Both halves of the key press are sent, as a real back press delivers them.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void previewWarnsOfABackupWithoutConversationsAndThanksOnTheSeventhClick() throws Exception {
        Fixtures.backup(new File(Utils.getWorkingDirectory(app)), false, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Each of the first six clicks shows the restored_none dialog and starts nothing.
        for (int click = 1; click <= 6; click++) {
            main.findViewById(R.id.previewButton).performClick();
            assertEquals(app.getString(R.string.restored_none), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        }
        assertNull(shadowOf(main).getNextStartedActivity());

        // Only the seventh click shows the thank_you_premium message; the eighth shows
        // restored_none again.
        main.findViewById(R.id.previewButton).performClick();
        assertEquals(app.getString(R.string.thank_you_premium), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        main.findViewById(R.id.previewButton).performClick();
        assertEquals(app.getString(R.string.restored_none), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
