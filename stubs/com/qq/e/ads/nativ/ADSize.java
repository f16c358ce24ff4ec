// Plain stand-in for GDT's ADSize: the size (dp) asked for a native express ad.
package com.qq.e.ads.nativ;

public class ADSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    private final int height;

    public ADSize(int width, int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
