// Stand-in for the gdt ad SDK's native ad size (the SDK is not served by any registry): a width
// and height in dp, or AUTO_HEIGHT for a height that follows the content.
package com.qq.e.ads.nativ;

public class ADSize {

    public static final int AUTO_HEIGHT = -2;

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
