// Stand-in for com.zhy:autolayout's AutoLayoutActivity (not served here). The app's layouts are
// written in dp, so this is a plain AppCompatActivity that swaps no views.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
