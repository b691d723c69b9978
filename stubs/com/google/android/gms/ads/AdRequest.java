/*
 * Stand-in for the ad service's request. It holds nothing and is sent nowhere; the ad service is
 * not rebuilt here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
