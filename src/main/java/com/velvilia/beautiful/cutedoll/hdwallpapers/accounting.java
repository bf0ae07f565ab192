package com.velvilia.beautiful.cutedoll.hdwallpapers;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The wait screen before an ad: shows the "never" text for "omit" ms, then returns RESULT_OK so
 * that AdManager.onActivityResultAd shows the ad. Left early, it returns RESULT_CANCELED.
 */
public class accounting extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable done = new Runnable() {
        @Override
        public void run() {
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("never"));
        setContentView(text);
        handler.postDelayed(done, getIntent().getLongExtra("omit", 0));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(done);
        super.onDestroy();
    }
}
