/*
 * Builds the main screen with no backup and no permissions granted beforehand, then checks its
 * button label, a status line naming the working directory relative to external storage, and two
 * resource ids that must keep their values.
 */
package com.dorlarel.iphnsms2and;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnTheMainScreenNamingTheEmptyWorkingDirectory() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(activity.getString(R.string.restore), ((TextView) activity.findViewById(R.id.restoreButton)).getText().toString());
        assertEquals(activity.getString(R.string.no_backup_found) + " Android/data/com.dorlarel.iphnsms2and",
                ((TextView) activity.findViewById(R.id.info)).getText().toString());
        // ids handed out by earlier builds stay
        assertEquals(2131034184, R.string.error);
        assertEquals(2131034263, R.string.warning);
    }
}
