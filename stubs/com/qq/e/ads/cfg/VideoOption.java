// Stand-in for the gdt ad SDK's VideoOption (the SDK is not served by any registry). The
// placeholder ads have no video, so the options are taken and read by nothing.
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class Builder {

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
