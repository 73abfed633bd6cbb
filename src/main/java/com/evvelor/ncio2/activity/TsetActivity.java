/*
 * Shows a screen made of one TextView with a fixed test message, built in code without a layout
 * resource.
 */
package com.evvelor.ncio2.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class TsetActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("这是测试的页面");

        setContentView(textView);
    }
}
