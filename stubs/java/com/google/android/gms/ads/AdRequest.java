// Stand-in for Google Mobile Ads' AdRequest (issue 3). It carries nothing: test device ids are
// accepted and dropped, since the stand-in AdView never requests an ad.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
