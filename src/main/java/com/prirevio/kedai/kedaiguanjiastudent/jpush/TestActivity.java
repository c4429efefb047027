package com.prirevio.kedai.kedaiguanjiastudent.jpush;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The screen MyReceiver names for an opened notification (it builds the intent but never starts it).
 */
public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        tv.setText("通知");
        setContentView(tv);
    }
}
