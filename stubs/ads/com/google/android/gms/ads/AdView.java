package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ads SDK's banner (stubs/: the real ad service is not rebuilt): a banner that
 * loaded shows as a plain yellow placeholder.
 */
public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Sets fixed text at once, where the real SDK fetches an ad asynchronously.
     */
    public void loadAd(AdRequest request) {
        setBackgroundColor(Color.YELLOW);
        setTextColor(Color.BLACK);
        setText("Ad");
    }
}
