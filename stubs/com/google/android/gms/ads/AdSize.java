// Stand-in for Google Mobile Ads' AdSize (com.google.android.gms:play-services-ads is not served):
// an ad slot's width and height in dp; FLUID is the real library's fluid size (-3 x -4).
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize FLUID = new AdSize(-3, -4);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
