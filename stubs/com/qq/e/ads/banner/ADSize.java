// Stand-in for the gdt ad SDK's banner size (the SDK is not served by any registry).
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
