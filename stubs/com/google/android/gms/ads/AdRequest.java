// Stand-in for Google Mobile Ads' AdRequest (play-services-ads is not served): a request that
// nothing answers, since there is no ad server here.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * Ignores deviceId here; the library's builder records it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
