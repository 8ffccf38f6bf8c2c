package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ads SDK's entry point (stubs/: the real ad service is not rebuilt). */
public class MobileAds {
    /**
     * Does nothing here, while the real SDK initializes its ad services.
     */
    public static void initialize(Context context) {
    }
}
