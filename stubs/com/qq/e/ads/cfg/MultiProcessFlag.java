// Stand-in for the gdt ad SDK's MultiProcessFlag (the SDK is not served by any registry). The
// placeholder ads run in the app's own process, so the flag is taken and read by nothing.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {

    public static void setMultiProcess(boolean value) {
    }
}
