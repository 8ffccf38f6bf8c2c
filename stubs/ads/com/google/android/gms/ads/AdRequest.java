package com.google.android.gms.ads;

/** Stand-in for the ads SDK's ad request (stubs/: the real ad service is not rebuilt). */
public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
