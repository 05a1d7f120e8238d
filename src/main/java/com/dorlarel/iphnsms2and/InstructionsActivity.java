package com.dorlarel.iphnsms2and;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows how to bring an iPhone backup to the phone and import its messages.
 */
public class InstructionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView text = new TextView(this);
        text.setPadding(32, 32, 32, 32);
        text.setText(R.string.instructions);
        setContentView(text);
    }
}
