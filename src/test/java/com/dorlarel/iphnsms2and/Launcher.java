package com.dorlarel.iphnsms2and;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlarel.iphnsms2and.api.Utils;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, doing only the host's and the user's part: copies the backup
 * directory given as -Dbackup=DIR into the app's working directory, grants the permissions the
 * app asks for, starts MainActivity and prints what its main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String backup = System.getProperty("backup", "");
        if (!backup.isEmpty()) {
            File dir = new File(backup);
            FileUtils.copyDirectory(dir, new File(Utils.getWorkingDirectory(app), dir.getName()));
        }
        Fixtures.grantPermissions();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== " + activity.getTitle() + " ==");
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println((view instanceof android.widget.Button ? "[" + ((TextView) view).getText() + "]" : ((TextView) view).getText()));
        } else if (view instanceof ImageView) {
            System.out.println("(image " + view.getResources().getResourceEntryName(view.getId()) + ")");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
